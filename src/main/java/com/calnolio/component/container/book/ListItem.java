package com.calnolio.component.container.book;

import com.calnolio.document.element.component.Component;

import java.awt.BorderLayout;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;

/**
 * An item of a {@link List}: a bullet and the item's parts below each other.
 */
public final class ListItem implements Component {

	private final Component[] parts;

	private ListItem(Component[] parts) {
		this.parts = parts;
	}

	@NotNull
	public static ListItem of(@NotNull Component... parts) {
		// Copied, so later changes to the caller's array don't change the item's parts.
		return new ListItem(parts.clone());
	}

	@Override
	public JComponent getSwingComponent() {
		JPanel content = new JPanel();
		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
		for (Component part : parts) {
			content.add(part.getSwingComponent());
		}
		// Four pixels between bullet and content. The bullet keeps its own width at the left, and
		// the content takes the rest.
		JPanel item = new JPanel(new BorderLayout(4, 0));
		item.add(new JLabel("\u2022"), BorderLayout.WEST);
		item.add(content, BorderLayout.CENTER);
		return item;
	}
}
