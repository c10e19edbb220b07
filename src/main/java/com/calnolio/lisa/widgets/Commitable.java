package com.calnolio.lisa.widgets;

/**
 * Contract for components holding edits that are not yet applied.
 */
public interface Commitable
{
	/**
	 * Commits all pending edits.
	 */
    public void commitEditing();

	/**
	 * Aborts all pending edits.
	 */
    public void abortEditing();
}
