package ln.application.cache;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link CacheContent} that keeps its entries in a map.
 *
 * @param <K> the key type
 * @param <V> the value type
 */
public class MapBasedCacheContent<K, V> implements CacheContent {

    /**
     * How the entries are held.
     */
    public enum Type {
        /** In a plain hash map, strongly referenced. */
        DEFAULT
    }

    /**
     * A plain HashMap. Null keys and values are allowed, so get returns null both for a missing
     * key and for a null value.
     */
    private final Map<K, V> map;

    public MapBasedCacheContent(@NotNull Type type) {
        this.map = new HashMap<>();
    }

    public V get(K key) {
        return map.get(key);
    }

    public V put(K key, V value) {
        return map.put(key, value);
    }

    public void putAll(@NotNull Map<? extends K, ? extends V> entries) {
        map.putAll(entries);
    }

    public V remove(K key) {
        return map.remove(key);
    }

    @NotNull
    public Set<K> keySet() {
        // A live view: removing a key from it removes the entry here.
        return map.keySet();
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public void clear() {
        map.clear();
    }

    /**
     * @return a copy of the entries, unaffected by later changes of this content
     */
    @NotNull
    public Map<K, V> toPersistent() {
        // Only the map is copied. Keys and values are shared with this content.
        return new HashMap<>(map);
    }
}
