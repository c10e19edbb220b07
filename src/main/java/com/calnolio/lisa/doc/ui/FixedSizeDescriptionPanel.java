/*
 * Description panel whose editor height is fixed to five first-line units and recomputed whenever
 * UI scaling changes.
 */
package com.calnolio.lisa.doc.ui;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Dimension;

public class FixedSizeDescriptionPanel extends DescriptionPanel {
	public FixedSizeDescriptionPanel(UIContext uiContext, PanelModel panelModel, String key, TitleSupplier titleSupplier) {
		super(uiContext, panelModel, key, titleSupplier);
		// Turns off the editor's fake preferred size before a real one is set below.
		this.editor.setFakePreferredSize(false, false);

		this.editor.getHTMLEditor().setPreferredSize(computePreferredSize());
	}

	@Override
	public void uiScaleContextChanged(UIScaleContext ctx) {
		super.uiScaleContextChanged(ctx);

		// use (fake) first line size of editor to get the preferred size
		this.editor.getHTMLEditor().setPreferredSize(computePreferredSize());

		// Marks the layout stale so the new size takes effect.
		invalidate();
	}

	Dimension computePreferredSize() {
		FirstLineSize firstLineSize = editor.getFirstLineSize();
		// Example: line height 16 and y offset 2 give 5 * 16 + 5 * 2 = 90; the width keeps the
		// editor's current preferred width.
		int newHeight = 5 * firstLineSize.getHeight() + 5 * firstLineSize.getYOffset();
		return new Dimension(editor.getHTMLEditor().getPreferredSize().width, newHeight);
	}
}
