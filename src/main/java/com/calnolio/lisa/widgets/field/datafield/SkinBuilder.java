/*
 * Lets the user pick a skin through a selection panel, either inline or through a selection
 * dialog. The panel exists only when the field mode has a GUI. Reading, writing and listener
 * registration all go straight to the panel, so they apply only in GUI modes. Panel events named
 * "localizableDataChanged" are forwarded unchanged as this builder's change events.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.any.SkinSelectionDialogCreator;
import com.calnolio.lisa.widgets.field.datafield.any.SkinSelectionPanel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import java.beans.PropertyChangeListener;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.other.Skin;

import org.jetbrains.annotations.NotNull;

public class SkinBuilder extends ComplexDataInputBuilder<Skin> {

    /**
     * Null when the mode has no GUI.
     */
    private final SkinSelectionPanel selectionPanel;
    private final PropertyChangeListener changeListener = (evt) -> fireChanged(evt);

    public SkinBuilder(final UIContext context, DataField.FieldMode mode, @NotNull final DataFieldRenderingHints hints) {
        super(mode);
        // Without a GUI only the dialog path remains, and getComponent returns null.
        if (mode.hasGUI()) {
            selectionPanel = new SkinSelectionPanel(context);
        } else {
            selectionPanel = null;
        }
    }

    @Override
    protected ComplexDataResult<Skin> showDialog(UIContext context, @NotNull Data localizableData, Mode mode, DataFieldRenderingHints dataFieldRenderingHints, Skin data) {
        // Delegates to the skin selection dialog; the rendering hints are not passed on.
        return SkinSelectionDialogCreator.showDialog(context, localizableData, mode, data);
    }

    @NotNull
    @Override
    protected DataType<Skin> getDataType() {
        return Skin.TYPE;
    }

    @NotNull
    @Override
    protected Skin getComponentData() {
        return selectionPanel.getData();
    }

    @Override
    protected void setComponentData(@NotNull Skin skin) {
        selectionPanel.setData(skin);
    }

    @Override
    protected void doRegister() {
        selectionPanel.addPropertyChangeListener("localizableDataChanged", changeListener);
    }

    @Override
    protected void doDeregister() {
        selectionPanel.removePropertyChangeListener("localizableDataChanged", changeListener);
    }

    @NotNull
    @Override
    protected JComponent getComponent() {
        return selectionPanel;
    }

}
