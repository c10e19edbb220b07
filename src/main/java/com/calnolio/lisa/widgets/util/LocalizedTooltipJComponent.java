/*
 * Contract for a localized Data tooltip; asJComponent casts this, so implementors must be
 * JComponents.
 */
package com.calnolio.lisa.widgets.util;

import javax.swing.JComponent;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * JComponent with i18n tooltip.
 *
 */
public interface LocalizedTooltipJComponent {

    void setToolTipText(@NotNull Data txt);

    default JComponent asJComponent() {
        return (JComponent) this;
    }

}
