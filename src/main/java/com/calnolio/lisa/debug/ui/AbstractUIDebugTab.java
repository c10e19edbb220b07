/*
 * Base for the tabs of the UI debug panel. Each subclass supplies activate and deactivate and lays
 * out its content through addRow, which appends rows to a vertical flow layout whose last row
 * fills the remaining space. The title is fixed at construction. Symbol and tooltip default to NIL
 * and may be overridden.
 */
package com.calnolio.lisa.debug.ui;

import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import java.awt.Component;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractUIDebugTab extends InnerFormPanel {
    private final UIText title;
    private final VerticalFormFlowLayout layout;

    public AbstractUIDebugTab(@NotNull UIText title) {
        this.title = title;
        this.layout = VerticalFormFlowLayout.createEmbeddedDefaultFillLastRow(this);
    }

    public abstract void activate();

    public abstract void deactivate();

    public @NotNull UIText getTitle() {
        return title;
    }

    public @NotNull Symbol getSymbol() {
        return Symbol.NIL;
    }

    public @NotNull UIText getToolTip() {
        return UIText.NIL;
    }

    protected final void addRow(Component component, FormAlignment formAlignment) {
        layout.addRow(component, formAlignment);
    }
}
