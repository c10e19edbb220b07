/*
 * Action that opens the language and formatting dialog with the current global settings and a
 * fixed set of rows, and hands the user's result to a callback. Its symbol shows the current UI
 * language and is set again whenever the locale changes.
 */
package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * This action opens the language and formatting settings dialog.
 */
public final class ChangeUILanguageAndFormattingAction
		extends AbstractUserAction
		implements Localizable {
	private final List<AbstractUILanguageAndFormattingRow> rows = new ArrayList<>();
	private final Consumer<Map<String, Object>> dialogCallback;

	/**
	 * Create the action
	 *
	 * @param context        the associated context
	 * @param rowList        the rows to show in the dialog
	 * @param dialogCallback callback on result
	 */
	public ChangeUILanguageAndFormattingAction(@NotNull final UIContext context,
			@NotNull final List<AbstractUILanguageAndFormattingRow> rowList,
			final Consumer<Map<String, Object>> dialogCallback) {
		super(context, (Data) UIText.DE("Sprache und Formatierung ändern"), languageSymbol());
		// The rows are copied into this action's own list, so later changes to the caller's list
		// do not change the dialog.
		rows.addAll(rowList);
		this.dialogCallback = dialogCallback;
	}

	@Override
	public void localeChanged() {
		setSymbol(languageSymbol());
	}

	@Override
	protected void execute(final ActionEvent e) {
		// Each run reads the settings again from UILocaleManager, so the dialog starts from the
		// values in effect at that moment; the help context is left empty.
		UILanguageAndFormattingDialogCreator.showDialog(
				getUIContext(),
				UILocaleManager.getInstance().getUILanguageAndFormattingAsMap(),
				(Data) Text.NIL,
				dialogCallback,
				rows.toArray(UILanguageAndFormattingRow[]::new));
	}

	private static Symbol languageSymbol() {
		// If no UI language tag is set, Symbol.NIL is used so the action still has a symbol.
		final UILanguageTag uiLanguageTag = UILocaleManager.getTranslationService().getUILanguageTag();
		return uiLanguageTag == null ? Symbol.NIL : uiLanguageTag.getSymbol();
	}
}
