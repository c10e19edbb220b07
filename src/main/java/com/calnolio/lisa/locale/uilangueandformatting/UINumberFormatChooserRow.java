/*
 * Row that offers every UINumberFormat in a list selection field and stores the choice in the
 * PanelModel under UI_NUMBER_FORMAT_KEY. init binds the field to the model, and activation and
 * usability calls pass straight to the field. UINegativeNumberFormatChooserRow listens on this
 * same key, so a change made here rebuilds that row's items and rewraps its selection.
 */
package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.panelwidgets.PanelComboBoxModel;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;

import java.awt.Component;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;

/** The number format selection row. */
public final class UINumberFormatChooserRow extends AbstractUILanguageAndFormattingRow {

    /** The PanelModel key linked to this row. Its value is the selected UINumberFormat.
        @see UINumberFormat */
    public static final String UI_NUMBER_FORMAT_KEY = "UINumberFormatChooserKey";

    /**
     * This field is returned as the selection component and receives every lifecycle call.
     */
    private final ListSelectionField numberFormatSelector = new ListSelectionField();

    public UINumberFormatChooserRow() {
        // Hands the fixed label text and the key to the base row.
        super((Data) UIText.DE("Zahlenformat:"), UI_NUMBER_FORMAT_KEY);
    }

    @Override
    public Component getSelectionComponent() {
        return numberFormatSelector;
    }

    @Override
    public void activate() {
        numberFormatSelector.activate();
    }

    @Override
    public void deactivate() {
        numberFormatSelector.deactivate();
    }

    @Override
    public void setUsable(boolean usable) {
        numberFormatSelector.setUsable(usable);
    }

    @Override
    public boolean isUsable() {
        return numberFormatSelector.isUsable();
    }

    /** Initializes this row with the given PanelModel. */
    @Override
    public void init(@NotNull PanelModel model) {
        PanelComboBoxModel comboBoxModel = new PanelComboBoxModel(model, UI_NUMBER_FORMAT_KEY);
        // Unlike the negative-format row, this item list is fixed once at init and is never
        // reloaded.
        comboBoxModel.setItemList(UINumberFormat.values());

        numberFormatSelector.setLNComboBoxModel(comboBoxModel);
    }

}
