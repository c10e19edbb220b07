package com.calnolio.lisa.widgets.table;

public interface LNTableSelectionModel {

	/**
	 * There is no constant with the value 2.
	 */
	static final int SELECT_SINGLE = 1;
	static final int SELECT_MULTIRANGE = 3;
	
	public void addSelectionListener(LNTableSelectionListener l);
	
	public void removeSelectionListener(LNTableSelectionListener l);
	
	/**
	 * Set the new selection policy.
	 * @param selectionPolicy For example {@link #SELECT_SINGLE} or {@link #SELECT_MULTIRANGE}
	 */
	public void setSelectionPolicy(int selectionPolicy);
	
	/**
	 * Get selection policy.
	 * @return See above.
	 */
	public int getSelectionPolicy();
	
	/**
	 * Has the table a1 selection mode?
	 * @return Whether table has a1 selection mode.
	 */
	public boolean isA1Selection();

	/**
	 * Switch the table in a1 selection mode.
	 * @param a1Selection New value;
	 */
	public void setA1Selection(boolean a1Selection);

	/**
	 * Get the selection object of the model.
	 * @return The selection
	 */
	public LNTableSelection getSelection();

	/**
	 * Select everything
	 * @param isForcing Specifies whether the selection change is communicated as forcing event
	 */
	public void selectAll(boolean isForcing);

	/**
	 * Unselect everything.
	 *
	 * @param isForcing Specifies whether the selection change is communicated as forcing event
	 */
	public void clearSelection(boolean isForcing);

	/**
	 * Sets the new selection into the model
	 * @param newSelection the new selection
	 * @param isForcing Specifies whether the selection change is communicated as forcing event
	 * @param selectedByTableDrag Whether the selection update was done via a table drag gesture
	 */
	public void setSelection(final LNTableSelection newSelection, final boolean isForcing, final boolean selectedByTableDrag);

    /**
     * Specifies if the last selection change was vetoed
     * @return true if the last selection change was vetoed, otherwise false
     */
    public default boolean selectionWasVetoed() {
        // The default reports no veto. Implementations that support vetoing must override this.
        return false;
    }
}
