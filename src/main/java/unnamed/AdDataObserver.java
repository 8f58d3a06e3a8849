package unnamed;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Passes the wrapped adapter's changes on to the AdRecyclerAdapter. Changed rows are passed on at
 * their rows among the ads; inserted, removed or moved rows shift the ads, so everything is redrawn.
 */
public class AdDataObserver extends RecyclerView.AdapterDataObserver {
    private final AdRecyclerAdapter adapter;

    private final AdPlacementStrategy placement;

    private final AdPool adPool;

    public AdDataObserver(AdRecyclerAdapter adapter, AdPlacementStrategy placement, AdPool adPool) {
        this.adapter = adapter;
        this.placement = placement;
        this.adPool = adPool;
    }

    /** The adapter's row of the wrapped adapter's item at original. */
    private int adapterPosition(int original) {
        int fetched = adPool.getFetchedAdCount();
        int wrapped = adapter.wrappedAdapter.getItemCount();
        int position = original;
        while (placement.isAdPosition(position, fetched)
                || placement.getOriginalPosition(position, fetched, wrapped) < original)
            position++;
        return position;
    }

    @Override
    public void onChanged() {
        adapter.onDataChanged();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        int first = adapterPosition(positionStart);
        adapter.notifyItemRangeChanged(first, adapterPosition(positionStart + itemCount - 1) - first + 1);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        adapter.onDataChanged();
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        adapter.onDataChanged();
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        adapter.onDataChanged();
    }
}
