/*
 * Static helpers that walk and adjust window hierarchies for both Swing and JavaFX components,
 * choosing the toolkit by instanceof checks. They find an ancestor window of a wanted type through
 * delegate owners and find the nearest containing UIContainer through parents and owners. They
 * also test whether a window lies fully on one screen and whether a window or component is a
 * popup. Other helpers move the window hosting a component and place a frame relative to a source
 * window.
 */
package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.applicationframe.UIContainer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.EnumSet;

import javafx.scene.Node;
import javafx.stage.PopupWindow;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ln.base_util.SystemUtil;
import ln.ui_data.geom.Bounds;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.XWindowDelegate;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Utility methods related to dealing with {@link Window} instances in LISA.
 */
final class WindowUtil {
    /**
     * Horizontal shift of a new frame from the source window's left edge in fitFrameToWindow.
     */
    private static final int CASCADE_OFFSET = 24;
    /**
     * Margin kept on each side when the source is maximized; for a 1920x1080 screen the frame
     * becomes 1820x980 at the screen origin plus 50.
     */
    private static final int MAXIMIZED_INSET = 50;

    private WindowUtil() {
    }

    @Nullable
    static <T extends XWindow> T findAncestorOfType(@Nullable final XWindow source,
                                                    @NotNull final EnumSet<XWindow.WindowType> types) {
        // Climbs one owner level per call until a window matches any of the types; this assumes
        // the delegate is an AWT Window. It ends with null when an owner is missing or is not an
        // XWindowDelegate. The cast to T is unchecked.
        if (source != null && !types.stream().anyMatch(source::isType)) {
            return findAncestorOfType(getDelegateOwnerWindow(((Window) source.getDelegate()).getOwner()), types);
        }

        return (T) source;
    }

    @Nullable
    private static XWindow getDelegateOwnerWindow(@Nullable final Window source) {
        // Only owners that are delegates can be mapped back to their XWindow; any other owner ends
        // the search.
        if (source instanceof XWindowDelegate) {
            return ((XWindowDelegate) source).getDelegateOwner();
        }

        return null;
    }

    /**
     * Find the first {@link UIContainer} that contains the given component.
     *
     * @param component the component that should be contained.
     * @return the first parent container.
     */
    @Nullable
    static UIContainer findContainer(@Nullable final Component component) {
        if (component == null) {
            return null;
        } else if (component instanceof UIContainer) {
            return (UIContainer) component;
        }

        // Walks parents first, then window owners, so a dialog's lookup continues through the
        // window that owns it.
        return findContainer(getParentOrOwner(component));
    }

    @Nullable
    private static Component getParentOrOwner(@NotNull final Component component) {
        // prefer parent
        final Component parent = component.getParent();
        if (parent != null) {
            return parent;
        }

        // fall back to window owner
        if (component instanceof Window) {
            return ((Window) component).getOwner();
        }

        return null;
    }

    static boolean isOnScreen(@NotNull final XWindow source) {
        // On Windows this fixed value replaces the reported bottom inset; at a display scale of
        // 1.5 it becomes 60 pixels.
        int taskbarHeight = 40;

        final Window window = (Window) source.getDelegate();
        // Insets come from the window's current screen but are applied to every screen checked
        // below.
        final Insets insets =
                Toolkit.getDefaultToolkit().getScreenInsets(window.getGraphicsConfiguration());
        if (SystemUtil.isWindows()) {
            // on Windows, use a fixed taskbar height scaled by the display scale as bottom inset
            insets.bottom = (int) (taskbarHeight
                    * window.getGraphicsConfiguration().getDevice().getDefaultConfiguration().getDefaultTransform()
                    .getScaleX());
        }
        final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        final GraphicsDevice[] screens = ge.getScreenDevices();
        for (GraphicsDevice screen : screens) {
            final Rectangle bounds = screen.getDefaultConfiguration().getBounds();
            bounds.x += insets.left;
            bounds.width -= insets.right;
            bounds.y += insets.top;
            bounds.height -= insets.bottom;
            // The whole window rectangle must fit inside a single adjusted screen, so a window
            // spanning two screens yields false.
            if (bounds.contains(window.getBounds())) {
                return true;
            }
        }

        return false;
    }

    static boolean isPopupWindow(@NotNull final XWindow window) {
        final XWindowDelegate windowDelegate = window.getDelegate();
        // Swing delegates are checked by window type; any other delegate counts only if it is a
        // JavaFX PopupWindow.
        if (windowDelegate instanceof Window) {
            return ((Window) windowDelegate).getType() == Window.Type.POPUP;
        }
        return windowDelegate instanceof PopupWindow;
    }

    static boolean isInPopup(@NotNull final XComponent component) {
        if (component instanceof JComponent) {
            Window window = SwingUtilities.getWindowAncestor((Component) component);
            return window != null && window.getType() == Window.Type.POPUP;
        } else if (component instanceof Node) {
            Object window = ((Node) component).getScene().getWindow();
            return window instanceof PopupWindow;
        }
        return false;
    }

    static void applyBounds(XComponent component, Bounds bounds) {
        if (component instanceof JComponent) {
            // Moves and resizes the enclosing window, not the component itself.
            Window window = SwingUtilities.getWindowAncestor((Component) component);
            window.setBounds(new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height));
        } else if (component instanceof Node) {
            javafx.stage.Window window = ((Node) component).getScene().getWindow();
            window.setX(bounds.x);
            window.setY(bounds.y);
            window.setWidth(bounds.width);
            window.setHeight(bounds.height);
        }
    }

    static void fitFrameToWindow(@NotNull final XWindow source, @NotNull final XFrame target) {
        Bounds screenBounds = source.getEffectiveScreenBounds();
        Dimension uIContainerDimension = new Dimension(screenBounds.width, screenBounds.height);
        if (!source.isMaximized()) {
            int workingDesktopClientAreaWidth = (int) uIContainerDimension.getWidth();
            int workingDesktopClientAreaHeight = (int) uIContainerDimension.getHeight();
            int windowXLocation = source.getLocation().x;
            int windowYLocation = source.getLocation().y;

            int frameXLocation = windowXLocation + CASCADE_OFFSET;
            int frameYLocation = windowYLocation + source.getInsets().top;
            // Distances to the right and bottom screen edges cap the frame size; with the screen
            // at x=0, width 1920 and the source at x=100, width 1900, the frame starts at 124 and
            // gets width min(1900, 1796) = 1796.
            int widthFromRight = Math.abs(
                    screenBounds.x + workingDesktopClientAreaWidth - frameXLocation);
            int heightFromBottom = Math.abs(
                    screenBounds.y + workingDesktopClientAreaHeight - frameYLocation);

            target.setBounds(Bounds.valueOf(frameXLocation, frameYLocation, Math
                    .min(source.getSize().width, widthFromRight), Math
                    .min(source.getSize().height, heightFromBottom)));
        } else {
            int windowWidth = (int) uIContainerDimension.getWidth() - (2 * MAXIMIZED_INSET);
            int windowHeight = (int) uIContainerDimension.getHeight() - (2 * MAXIMIZED_INSET);

            // Both states are cleared before the bounds are set, so the frame shows at the inset
            // rectangle.
            target.setMaximized(false);
            target.setMinimized(false);
            target.setBounds(Bounds
                    .valueOf(screenBounds.x + MAXIMIZED_INSET, screenBounds.y
                            + MAXIMIZED_INSET, windowWidth, windowHeight));
        }
    }
}
