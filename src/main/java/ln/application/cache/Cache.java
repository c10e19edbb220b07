package ln.application.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Holds the {@link CacheContent}s of the application by their {@link CacheID}.
 */
public final class Cache {

    /**
     * A ConcurrentHashMap, so callers need no lock. It rejects null keys and null contents with a
     * NullPointerException.
     */
    private final Map<CacheID, CacheContent> contents = new ConcurrentHashMap<>();

    /**
     * Registers the content under the given ID, replacing a content registered before.
     */
    public void addCacheContent(@NotNull CacheID id, @NotNull CacheContent content) {
        // The last registration under an ID wins.
        contents.put(id, content);
    }

    /**
     * @return the content registered under the ID, or null if there is none
     */
    @Nullable
    public CacheContent getCacheContent(@NotNull CacheID id) {
        return contents.get(id);
    }
}
