/*
 * Extends DefaultSearchContext with a replacement string. The replace dialog returns it only when
 * its replace checkbox is selected.
 */
package com.calnolio.lisa.util.search;

/**
 * SearchContext for replace action.
 */
public class SearchReplaceContext extends DefaultSearchContext {

	private final String replaceString;

	public SearchReplaceContext(String searchString, String replaceString,
			boolean caseSensitiveSearch, boolean searchForWholeWords) {
		super(searchString, caseSensitiveSearch, searchForWholeWords);
		this.replaceString = replaceString;
	}

	public String getReplaceString() {
		return replaceString;
	}
}
