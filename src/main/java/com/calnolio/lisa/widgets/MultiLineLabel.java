/*
 * A read-only, word-wrapping text area that keeps the shown text as a Data value and renders it
 * through the display format context, re-rendering it on each locale change. The usable and
 * editable setters are ignored after construction. The caret keeps the selection visible, and the
 * selection is cleared when focus is lost.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.util.LookAndFeel;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.text.DefaultCaret;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

public class MultiLineLabel extends LNTextArea {

	private Data textData;

	public MultiLineLabel() {
		this(ln.base_data.text.TextBlock.NIL);
	}

	public MultiLineLabel(@NotNull Data text) {
		super();
		setText(text);
		this.setFakePreferredSize(false, false);
		this.setForeground(LookAndFeel.COLOR_CAPTION_LABEL);
		this.setOpaque(false);
		this.setBorder(null);
		this.setRequestFocusEnabled(false);
		setBackground(null);
		setLineWrap(true);
		setWrapStyleWord(true);
		final AlwaysVisibleCaret caret = new AlwaysVisibleCaret();
		// NEVER_UPDATE stops the caret from following text that is replaced programmatically, so a
		// new text does not move the view or the caret.
		caret.setUpdatePolicy(DefaultCaret.NEVER_UPDATE);
		setCaret(caret);
		getCaret().setSelectionVisible(true);
		addFocusListener(new FocusAdapter() {
			@Override
			public void focusLost(FocusEvent focusEvent) {
				// The selection is always painted, so it is cleared here so that no highlight
				// stays behind after focus leaves.
				select(0, 0);
			}
		});
		// This calls the superclass directly because this class's own setUsable override ignores
		// every call.
		super.setUsable(false);
	}

	/** Ignored: the label always stays unusable */
	@Override
	@Deprecated
	public void setUsable(boolean b) {
		// deliberately don't change usability
	}

	@Override
	@Deprecated
	public void setEditable(boolean b) {
		// deliberately don't change editability
	}

	@Override
	@Deprecated
	public void setText(String text) {
		super.setText(text);
		textData = TextBlock.safeValueOf(text);
	}

	@Override
	@Deprecated
	public void append(String str) {
		super.append(str);
		// textData is rebuilt from the whole displayed text, not from str alone, so getTextAsData
		// still matches what is shown after the append.
		textData = TextBlock.safeValueOf(super.getText());
	}

	public void setText(@NotNull Data text) {
		// This is an identity check: passing the same Data instance again skips re-rendering,
		// while an equal but distinct instance is rendered again.
		if (textData != text) {
			textData = text;
			super.setText(DisplayDataFormatContextManager.toDisplayString(textData));
		}
	}

	public @NotNull Data getTextAsData() {
		return textData;
	}

	// ------------------------------------------------------------------------------
	// Localizable overrides
	// ------------------------------------------------------------------------------

	/**
	 * Supports localisable captions via the display data format context.
	 */
	@Override
	public void localeChanged() {
		super.localeChanged();
		// The stored Data is rendered again so that the shown string follows the new locale.
		super.setText(DisplayDataFormatContextManager.toDisplayString(textData));
	}

	// ------------------------------------------------------------------------------
	// End: Localizable overrides
	// ------------------------------------------------------------------------------

	private static class AlwaysVisibleCaret extends DefaultCaret {
		@Override
		public boolean isSelectionVisible() {
			return true;
		}

		@Override
		public void setSelectionVisible(boolean visible) {
			super.setSelectionVisible(true);
		}
	}
}
