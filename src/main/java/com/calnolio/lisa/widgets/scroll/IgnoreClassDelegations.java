package com.calnolio.lisa.widgets.scroll;

import java.util.List;

/**
 * Provides the classes whose delegation of an event is to be ignored.
 */
public interface IgnoreClassDelegations {
	/**
	 * Events carrying this list are not delegated again by components of the listed classes.
	 */
	List<Class> getIgnoredDelegations();
}
