package com.calnolio.lisa.util.search;

/**
 * A context for searches. Contains the search string, flags, search positions.
 * 
 */
public interface SearchContext {
	/**
	 * @param indexOfNextSearchPosition
	 *            The next position where the search should start
	 */
	void setIndexOfNextSearchPositionInText(int indexOfNextSearchPosition);

	/**
	 * @return The next position where the search should start
	 */
	int getIndexOfNextSearchPositionInText();

	/**
	 * @return True if a whole word search is wanted, false otherwise
	 */
	boolean isSearchForWholeWords();

	/**
	 * @return True if case sensitivity is wanted, false otherwise
	 */
	boolean isCaseSensitiveSearch();

	/**
	 * @return The search string
	 */
	String getSearchString();

}
