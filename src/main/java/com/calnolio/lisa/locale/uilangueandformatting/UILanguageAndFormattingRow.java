/*
 * Contract for one label and selection row: init binds the row to a PanelModel under getModelKey,
 * activate and deactivate bracket its use, and Usable controls whether it can be edited.
 */
package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.widgets.Usable;

import java.awt.Component;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public interface UILanguageAndFormattingRow extends Usable {
    void setLabel(@NotNull UIText label);
    Component getSelectionComponent();
    Component getLabelComponent();
    String getModelKey();
    boolean isVisible();
    void activate();
    void deactivate();
    void init(@NotNull PanelModel model);
}
