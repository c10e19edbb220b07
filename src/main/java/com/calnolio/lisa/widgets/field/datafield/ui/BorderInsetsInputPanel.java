/*
 * Builds a BorderInsets from the inherited top, right, bottom and left fields in that order,
 * truncating each Number by intValue, so 2.9 becomes 2.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import ln.ui_data.geom.BorderInsets;

public class BorderInsetsInputPanel extends InsetsPanel<BorderInsets> {

    @Override
    BorderInsets getInsetsValue() {
        return BorderInsets.valueOf(
                ((Number) getTopField().getValue()).intValue(),
                ((Number) getRightField().getValue()).intValue(),
                ((Number) getBottomField().getValue()).intValue(),
                ((Number) getLeftField().getValue()).intValue());
    }
}
