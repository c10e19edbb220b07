package com.calnolio.lisa.widgets.borders;

import javax.swing.border.Border;

/**
 * A border with rounded corners around a panel; the panel's background is filled within it only.
 */
public interface RoundedPanelBorder extends Border {
}
