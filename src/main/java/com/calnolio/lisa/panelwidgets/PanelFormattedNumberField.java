/*
 * Binds a formatted number field to one key of a PanelModel in both directions. The nested
 * formatters convert between the model's value type and the FormattedNumber that the field edits,
 * and the field's chosen formatter serves both directions. A single listener is attached to the
 * field's own value property by every constructor and to the model by setModelAndKey. It writes
 * field edits into the model and pushes model changes for the key back into the field. Without an
 * explicit formatter, values pass through unchanged, so the model must hold FormattedNumber
 * objects.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.LNFormattedTextField;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.num.Decimal0;
import ln.base_data.num.Decimal10;
import ln.base_data.num.Decimal2;
import ln.base_data.num.Decimal4;
import ln.base_data.num.Decimal5;
import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.num.Int8;

public class PanelFormattedNumberField extends FormattedNumberField {
	
	/**
	 * Converts Int8 model values to a FormattedNumber with zero decimals for editing and back
	 * through byteValue(); the Int16, Int32 and Int64 formatters below follow the same pattern
	 * with shortValue(), intValue() and longValue().
	 */
	public static class Int8ValueFormatter implements ValueFormatter.FormattedNumberValueFormatter<Int8> {

		@Override
		public FormattedNumber toEditFormattedNumber(Int8 value) {
			return new FormattedNumber(value.longValue(), 0, false);
		}

		@Override
		public Int8 fromEditFormattedNumber(FormattedNumber number) {
			return Int8.valueOf(number.byteValue());
		}
	}
	
	public static class Int16ValueFormatter implements ValueFormatter.FormattedNumberValueFormatter<Int16> {

		@Override
		public FormattedNumber toEditFormattedNumber(Int16 value) {
			return new FormattedNumber(value.shortValue(), 0, false);
		}

		@Override
		public Int16 fromEditFormattedNumber(FormattedNumber number) {
			return Int16.valueOf(number.shortValue());
		}
	}
	
	public static class Int32ValueFormatter implements ValueFormatter.FormattedNumberValueFormatter<Int32> {

		@Override
		public FormattedNumber toEditFormattedNumber(Int32 value) {
			return new FormattedNumber(value.intValue(), 0, false);
		}

		@Override
		public Int32 fromEditFormattedNumber(FormattedNumber number) {
			return Int32.valueOf(number.intValue());
		}
	}
	
	public static class Int64ValueFormatter implements ValueFormatter.FormattedNumberValueFormatter<Int64> {

		@Override
		public FormattedNumber toEditFormattedNumber(Int64 value) {
			return new FormattedNumber(value.longValue(), 0, false);
		}

		@Override
		public Int64 fromEditFormattedNumber(FormattedNumber number) {
			return Int64.valueOf(number.longValue());
		}
	}
	
	/**
	 * Float values are edited with five decimals, and the float or double read back is passed
	 * straight to valueOf, so the model value is rebuilt from what the field holds.
	 */
	public static class Float32ValueFormatter implements ValueFormatter.FormattedNumberValueFormatter<Float32> {

		@Override
		public FormattedNumber toEditFormattedNumber(Float32 value) {
			return new FormattedNumber(value.floatValue(), 5, true);
		}

		@Override
		public Float32 fromEditFormattedNumber(FormattedNumber number) {
			return Float32.valueOf(number.floatValue());
		}
	}
	
	public static class Float64ValueFormatter implements ValueFormatter.FormattedNumberValueFormatter<Float64> {

		@Override
		public FormattedNumber toEditFormattedNumber(Float64 value) {
			return new FormattedNumber(value.doubleValue(), 5, true);
		}

		@Override
		public Float64 fromEditFormattedNumber(FormattedNumber number) {
			return Float64.valueOf(number.doubleValue());
		}
	}
	
	/**
	 * Raw-typed pass-through used when no formatter is given: toEditFormattedNumber casts, so a
	 * model value of any type other than FormattedNumber raises ClassCastException.
	 */
	public static class DefaultValueFormatter implements ValueFormatter.FormattedNumberValueFormatter {

		@Override
		public FormattedNumber toEditFormattedNumber(Object value) {
			return (FormattedNumber)value;
		}

		@Override
		public Object fromEditFormattedNumber(FormattedNumber number) {
			return number;
		}
	}
	
	/**
	 * Decimal formatters build the edit number from doubleValue() with 0 decimals here (2, 4, 5
	 * and 10 in the ones below) and read the result back through longValue().
	 */
	public static class Decimal0ValueFormatter implements ValueFormatter.FormattedNumberValueFormatter<Decimal0> {
		
		@Override
		public FormattedNumber toEditFormattedNumber(Decimal0 value) {
			return new FormattedNumber(value.doubleValue(), 0, false);
		}

		@Override
		public Decimal0 fromEditFormattedNumber(FormattedNumber number) {
			return Decimal0.valueOf(number.longValue());
		}

	}

	public static class Decimal2ValueFormatter implements ValueFormatter.FormattedNumberValueFormatter<Decimal2> {
		
		@Override
		public FormattedNumber toEditFormattedNumber(Decimal2 value) {
			return new FormattedNumber(value.doubleValue(), 2, true);
		}

		@Override
		public Decimal2 fromEditFormattedNumber(FormattedNumber number) {
			// longValue() is the number scaled by its two decimals, the internal value, so 12.34
			// is stored from 1234.
			return Decimal2.valueOf(number.longValue());
		}

	}

	public static class Decimal4ValueFormatter implements ValueFormatter.FormattedNumberValueFormatter<Decimal4> {
		
		@Override
		public FormattedNumber toEditFormattedNumber(Decimal4 value) {
			return new FormattedNumber(value.doubleValue(), 4, true);
		}

		@Override
		public Decimal4 fromEditFormattedNumber(FormattedNumber number) {
			return Decimal4.valueOf(number.longValue());
		}

	}

	public static class Decimal5ValueFormatter implements ValueFormatter.FormattedNumberValueFormatter<Decimal5> {
		
		@Override
		public FormattedNumber toEditFormattedNumber(Decimal5 value) {
			return new FormattedNumber(value.doubleValue(), 5, true);
		}

		@Override
		public Decimal5 fromEditFormattedNumber(FormattedNumber number) {
			return Decimal5.valueOf(number.longValue());
		}

	}
	
	public static class Decimal10ValueFormatter implements ValueFormatter.FormattedNumberValueFormatter<Decimal10> {
		
		@Override
		public FormattedNumber toEditFormattedNumber(Decimal10 value) {
			return new FormattedNumber(value.doubleValue(), 10, true);
		}

		@Override
		public Decimal10 fromEditFormattedNumber(FormattedNumber number) {
			return Decimal10.valueOf(number.longValue());
		}

	}
	
	
	/**
	 * Stay null until setModelAndKey is called; every constructor assigns valueFormatter, which
	 * then converts values in both directions for this field.
	 */
	private PanelModel model;
	private String key;
	private ValueFormatter.FormattedNumberValueFormatter valueFormatter;
	
	public PanelFormattedNumberField(FormattedNumber value, double minValue,
			double maxValue) {
		super(value, minValue, maxValue);
		this.valueFormatter = new DefaultValueFormatter();
		setMaxValue(maxValue);
		addPropertyChangeListener("value", modelListener);
	}
	
	public PanelFormattedNumberField(LNFormattedTextField.Width width, FormattedNumber value,
			double minValue, double maxValue) {
		super(width, value, minValue, maxValue);
		this.valueFormatter = new DefaultValueFormatter();
		setMaxValue(maxValue);
		addPropertyChangeListener("value", modelListener);
	}
	
	public PanelFormattedNumberField(double minValue, double maxValue) {
		super();
		setMinValue(minValue);
		setMaxValue(maxValue);
		this.valueFormatter = new DefaultValueFormatter();
		addPropertyChangeListener("value", modelListener);
	}
	
	public PanelFormattedNumberField(LNFormattedTextField.Width width, double minValue, double maxValue) {
		super(width, null, minValue, maxValue);
		this.valueFormatter = new DefaultValueFormatter();
		addPropertyChangeListener("value", modelListener);
	}

	public PanelFormattedNumberField() {
		super();
		this.valueFormatter = new DefaultValueFormatter();
		addPropertyChangeListener("value", modelListener);
	}
	
	public PanelFormattedNumberField(ValueFormatter.FormattedNumberValueFormatter valueFormatter) {
		super();
		this.valueFormatter = valueFormatter;
		addPropertyChangeListener("value", modelListener);
	}
	
	/**
	 * The formatter is assigned before setModelAndKey because that call already converts the
	 * model's current value through it.
	 */
	public PanelFormattedNumberField(PanelModel model, String key) {
		super();
		this.valueFormatter = new DefaultValueFormatter();
		setModelAndKey(model, key);
		addPropertyChangeListener("value", modelListener);
	}

	/**
	 * Connect the field to a PanelModel object.
	 */
	public void setModelAndKey(PanelModel model, String key) {
		if(model == null || key == null) throw new NullPointerException("null not allowed!");
		// Passing the same model and the same key object again returns early, so the listener is
		// not registered twice.
		if(model == this.model && this.key == key) return;
		// The listener is detached from the previous model so its changes stop reaching this
		// field; it is registered without a property name, which is why the handler filters by
		// key.
		if(this.model != null) this.model.getPropertyChangeFacade()
				.removePropertyChangeListener(modelListener);
		this.model = model;
		this.model.getPropertyChangeFacade().addPropertyChangeListener(modelListener);
		this.key = key;
		// initialize field
		Object value = this.model.get(this.key);
		// Loads the model's current value into the field right away; with the default formatter
		// this value must be a FormattedNumber.
		setFormattedNumber(valueFormatter.toEditFormattedNumber(value));
	}
	
	/**
	 * One listener serves both directions and tells them apart by event source: the field itself
	 * or the connected model.
	 */
	private PropertyChangeListener modelListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if(evt.getSource() == PanelFormattedNumberField.this) {
				// A model update sets the field, and the field's value event comes back here; the
				// equality check below ends that round trip instead of writing the same value
				// again.
				Object value = valueFormatter.fromEditFormattedNumber((FormattedNumber)evt.getNewValue());
				// write to the model only on a change
				if(!value.equals(model.get(key))) model.set(key, value);
			}
			// Model events arrive for every property, so only those whose name matches key update
			// the field.
			if(evt.getSource() == model && evt.getPropertyName().equals(key))
				setFormattedNumber(valueFormatter.toEditFormattedNumber(evt.getNewValue()));
		}
	};
	
}
