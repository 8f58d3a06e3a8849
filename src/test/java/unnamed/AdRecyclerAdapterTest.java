/*
 * Drives AdRecyclerAdapter over a stub Items adapter. It checks the row count and view types with
 * ads interleaved, which inner positions get bound, ad rows hiding after a failed load, the
 * visible order as ads finish loading, and that changes in the wrapped adapter reach the wrapper's
 * observers at shifted positions. wrap() builds the adapter and fakes a number of loaded ads
 * through each new ad's listener.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdRecyclerAdapterTest {
    /**
     * Records every position it binds and tags the row view with that position, so a row with a
     * null tag is an ad row.
     */
    static class Items extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        int count;
        final List<Integer> bound = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bound.add(position);
            holder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    private final FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());

    /**
     * The looper is idled after build so that work the builder posts has run before any ads are
     * created. Each createAds(1) call then marks one more ad as loaded.
     */
    private AdRecyclerAdapter wrap(Items items, int loadedAds) {
        AdRecyclerAdapter adapter = AdRecyclerAdapter.builder(parent.getContext()).withAdapter(items).build();
        ShadowLooper.idleMainLooper();
        for (int i = 0; i < loadedAds; i++)
            adapter.createAds(1).getAdListener().onAdLoaded(); // as the SDK reports a load
        return adapter;
    }

    @Test
    public void interleavesAdsAndMapsRows() {
        // An empty inner adapter yields no rows, even with two ads loaded.
        assertEquals(0, wrap(new Items(), 2).getItemCount());
        Items items = new Items();
        items.count = 10;
        AdRecyclerAdapter adapter = wrap(items, 2);
        ViewGroup adRow = null;
        assertEquals(12, adapter.getItemCount());
        for (int p = 0; p < 12; p++) {
            int type = adapter.getItemViewType(p);
            // With 10 items and two loaded ads, the rows read A c0 c1 c2 A c3 ... c9, so ads sit
            // at rows 0 and 4 and the total is 12.
            assertEquals(p == 0 || p == 4 ? 1 : 0, type);
            RecyclerView.ViewHolder holder = adapter.createViewHolder(parent, type);
            adapter.bindViewHolder(holder, p);
            if (type == 1) {
                adRow = ((AdViewHolder) holder).getContainer();
                // p / 4 maps row 0 to ad 0 and row 4 to ad 1. The pooled ad view must be the first
                // child of the row's container.
                assertSame(adapter.adPool.getAdView(p / 4), adRow.getChildAt(0));
            }
        }
        // Every inner position is bound exactly once and in order; ad rows never reach Items.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9), items.bound);
        // Ad 1 belongs to row 4, the last ad row bound, so its failure collapses that row to GONE.
        adapter.adPool.getAdView(1).getAdListener().onAdFailedToLoad(3);
        assertEquals(View.GONE, adRow.getVisibility());
    }

    @Test
    public void loadedAdsKeepEachRowOnceInOrder() {
        Items items = new Items();
        items.count = 9;
        AdRecyclerAdapter adapter = wrap(items, 0);
        RecyclerView list = new RecyclerView(parent.getContext());
        list.setLayoutManager(new LinearLayoutManager(parent.getContext()));
        list.setAdapter(adapter);
        // Each pass lays the list out at 100 by 900, reads the rows top to bottom, then loads one
        // more ad. The expected strings show that each load adds one ad at the next slot (at the
        // top, then after 3 items, then after 6) without repeating or reordering the content rows.
        for (int loads = 0; loads <= 3; loads++) {
            list.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 100, 900);
            StringBuilder rows = new StringBuilder();
            for (int i = 0; i < list.getChildCount(); i++)
                rows.append(list.getChildAt(i).getTag() == null ? "A" : list.getChildAt(i).getTag());
            assertEquals(List.of("012345678", "A012345678", "A012A345678", "A012A345A678").get(loads), rows.toString());
            adapter.createAds(1).getAdListener().onAdLoaded();
        }
    }

    @Test
    public void wrappedChangesReachTheWrapper() {
        Items items = new Items();
        items.count = 10;
        AdRecyclerAdapter adapter = wrap(items, 2);
        List<String> seen = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                seen.add("all " + adapter.getItemCount());
            }

            @Override
            public void onItemRangeChanged(int start, int count) {
                seen.add(start + "+" + count);
            }
        });
        items.notifyItemChanged(3);
        items.count = 11;
        items.notifyItemInserted(10);
        // The change at inner position 3 arrives as wrapper position 5, because ad rows 0 and 4
        // come before it. The insertion arrives as a full change with 13 rows, that is 11 items
        // plus 2 ads.
        assertEquals(List.of("5+1", "all 13"), seen);
    }
}
