package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.widgets.button.LNCheckBox;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Check box bound to a boolean value of a panel model. The model and key are set with
 * {@link #setModelAndKey(PanelModel, String)}.
 */
public class PanelCheckBox extends LNCheckBox {

	/**
	 * panel model from which widget deduces the selection state - should be a map that holds boolean values
	 */
	private PanelModel model;
	/** accessor value in panelModel that should provide the boolean value for selection state */
	private String key;
	/** font used when selected. If null, the font is not changed. */
	private LNFont selectedFont;
	/** font used when not selected. If null, the font is not changed. */
	private LNFont unselectedFont;


	/**
	 * A single listener handles both directions: events from this box write to the model, and
	 * events from the model update the selection.
	 */
	private PropertyChangeListener propertyListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			if (evt.getSource() == PanelCheckBox.this) {
				model.set(key, evt.getNewValue());
			}
			if (evt.getSource() == model) {
				updateSelection(evt.getNewValue());
			}
		}
	};


	public PanelCheckBox() {
		this(Text.NIL);
		getPropertyChangeFacade().addPropertyChangeListener(propertyListener);
	}

	public PanelCheckBox(@NotNull Data data) {
		setText(data);
		getPropertyChangeFacade().addPropertyChangeListener(propertyListener);
	}

	/**
	 * @param model panel model from which the widget deduces its selection state
	 * @param key accessor value in the panel model for the selection state
	 */
	public PanelCheckBox(PanelModel model, String key) {
		setModelAndKey(model, key);
		getPropertyChangeFacade().addPropertyChangeListener(propertyListener);
	}

	public PanelCheckBox(@NotNull Data data, PanelModel model, String key) {
		this(model, key);
		setText(data);
	}

	/**
	 * Sets the panel model and value accessor key, resetting the register listener and updating the selection state.
	 *
	 * @param m new model
	 * @param k new key
	 */
	public final void setModelAndKey(PanelModel m, String k) {
		if (model != null) model.getPropertyChangeFacade()
		                         .removePropertyChangeListener(key, propertyListener);
		key = k;
		model = m;
		// The new model must not be null, and the selection is synced from its current value right
		// away.
		model.getPropertyChangeFacade().addPropertyChangeListener(key, propertyListener);
		updateSelection(model.get(key));
	}

	private void updateSelection(Object value) {
		// Null reads as unselected; a value that is not a Boolean fails the cast.
		boolean select = value == null ? false : (boolean) value;
		setSelected(select);
		applyFont(select);
	}

	/**
	 * @param unselectedFont font used when not selected.
	 * @param selectedFont font used when selected.
	 */
	public void setFonts(LNFont unselectedFont, LNFont selectedFont) {
		this.selectedFont = selectedFont;
		this.unselectedFont = unselectedFont;
		applyFont(isSelected());
	}

	/**
	 * A null font for the state leaves the current font in place.
	 */
	private void applyFont(boolean select) {
		LNFont newFont = select ? selectedFont : unselectedFont;
		if (newFont != null) {
			setFont(newFont);
		}
	}
}
