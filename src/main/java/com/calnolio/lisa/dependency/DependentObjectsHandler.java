package com.calnolio.lisa.dependency;

import java.util.Iterator;

/**
 * Defines the methods to compute the dependencies tree.
 * @see DependencyCalculator#DependencyCalculator(DependentObjectsHandler)
 */
public interface DependentObjectsHandler<T extends DependentObject> {

	/**
	 * Called by the dependency calculator to retrieve all objects that must be add to the tree.
	 * <p>Note: <b>only</b> objects returned by this method will
	 * be added to the dependencies tree. All the dependencies related to these objects are automatically added to the tree.
	 *
	 * @return an iterator that returns the objects to check. The order of the items in the iterator is not relevant.
	 */
	Iterator<T> getAllObjectsToCheck();

	/**
	 * Returns (simply) all objects that possibly depend on the given object (o).
	 * <p>The dependency calculator checks each returned object with its isDependent method against o.
	 *
	 * @param o the object on which other objects possibly depend
	 * @return an iterator that returns the items that possibly depend on o
	 */
	Iterator<T> getPossibleDependents(T o);
}
