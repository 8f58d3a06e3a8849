package unnamed;

/**
 * Fades particles from one alpha to another between two moments of their life, in milliseconds.
 */
public class AlphaModifier {
    public final int initialValue, finalValue;
    public final long startMillis, endMillis;

    public AlphaModifier(int initialValue, int finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public int alphaAt(long millis) {
        if (millis <= startMillis) return initialValue;
        if (millis >= endMillis) return finalValue;
        return (int) (initialValue + (finalValue - initialValue) * (millis - startMillis) / (endMillis - startMillis));
    }
}
