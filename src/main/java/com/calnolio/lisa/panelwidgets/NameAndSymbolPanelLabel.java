package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNLabel;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.function.Function;
import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.IconService;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.Nullable;

/**
 * Label that takes a panel model and one of its keys and sets the label from the
 * value behind that key. The model and key do not have to be provided when the label is constructed,
 * and can also be changed dynamically with {@link #setModelAndKey(PanelModel, String)}.
 */
public class NameAndSymbolPanelLabel<T> extends LNLabel {

	/** accessor value in panelModel */
	private String key;
	/** the model providing name and symbol value behind the key */
	private PanelModel model;

	private final Function<T, Data> textFunction;
	private final Function<T, Symbol> symbolFunction;
	private final Supplier<Data> emptySupplier;

	/**
	 * Only changes to the current key update the label; the new value is cast to T unchecked.
	 */
	private PropertyChangeListener propertyListener = new PropertyChangeListener() {
		@Override
		@SuppressWarnings("unchecked")
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getPropertyName().equals(key)) {
				setValue((T) evt.getNewValue());
			}
		}
	};

	public NameAndSymbolPanelLabel(Function<T, Data> textFunction) {
		this(textFunction, o -> Symbol.NIL);
	}

	public NameAndSymbolPanelLabel(Function<T, Data> textFunction, Function<T, Symbol> symbolFunction) {
		this(textFunction, symbolFunction, () -> Text.NIL);
	}

	public NameAndSymbolPanelLabel(Function<T, Data> textFunction, Function<T, Symbol> symbolFunction, Supplier<Data> emptySupplier) {
		this.textFunction = textFunction;
		this.symbolFunction = symbolFunction;
		this.emptySupplier = emptySupplier;
	}

	/**
	 * Removes any prior registration with the old model and key (if existing), and sets up registration
	 * with new values.
	 *
	 * @param model new model; may be null to unbind
	 * @param key key also required for unbind
	 */
	public void setModelAndKey(@Nullable PanelModel model, String key) {
		// Unregistering must happen before the fields are replaced, because removal needs the old
		// model and old key.
		removeModelListener();
		this.model = model;  // also null on unbind
		this.key = key;

		if (model != null) {
			addModelListener();  // of course use new key, not old one
			setValue(this.model.getValue(this.key));
		}
	}

	/**
	 * Sets bold standard font.
	 *
	 * @return this for method chaining
	 */
	public NameAndSymbolPanelLabel<T> bold() {
		setFont(LookAndFeel.FONT_STANDARD_BOLD);
		return this;
	}

	/**
	 * Sets caption color.
	 *
	 * @return this for method chaining
	 */
	public NameAndSymbolPanelLabel<T> caption() {
		setForeground(LookAndFeel.COLOR_CAPTION_LABEL);
		return this;
	}

	/**
	 * Sets label value via text and icon functions. Uses the empty supplier for null values.
	 *
	 * @param value the raw value to display in the label, possibly null
	 */
	private void setValue(T value) {
		// Null shows the empty supplier's text with no icon; by default that text is Text.NIL.
		if (value == null) {
			setText(emptySupplier.get());
			setIcon(null);
		} else {
			setText(textFunction.apply(value));
			// The default symbol function gives Symbol.NIL for any value.
			setIcon(IconService.get().createIcon(symbolFunction.apply(value)));
		}
	}

	private void addModelListener() {
		model.getPropertyChangeFacade().addPropertyChangeListener(key, propertyListener);
	}

	private void removeModelListener() {
		if (model == null) {
			return;
		}
		model.getPropertyChangeFacade().removePropertyChangeListener(key, propertyListener);
	}
}
