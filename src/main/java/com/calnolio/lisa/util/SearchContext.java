package com.calnolio.lisa.util;

import java.io.Serializable;

import org.jetbrains.annotations.Nullable;

/**
 * A bundle of variables used for the searching for a String in an object
 */
public class SearchContext implements Serializable {

	private final SearchDirection searchDirection;
	private final Object pivotNode;
	private final String searchObject;
	/**
	 * These three fields are not final; they are filled in after construction by the setters and
	 * stay null until then.
	 */
	private SearchParameter searchParameter;
	private Object startNode;
	private String modelLocaleKey;
    private final boolean searchDescription;
	private final boolean caseSensitive;
	private final boolean wholeWord;

	/**
	 * Creates a new SearchContext for case insensitive search without whole word forcing.
	 *
	 * @param searchObject String to be searched for
	 * @param pivotObject  utilized internally to navigate correctly o is null
	 * @param searchDirection    indicates the direction to traverse (forwards/backwards)
	 */
	public SearchContext(String searchObject,
						 Object pivotObject,
                         boolean searchDescription,
						 SearchDirection searchDirection) {
		this(searchObject, pivotObject, searchDescription, false, false, searchDirection);
	}

	/**
	 * Creates a new SearchContext.
	 *
	 * @param searchObject String to be searched for
	 * @param pivotObject  utilized internally to navigate correctly o is null
	 * @param caseSensitive whether or not to search case sensitive
	 * @param wholeWord     flags if only whole words shall be found
	 * @param searchDirection    indicates the direction to traverse (forwards/backwards)
	 */
	public SearchContext(String searchObject,
						 Object pivotObject,
                         boolean searchDescription,
						 boolean caseSensitive,
						 boolean wholeWord,
						 SearchDirection searchDirection) {
		this.searchObject = searchObject;
		this.pivotNode = pivotObject;
        this.searchDescription = searchDescription;
        this.caseSensitive = caseSensitive;
		this.wholeWord = wholeWord;
		this.searchDirection = searchDirection;
	}

    public SearchContext(String searchObject, Object pivotObject) {
        // This shorthand searches descriptions, ignores case, matches partial words and starts a
        // new search.
        this(searchObject, pivotObject, true , SearchDirection.NEW);
    }

	public void setModelLocaleKey(String modelLocaleKey) {
		this.modelLocaleKey = modelLocaleKey;
	}

	@Nullable
	public String getModelLocaleKey() {
		return modelLocaleKey;
	}

	public void setStartNode(Object startNode) {
		this.startNode = startNode;
	}

	public void setSearchParameter(SearchParameter searchParameter) {
		this.searchParameter = searchParameter;
	}

    public boolean isSearchDescription() {
        return searchDescription;
    }

	public SearchDirection getSearchDirection() {
		return searchDirection;
	}

	public SearchParameter getSearchParameter() {
		return searchParameter;
	}

	public String getSearchObject() {
		return searchObject;
	}

	public Object getStartNode() {
		return startNode;
	}

	public Object getPivotNode() {
		return pivotNode;
	}

	public boolean found(String stringToSearch) {
		return found(stringToSearch, getSearchObject());
	}
	
	public boolean found(String stringToSearch, String searchObject) {
		// Null on either side is treated as empty; an empty search object is found in every
		// string, including a null one.
		if (stringToSearch == null) {
			stringToSearch = "";
		}
		if (searchObject == null) {
			searchObject = "";
		}

		// Both sides are lowercased with the default locale, so results can differ between
		// locales.
		if (!caseSensitive) {
			stringToSearch = stringToSearch.toLowerCase();
			searchObject = searchObject.toLowerCase();
		}

		// With wholeWord set, each occurrence is tried in turn until one does not touch a letter.
		int index = stringToSearch.indexOf(searchObject);

		if (index < 0) {
			return false;
		}

		// Only letters count as word characters, so digits, underscores and punctuation on either
		// side still allow a match: "a1" matches "1" as a whole word, "ab" does not match "b".
		if (wholeWord) {
			for (; index >= 0; index = index < stringToSearch.length() ? stringToSearch.indexOf(searchObject, index + 1) : -1) {
				if (index > 0) {
					char charBefore = stringToSearch.charAt(index - 1);
					if (Character.isLetter(charBefore)) {
						continue;
					}
				}

				if (index + searchObject.length() < stringToSearch.length()) {
					char charAfter = stringToSearch.charAt(index + searchObject.length());
					if (Character.isLetter(charAfter)) {
						continue;
					}
				}
				return true;
			}
			return false;
		}

		return true;
	}

	@Override
	public String toString() {
		// Only the search object and parameter are printed; the closing bracket is not appended.
		return "SearchContext ['"+ searchObject +"' in '"+searchParameter+"'";
	}

	/**
	 * Internal usage for identifying the marker for concrete locations in the ro model tree
	 */
	public interface SearchParameter extends Serializable { }

    /**
     * Enum used to distinguish forward or backward traversal
     * of the ro model during a search
     */
    public enum SearchDirection {
        NEW,
        NEW_CONTINUED,
        NEXT,
        PREVIOUS
    }


	/**
	 *  Used to navigate the ro model if an object ID is given
	 */
	public static class ObjectIDSearchParameter implements SearchParameter {
		private final long objectID;

		public ObjectIDSearchParameter(long objectID) {
			this.objectID = objectID;
		}

		public long getObjectID() {
			return objectID;
		}
	}
}
