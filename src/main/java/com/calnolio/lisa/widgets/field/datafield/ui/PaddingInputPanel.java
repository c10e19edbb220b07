package com.calnolio.lisa.widgets.field.datafield.ui;

import ln.ui_data.geom.Padding;

/**
 * A panel that allows the user to edit the top, right, bottom and left insets of a {@link Padding}.
 * 
 */
public class PaddingInputPanel extends InsetsPanel<Padding> {

    @Override
    Padding getInsetsValue() {
        // The values are truncated to int. The argument order is top, right, bottom, left.
        return Padding.valueOf(((Number) getTopField().getValue()).intValue(),
                ((Number) getRightField().getValue()).intValue(),
                ((Number) getBottomField().getValue()).intValue(),
                ((Number) getLeftField().getValue()).intValue());
    }

}
