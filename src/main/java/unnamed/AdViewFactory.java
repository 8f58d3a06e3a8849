package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

/**
 * Makes the banner views shown in ad rows.
 */
public final class AdViewFactory {
    private AdViewFactory() {
    }

    /** A banner-sized AdView for the given unit, not loaded yet. */
    public static AdView createAdView(Context context, AdUnit adUnit) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(adUnit.getAdUnitId());
        return adView;
    }
}
