/*
 * Holds a search string, a case-sensitivity flag and a whole-word flag, all fixed at construction,
 * plus one mutable text offset that starts at 0. A text search reads the offset to know where to
 * resume and advances it past each match.
 */
package com.calnolio.lisa.util.search;

/**
 * A context for searches. Contains the search string, flags, search positions.
 * 
 */
public class DefaultSearchContext implements SearchContext {
	private final String searchString;
	private final boolean caseSensitiveSearch;
	private final boolean searchForWholeWords;
	/**
	 * Offset into the searched text where the next search starts; TextComponentSearch sets it to
	 * the end of the last match and resets it to 0 when restarting from the beginning.
	 */
	private int indexOfNextSearchPosition;

	public DefaultSearchContext(String searchString,
			boolean caseSensitiveSearch, boolean searchForWholeWords) {
		this.indexOfNextSearchPosition = 0;
		this.searchString = searchString;
		this.caseSensitiveSearch = caseSensitiveSearch;
		this.searchForWholeWords = searchForWholeWords;
	}

	@Override
	public String getSearchString() {
		return searchString;
	}

	@Override
	public boolean isCaseSensitiveSearch() {
		return caseSensitiveSearch;
	}

	@Override
	public boolean isSearchForWholeWords() {
		return searchForWholeWords;
	}

	@Override
	public int getIndexOfNextSearchPositionInText() {
		return indexOfNextSearchPosition;
	}

	@Override
	public void setIndexOfNextSearchPositionInText(
			int indexOfNextSearchPosition) {
		this.indexOfNextSearchPosition = indexOfNextSearchPosition;
	}
}
