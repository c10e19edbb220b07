package com.calnolio.lisa.widgets.table;

/**
 * Exception that can be thrown from the SelectionVetoer only, where the selection should be vetoed
 * If the selection should be vetoed (e.g. user entered something wrong that makes the selection as
 * invalid) the table selection is not updated.
 */
@SuppressWarnings("serial")
public class SelectionVetoException extends Exception {

}
