/*
 * Row that offers whatever UILanguageTag.values() returns in a list selection field and stores the
 * choice in the PanelModel under UI_LANGUAGE_KEY. init must run before the field has a model.
 * Activation and usability calls go straight to the field.
 */
package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.panelwidgets.PanelComboBoxModel;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;

import java.awt.Component;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/** The UILanguageTag selection row. */
public class UILanguageChooserRow extends AbstractUILanguageAndFormattingRow {

    /** The PanelModel key linked to this row. Its value is the selected UILanguageTag.
        @see UILanguageTag */
    public static final String UI_LANGUAGE_KEY = "UILanguageChooserKey";

    /**
     * This field is both the selection component and the target of every lifecycle and usability
     * call.
     */
    private final ListSelectionField languageSelector = new ListSelectionField();

    public UILanguageChooserRow() {
        // Passes the fixed label text and this row's model key to the base row.
        super((Data) UIText.DE("Sprache der Benutzeroberfl\u00e4che:"), UI_LANGUAGE_KEY);
    }

    @Override
    public Component getSelectionComponent() {
        return languageSelector;
    }

    @Override
    public void activate() {
        languageSelector.activate();
    }

    @Override
    public void deactivate() {
        languageSelector.deactivate();
    }

    @Override
    public void setUsable(boolean usable) {
        languageSelector.setUsable(usable);
    }

    @Override
    public boolean isUsable() {
        return languageSelector.isUsable();
    }

    /** Initializes this row with the given PanelModel. */
    @Override
    public void init(@NotNull PanelModel model) {
        // The combo box model reads and writes the selection in the given PanelModel under
        // UI_LANGUAGE_KEY.
        PanelComboBoxModel comboBoxModel = new PanelComboBoxModel(model, UI_LANGUAGE_KEY);
        comboBoxModel.setItemList(UILanguageTag.values());

        languageSelector.setLNComboBoxModel(comboBoxModel);
    }

}
