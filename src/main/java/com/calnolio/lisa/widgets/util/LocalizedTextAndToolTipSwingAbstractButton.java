package com.calnolio.lisa.widgets.util;

import javax.swing.AbstractButton;

/**
 * AbstractButton with i18n text and tooltip.
 *
 */
public interface LocalizedTextAndToolTipSwingAbstractButton extends LocalizedTextAndToolTipJComponent {

    default AbstractButton asAbstractButton() {
        // Valid only for classes that extend AbstractButton.
        return (AbstractButton) this;
    }
}
