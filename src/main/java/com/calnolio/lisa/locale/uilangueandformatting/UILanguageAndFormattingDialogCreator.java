package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.beans.PropertyChangeListener;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * A dialog that uses a {@link UILanguageAndFormattingPanel} that can be configured using
 * {@link AbstractUILanguageAndFormattingRow} and calls a callback on accept, providing the entered data
 */
public final class UILanguageAndFormattingDialogCreator {

	private UILanguageAndFormattingDialogModel model;
	private final UILanguageAndFormattingPanel panel;

	private final Map<String, Object> values = new HashMap<>();
	private final Consumer<Map<String, Object>> resultConsumer;

	private final FormPanel formPanel = new FormPanel(true);
	/**
	 * Any change to the model repacks the window so it fits rows whose size changed.
	 */
	private final PropertyChangeListener propertyListener = event -> packWindow();
	private final LNButton applyButton = new LNButton((Data) UIText.DE("Übernehmen"));

	/**
	 * Show the dialog
	 *
	 * @param uiContext      the associated context
	 * @param settings       a map containing the initial settings to show in the editable rows
	 * @param helpContext    the help context to add to the dialog
	 * @param dialogCallback callback receiving the entered settings
	 * @param rows           the rows to use
	 */
	public static void showDialog(final UIContext uiContext,
			final Map<String, Object> settings,
			@NotNull final Data helpContext,
			final Consumer<Map<String, Object>> dialogCallback,
			final UILanguageAndFormattingRow... rows) {

		final UILanguageAndFormattingDialogCreator dialogCreator =
				new UILanguageAndFormattingDialogCreator(settings, helpContext, dialogCallback, rows);

		DialogBuilder.forOKCancel(uiContext)
				.owner(uiContext)
				.content(dialogCreator.formPanel)
				.title((Data) UIText.DE("Sprache und Formatierung ändern"))
				.withAdditionalRightComponent(dialogCreator.applyButton)
				.onCommit(dialogCreator::onCommit)
				.onCancel(dialogCreator::onCancel)
				.onShow(dialogCreator::onShow)
				.onClose(dialogCreator::deactivatePanelIfVisible)
				.notModal()
				.create()
				.show();
	}

	/**
	 * Create a new dialog that allows inputting settings for a {@link UILanguageAndFormattingPanel}
	 *
	 * @param settings       the initial settings to show
	 * @param helpContext    the help context to show
	 * @param resultCallback callback receiving the entered settings
	 * @param rows           the rows to configure the panel with
	 */
	private UILanguageAndFormattingDialogCreator(
			final Map<String, Object> settings,
			@NotNull final Data helpContext,
			final Consumer<Map<String, Object>> resultCallback,
			final UILanguageAndFormattingRow... rows) {
		resultConsumer = resultCallback;

		// The settings are copied, so the caller's map is never changed by the dialog.
		values.putAll(settings);
		panel = new UILanguageAndFormattingPanel(helpContext, rows);
		buildForm();
	}

	private void onShow(@NotNull final Runnable action) {
		// A new model is built from the last applied values each time the dialog is shown, so
		// edits that were cancelled do not carry over.
		initModel();
		panel.activate();
		model.getPropertyChangeFacade().addPropertyChangeListener(propertyListener);
		action.run();
		// The return value is not used.
		LNSwingUtilities.getXDialogAncestor(formPanel);
	}

	/**
	 * Runs once the dialog is closed, when its window is no longer visible; the panel was activated on show.
	 */
	private void deactivatePanelIfVisible() {
		panel.deactivate();
	}

	/**
	 * The listener is removed after the dialog action runs. On commit the values are applied
	 * first, before the action runs.
	 */
	private void onCancel(@NotNull final Runnable action) {
		action.run();
		model.getPropertyChangeFacade().removePropertyChangeListener(propertyListener);
	}

	private void onCommit(@NotNull final Runnable action) {
		applyValues();
		model.getPropertyChangeFacade().removePropertyChangeListener(propertyListener);
		action.run();
	}

	private void buildForm() {
		final FormPanel panelHandler = formPanel;

		panelHandler.add(0, 0, panel, FormAlignment.NORTHWEST);
		panelHandler.addRowToFillIfSpaceAvailable(0);
		panelHandler.addColToFillIfSpaceAvailable(0);

		applyButton.addActionListener(event -> {
			applyValues();
			packWindow();
		});
	}

	private void packWindow() {
		LNSwingUtilities.invokeLater(() -> formPanel.getXWindow().pack());
	}

	private void initModel() {
		model = new UILanguageAndFormattingDialogModel(values);
		panel.init(model);
	}

	/**
	 * The same map instance is handed to the consumer on every apply and is cleared on the next
	 * one; a consumer that keeps it will see it change later.
	 */
	private void applyValues() {
		values.clear();
		values.putAll(model.getValues());
		resultConsumer.accept(values);
	}
}
