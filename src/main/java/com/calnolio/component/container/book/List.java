package com.calnolio.component.container.book;

import com.calnolio.base.collection.iterate.ObjectIterable;
import com.calnolio.document.element.component.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * Shows its items one below the other.
 */
public final class List implements Component {

	private final ObjectIterable<? extends Component> items;

	private List(ObjectIterable<? extends Component> items) {
		// Kept, not copied: the items are iterated again on each getSwingComponent call, so each
		// panel shows the items of that moment.
		this.items = items;
	}

	@NotNull
	public static List of(@NotNull ObjectIterable<? extends Component> items) {
		return new List(items);
	}

	@Override
	public JComponent getSwingComponent() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
		for (Component item : items) {
			panel.add(item.getSwingComponent());
		}
		return panel;
	}
}
