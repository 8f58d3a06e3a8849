package unnamed;

/**
 * What ProviderRegistry hands out for a registered type.
 */
public interface Loader<T> {
}
