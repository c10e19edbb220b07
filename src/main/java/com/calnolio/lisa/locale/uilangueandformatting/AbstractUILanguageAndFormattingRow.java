/*
 * Base for one row of the language and formatting dialog: it holds a caption label and the model
 * key for the row's value, and leaves the selection component and its behavior to subclasses.
 */
package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.widgets.LNLabel;

import java.awt.Component;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractUILanguageAndFormattingRow implements UILanguageAndFormattingRow {

	private final LNLabel label;
	private final String modelKey;

	protected AbstractUILanguageAndFormattingRow(@NotNull final Data labelText,
			@NotNull final String modelKey) {
		this.modelKey = modelKey;
		label = LNLabel.createCaption(labelText);
	}

	@Override
	public void setLabel(@NotNull final UIText labelText) {
		// The cast works only if the given UIText is also a Data; otherwise it throws
		// ClassCastException.
		label.setText((Data) labelText);
	}

	@Override
	public String getModelKey() {
		return modelKey;
	}

	@Override
	public Component getLabelComponent() {
		return label;
	}

	@Override
	public boolean isVisible() {
		return true;
	}
}
