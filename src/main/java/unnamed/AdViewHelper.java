package unnamed;

import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

/**
 * Builds and fills the container view of an ad row.
 */
public interface AdViewHelper {
    /** A new, empty container for an ad row of parent. */
    ViewGroup createContainer(ViewGroup parent);

    /** Empties container before adView is put into it. */
    void clearContainer(ViewGroup container, AdView adView);

    /** Puts adView into container. */
    void addAdView(ViewGroup container, AdView adView);
}
