package com.calnolio.component.container.base;

import com.calnolio.document.element.component.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Shows its children side by side.
 */
public final class HBox implements Component {

	private final Component[] children;

	private HBox(Component[] children) {
		this.children = children;
	}

	@NotNull
	public static HBox of(@NotNull Component... children) {
		// Copied, so later changes to the caller's array don't change the children shown.
		return new HBox(children.clone());
	}

	@Override
	public JComponent getSwingComponent() {
		// Each call builds a new panel from the children.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		for (Component child : children) {
			panel.add(child.getSwingComponent());
		}
		return panel;
	}
}
