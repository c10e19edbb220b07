package com.calnolio.lisa.panelwidgets;

import java.util.HashMap;
import java.util.Map;

import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

/**
 * Simple implementation of a panel model using a hash map.
 */
public class MapPanelModel extends AbstractPanelModel {

	/**
	 * comparator using {@link Util#equals}.
	 */
	public static final ValueComparator DEFAULT_VALUE_COMPARATOR = Util::equals;

    /** never treat values as identical */
    private static final ValueComparator NO_CHANGE_COMPARATOR = (o1, o2) -> false;

	/**
	 * A key with no entry reads as null, the same as a key explicitly set to null.
	 */
	private final Map<String, Object> values = new HashMap<>();
    private final ValueComparator comparator;

    public MapPanelModel() {
        // The default comparator never reports equality, so every set stores the value and fires,
        // even when the value is unchanged.
        this(NO_CHANGE_COMPARATOR);
    }

    public MapPanelModel(@NotNull ValueComparator comparator) {
        this.comparator = comparator;
    }

    @Override
	public void set(String key, Object value) {
        // Storing and firing are skipped only when the comparator says old and new values are
        // equal.
        if (!comparator.isEqual(get(key), value)) {
			values.put(key, value);
			firePropertyChange(key);
		}
	}

	@Override
	public Object get(String key) {
		return values.get(key);
	}

    /**
     * Checks whether two values are the same, i.e. no event should be fired.
     */
	@FunctionalInterface
    public interface ValueComparator {
        boolean isEqual(Object v1, Object v2);
    }
}
