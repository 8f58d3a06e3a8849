package unnamed;

/**
 * Hears each colour picked on the colour wheel.
 */
public interface ColorSelectedListener {
    void onColorSelected(int selectedColor);
}
