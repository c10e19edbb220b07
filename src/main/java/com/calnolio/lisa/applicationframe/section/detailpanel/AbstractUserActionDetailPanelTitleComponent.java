/*
 * A user action that also serves as a detail-panel title component and is shown through a toolbar
 * button created once in the constructor. The action starts disabled. Every setEnabled request
 * passes through an optional UsabilityCallback that may replace the requested value. setVisible
 * applies to both the action and the button. The activate, deactivate and refresh hooks are empty.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.widgets.LNKeyStroke;

import javax.swing.AbstractButton;
import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractUserActionDetailPanelTitleComponent extends AbstractUserAction implements DetailPanelTitleComponent {
    
    @FunctionalInterface
    public static interface UsabilityCallback {
        /**
         * Receives the requested enabled state and returns the state that is actually applied.
         */
        boolean isUsable(boolean reqUsable);
    }
    
    private final PanelStateController panelStateController;
    private final UIContext uiContext;
    private final AbstractButton toolbarButton;
    private UsabilityCallback usableCallback = null;

    protected AbstractUserActionDetailPanelTitleComponent(UIContext uiContext, Symbol symbol, PanelStateController panelStateController, @NotNull Data tooltip, LNKeyStroke keyStroke) {
        super(uiContext, Text.NIL, symbol);
        this.panelStateController = panelStateController;
        this.uiContext = uiContext;
        setTooltip(tooltip);
        if (keyStroke != null) {
            setAccelerator(keyStroke);
        }
        // The callback is still null at this point, so the action always starts disabled.
        setEnabled(false);
        toolbarButton = createToolbarButton();
    }
    
    @Override
    public final JComponent getJComponent() {
        return toolbarButton;
    }
    
    @Override
    public void activate() {}

    @Override
    public void deactivate() {}

    @Override
    public void refresh() {}
    
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // The button's visibility is kept in step with the action's.
        toolbarButton.setVisible(visible);
    }
    
    public final void setUsableCallback(@Nullable UsabilityCallback usableCallback) {
        this.usableCallback = usableCallback;
    }
    
    @Override
    public final void setEnabled(boolean enabled) {
        // With no callback the value passes through unchanged, while a callback returning false
        // keeps setEnabled(true) disabled. Setting a callback does not re-evaluate the current
        // state; it takes effect from the next setEnabled call.
        super.setEnabled(usableCallback == null ? enabled : usableCallback.isUsable(enabled));
    }
    
    protected final UIContext getContext() {
        return uiContext;
    }
    
    protected final PanelStateController getPanelStateController() {
        return panelStateController;
    }
}
