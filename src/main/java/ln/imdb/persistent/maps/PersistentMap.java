package ln.imdb.persistent.maps;

import java.util.Map;

/**
 * A map kept in the database as a field of a persistent object.
 */
public interface PersistentMap<K, V> extends Map<K, V> {
}
