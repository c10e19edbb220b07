/*
 * Picks the concrete Bool input builder from the field's look-and-feel rendering hint and forwards
 * every argument unchanged to the chosen creator.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel.BoolLookAndFeel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel.LookAndFeelRenderingHint;

import ln.base_data.other.UserDefinedDataType;

public class BoolInputBuilderCreator implements DataInputBuilderCreator {

    @Override
    public DataInputBuilder createDataInputBuilder(final UIContext context, final UserDefinedDataType dataType,
                                                   final DataField.FieldMode mode, final DataFieldRenderingHints dataFieldRenderingHints) {
        final LookAndFeelRenderingHint lookAndFeelRenderingHint = dataFieldRenderingHints
                .getRenderingHint(LookAndFeelRenderingHint.class);
        final DataInputBuilderCreator delegatedInputBuilderCreator;
        // With no hint the check box style is used, so a field without a look-and-feel hint still
        // gets an editor.
        if (lookAndFeelRenderingHint == null) {
            // Fallback to check box rendering
            delegatedInputBuilderCreator = BoolLookAndFeel.CHECK_BOX;
        } else {
            // The hint carries the creator itself, so whichever creator it names decides the kind
            // of builder returned.
            delegatedInputBuilderCreator = lookAndFeelRenderingHint.getDataInputBuilderCreator();
        }
        return delegatedInputBuilderCreator.createDataInputBuilder(context, dataType, mode, dataFieldRenderingHints);
    }
}
