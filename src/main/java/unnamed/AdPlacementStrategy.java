package unnamed;

/**
 * Picks the rows of ads among the wrapped rows: the first ad at firstPosition, then one after every
 * repeatInterval content rows, at most maxAdsPerItem ads. Only fetched ads take a row, and an ad
 * always has a content row after it.
 */
public class AdPlacementStrategy {
    private int firstPosition;

    private int repeatInterval = 3;

    private int maxAdsPerItem = 10;

    /** The fetched count at the last fetch this strategy asked for. */
    private int lastFetchAt = -1;

    public void setFirstPosition(int firstPosition) {
        this.firstPosition = firstPosition;
    }

    public void setRepeatInterval(int repeatInterval) {
        this.repeatInterval = repeatInterval;
    }

    public void setMaxAdsPerItem(int maxAdsPerItem) {
        this.maxAdsPerItem = maxAdsPerItem;
    }

    /** Whether the row at position holds one of the fetchedCount ads. */
    public boolean isAdPosition(int position, int fetchedCount) {
        return position >= firstPosition && (position - firstPosition) % (repeatInterval + 1) == 0
                && getAdIndex(position) < Math.min(fetchedCount, maxAdsPerItem);
    }

    /** The index of the ad on the ad row at position. */
    public int getAdIndex(int position) {
        return (position - firstPosition) / (repeatInterval + 1);
    }

    /** The row of the ad at adIndex. */
    public int getAdPosition(int adIndex) {
        return firstPosition + adIndex * (repeatInterval + 1);
    }

    /** The wrapped adapter's index of the content row at position. */
    public int getOriginalPosition(int position, int fetchedCount, int wrappedCount) {
        if (position < firstPosition)
            return position;
        return position - Math.min(getAdCount(fetchedCount, wrappedCount), getAdIndex(position) + 1);
    }

    /** How many ad rows show among wrappedCount content rows when fetchedCount ads were fetched. */
    public int getAdCount(int fetchedCount, int wrappedCount) {
        // Ad k has firstPosition + k * repeatInterval content rows before it, fewer than wrappedCount.
        int fitting = wrappedCount > firstPosition ? (wrappedCount - firstPosition - 1) / repeatInterval + 1 : 0;
        return Math.min(Math.min(fetchedCount, maxAdsPerItem), fitting);
    }

    /**
     * Whether to fetch one more ad: position is the row the next ad would take, and no fetch was
     * asked for since the last ad came in (a failed ad refreshes its rows and must not ask again).
     */
    public boolean shouldFetchAd(int position, int fetchedCount) {
        if (fetchedCount >= maxAdsPerItem || position != getAdPosition(fetchedCount) || lastFetchAt >= fetchedCount)
            return false;
        lastFetchAt = fetchedCount;
        return true;
    }
}
