package com.calnolio.lisa.widgets.table;

/**
 * Interface that defines what kind of cell can be searched.
 */
public interface SearchableCell {

    /**
     * Get the object which is used in the search process and kept as this element's placeholder.
     */
    Object getSearchObject();

    /**
     * Select the cell ...(it could be highlighted)
     */
    void select();

}
