package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeListener;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.plaf.basic.BasicGraphicsUtils;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

import jvm.ui_svg.resources.ContentDependentPaintable;

import ln.ui_data.geom.Bounds;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Helpers for Swing: threads, windows and screens, painting and text, usability of component trees.
 */
public final class LNSwingUtilities extends XFreeSwingUtilities {
    /**
     * Popup windows are recognised by this class name. Only a window of exactly this class counts,
     * not a subclass.
     */
    private static final String HEAVY_WEIGHT_POPUP = "javax.swing.Popup$HeavyWeightWindow";
    /**
     * Any one of these five bits makes isModifierDown true, Alt Graph included.
     */
    private static final int MODIFIERS = InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK | InputEvent.META_DOWN_MASK
            | InputEvent.SHIFT_DOWN_MASK | InputEvent.ALT_GRAPH_DOWN_MASK;

    private LNSwingUtilities() {
    }

    //--- threads

    public static boolean isEventDispatchThread() {
        return SwingUtilities.isEventDispatchThread();
    }

    public static void invokeLater(@NotNull Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }

    /**
     * Runs the given code on the event dispatch thread and waits for it; on that thread it runs at once.
     */
    public static void invokeAndWait(@NotNull Runnable runnable) throws InterruptedException, InvocationTargetException {
        // On the event dispatch thread the code runs directly, because
        // SwingUtilities.invokeAndWait throws an Error when called from that thread. Whatever the
        // code throws then passes through unwrapped.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
            return;
        }
        SwingUtilities.invokeAndWait(runnable);
    }

    /**
     * Like {@link #invokeAndWait(Runnable)}, but unchecked.
     *
     * @throws RuntimeException what the code threw
     */
    public static void runInEventDispatcherAndWait(@NotNull Runnable runnable) {
        try {
            invokeAndWait(runnable);
        } catch (InterruptedException e) {
            // The interrupt flag is set again and the method returns without waiting, so the code
            // may still run later.
            Thread.currentThread().interrupt();
        } catch (InvocationTargetException e) {
            // A RuntimeException is rethrown as it is. Checked exceptions and errors are wrapped
            // in a RuntimeException.
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause() : new RuntimeException(e.getCause());
        }
    }

    /**
     * Runs the given code on the event dispatch thread: at once if this is that thread, later otherwise.
     */
    public static void runInEventDispatchThread(@NotNull Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Runs the check again and again, the given delay apart, on the event dispatch thread until all values are fetched.
     */
    public static void ensureAllValuesFetched(long delay, @NotNull AtomicBoolean allFetched, @NotNull Runnable check) {
        // The delay is cast to int. The first check runs after one delay, not at once, and the
        // timer repeats until allFetched is true after a check. If allFetched never turns true, it
        // keeps firing.
        Timer timer = new Timer((int) delay, null);
        // The listener is added after construction because it must refer to the timer to stop it.
        timer.addActionListener(e -> {
            check.run();
            if (allFetched.get()) {
                timer.stop();
            }
        });
        timer.start();
    }

    /**
     * Reads the image from the given bytes on another thread and hands it to the observer, unless it asks to stop.
     */
    public static void createImageAsynchronously(byte[] data, @NotNull LNImageObserver observer) {
        Thread thread = new Thread(() -> {
            Image image = Toolkit.getDefaultToolkit().createImage(data);
            // ImageIcon waits until the image is loaded.
            new ImageIcon(image);
            // Abort is asked only after the image is fully loaded. The observer is called on the
            // loader thread, not on the event dispatch thread.
            if (!observer.checkAbort()) {
                observer.imageCreated(image);
            }
        }, "image loader");
        // A daemon thread, so a pending load never keeps the JVM alive. Each call starts a thread
        // of its own.
        thread.setDaemon(true);
        thread.start();
    }

    //--- component trees and windows

    /**
     * @return the dialog that shows the given component
     * @throws IllegalStateException if it is shown in none
     */
    public static @NotNull XDialog getXDialogAncestor(@NotNull XComponent component) {
        XDialog dialog = getXDialogAncestorOrNull(component);
        if (dialog == null) {
            throw new IllegalStateException("no dialog found for " + component);
        }
        return dialog;
    }

    public static @Nullable XDialog getXDialogAncestorOrNull(@NotNull XComponent component) {
        XWindow window = component.getXWindowOrNull();
        // Null when the component has no window or its window is not a dialog.
        return window instanceof XDialog ? (XDialog) window : null;
    }

    public static @Nullable UIContainer getUiContainerAncestorOrNull(@NotNull XComponent component) {
        return WindowUtil.findContainer((Component) component);
    }

    public static boolean isDescendingFrom(@NotNull Component component, @NotNull Component ancestor) {
        return SwingUtilities.isDescendingFrom(component, ancestor);
    }

    /**
     * @return the deepest visible component at the given point of the parent
     */
    public static @Nullable Component getDeepestComponentAt(@NotNull Component parent, int x, int y) {
        return SwingUtilities.getDeepestComponentAt(parent, x, y);
    }

    /**
     * @return the deepest visible component at the given point of the parent that is of none of the given classes
     *         nor inside one
     */
    public static @Nullable Component getDeepestComponentAt(@NotNull Component parent, int x, int y, @NotNull List<Class> ignored) {
        // The point is relative to the parent, and each level shifts it by the child's position.
        // Only the parent's bounds are checked here: its own visibility and class are not, so the
        // top component can be returned even if it is of an ignored class.
        if (!parent.contains(x, y)) {
            return null;
        }
        if (parent instanceof Container) {
            // Children are tried in getComponents order and the first hit wins. A child of an
            // ignored class is skipped together with everything inside it.
            for (Component child : ((Container) parent).getComponents()) {
                if (child.isVisible() && ignored.stream().noneMatch(type -> type.isInstance(child))) {
                    Component deepest = getDeepestComponentAt(child, x - child.getX(), y - child.getY(), ignored);
                    if (deepest != null) {
                        return deepest;
                    }
                }
            }
        }
        // Reached when no visible, not ignored child holds the point.
        return parent;
    }

    public static @NotNull Point convertPoint(@NotNull Component source, @NotNull Point point, @NotNull Component destination) {
        return SwingUtilities.convertPoint(source, point, destination);
    }

    /**
     * @return the given point of the screen in the given component's coordinates; the point itself is left as it is
     */
    public static @NotNull Point convertPointFromScreen(@NotNull Point point, @NotNull Component component) {
        // Copied because SwingUtilities converts the point in place.
        Point result = new Point(point);
        SwingUtilities.convertPointFromScreen(result, component);
        return result;
    }

    /**
     * @return the given screen point in the coordinates of the component
     */
    public static @NotNull ln.ui_data.geom.Point convertPointFromScreen(@NotNull ln.ui_data.geom.Point point,
            @NotNull Component component) {
        final Point result = convertPointFromScreen(new Point(point.x, point.y), component);
        return ln.ui_data.geom.Point.valueOf(result.x, result.y);
    }

    /**
     * @return the given screen point in the coordinates of the window (relative to its top left
     *         corner on the screen)
     */
    public static @NotNull ln.ui_data.geom.Point convertPointFromScreen(@NotNull ln.ui_data.geom.Point point,
            @NotNull ln.ui_x.XWindow window) {
        final ln.ui_data.geom.Point origin = window.getLocationOnScreen();
        // Only the window's screen origin is subtracted, so the result is relative to the window's
        // outer top left corner.
        return ln.ui_data.geom.Point.valueOf(point.x - origin.x, point.y - origin.y);
    }

    /**
     * @return the given point of the component on the screen
     */
    public static @NotNull ln.ui_data.geom.Point convertPointToScreen(@NotNull ln.ui_data.geom.Point point,
            @NotNull Component component) {
        final Point result = convertPointToScreen(new Point(point.x, point.y), component);
        return ln.ui_data.geom.Point.valueOf(result.x, result.y);
    }

    /**
     * @return the given point of the component on the screen; the point itself is left as it is
     */
    public static @NotNull Point convertPointToScreen(@NotNull Point point, @NotNull Component component) {
        Point result = new Point(point);
        SwingUtilities.convertPointToScreen(result, component);
        return result;
    }

    /**
     * Invalidates the container and every component in it.
     */
    public static void invalidateContainerTree(@NotNull Container container) {
        container.invalidate();
        for (Component child : container.getComponents()) {
            if (child instanceof Container) {
                invalidateContainerTree((Container) child);
            } else {
                child.invalidate();
            }
        }
    }

    public static void validateAndRepaint(@NotNull Component component) {
        // Invalidating first makes validate lay the component out again even if it was valid.
        component.invalidate();
        component.validate();
        component.repaint();
    }

    /**
     * @return the given preferred size, kept within the minimum and maximum size set on the component
     */
    public static @NotNull Dimension calcPreferredSize(@NotNull Component component, @NotNull Dimension preferredSize) {
        // Copied so the caller's dimension is left unchanged. The minimum is applied after the
        // maximum, so the minimum wins when it exceeds the maximum. For example, preferred 300,
        // maximum 200 and minimum 250 give 250.
        Dimension size = new Dimension(preferredSize);
        if (component.isMaximumSizeSet()) {
            size.width = Math.min(size.width, component.getMaximumSize().width);
            size.height = Math.min(size.height, component.getMaximumSize().height);
        }
        if (component.isMinimumSizeSet()) {
            size.width = Math.max(size.width, component.getMinimumSize().width);
            size.height = Math.max(size.height, component.getMinimumSize().height);
        }
        return size;
    }

    /**
     * Sets the usability of the usable components in the given container, not of the container itself. A usable
     * component handles its own children; the callback, if any, may refuse the change for a component.
     */
    public static void updateUsability(@NotNull Container container, @Nullable Usable.Callback callback, boolean usable) {
        for (Component child : container.getComponents()) {
            if (child instanceof Usable) {
                // The callback returns the usability to apply, and the change is made only when
                // that equals the requested one. Children of a usable component are not visited
                // here.
                if (callback == null || callback.shouldSetUsable((Usable) child, usable) == usable) {
                    ((Usable) child).setUsable(usable);
                }
            } else if (child instanceof Container) {
                updateUsability((Container) child, callback, usable);
            }
        }
    }

    /**
     * Shows the caret again where a text component became editable while focused; Swing leaves it hidden.
     */
    public static void handleJTextComponentBug(@NotNull JTextComponent component, boolean editable) {
        Caret caret = component.getCaret();
        if (caret != null) {
            // The caret is hidden when the component is not editable or not focused.
            caret.setVisible(editable && component.hasFocus());
        }
    }

    /**
     * @return the group the given buttons were put in, so that one of them at most is selected
     */
    public static @NotNull ButtonGroup groupRadioButtons(@NotNull AbstractButton... buttons) {
        ButtonGroup group = new ButtonGroup();
        for (AbstractButton button : buttons) {
            group.add(button);
        }
        return group;
    }

    /**
     * Runs the action of the given name that the component's look and feel installed.
     */
    public static void invokeParentAction(@NotNull JComponent component, @NotNull String actionName) {
        // Only the look and feel's action map is asked, not the component's own. An unknown name
        // does nothing.
        ActionMap actionMap = SwingUtilities.getUIActionMap(component);
        Action action = actionMap == null ? null : actionMap.get(actionName);
        if (action != null) {
            action.actionPerformed(new ActionEvent(component, ActionEvent.ACTION_PERFORMED, actionName));
        }
    }

    public static @Nullable ActionMap getUIActionMap(@NotNull JComponent component) {
        return SwingUtilities.getUIActionMap(component);
    }

    public static @Nullable InputMap getUIInputMap(@NotNull JComponent component, int condition) {
        return SwingUtilities.getUIInputMap(component, condition);
    }

    /**
     * Registers the listener for the property so weakly that the source does not keep it alive.
     */
    public static void registerWeakPropertyChangeListener(@NotNull PropertyChangeFacade source, @NotNull String propertyName,
                                                          @NotNull PropertyChangeListener listener) {
        new WeakPropertyForwarder().listen(source, propertyName, listener);
    }

    //--- popups and screens

    /**
     * @return whether the component is shown in a popup window of its own
     */
    public static boolean isInPopup(@NotNull Component component) {
        Window window = SwingUtilities.getWindowAncestor(component);
        // A component outside any window is never in a popup.
        return window != null && window.getClass().getName().equals(HEAVY_WEIGHT_POPUP);
    }

    /**
     * Sets the bounds of the popup window the component is shown in.
     */
    public static void setPopupBounds(@NotNull Component component, @NotNull Bounds bounds) {
        Window window = SwingUtilities.getWindowAncestor(component);
        // The bounds go to whatever window holds the component, popup or not. Without a window
        // this does nothing.
        if (window != null) {
            window.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
            window.validate();
        }
    }

    /**
     * @return whether the rectangle lies wholly on one screen
     */
    public static boolean isOnScreen(@NotNull Rectangle rectangle) {
        // A rectangle that spans two screens counts as not on screen.
        for (Rectangle screen : getScreenBounds()) {
            if (screen.contains(rectangle)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the bounds of the screen that holds the point, of the default screen if none does
     */
    public static @NotNull Rectangle getOwningScreenBoundsFor(@NotNull Point point) {
        List<Rectangle> screens = getScreenBounds();
        // When no screen holds the point, the first bounds listed are used.
        return screens.stream().filter(screen -> screen.contains(point)).findFirst().orElse(screens.get(0));
    }

    public static @NotNull Dimension getScreenDimensionForPosition(@NotNull Point point) {
        return getOwningScreenBoundsFor(point).getSize();
    }

    /**
     * @return the given location, moved so far that a rectangle of the given size there lies on the screen that holds it
     */
    public static @NotNull Point adjustLocationToScreen(@NotNull Point location, int width, int height) {
        Rectangle screen = getOwningScreenBoundsFor(location);
        // Math.max is applied after Math.min, so a rectangle larger than the screen is aligned to
        // its left or top edge. For example, on a screen from 0 to 1920, width 400 and x 1800 give
        // 1520, and width 2000 gives 0.
        int x = Math.max(screen.x, Math.min(location.x, screen.x + screen.width - width));
        int y = Math.max(screen.y, Math.min(location.y, screen.y + screen.height - height));
        return new Point(x, y);
    }

    private static @NotNull List<Rectangle> getScreenBounds() {
        if (GraphicsEnvironment.isHeadless()) {
            return List.of(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
        }
        GraphicsDevice[] devices = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
        // One rectangle per device, in desktop coordinates, so the bounds of other screens may
        // have negative positions.
        return java.util.Arrays.stream(devices).map(device -> device.getDefaultConfiguration().getBounds()).toList();
    }

    //--- events

    /**
     * @return the click count of a left mouse button event, 0 for other buttons
     */
    public static int getLeftMouseClickCount(@NotNull MouseEvent event) {
        return SwingUtilities.isLeftMouseButton(event) ? event.getClickCount() : 0;
    }

    public static boolean isRightMouseButton(@NotNull MouseEvent event) {
        return SwingUtilities.isRightMouseButton(event);
    }

    /**
     * @return whether a modifier key (shift, control, alt, meta) is held
     */
    public static boolean isModifierDown(@NotNull InputEvent event) {
        // Extended modifier masks are used, which match getModifiersEx and not the older
        // getModifiers.
        return (event.getModifiersEx() & MODIFIERS) != 0;
    }

    public static boolean isModifierNotDown(@NotNull KeyEvent event) {
        return !isModifierDown(event);
    }

    //--- painting and text

    public static void enableAntiAliasing(@NotNull Graphics g) {
        // The graphics must be a Graphics2D, otherwise a ClassCastException is thrown.
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    public static void prepareAntiAliasing(@NotNull Graphics2D g) {
        enableAntiAliasing(g);
    }

    /**
     * Sets the graphics to paint in best quality.
     */
    public static void configureGraphics2d(@NotNull Graphics2D g) {
        enableAntiAliasing(g);
        g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
    }

    public static @NotNull FontMetrics getFontMetrics(@NotNull Font font) {
        return GraphicsUtil.getFontMetrics(font);
    }

    public static int computeStringWidth(@NotNull FontMetrics metrics, @Nullable String text) {
        return SwingUtilities.computeStringWidth(metrics, text);
    }

    /**
     * @return the width and the height of the text in the given font
     */
    public static @NotNull Dimension getStringBounds(@NotNull FontMetrics metrics, @Nullable String text) {
        return new Dimension(computeStringWidth(metrics, text), metrics.getHeight());
    }

    public static void drawString(@NotNull Graphics2D g, @Nullable String text, int x, int y, @NotNull UIScaleContext context) {
        drawString(g, text, x, y, false, -1, context);
    }

    /**
     * Draws the text anti-aliased, underlined if asked, with the character at the mnemonic index underlined (-1 for
     * none); the underline is as thick as the scale asks.
     */
    public static void drawString(@NotNull Graphics2D g, @Nullable String text, int x, int y, boolean underlined,
                                  int mnemonicIndex, @NotNull UIScaleContext context) {
        if (text == null || text.isEmpty()) {
            return;
        }
        enableAntiAliasing(g);
        // A mnemonic index of -1 underlines no character.
        BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, mnemonicIndex, x, y);
        if (underlined) {
            FontMetrics metrics = g.getFontMetrics();
            // The underline sits half the descent below the baseline, spans the text width, and is
            // at least one pixel thick.
            g.fillRect(x, y + metrics.getDescent() / 2, metrics.stringWidth(text), Math.max(1, context.scaleValue(1)));
        }
    }

    public static void drawStringUnderlineCharAt(@NotNull Graphics2D g, @Nullable String text, int underlinedIndex, int x, int y) {
        if (text != null) {
            BasicGraphicsUtils.drawStringUnderlineCharAt(g, text, underlinedIndex, x, y);
        }
    }

    /**
     * @see SwingUtilities#layoutCompoundLabel(FontMetrics, String, Icon, int, int, int, int, Rectangle, Rectangle, Rectangle, int)
     */
    public static String layoutCompoundLabel(FontMetrics metrics, String text, Icon icon, int verticalAlignment,
                                             int horizontalAlignment, int verticalTextPosition, int horizontalTextPosition,
                                             Rectangle viewRect, Rectangle iconRect, Rectangle textRect, int textIconGap) {
        return SwingUtilities.layoutCompoundLabel(metrics, text, icon, verticalAlignment, horizontalAlignment,
                verticalTextPosition, horizontalTextPosition, viewRect, iconRect, textRect, textIconGap);
    }

    /**
     * @see SwingUtilities#layoutCompoundLabel(JComponent, FontMetrics, String, Icon, int, int, int, int, Rectangle, Rectangle, Rectangle, int)
     */
    public static String layoutCompoundLabel(JComponent component, FontMetrics metrics, String text, Icon icon,
                                             int verticalAlignment, int horizontalAlignment, int verticalTextPosition,
                                             int horizontalTextPosition, Rectangle viewRect, Rectangle iconRect,
                                             Rectangle textRect, int textIconGap) {
        return SwingUtilities.layoutCompoundLabel(component, metrics, text, icon, verticalAlignment, horizontalAlignment,
                verticalTextPosition, horizontalTextPosition, viewRect, iconRect, textRect, textIconGap);
    }

    /**
     * Paints the icon into the given size: an icon that can paints itself so, any other is scaled.
     */
    public static void paintContendDependedIcon(@Nullable Component c, @NotNull Icon icon, @NotNull Graphics g, int x, int y,
                                                @NotNull Dimension size) {
        if (icon instanceof ContentDependentPaintable) {
            ((ContentDependentPaintable) icon).paintContendDependedIcon(c, g, x, y, size);
            return;
        }
        // An icon without size is skipped, which also keeps the scale below from dividing by zero.
        if (icon.getIconWidth() <= 0 || icon.getIconHeight() <= 0) {
            return;
        }
        // A copy, so the translation, scale and hint do not stay on the caller's graphics.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.translate(x, y);
            // For example, a 16x16 icon painted into 24x24 is scaled by 1.5 on each axis.
            g2d.scale((double) size.width / icon.getIconWidth(), (double) size.height / icon.getIconHeight());
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            icon.paintIcon(c, g2d, 0, 0);
        } finally {
            g2d.dispose();
        }
    }

    /**
     * Paints the outline of a rectangle with lines of the given thickness inside it.
     */
    public static void paintRectangle(@NotNull Graphics2D g, @NotNull Color color, int x, int y, int width, int height, int thickness) {
        // A copy, so the colour and stroke do not stay on the caller's graphics.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setColor(color);
            g2d.setStroke(new BasicStroke(thickness));
            // The stroke is centred on the path, so the path is moved in by half the thickness to
            // keep the line inside the given area.
            g2d.drawRect(x + thickness / 2, y + thickness / 2, width - thickness + 1, height - thickness + 1);
        } finally {
            g2d.dispose();
        }
    }

    /**
     * @return the color moved toward white by the given part of the way (0 to 1)
     */
    public static @NotNull Color brighter(@NotNull Color color, double factor) {
        // Alpha is kept. Factors outside 0 to 1 can give components outside 0 to 255, which Color
        // rejects with an IllegalArgumentException.
        return new Color(brighten(color.getRed(), factor), brighten(color.getGreen(), factor), brighten(color.getBlue(), factor),
                color.getAlpha());
    }

    /**
     * @return the color moved toward black by the given part of the way (0 to 1)
     */
    public static @NotNull Color darker(@NotNull Color color, double factor) {
        // Truncated, not rounded. For example, red 200 with factor 0.25 gives 150.
        return new Color((int) (color.getRed() * (1 - factor)), (int) (color.getGreen() * (1 - factor)),
                (int) (color.getBlue() * (1 - factor)), color.getAlpha());
    }

    private static int brighten(int value, double factor) {
        // Rounded and capped at 255. For example, 100 with factor 0.5 gives 177.5, which rounds to
        // 178.
        return (int) Math.min(255, Math.round(value + (255 - value) * factor));
    }

    //--- images

    /**
     * @return an image of the given size that suits the screen, with an alpha channel if asked
     */
    public static @NotNull BufferedImage createBufferedImage(int width, int height, boolean transparent) {
        int transparency = transparent ? Transparency.TRANSLUCENT : Transparency.OPAQUE;
        if (!GraphicsEnvironment.isHeadless()) {
            GraphicsConfiguration configuration = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
                    .getDefaultConfiguration();
            // An image compatible with the default screen's pixel layout.
            return configuration.createCompatibleImage(width, height, transparency);
        }
        // In headless mode there is no screen to match, so a plain RGB or ARGB image is made.
        return new BufferedImage(width, height, transparent ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
    }

    /**
     * @return the image as PNG
     */
    public static byte[] transformImageToPNG(@NotNull Image image) {
        // ImageIcon waits until the image is loaded, so its width and height are known instead of
        // -1.
        new ImageIcon(image);
        // At least 1x1, because BufferedImage rejects sizes of zero or less.
        BufferedImage buffered = new BufferedImage(Math.max(1, image.getWidth(null)), Math.max(1, image.getHeight(null)),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = buffered.createGraphics();
        try {
            // Src copies the alpha values as they are instead of blending them over the blank
            // image.
            g.setComposite(AlphaComposite.Src);
            g.drawImage(image, 0, 0, null);
        } finally {
            g.dispose();
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(buffered, "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
