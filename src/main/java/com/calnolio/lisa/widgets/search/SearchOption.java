/*
 * Contract shared by search options and filters: a non-null label, an enabled state set through
 * setOption, and an isOptional flag.
 */
package com.calnolio.lisa.widgets.search;

import java.io.Serializable;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public interface SearchOption extends Serializable {

    @SuppressWarnings("UnusedDeclaration")
    @NotNull
    public Data getText();

    public boolean isEnabled();

    public void setOption(boolean value);

    public boolean isOptional();
}
