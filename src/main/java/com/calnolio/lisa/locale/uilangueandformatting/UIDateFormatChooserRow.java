/*
 * Dialog row that lets the user pick a date format from every UIDateFormat constant, kept in the
 * panel model under UI_DATE_FORMAT_KEY; activation and usability are passed through to the
 * selection field.
 */
package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.panelwidgets.PanelComboBoxModel;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;

import java.awt.Component;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public final class UIDateFormatChooserRow
		extends AbstractUILanguageAndFormattingRow {
	public static final String UI_DATE_FORMAT_KEY = "UIDateFormatChooserKey";
	private final ListSelectionField selectionField = new ListSelectionField();

	public UIDateFormatChooserRow() {
		super((Data) UIText.DE("Datumsformat:"), UI_DATE_FORMAT_KEY);
	}

	@Override
	public Component getSelectionComponent() {
		return selectionField;
	}

	@Override
	public void activate() {
		selectionField.activate();
	}

	@Override
	public void deactivate() {
		selectionField.deactivate();
	}

	@Override
	public void init(@NotNull final PanelModel model) {
		// The combo box model is tied to the given panel model under this row's key, so init must
		// be called with each new model before the field is used.
		final PanelComboBoxModel comboBoxModel = new PanelComboBoxModel(model, UI_DATE_FORMAT_KEY);
		comboBoxModel.setItemList(UIDateFormat.values());
		selectionField.setLNComboBoxModel(comboBoxModel);
	}

	@Override
	public void setUsable(final boolean usable) {
		selectionField.setUsable(usable);
	}

	@Override
	public boolean isUsable() {
		return selectionField.isUsable();
	}
}
