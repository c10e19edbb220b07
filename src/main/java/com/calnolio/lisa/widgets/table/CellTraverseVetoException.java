package com.calnolio.lisa.widgets.table;

/**
 * An exception to be thrown when a cell traverse is to be vetoed.
 *
 */
public class CellTraverseVetoException extends Exception {
}
