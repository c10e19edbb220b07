package com.calnolio.lisa.widgets.borders;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;

import javax.swing.JComponent;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * The border of a form panel within another one: as the {@link DefaultFormPanelBorder}, with the title in italics.
 */
public class InnerFormPanelBorder extends DefaultFormPanelBorder {
	public InnerFormPanelBorder(@NotNull Data title, @NotNull JComponent owner) {
		super(owner);
		setTitle(title);
	}

	/**
	 * Only the font differs. The title height follows this font's size, so the insets can differ
	 * from those of the bold title.
	 */
	@Override
	public LNFont getTitleFont() {
		return LookAndFeel.FONT_STANDARD_ITALIC;
	}
}
