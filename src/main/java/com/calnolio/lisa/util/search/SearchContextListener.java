package com.calnolio.lisa.util.search;

/**
 * A listener for being notified of search context events like start of the search.
 */
public interface SearchContextListener {

	/**
	 * Search process started with the search string for the search context.
	 */
	void searchStarted(SearchContext searchContext);
}
