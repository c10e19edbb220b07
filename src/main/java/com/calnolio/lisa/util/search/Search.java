package com.calnolio.lisa.util.search;

/**
 * Interface for implementing search algorithm.
 * 
 * @param <T>
 *            the object type to search
 */
public interface Search<T> {

	/**
	 * Search a string in the object with the help of the passed context.
	 * 
	 * @param object
	 *            the object to search
	 * @param context
	 *            context with the search string
	 * @return true if search was successful, false otherwise.
	 */
	boolean search(T object, SearchContext context);

}
