package ln.imdb.persistent.maps;

import java.util.HashMap;

/**
 * A {@link PersistentMap} in hash order.
 */
public class PersistentHashMap<K, V> extends HashMap<K, V> implements PersistentMap<K, V> {
	/**
	 * Needed because HashMap is Serializable; this subclass adds no fields.
	 */
	private static final long serialVersionUID = 1L;
}
