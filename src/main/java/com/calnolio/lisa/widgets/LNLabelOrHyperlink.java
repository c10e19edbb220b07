package com.calnolio.lisa.widgets;

import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Icon;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * A component that is shown either as label or hyperlink. This is implemented by instantiating
 * two components which are shown or hidden as necessary.
 */
public class LNLabelOrHyperlink extends InnerFormPanel implements Usable {

	private final LNLabel label = new LNLabel();
	private final LNHyperlink hyperlink = new LNHyperlink();
	private boolean shownAsLink;
	private boolean usable = true;

	/**
	 * Creates a new, empty {@link LNLabelOrHyperlink}.
	 * <p>
	 * Note that this constructor starts out with the link version of this component.
	 *
	 * @see javax.swing.JLabel#JLabel()
	 */
	public LNLabelOrHyperlink() {
		// A label started with the no-argument constructor begins as a link with NIL text.
		this((Data) Text.NIL, true);
	}

	/**
	 * Constructs a {@code LNLabelOrHyperlink} with specified text and boolean showAsLink
	 *
	 * @param data       text to be translated.
	 * @param showAsLink true ensures that {@code LNLabelOrHyperlink} is displayed as hyperlink
	 */
	@SuppressWarnings("WeakerAccess")
	public LNLabelOrHyperlink(@NotNull Data data, boolean showAsLink) {
		super();

		FormLayout layout = FormLayout.createEmbeddedDefault(this);
		// Both components occupy cell (0,0); only one is visible at a time, controlled by
		// showAsLink.
		layout.add(0, 0, label);
		layout.add(0, 0, hyperlink);

		// The text is set on both components, so switching between them needs no copying.
		setText(data);
		showAsLink(showAsLink);
	}

	/**
	 * Adds an {@link ActionListener} to {@code LNLabelOrHyperlink}
	 *
	 * @param listener {@code ActionListener} to add.
	 */
	@SuppressWarnings("WeakerAccess")
	public void addActionListener(ActionListener listener) {
		// Listeners reach only the hyperlink, so they do not fire while the component is shown as
		// a label.
		hyperlink.addActionListener(listener);
	}

	/**
	 * Sets an {@link Icon} on this component.
	 *
	 * @param icon the new {@link Icon}
	 */
	public void setIcon(Icon icon) {
		label.setIcon(icon);
		hyperlink.setIcon(icon);
	}

	/**
	 * Sets whether to show link or no link.
	 *
	 * @param showAsLink true ensures that {@code LNLabelOrHyperlink} is displayed as a link.
	 */
	@SuppressWarnings("WeakerAccess")
	public void showAsLink(boolean showAsLink) {
		this.shownAsLink = showAsLink;

		hyperlink.setVisible(showAsLink);
		label.setVisible(!showAsLink);
	}

	/**
	 * Returns whether {@code LNLabelOrHyperlink} is displayed as a link.
	 *
	 * @return true if {@code LNLabelOrHyperlink} is displayed as a link
	 */
	public boolean isShownAsLink() {
		return shownAsLink;
	}

	/**
	 * Sets the {@code Data}
	 *
	 * @param data the new {@code Data} to displayed
	 */
	public void setText(@NotNull Data data) {
		hyperlink.setText(data);
		label.setText(data);
	}

	/**
	 * Returns height of line to be displayed
	 *
	 * @return lineHeight required to display line
	 */
	public int getLineHeight() {
		// The line height always comes from the hyperlink's font, whichever component is visible.
		return hyperlink.getFontMetrics(hyperlink.getFont()).getHeight();
	}

	@Override
	public void setUsable(boolean usable) {
		this.usable = usable;
		// Usability is passed only to the hyperlink; the label remains as it is.
		hyperlink.setUsable(this.usable);
	}

	/**
	 * Returns if {@code LNLabelOrHyperlink} is usable.
	 *
	 * @return true if label or hyperlink is usable, false otherwise.
	 */
	@Override
	public boolean isUsable() {
		return usable;
	}

	@Override
	public Dimension getPreferredSize() {
		return super.getPreferredSize();
	}

}
