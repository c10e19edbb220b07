package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.UINegativeNumberFormatWrapper;
import com.calnolio.lisa.panelwidgets.PanelComboBoxModel;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Arrays;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;

public final class UINegativeNumberFormatChooserRow extends AbstractUILanguageAndFormattingRow {

    /** The PanelModel key linked to this row. Its value is the selected UINegativeNumberFormat.
        @see UINegativeNumberFormat */
    public static final String UI_NEGATIVE_NUMBER_FORMAT_KEY = "UINegativeNumberFormatChooserKey";

    private final ListSelectionField negativeFormatSelector = new ListSelectionField();
    /**
     * Set in init; activate, deactivate and the listener use it, so init must run first.
     */
    private PanelModel panelModel;
    private PanelComboBoxModel comboBoxModel;

    public UINegativeNumberFormatChooserRow() {
        super((Data) UIText.DE("Darstellung negativer Zahlen:"), UI_NEGATIVE_NUMBER_FORMAT_KEY);
    }

    @Override
    public Component getSelectionComponent() {
        return negativeFormatSelector;
    }

    @Override
    public void activate() {
        negativeFormatSelector.activate();
        // While active, the row follows number-format changes so each item can show a matching
        // preview.
        panelModel.getPropertyChangeFacade().addPropertyChangeListener(UINumberFormatChooserRow.UI_NUMBER_FORMAT_KEY, numberFormatListener);
    }

    @Override
    public void deactivate() {
        // Removes the listener added in activate, so calls must be paired with the same
        // PanelModel.
        panelModel.getPropertyChangeFacade().removePropertyChangeListener(UINumberFormatChooserRow.UI_NUMBER_FORMAT_KEY, numberFormatListener);
        negativeFormatSelector.deactivate();
    }

    @Override
    public void setUsable(boolean usable) {
        negativeFormatSelector.setUsable(usable);
    }

    @Override
    public boolean isUsable() {
        return negativeFormatSelector.isUsable();
    }

    /** Initializes this row with the given PanelModel. */
    @Override
    public void init(@NotNull PanelModel model) {
        this.panelModel = model;
        this.comboBoxModel = new PanelComboBoxModel(model, UI_NEGATIVE_NUMBER_FORMAT_KEY);
        // Reads the current number format from the model, so UI_NUMBER_FORMAT_KEY should already
        // hold a UINumberFormat.
        refreshItemList();

        negativeFormatSelector.setLNComboBoxModel(comboBoxModel);
    }

    /** Reacts to changes in the related UINumberFormat. Reloads the item list and sets the selected
        UINegativeNumberFormat again, wrapped with the new number format. */
    private final PropertyChangeListener numberFormatListener = new PropertyChangeListener() {
        @Override
        public void propertyChange(PropertyChangeEvent event) {
            // Rebuilding the list creates new wrapper objects, so the old selection no longer
            // matches any item.
            refreshItemList();

            // re-select the current UINegativeNumberFormat, wrapped with the new UINumberFormat
            panelModel.set(UI_NEGATIVE_NUMBER_FORMAT_KEY, wrap(((UINegativeNumberFormatWrapper) panelModel.get(UI_NEGATIVE_NUMBER_FORMAT_KEY)).getNegativeNumberFormat()));
        }
    };

    /** (Re-)loads the list of the PanelComboBoxModel with the current UINegativeNumberFormat values mapped to the
        current UINumberFormat. */
    private void refreshItemList() {
         // One wrapper per UINegativeNumberFormat, each paired with the same current number
         // format.
         comboBoxModel.setItemList(Arrays.asList(UINegativeNumberFormat.values()).stream()
                 .map(this::wrap)
                 .toArray());
    }

    /** Wraps a UINegativeNumberFormat with the currently selected UINumberFormat. */
    private UINegativeNumberFormatWrapper wrap(UINegativeNumberFormat uiNegativeNumberFormat) {
        // Builds a new wrapper on every call, so the same format gives a distinct object each
        // time.
        return new UINegativeNumberFormatWrapper(uiNegativeNumberFormat, currentNumberFormat());
    }

    /** Returns the current selected UINumberFormat from the PanelModel. */
    private UINumberFormat currentNumberFormat() {
        // The cast fails if the number-format key holds something other than a UINumberFormat.
        return (UINumberFormat) panelModel.get(UINumberFormatChooserRow.UI_NUMBER_FORMAT_KEY);
    }

}
