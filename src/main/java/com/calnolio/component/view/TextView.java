package com.calnolio.component.view;

import com.calnolio.document.element.component.Component;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.jetbrains.annotations.NotNull;

/**
 * Shows a text.
 */
public final class TextView implements Component {

	private final String text;

	private TextView(String text) {
		this.text = text;
	}

	@NotNull
	public static TextView of(String text) {
		return new TextView(text);
	}

	@Override
	public JComponent getSwingComponent() {
		// Each call makes a new label; a null text shows as an empty label.
		return new JLabel(text);
	}
}
