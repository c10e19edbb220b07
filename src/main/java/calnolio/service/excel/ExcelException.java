/*
 * Checked exception for excel operations that can carry a causing throwable or the cell involved.
 * Each constructor fills at most one of these two fields, so either getter may return null.
 */
package calnolio.service.excel;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.exception.LNException;

import org.jetbrains.annotations.NotNull;

/**
 * This exception indicates that requested excel data or handler function is not available.
 */
@SuppressWarnings("unused")
public class ExcelException extends LNCheckedException {
	
	private Throwable targetException;
	private ExcelCell cell;
	
	public ExcelException(Exception aException) {
		super(LNException.getMessageDataFrom(aException), aException);
	}

	public ExcelException(@NotNull Data aMessage) {
		super(aMessage);
	}

	public ExcelException(@NotNull Data aMessage, Throwable aTargetException) {
		super(aMessage, aTargetException);
		targetException = aTargetException;
	}

	public ExcelException(@NotNull Data aMessage, ExcelCell aCell) {
		super(aMessage);
		cell = aCell;
	}
	
	/**
	 * Null unless the exception was built with a message and a throwable, even though the
	 * single-exception constructor also passes its cause to super.
	 */
	public Throwable getTargetException() {
		return targetException;
	}
	
	public ExcelCell getCell() {
		return cell;
	}
	
}
