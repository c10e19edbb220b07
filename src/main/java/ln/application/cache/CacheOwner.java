package ln.application.cache;

import ln.application.Application;

/**
 * A class that keeps its data in a {@link CacheContent} of the application cache, registered under its
 * {@link #getCacheID() cache ID}.
 *
 * @param <T> the type of the content
 */
public interface CacheOwner<T extends CacheContent> {

    CacheID getCacheID();

    /**
     * @return the content registered under {@link #getCacheID()} in the {@link Application#getApplicationCache()
     * application cache}, or null if there is none
     */
    @SuppressWarnings("unchecked")
    default T getCacheContent() {
        // The cast is unchecked and erased. A content of another type under this ID fails with a
        // ClassCastException only where the caller uses it as T.
        return (T) Application.getApplicationCache().getCacheContent(getCacheID());
    }

    /**
     * The content in a form that can be stored; null for owners whose content is not stored.
     */
    default Object toPersistent() {
        // The Object return type lets an owner return its own stored form.
        return null;
    }
}
