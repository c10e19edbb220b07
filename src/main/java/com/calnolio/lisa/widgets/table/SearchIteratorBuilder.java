package com.calnolio.lisa.widgets.table;

/**
 * Interface specifying the requirements to a builder object for a {@link SearchIterator iterator}
 * that provides search capabilities over a table depending on a given search mode.
 * 
 * @see LNTable
 */
public interface SearchIteratorBuilder {

    /**
     * Creates a search iterator that can be used to return searchable cells depending on the search
     * mode.
     * 
     * @param searchMode determines which searchable cells will be returned by the iterator
     * @return a search iterator that supports the provided search mode
     */
    SearchIterator createSearchIterator(byte searchMode);

}
