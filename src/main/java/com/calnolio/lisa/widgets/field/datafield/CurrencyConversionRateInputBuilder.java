/*
 * Edits a currency conversion rate through a numeric field. Rates are wrapped as
 * CurrencyConversionDoubleNumber on the way in (doSetData, startEditing, cell painting) and
 * unwrapped with getRate on the way out. The field allows values from zero upward. Between
 * doRegister and doDeregister, its "value" property changes go to the inherited change listener.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.DoubleNumber;
import com.calnolio.lisa.widgets.field.DoubleNumberField;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import javax.swing.JComponent;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.num.CurrencyConversionRate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CurrencyConversionRateInputBuilder extends LNCellEditorDataInputBuilder<CurrencyConversionRate> {

	private final DoubleNumberField numberField;
	private final UIContext uiContext;

	public CurrencyConversionRateInputBuilder(UIContext uiContext) {
		this.uiContext = uiContext;
		// Starts with no value, a lower bound of 0.0 and no upper bound, so negative rates fall
		// outside the field's range.
		this.numberField = new CurrencyConversionRateField(null, 0.0, Double.POSITIVE_INFINITY);
	}

	@Override
	protected DataType<CurrencyConversionRate> getDataType() {
		return CurrencyConversionRate.TYPE;
	}

	@Override
	protected CurrencyConversionRate doGetData() {
		try {
			// Reads the rate back out of the wrapper the field holds. If tryValueOf rejects it
			// with InvalidDataException, NIL is returned instead of the error being passed on.
			return CurrencyConversionRate.tryValueOf(((CurrencyConversionDoubleNumber)numberField.getDoubleNumber()).getRate());
		} catch (InvalidDataException e) {
			return CurrencyConversionRate.NIL;
		}
	}

	@Override
	protected void doSetData(CurrencyConversionRate data) {
		DoubleNumber dn = convertToDoubleNumber(uiContext, data);
		numberField.setDoubleNumber(dn);
	}

	@Override
	protected void doRegister() {
		// Only "value" property changes reach changeListener. doDeregister must remove the same
		// listener under the same property name.
		numberField.addPropertyChangeListener("value", this.changeListener);
	}

	@Override
	protected void doDeregister() {
		numberField.removePropertyChangeListener("value", this.changeListener);
	}

	@Override
	protected JComponent getComponent() {
		return numberField;
	}

	@Override
	protected void startEditing(LNCellInfo cellInfo, CurrencyConversionRate data) {
		// The cell content is replaced by the wrapped number before the field starts editing, so
		// the field gets a DoubleNumber rather than the raw rate.
		cellInfo.setCellContent(convertToDoubleNumber(uiContext, data));
		numberField.startEditing(cellInfo);
	}

	@Override
	protected boolean hasSpecialCellPaintContent() {
		return true;
	}

	@Override
	protected Object getCellPaintContent(Object content) {
		// Rates are painted as their wrapped number; any other content takes the default handling.
		if(content instanceof CurrencyConversionRate)
			return convertToDoubleNumber(uiContext, (CurrencyConversionRate)content);
		else
			return super.getCellPaintContent(content);
	}

	@NotNull
	public static DoubleNumber convertToDoubleNumber(UIContext uiContext, CurrencyConversionRate data) {
		return new CurrencyConversionDoubleNumber(uiContext, data);
	}

	/**
	 * A special field that displays AND parses currency conversion rates as
	 * regular numbers.
	 */
	private class CurrencyConversionRateField extends DoubleNumberField {

		public CurrencyConversionRateField(@Nullable DoubleNumber value, double minValue, double maxValue) {
			super(value, minValue, maxValue);
		}

		@Override
		protected DoubleNumber toValue(double value, boolean startEditing) {
			// Each parsed double becomes a CurrencyConversionDoubleNumber whatever startEditing
			// is, which is the type doGetData casts to.
			return new CurrencyConversionDoubleNumber(uiContext, value);
		}

		@Override
		protected MyFormatter createFormatter() {

			return new MyFormatter() {

				@Override
				protected String valueToDisplayString(Object value) {
					// A null value shows as an empty string; any other value uses its toString.
					if (value == null) {
						return "";
					}
					return value.toString();
				}
			};
		}
	}
}
