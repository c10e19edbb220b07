/*
 * Base for complex-data input builders that are edited only inline. It forwards the field mode to
 * ComplexDataInputBuilder and refuses dialog editing.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.ComplexDataInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Base class for complex data input builders that do not support editing their data in a dialog.
 */
@Deprecated(forRemoval = true)
public abstract class TemporarySilenceBarrier<T extends Data> extends ComplexDataInputBuilder<T> {

    public TemporarySilenceBarrier(DataField.FieldMode fieldMode) {
        super(fieldMode);
    }

    @Override
    protected ComplexDataResult<T> showDialog(UIContext ctx, @NotNull Data oldValue, Mode mode,
            DataFieldRenderingHints renderingHints, T defaultValue) {
        // Any call to showDialog throws UnsupportedOperationException. For subclasses such as
        // MarginInputBuilder and PaddingInputBuilder, a dialog request therefore ends in this
        // exception.
        throw new UnsupportedOperationException("implement showDialog!");
    }

}
