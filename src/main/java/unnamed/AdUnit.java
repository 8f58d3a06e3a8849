package unnamed;

/**
 * One AdMob ad unit, named by its unit id.
 */
public class AdUnit {
    private final String adUnitId;

    public AdUnit(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }
}
