package unnamed;

/**
 * Told which filter was picked in the filter strip.
 */
public interface FilterListener {
    void onFilterSelected(ImageFilter filter);
}
