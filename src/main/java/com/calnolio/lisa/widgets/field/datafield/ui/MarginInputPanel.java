package com.calnolio.lisa.widgets.field.datafield.ui;

import ln.ui_data.geom.Margin;

/**
 * A panel that allows the user to edit the top, right, bottom and left insets of a {@link Margin}.
 * 
 */
public class MarginInputPanel extends InsetsPanel<Margin> {

    @Override
    Margin getInsetsValue() {
        // The values are truncated to int. The argument order is top, right, bottom, left.
        return Margin.valueOf(((Number) getTopField().getValue()).intValue(),
                ((Number) getRightField().getValue()).intValue(),
                ((Number) getBottomField().getValue()).intValue(),
                ((Number) getLeftField().getValue()).intValue());
    }

}
