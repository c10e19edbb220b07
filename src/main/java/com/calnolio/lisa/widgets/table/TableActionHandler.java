package com.calnolio.lisa.widgets.table;

/**
 * Interface for invoking actions on a LNTable externally.
 */
public interface TableActionHandler {

    /**
     * Direction constant: Up
     */
    public static final int TRAVERSE_UP = 1;

    /**
     * Direction constant: Down
     */
    public static final int TRAVERSE_DOWN = 2;

    /**
     * Direction constant: Right
     */
    public static final int TRAVERSE_RIGHT = 3;

    /**
     * Direction constant: Left
     */
    public static final int TRAVERSE_LEFT = 4;

    /**
     * Direction constant: Home
     */
    public static final int TRAVERSE_HOME = 5;

    /**
     * Direction constant: End
     */
    public static final int TRAVERSE_END = 6;

    /**
     * Direction constant: Page Up
     */
    public static final int TRAVERSE_PAGE_UP = 7;

    /**
     * Direction constant: Page Down
     */
    public static final int TRAVERSE_PAGE_DOWN = 8;

    /**
     * Direction constant: Tab
     */
    public static final int TRAVERSE_NEXT_CELL = 9;

    /**
     * Direction constant: Shift + Tab
     */
    public static final int TRAVERSE_PREVIOUS_CELL = 10;

    /**
     * Executes 'Select All'
     */
    public void selectAll();

    /**
     * Deletes current selection
     * 
     * @return true if the deletion was allowed and performed, false if some cell veto'd it
     */
    public boolean deleteSelection();

    /**
     * Executes 'Copy'
     */
    public void copy();

    /**
     * Executes 'Paste'
     */
    public void paste();

    /**
     * Executes 'Cut'
     */
    public void cut();

    /**
     * Invokes a traversal action
     * 
     * @param direction see TRAVERSE_* constants
     */
    public void traverse(int direction);

    /**
     * Performs a given intended selection
     * 
     * @param intendedSelection the selection to perform
     */
    public void select(int intendedSelection);

}
