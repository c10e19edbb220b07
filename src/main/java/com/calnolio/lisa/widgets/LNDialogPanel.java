/*
 * Dialog panels can only be obtained through the static create methods, which call the private
 * constructors; any preferred size set afterwards is scaled by the panel's UI scale context before
 * Swing stores it.
 */
package com.calnolio.lisa.widgets;

import java.awt.Dimension;
import java.awt.LayoutManager;

/**
 * Panel used within dialog.
 *
 */
public class LNDialogPanel extends LNPanel {

	private LNDialogPanel() {
		super();
	}

	private LNDialogPanel(LayoutManager layout) {
		super(layout);
	}

    private LNDialogPanel(Dimension d) {
        super(d);
    }

	public static LNDialogPanel create() {
		return new LNDialogPanel();
	}

	public static LNDialogPanel create(LayoutManager layout) {
		return new LNDialogPanel(layout);
	}

    public static LNDialogPanel create(Dimension d) {
        return new LNDialogPanel(d);
    }

	@Override
	public void setPreferredSize(Dimension preferredSize) {
		// Callers pass unscaled sizes here; passing a size that is already scaled scales it a
		// second time.
		super.setPreferredSize(new Dimension(uiScaleContext.scaleValue(preferredSize.width), uiScaleContext.scaleValue(preferredSize.height)));
	}

}
