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

/**
 * Wraps another adapter and interleaves ad rows at positions chosen by AdPlacementStrategy.
 * Positions are mapped back before being passed to the wrapped adapter.
 */
public class AdRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements AdManager.Callback{
  public AdPool adPool;

  public AdRequestFactory adRequestFactory;

  public Context context;

  public AdViewHelper containerHelper = new DefaultAdViewHelper();

  public final String tag = AdRecyclerAdapter.class.getCanonicalName();

  public AdPlacementStrategy placement = new AdPlacementStrategy();

  public int viewTypeOffset;

  public RecyclerView.Adapter<RecyclerView.ViewHolder> wrappedAdapter;

  public AdRecyclerAdapter() {
  }

  /**
   * Creates paramInt ads, registers each with the pool and loads them on the main thread, e.g.
   * three ads load at 0, 50 and 100 ms. Returns the last view created, or null when paramInt is 0
   * or less.
   */
  public final AdView createAds(int paramInt) {
    AdView adView = null;
    for (int i = 0; i < paramInt; i++) {
      adView = AdViewFactory.createAdView(context, adPool.nextAdUnit());
      adPool.registerAdView(adView);

      final AdView f_adView = adView;
      // Stagger the ad loads by 50 ms each
      new Handler(context.getMainLooper()).postDelayed(new Runnable() {

        @Override
        public void run() {
          AdRecyclerAdapter.this.adPool.loadAd(f_adView);
        }
      },i * 50);
    }

    return adView;
  }

  public static Builder builder(Context paramContext) {
    // Builder is an inner class, so it configures this new adapter's fields directly, and build()
    // returns that same instance.
    return new AdRecyclerAdapter().new Builder(paramContext);
  }

  public final void loadAdIfNeeded(int paramInt) {
    if (this.placement.shouldFetchAd(paramInt, this.adPool.getFetchedAdCount()))
      createAds(1);
  }

  @Override
  public AdRequest getAdRequest() {
    if (this.adRequestFactory != null)
      return this.adRequestFactory.getAdRequest();
    return null;
  }

  public int getAdViewType() {
    // With the default offset of 0 the ad view type is 1. The wrapped adapter must not use this
    // value for its own rows.
    return getViewTypeOffset() + 0 + 1;
  }

  @Override
  public int getItemCount() {
    // Content rows plus ad slots. The result is 0 when there is no wrapped adapter or it is empty,
    // so ads never show alone.
    if (this.wrappedAdapter != null) {
      int i = this.placement.getAdCount(this.adPool.getFetchedAdCount(), this.wrappedAdapter.getItemCount());
      if (this.wrappedAdapter.getItemCount() > 0)
        return i + this.wrappedAdapter.getItemCount();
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
  public void hideAd(int paramInt1, int paramInt2, Object paramObject) {
    AdView adView = (AdView)paramObject;
    if (adView != null) {
      ViewParent viewParent = adView.getParent();
      if (viewParent == null || viewParent instanceof RecyclerView) {
        adView.setVisibility(View.GONE);
      } else {
        // Hide the outermost container below the RecyclerView
        while(viewParent.getParent() != null && !(viewParent.getParent() instanceof RecyclerView))
          viewParent = viewParent.getParent();
        ((View)viewParent).setVisibility(View.GONE);
      }
    }
    // Negative positions are clamped to 0. The second argument is a count, e.g. ad position 6
    // refreshes 21 rows starting at 6.
    paramInt1 = this.placement.getAdPosition(Math.max(paramInt1, 0));
    notifyItemRangeChanged(paramInt1, paramInt1 + 15);
  }

  @Override
  public long getItemId(int paramInt) {
    // Ids are just positions, so they shift whenever ad rows are inserted.
    return paramInt;
  }

  @Override
  public int getItemViewType(int paramInt) {
    // Fetching is driven from here: asking for a row's type may start loading another ad.
    loadAdIfNeeded(paramInt);
    if (this.placement.isAdPosition(paramInt, this.adPool.getFetchedAdCount()))
      return getAdViewType();
    // Requires a wrapped adapter; non-ad positions are mapped to its own index.
    paramInt = this.placement.getOriginalPosition(paramInt, this.adPool.getFetchedAdCount(), this.wrappedAdapter.getItemCount());
    return this.wrappedAdapter.getItemViewType(paramInt);
  }

  @Override
  public void onAdLoaded(int paramInt) {
    // Refreshes the row before the ad, e.g. ad position 4 refreshes row 3. Ad position 0 refreshes
    // row 1.
    paramInt = getPlacement().getAdPosition(paramInt);
    if (paramInt != 0) {
      paramInt = Math.max(0, paramInt - 1);
      notifyItemChanged(paramInt);
      return;
    }
    notifyItemChanged(1);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder paramVH, int paramInt) {
    if (paramVH == null)
      return;
    if (paramVH.getItemViewType() == getAdViewType()) {
      ViewGroup viewGroup = ((AdViewHolder)paramVH).getContainer();
      paramInt = this.placement.getAdIndex(paramInt);
      AdView adView2 = this.adPool.getAdView(paramInt);
      AdView adView1 = adView2;
      // When the pool has no view for this ad index, a new one is created on the spot.
      if (adView2 == null)
        adView1 = createAds(1);
      this.containerHelper.clearContainer(viewGroup, adView1);
      // A view can have only one parent. It must leave its previous container before being added,
      // or addView throws.
      if (adView1.getParent() != null)
        ((ViewGroup)adView1.getParent()).removeView(adView1);
      this.containerHelper.addAdView(viewGroup, adView1);
      return;
    }
    paramInt = this.placement.getOriginalPosition(paramInt, this.adPool.getFetchedAdCount(), this.wrappedAdapter.getItemCount());
    this.wrappedAdapter.onBindViewHolder(paramVH, paramInt);
  }

  @Override
  public void onDataChanged() {
    notifyDataSetChanged();
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    if (viewType == getAdViewType()) {
      ViewGroup viewGroup1 = this.containerHelper.createContainer(viewGroup);
      return new AdViewHolder(viewGroup1);
    }
    return this.wrappedAdapter.onCreateViewHolder(viewGroup, viewType);
  }

  public void resetAds() {
    this.adPool.destroyAds();
  }

  public class Builder {
    /**
     * Defaults: view type offset 0, at most 10 ads per item and a repeat interval of 3. The pool
     * reports back to this adapter.
     */
    public Builder(Context param1Context) {
      AdRecyclerAdapter.this.context = param1Context;
      AdRecyclerAdapter.this.viewTypeOffset = 0;
      AdRecyclerAdapter.this.placement.setMaxAdsPerItem(10);
      AdRecyclerAdapter.this.placement.setRepeatInterval(3);
      AdRecyclerAdapter.this.adPool = new AdPool(AdRecyclerAdapter.this.context);
      AdRecyclerAdapter.this.adPool.setListener(AdRecyclerAdapter.this);
    }

    public AdRecyclerAdapter build() {
      if (AdRecyclerAdapter.this.adPool.getAdUnitCount() == 0)
        AdRecyclerAdapter.this.adPool.setAdUnits(null);
      // Two ads are created up front so the first ad rows usually have a view ready.
      AdRecyclerAdapter.this.createAds(2);
      return AdRecyclerAdapter.this;
    }

    public Builder withAdRequestFactory(AdRecyclerAdapter.AdRequestFactory param1AdRequestFactory) {
      AdRecyclerAdapter.this.adRequestFactory = param1AdRequestFactory;
      return this;
    }

    public Builder withAdUnits(Collection<AdUnit> param1Collection) {
      AdRecyclerAdapter.this.adPool.setAdUnits(param1Collection);
      return this;
    }

    public Builder withAdapter(RecyclerView.Adapter<RecyclerView.ViewHolder> param1Adapter) {
      AdRecyclerAdapter.this.wrappedAdapter = param1Adapter;
      // The observer keeps placement and pool in step with changes made to the wrapped adapter.
      AdRecyclerAdapter.this.wrappedAdapter.registerAdapterDataObserver(new AdDataObserver(AdRecyclerAdapter.this,AdRecyclerAdapter.this.placement,AdRecyclerAdapter.this.adPool));
      AdRecyclerAdapter.this.notifyDataSetChanged();
      return this;
    }

    public Builder withContainerHelper(AdViewHelper param1AdViewHelper) {
      AdRecyclerAdapter.this.containerHelper = param1AdViewHelper;
      return this;
    }

    public Builder withFirstPosition(int param1Int) {
      AdRecyclerAdapter.this.placement.setFirstPosition(param1Int);
      return this;
    }

    public Builder withMaxAdsPerItem(int param1Int) {
      AdRecyclerAdapter.this.placement.setMaxAdsPerItem(param1Int);
      return this;
    }

    public Builder withRepeatInterval(int param1Int) {
      AdRecyclerAdapter.this.placement.setRepeatInterval(param1Int);
      return this;
    }
  }

  public static interface AdRequestFactory {
    AdRequest getAdRequest();
  }
}
