package com.calnolio.component.container.base;

import com.calnolio.base.collection.list.WList;
import com.calnolio.document.element.component.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Shows its children one below the other.
 */
public final class VBox implements Component {

	private final WList<Component> children = WList.of();

	private VBox() {
	}

	@NotNull
	public static VBox of() {
		return new VBox();
	}

	/** @return the children, to be added to */
	@NotNull
	public WList<Component> children() {
		// Handed out live: children added later show up in the next getSwingComponent call, not in
		// panels already built.
		return children;
	}

	@Override
	public JComponent getSwingComponent() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		for (Component child : children) {
			JComponent component = child.getSwingComponent();
			// BoxLayout lines children up by alignmentX, so all are set to the left edge to keep
			// them flush.
			component.setAlignmentX(0f);
			panel.add(component);
		}
		return panel;
	}
}
