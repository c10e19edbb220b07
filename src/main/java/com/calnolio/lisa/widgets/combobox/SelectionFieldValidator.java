/*
 * Defines a check that rejects a candidate selection by throwing SelectionException; the nested
 * raw-typed validator accepts everything.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.selection.SelectionException;

public interface SelectionFieldValidator<T> {
	void checkSelection(T preSelection) throws SelectionException;

	public class EmptyValidator implements SelectionFieldValidator {

		@Override
		public void checkSelection(Object preSelection) throws SelectionException {
			// do nothing
		}
	}
}
