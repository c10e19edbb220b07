/*
 * Bridges Swing components to XComponent through default methods. The screen location is taken
 * from the AWT position. The owning XWindow is found by going up the Swing window chain, skipping
 * heavyweight popup windows, and is then resolved through XWindowDelegate. Implementers must be
 * JComponents, since the methods cast this to Component and JComponent.
 */
package com.calnolio.lisa.widgets;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.util.Objects;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.XWindowDelegate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SwingXComponent extends XComponent {
    Point getLocationOnScreen();

    @NotNull
    @Override
    default ln.ui_data.geom.Point getScreenLocation() {
        final Point point = getLocationOnScreen();
        return ln.ui_data.geom.Point.valueOf(point.x, point.y);
    }

    @NotNull
    @Override
    default XWindow getXWindow() {
        // Throws NullPointerException with this message when no delegating window is found.
        return Objects.requireNonNull(getXWindowOrNull(), "no window found for: " + this);
    }

    @Nullable
    @Override
    default XWindow getXWindowOrNull() {
        Window nextSwingWindow = windowOf((Component) this);
        // Heavyweight popup windows are stepped over by moving to the window of their parent. The
        // loop stops at null or at the first window that is not a popup.
        while (nextSwingWindow != null && nextSwingWindow.getClass().getName().equals("javax.swing.Popup$HeavyWeightWindow")) {
            nextSwingWindow = windowOf(nextSwingWindow.getParent());
        }
        return xWindowOf(nextSwingWindow);
    }


    //--- helper methods

    @Nullable
    private static XWindow xWindowOf(@Nullable final Window swingWindow) {
        // A window that does not implement XWindowDelegate gives null, so no XWindow is found.
        return (swingWindow instanceof XWindowDelegate)
               ? ((XWindowDelegate) swingWindow).getDelegateOwner()
               : null;
    }

    @Nullable
    private static Window windowOf(@NotNull final Component component) {
        // A window maps to itself here, not to the window that holds it.
        if (component instanceof Window) {
            return (Window) component;
        }
        return SwingUtilities.getWindowAncestor(component);
    }

    default JComponent getJComponent() {
        return (JComponent) this;
    }

    @Nullable
    @Override
    default XComponent getXParent() {
        final Container parent = getJComponent().getParent();
        // Only the direct Swing parent is checked, and a parent that is not an XComponent gives
        // null.
        return parent instanceof XComponent
               ? (XComponent) parent
               : null;
    }
}
