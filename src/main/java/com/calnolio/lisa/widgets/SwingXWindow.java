/*
 * Base for XWindows backed by a Swing root pane. Both kinds of screen bounds come from the screen
 * that the XWindowService screen factory finds for this window, and they fall back to Bounds.EMPTY
 * when it finds none. registerKeyAction binds a Runnable to a keystroke through the root pane's
 * action and input maps, turning its modifiers into an AWT mask.
 */
package com.calnolio.lisa.widgets;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.Optional;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JRootPane;

import ln.ui_data.geom.Bounds;
import ln.ui_data.keyboard.KeyModifiers;
import ln.ui_data.keyboard.KeyStroke;
import ln.ui_x.XScreen;
import ln.ui_x.XWindow;
import ln.ui_x.XWindowService;

import org.jetbrains.annotations.NotNull;

public abstract class SwingXWindow implements XWindow {

    @NotNull
    @Override
    public final Bounds getScreenBounds() {
        // A null screen from the factory becomes an empty Optional, so the result is Bounds.EMPTY.
        return findScreen().map(XScreen::getBounds).orElse(Bounds.EMPTY);
    }

    @NotNull
    @Override
    public Bounds getEffectiveScreenBounds() {
        return findScreen().map(XScreen::getEffectiveBounds).orElse(Bounds.EMPTY);
    }

    @NotNull
    private Optional<XScreen> findScreen() {
        return Optional.ofNullable(XWindowService.INSTANCE.getXScreenFactory().screenForXWindow(this));
    }

    @NotNull
    @Override
    public abstract JRootPane getRoot();

    public void registerKeyAction(final KeyStroke keyStroke, final Runnable runnable) {
        final ActionMap actionMap = getRoot().getActionMap();
        // WHEN_IN_FOCUSED_WINDOW makes the binding fire wherever focus sits inside this window.
        final InputMap inputMap = getRoot().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        // The action key joins the key code text and the hex hash of the keystroke. Registering
        // the same keystroke object again overwrites the earlier action.
        final String action = keyStroke.getKeyCode().toString() + "_" + Integer.toHexString(keyStroke.hashCode());

        actionMap.put(action, new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                runnable.run();
            }
        });

        inputMap.put(javax.swing.KeyStroke.getKeyStroke(keyStroke.getKeyCode().getCode(), toAwtModifiers(keyStroke.getModifiers())), action);
    }

    /**
     * Only alt, control and shift are checked, each adding its DOWN_MASK bit. For example, ctrl
     * plus shift gives CTRL_DOWN_MASK | SHIFT_DOWN_MASK, and no modifiers gives 0.
     */
    private int toAwtModifiers(final KeyModifiers modifiers) {
        int awtModifiers = 0;

        if (modifiers.isAltDown()) {
            awtModifiers |= InputEvent.ALT_DOWN_MASK;
        }

        if (modifiers.isControlDown()) {
            awtModifiers |= InputEvent.CTRL_DOWN_MASK;
        }

        if (modifiers.isShiftDown()) {
            awtModifiers |= InputEvent.SHIFT_DOWN_MASK;
        }

        return awtModifiers;
    }
}
