package com.calnolio.lisa.widgets.table;

/**
 * Provides iteration capability over searchable cells within a {@link LNTable}.
 */
public interface SearchIterator {

    /**
     * Flag for search mode where all searchable cells should be determined
     */
    public static final byte SEARCH_TOTAL = 1;
    /**
     * Flag for search mode where the next searchable cell after the focused cell should be
     * determined
     */
    public static final byte SEARCH_NEXT = 2;
    /**
     * Flag for search mode where the previous searchable cell before the focused cell should be
     * determined
     */
    public static final byte SEARCH_PREVIOUS = 3;

    /**
     * @return {@code true} if there are more searchable cells that can be determined for the
     *         current position and search mode; {@code false} otherwise
     */
    boolean hasNext();

    /**
     * @return the next searchable cell please refer to {@link #hasNext()}.
     */
    SearchableCell next();

}
