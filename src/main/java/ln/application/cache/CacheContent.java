package ln.application.cache;

/**
 * Data kept in a {@link Cache} under a {@link CacheID}.
 */
public interface CacheContent {

    /**
     * The number of cached entries.
     */
    int size();

    /**
     * Drops all cached entries; the content stays registered.
     */
    void clear();
}
