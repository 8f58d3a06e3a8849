/*
 * Wraps another RecyclerView adapter and mixes banner ads into its list. An AdPlacementStrategy
 * maps between combined positions, ad indexes and the wrapped adapter's positions. An AdPool
 * holds, loads and destroys the ad views and reports back through the AdManager.Callback methods,
 * which in turn fire change notifications. Ads are created lazily: build preloads two,
 * getItemViewType asks for one more whenever the placement says so, and binding creates one if the
 * pool has none at that index. Set it up through builder(context) and finish with build().
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.Collection;

public class AdRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdManager.Callback{
  public AdPool adPool;

  public AdRequestFactory adRequestFactory;

  public Context context;

  public AdViewHelper containerHelper = new DefaultAdViewHelper();

  public final String tag = AdRecyclerAdapter.class.getCanonicalName();

  public AdPlacementStrategy placement = new AdPlacementStrategy();

  /**
   * Base for the ad view type; the Builder sets it to 0, so ads use view type 1.
   */
  public int viewTypeOffset;

  public RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

  public AdRecyclerAdapter() {
  }

  /**
   * Creates count ads, registers each with the pool and loads them on the main thread, e.g.
   * three ads load at 0, 50 and 100 ms. Returns the last view created, or null when count is 0
   * or less.
   */
  public final AdView createAds(int count) {
    AdView adView = null;
    for (int i = 0; i < count; i++) {
      adView = AdViewFactory.createAdView(context, adPool.nextAdUnit());
      adPool.registerAdView(adView);

      // The anonymous Runnable needs a final copy because adView is reassigned on the next loop
      // pass; each Runnable keeps its own view.
      final AdView viewToLoad = adView;
      // Stagger the ad loads by 50 ms each
      new Handler(context.getMainLooper()).postDelayed(new Runnable() {

        @Override
        public void run() {
          AdRecyclerAdapter.this.adPool.loadAd(viewToLoad);
        }
      },i * 50);
    }

    return adView;
  }

  /**
   * The Builder is an inner class that writes its settings straight into this new adapter
   * instance, and build() returns that same instance.
   */
  public static Builder builder(Context context) {
    return new AdRecyclerAdapter().new Builder(context);
  }

  public final void loadAdIfNeeded(int position) {
    // Runs on every getItemViewType call, so scrolling to a position the placement marks for
    // fetching adds one more ad to the pool.
    if (this.placement.shouldFetchAd(position, this.adPool.getFetchedAdCount()))
      createAds(1);
  }

  @Override
  public AdRequest getAdRequest() {
    if (this.adRequestFactory != null)
      return this.adRequestFactory.getAdRequest();
    return null;
  }

  /**
   * The wrapped adapter must not use this value as a view type, or onCreateViewHolder would give
   * its items an ad container.
   */
  public int getAdViewType() {
    return getViewTypeOffset() + 1;
  }

  @Override
  public int getItemCount() {
    if (this.wrappedAdapter != null) {
      // With no wrapped adapter, or an empty one, the list shows nothing, not even ads; otherwise
      // the count is the placed ads plus the wrapped items.
      int adCount = this.placement.getAdCount(this.adPool.getFetchedAdCount(), this.wrappedAdapter.getItemCount());
      if (this.wrappedAdapter.getItemCount() > 0)
        return adCount + this.wrappedAdapter.getItemCount();
    }
    return 0;
  }

  public AdPlacementStrategy getPlacement() {
    return this.placement;
  }

  public int getViewTypeOffset() {
    return this.viewTypeOffset;
  }

  @Override
  public void hideAd(int adIndex, int errorCode, Object adViewObject) {
    AdView adView = (AdView)adViewObject;
    if (adView != null) {
      ViewParent viewParent = adView.getParent();
      // An ad directly in the RecyclerView, or not attached at all, is hidden itself; otherwise
      // the walk climbs to the outermost wrapper so no empty container stays visible.
      if (viewParent == null || viewParent instanceof RecyclerView) {
        adView.setVisibility(View.GONE);
      } else {
        // Hide the outermost container below the RecyclerView
        while(viewParent.getParent() != null && !(viewParent.getParent() instanceof RecyclerView))
          viewParent = viewParent.getParent();
        ((View)viewParent).setVisibility(View.GONE);
      }
    }
    // A negative adIndex is clamped to 0 so the placement is never asked for a negative ad index.
    int position = this.placement.getAdPosition(Math.max(adIndex, 0));
    notifyItemRangeChanged(position, position + 15);
  }

  @Override
  public long getItemId(int position) {
    return position;
  }

  @Override
  public int getItemViewType(int position) {
    // Type lookup also triggers lazy ad creation, which is why it comes before the ad-position
    // check.
    loadAdIfNeeded(position);
    if (this.placement.isAdPosition(position, this.adPool.getFetchedAdCount()))
      return getAdViewType();
    // Non-ad positions are shifted back to the wrapped adapter's index before delegating, e.g.
    // skipping the ads placed before them.
    position = this.placement.getOriginalPosition(position, this.adPool.getFetchedAdCount(), this.wrappedAdapter.getItemCount());
    return this.wrappedAdapter.getItemViewType(position);
  }

  @Override
  public void onAdLoaded(int adIndex) {
    int position = getPlacement().getAdPosition(adIndex);
    // Notifies the item just before the ad's position, e.g. position 4 notifies item 3; position 0
    // notifies item 1 instead.
    if (position != 0) {
      position = Math.max(0, position - 1);
      notifyItemChanged(position);
      return;
    }
    notifyItemChanged(1);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    if (holder == null)
      return;
    if (holder.getItemViewType() == getAdViewType()) {
      ViewGroup viewGroup = ((AdViewHolder)holder).getContainer();
      int adIndex = this.placement.getAdIndex(position);
      AdView adView = this.adPool.getAdView(adIndex);
      // Binding never leaves an ad slot empty: a missing pool entry is filled with a newly created
      // ad.
      if (adView == null)
        adView = createAds(1);
      this.containerHelper.clearContainer(viewGroup, adView);
      // A View can have only one parent, so a recycled ad is detached from its old container
      // before being added to this one.
      if (adView.getParent() != null)
        ((ViewGroup)adView.getParent()).removeView(adView);
      this.containerHelper.addAdView(viewGroup, adView);
      return;
    }
    position = this.placement.getOriginalPosition(position, this.adPool.getFetchedAdCount(), this.wrappedAdapter.getItemCount());
    this.wrappedAdapter.onBindViewHolder(holder, position);
  }

  @Override
  public void onDataChanged() {
    notifyDataSetChanged();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewType == getAdViewType()) {
      return new AdViewHolder(this.containerHelper.createContainer(viewGroup));
    }
    return this.wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
  }

  public void resetAds() {
    this.adPool.destroyAds();
  }

  public class Builder {
    /**
     * Defaults are set here and can be overridden by the with methods: view type offset 0, at most
     * 10 ads per item, repeat interval 3, and a fresh pool that reports to this adapter.
     */
    public Builder(Context context) {
      AdRecyclerAdapter.this.context = context;
      AdRecyclerAdapter.this.viewTypeOffset = 0;
      AdRecyclerAdapter.this.placement.setMaxAdsPerItem(10);
      AdRecyclerAdapter.this.placement.setRepeatInterval(3);
      AdRecyclerAdapter.this.adPool = new AdPool(AdRecyclerAdapter.this.context);
      AdRecyclerAdapter.this.adPool.setListener(AdRecyclerAdapter.this);
    }

    public AdRecyclerAdapter build() {
      // If no ad units were supplied, the pool gets null instead, before any ad is created.
      if (AdRecyclerAdapter.this.adPool.getAdUnitCount() == 0)
        AdRecyclerAdapter.this.adPool.setAdUnits(null);
      // Preloads two ads so the first ad slots can be filled without waiting for lazy creation.
      AdRecyclerAdapter.this.createAds(2);
      return AdRecyclerAdapter.this;
    }

    public Builder withAdRequestFactory(AdRecyclerAdapter.AdRequestFactory adRequestFactory) {
      AdRecyclerAdapter.this.adRequestFactory = adRequestFactory;
      return this;
    }

    public Builder withAdUnits(Collection<AdUnit> adUnits) {
      AdRecyclerAdapter.this.adPool.setAdUnits(adUnits);
      return this;
    }

    public Builder withAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
      AdRecyclerAdapter.this.wrappedAdapter = adapter;
      // Registers an AdDataObserver built from this adapter, its placement and its pool on the
      // wrapped adapter, then refreshes the whole list.
      AdRecyclerAdapter.this.wrappedAdapter.registerAdapterDataObserver(new AdDataObserver(AdRecyclerAdapter.this,AdRecyclerAdapter.this.placement,AdRecyclerAdapter.this.adPool));
      AdRecyclerAdapter.this.notifyDataSetChanged();
      return this;
    }

    public Builder withContainerHelper(AdViewHelper containerHelper) {
      AdRecyclerAdapter.this.containerHelper = containerHelper;
      return this;
    }

    public Builder withFirstPosition(int firstPosition) {
      AdRecyclerAdapter.this.placement.setFirstPosition(firstPosition);
      return this;
    }

    public Builder withMaxAdsPerItem(int maxAdsPerItem) {
      AdRecyclerAdapter.this.placement.setMaxAdsPerItem(maxAdsPerItem);
      return this;
    }

    public Builder withRepeatInterval(int repeatInterval) {
      AdRecyclerAdapter.this.placement.setRepeatInterval(repeatInterval);
      return this;
    }
  }

  public static interface AdRequestFactory {
    AdRequest getAdRequest();
  }
}
