package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Holds the ad units and the ad views made for them. Only an ad that loaded counts as fetched; the
 * fetched ads are indexed in the order they loaded. Load results go to the listener.
 */
public class AdPool {
    /** Google's published test banner unit. */
    public static final String TEST_BANNER_UNIT_ID = "ca-app-pub-3940256099942544/6300978111";

    private final List<AdUnit> adUnits = new ArrayList<>();

    private final List<AdView> adViews = new ArrayList<>();

    private final List<AdView> fetchedAds = new ArrayList<>();

    private int nextUnit;

    private AdManager.Callback listener;

    public AdPool(Context context) {
    }

    /** Sets the units ads are made for; null means the test banner unit. */
    public void setAdUnits(Collection<AdUnit> units) {
        adUnits.clear();
        if (units == null)
            adUnits.add(new AdUnit(TEST_BANNER_UNIT_ID));
        else
            adUnits.addAll(units);
        nextUnit = 0;
    }

    public int getAdUnitCount() {
        return adUnits.size();
    }

    /** The units in turn, starting again after the last. */
    public AdUnit nextAdUnit() {
        AdUnit unit = adUnits.get(nextUnit % adUnits.size());
        nextUnit++;
        return unit;
    }

    public void setListener(AdManager.Callback listener) {
        this.listener = listener;
    }

    /** Keeps adView and reports its loads and failures to the listener. */
    public void registerAdView(final AdView adView) {
        adViews.add(adView);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // A banner reloads on refresh; it is fetched once. A first fetch can add an ad row,
                // which moves every row below it.
                if (!fetchedAds.contains(adView)) {
                    fetchedAds.add(adView);
                    listener.onDataChanged();
                }
                listener.onAdLoaded(fetchedAds.indexOf(adView));
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // An ad that never loaded would have taken the next fetched index.
                int index = fetchedAds.contains(adView) ? fetchedAds.indexOf(adView) : fetchedAds.size();
                listener.hideAd(index, errorCode, adView);
            }
        });
    }

    /** Loads adView with the listener's request, or a plain one. */
    public void loadAd(AdView adView) {
        AdRequest request = listener.getAdRequest();
        adView.loadAd(request != null ? request : new AdRequest.Builder().build());
    }

    public int getFetchedAdCount() {
        return fetchedAds.size();
    }

    /** The fetched ad at index, or null when there is none. */
    public AdView getAdView(int index) {
        return index >= 0 && index < fetchedAds.size() ? fetchedAds.get(index) : null;
    }

    /** Destroys every ad view and forgets them. */
    public void destroyAds() {
        for (AdView adView : adViews)
            adView.destroy();
        adViews.clear();
        fetchedAds.clear();
    }
}
