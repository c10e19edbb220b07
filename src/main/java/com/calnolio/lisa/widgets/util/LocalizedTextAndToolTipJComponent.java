/*
 * Adds a localized setText to the tooltip contract; asJComponent casts this, so only JComponent
 * implementors should use it.
 */
package com.calnolio.lisa.widgets.util;

import javax.swing.JComponent;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * JComponent with i18n text and tooltip.
 *
 */
public interface LocalizedTextAndToolTipJComponent extends LocalizedTooltipJComponent {

    void setText(@NotNull Data txt);

    default JComponent asJComponent() {
        return (JComponent) this;
    }

}
