/*
 * Adapts a Swing Action to AbstractUserAction. The wrapper counts as enabled only when both its
 * own flag and the wrapped action are enabled, and execute hands the event to the wrapped action's
 * actionPerformed.
 */
package com.calnolio.lisa.useraction;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Action;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * {@link UserAction} that wraps an existing {@link Action}.
 */
public class UserActionWrapper extends AbstractUserAction implements ActionListener {
    private final Action wrappedAction;

    public UserActionWrapper(UIContext uiContext, @NotNull Data text, Action wrappedAction) {
        this(uiContext, text, wrappedAction, null);
    }

    public UserActionWrapper(UIContext uiContext, @NotNull Data text, @NotNull Action wrappedAction, LNKeyStroke accelerator) {
        super(uiContext, text);
        this.wrappedAction = wrappedAction;
        if (accelerator != null) {
            setAccelerator(accelerator);
        }
    }

    @Override
    public boolean isEnabled() {
        // If the wrapped action is disabled directly on it, this returns false even though the
        // wrapper's own flag is still true.
        return super.isEnabled() && wrappedAction.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Both flags are set, so the two stay in step when changed through this method.
        wrappedAction.setEnabled(enabled);
    }

    @Override
    protected void execute(ActionEvent e) {
        if (isEnabled()) {
            wrappedAction.actionPerformed(e);
        }
    }
}
