/*
 * Menu item contract with localized Data text; asJMenuItem casts this, so implementors must extend
 * JMenuItem.
 */
package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.locale.Localizable;

import javax.swing.JMenuItem;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * JMenuItem with i18n text.
 *
 */
public interface LocalizedTextJMenuItem extends Localizable {
    void setText(@NotNull Data txt);

    default JMenuItem asJMenuItem() {
        return (JMenuItem) this;
    }
}
