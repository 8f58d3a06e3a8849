/*
 * Keeps a thread-safe ordered list of loaders keyed by class. findProvider returns the loader of
 * the first entry whose registered type is the requested class or one of its supertypes, or null
 * if none match.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ProviderRegistry {
  public final List<ProviderEntry<?>> entries = new ArrayList();

  public synchronized  <T>  void register(Class<T> type, Loader<T> provider) {
    // Duplicates are allowed; an earlier entry for the same type always wins the lookup.
    this.entries.add(new ProviderEntry(type, provider));
  }

  /**
   * Order matters: a loader registered for Object first would match every requested class.
   */
  public synchronized  <T> Loader<T> findProvider(Class<T> type) {
    Iterator iterator = this.entries.iterator();

    ProviderEntry entry;
    do {
      if(!iterator.hasNext()) {
        return null;
      }

      entry = (ProviderEntry)iterator.next();
    } while(!entry.matches(type));

    return entry.provider;
  }

  public static final class ProviderEntry<T> {
    public final Class<T> type;
    public final Loader<T> provider;

    public ProviderEntry(Class<T> type, Loader<T> provider) {
      this.type = type;
      this.provider = provider;
    }

    public boolean matches(Class<?> requested) {
      // Matches the same class or any subclass or implementation of the registered type.
      return this.type.isAssignableFrom(requested);
    }
  }
}
