package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.util.DefaultSearchMatcher;
import com.calnolio.lisa.widgets.util.SearchMatcher;

/**
 * Holds the state information for a search operation on a table.
 *
 */
class TableSearchState {

    private LNTable table;
    private SearchIteratorBuilder searchIteratorBuilder;

    /**
     * Without a call that sets it, the shared default matcher is used.
     */
    private SearchMatcher searchMatcher = DefaultSearchMatcher.INSTANCE;

    private String searchText;
    private boolean caseSensitive;
    private boolean wrapAround;

    /**
     * @param table
     *            The table, on which this search is executed.
     */
    public TableSearchState(LNTable table) {
        super();
        this.table = table;
        // The default builder iterates over this table and can be replaced through
        // setSearchIteratorBuilder.
        this.searchIteratorBuilder = new TableSearchIteratorBuilder(table);
    }

    /**
     * Sets the search iterator builder for this search state.
     * 
     * @param builder
     *            The search iterator builder
     */
    void setSearchIteratorBuilder(SearchIteratorBuilder builder) {
        searchIteratorBuilder = builder;
    }

}
