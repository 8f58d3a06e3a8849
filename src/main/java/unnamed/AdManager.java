package unnamed;

import com.google.android.gms.ads.AdRequest;

/**
 * Ad bookkeeping shared by the ad pool and the adapter that shows its ads.
 */
public interface AdManager {

    /**
     * Receives the pool's ad events; AdRecyclerAdapter implements it.
     */
    interface Callback {
        /** The request to load ads with, or null for a plain one. */
        AdRequest getAdRequest();

        /** The ad at adIndex failed to load with errorCode; adView is that ad's view. */
        void hideAd(int adIndex, int errorCode, Object adView);

        /** The ad at adIndex loaded and may now be shown. */
        void onAdLoaded(int adIndex);

        /** The wrapped data changed or an ad was fetched, so every row may have moved. */
        void onDataChanged();
    }
}
