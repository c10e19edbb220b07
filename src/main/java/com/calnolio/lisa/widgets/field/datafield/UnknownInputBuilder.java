package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.other.Unknown;

import org.jetbrains.annotations.NotNull;

/**
 * The field of a value of an unknown type, e.g. of an empty any-data value: its only value is NIL,
 * so it shows an empty label and takes no input.
 */
class UnknownInputBuilder extends ComplexDataInputBuilder<Unknown> {

    private final LNLabel label = LNLabel.createEmptyText();

    UnknownInputBuilder(DataField.FieldMode mode) {
        // The mode is passed through as given. The builder shows the same empty label in every
        // mode.
        super(mode);
    }

    @Override
    protected DataType<Unknown> getDataType() {
        return Unknown.TYPE;
    }

    @Override
    protected Unknown getComponentData() {
        // Always NIL, whatever was set, because NIL is the only Unknown value.
        return Unknown.NIL;
    }

    @Override
    protected void setComponentData(Unknown data) {
    }

    @Override
    protected void doRegister() {
    }

    @Override
    protected void doDeregister() {
    }

    @Override
    protected JComponent getComponent() {
        return label;
    }

    @Override
    protected ComplexDataResult<Unknown> showDialog(UIContext uiContext, @NotNull Data dialogOwner, Mode mode,
            DataFieldRenderingHints renderingHints, Unknown data) {
        // Reports canceled with the data unchanged, so callers keep the current value.
        return new ComplexDataResult<>(true, data);
    }
}
