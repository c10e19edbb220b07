/*
 * Row that offers FontSize.defaultValues() in a list selection field and stores the choice in the
 * PanelModel under UI_ZOOM_KEY. Unlike the other rows, its selection component is an inner panel
 * that wraps the field. The form's layout places and stretches that panel, and the panel's own
 * one-cell layout stretches the field inside it. init binds the model and also places the field,
 * so the panel stays empty until init runs. Activation and usability calls go to the field, not to
 * the panel.
 */
package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.FontSize;
import com.calnolio.lisa.panelwidgets.PanelComboBoxModel;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.Component;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public final class UIZoomChooserRow extends AbstractUILanguageAndFormattingRow {

    /** The PanelModel key linked to this row. Its value is the selected FontSize.
     @see com.calnolio.lisa.locale.FontSize */
    public static final String UI_ZOOM_KEY = "UIZoomChooserKey";

    private final ListSelectionField zoomSelector = new ListSelectionField();
    /**
     * This container is the selection component the form lays out.
     */
    private final InnerFormPanel zoomPanel = new InnerFormPanel();
    /**
     * Attached to zoomPanel at construction, so it arranges only the panel's contents.
     */
    private final FormLayout zoomLayout = FormLayout.createEmbeddedDefault(zoomPanel);

    public UIZoomChooserRow() {
        super((Data) UIText.DE("Zoom:"), UI_ZOOM_KEY);
    }

    @Override
    public Component getSelectionComponent() {
        return zoomPanel;
    }

    @Override
    public void activate() {
        zoomSelector.activate();
    }

    @Override
    public void deactivate() {
        zoomSelector.deactivate();
    }

    /** Initializes this row with the given PanelModel. */
    @Override
    public void init(@NotNull PanelModel model) {
        // Selections are read from and written to the PanelModel under UI_ZOOM_KEY.
        PanelComboBoxModel comboBoxModel = new PanelComboBoxModel(model, UI_ZOOM_KEY);
        comboBoxModel.setItemList(FontSize.defaultValues());

        zoomSelector.setLNComboBoxModel(comboBoxModel);
        // The field occupies the single cell at column 0, row 0, spanning one column and one row.
        zoomLayout.add(0, 0, 1, 1, zoomSelector, FormAlignment.HORIZONTAL_FILL);

        // Column 0 takes any spare width, so the field widens together with the wrapping panel.
        zoomLayout.addColumnToFillIfSpaceAvailable(0);
    }

    @Override
    public void setUsable(boolean usable) {
        zoomSelector.setUsable(usable);
    }

    @Override
    public boolean isUsable() {
        return zoomSelector.isUsable();
    }

}
