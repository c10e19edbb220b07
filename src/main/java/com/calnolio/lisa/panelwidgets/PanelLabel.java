/*
 * Shows one key of a PanelModel as label text and updates it from a listener registered for that
 * key. A null value shows a configurable placeholder text and, if one is given, a null color. Data
 * values are shown as they are. Other objects are shown through toString in the normal color.
 * setForeground only records the normal color. Locale and UI scale changes re-apply the text, the
 * scaled font and the tooltip.
 */
package com.calnolio.lisa.panelwidgets;

import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JToolTip;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

public class PanelLabel extends LNLabel {
	
	
	private PanelModel model;
	private String key;
	
	private Data nullText = Text.NIL;
	private Color foreground = Color.black;
	private Color nullForeground = null;
	
	public PanelLabel() {
		super();
	}
	
	public PanelLabel(PanelModel model, String key) {
		super();
		setModelAndKey(model, key);
	}

	/**
	 * Connect the label to a PanelModel object.
	 */
	public void setModelAndKey(PanelModel model, String key) {
		// Detaches from the old model using the old key before either is replaced.
		removeModelListener();
		this.model = model;
		this.key = key;
		// A null model just disconnects the label and leaves its current text.
		if(this.model != null) {
			addModelListener();
			applyValue(this.model.get(this.key));
		}
	}
	
	public void setDisplayTextCaseNull(@NotNull Data text) {
		this.nullText = text;
		if(model != null && model.get(key) == null) setText(nullText);
	}
	
	
	/**
	 * Redirected so that callers change the normal color; code in this class calls
	 * super.setForeground to actually apply a color.
	 */
	@Override
	public void setForeground(Color color) {
		setNormalForeground(color);
	}

	/**
	 * Sets the color that is applied when the label is not null.
	 * @param foreground
	 */
	public void setNormalForeground(Color foreground) {
		this.foreground = foreground;
		
		// apply right away unless the value is null
		if (model == null || model.get(key) != null) {	
			super.setForeground(foreground);
		}
	}
	
	/**
	 * Sets the color that is applied when the label is null.
	 * @param nullForeground
	 */
	public void setForegroundColorCaseNull(Color nullForeground) {
		this.nullForeground = nullForeground;
		if(model != null && model.get(key) == null)
			super.setForeground(this.nullForeground);
	}
	
	/**
	 * A null value gets nullText and, if set, nullForeground; non-Data objects get their toString
	 * text and the normal foreground, while Data values keep whatever foreground is current.
	 */
	private void applyValue(Object value) {
		if (value == null) {
			setText(nullText);
			if (nullForeground != null) {
				super.setForeground(nullForeground);
			}
		} else if (value instanceof Data) {
			setText((Data) value);
		} else {
			setText(Text.valueOf(value.toString()));
			super.setForeground(foreground);
		}
	}
	
	@Override
	public void localeChanged() {
		if(model == null || key == null) {
			super.localeChanged();
			return;
		}
		// The text is re-applied from the model value, and then the font and tooltip are refreshed
		// for the new locale.
		applyValue(model.get(key));
		updateFont();
		setToolTipText(getToolTipTextData());
	}
	
	
	private void updateFont() {
		getLNFont().installScaledFont(this, uiScaleContext);
	}
	
	@Override
	public void uiScaleContextChanged(UIScaleContext context) {
		super.uiScaleContextChanged(context);
		// Stored before updateFont, which reads uiScaleContext to scale the font.
		this.uiScaleContext = context;
		updateFont();
	}
	
	@Override
	public JToolTip createToolTip() {
		JToolTip result = super.createToolTip();
		// set the font to a scaled font
		getLNFont().installScaledFont(result, uiScaleContext);
		return result;
	}
	
	private PropertyChangeListener modelListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// The new value is taken from the event rather than re-read through model.get.
			if (evt.getPropertyName().equals(key)) {
				applyValue(evt.getNewValue());
			}
		}
	};

	private void addModelListener() {
		model.getPropertyChangeFacade().addPropertyChangeListener(key, modelListener);
	}

	private void removeModelListener() {
		if(model == null) return; 
		model.getPropertyChangeFacade().removePropertyChangeListener(key, modelListener);
	}
	
}
