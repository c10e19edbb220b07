/*
 * Hosts an application component inside an XFrame window. The constructor installs this panel as
 * the frame's content pane, sizes and places the window from the stored frame properties, and
 * registers with the locale manager so the title follows locale changes. setContent stores the
 * component, refreshes the title and passes the view config down to it. The stored properties are
 * applied again whenever the UI scale changes. Title, symbol, size, window state and listener
 * calls are forwarded to the XFrame.
 */
package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.menu.LNMenuBar;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JFrame;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;

/**
 * The inherited content field must be set through setContent before refreshTitle,
 * getOrCreateLNMenuBar or the section callbacks run, because they dereference it without a null
 * check.
 */
public class FrameUIContainer extends UIContainer implements Localizable, UIScaleContextAware {
    private final XFrame xFrame;

    private final ApplicationFrameProperties frameProperties;

    /**
     * Each field keeps only the runnable from the latest set call, so the matching remove call
     * detaches only that runnable.
     */
    private Runnable activatedListener;
    private Runnable deactivatedListener;
    private Runnable closingListener;

    public FrameUIContainer(XFrame xFrame, ApplicationFrameProperties frameProperties) {
        this.xFrame = xFrame;
        ((JFrame)this.xFrame.getDelegate()).setContentPane(this);

        this.frameProperties = frameProperties;

        // Runs with the inherited uiScaleContext field, so that context must already be available
        // when the constructor reaches this point.
        applyProperties(frameProperties);

        UILocaleManager.getInstance().addLocalizableWeakReference(this);
    }




    @Override
    public void setContent(UIComponent content, AppFrameViewConfig appFrameViewConfig) {
        // Content is assigned before the title refresh and the view config call, because both of
        // them read the content's section manager.
        this.content = content;

        refreshTitle();

        setAppFrameViewConfig(appFrameViewConfig);
    }

    @NotNull
    @Override
    public XFrame getXWindow() {
        return xFrame;
    }

    @Override
    public void refreshTitle() {
        final Data title;

        // With no current section, the application-wide title from UIController is shown;
        // otherwise the current section supplies its own frame title.
        if (content.getSectionManager().getCurrentSection() == null) {
            title = UIController.getInstance().getApplicationFrameTitle();
        } else {
            title = content.getSectionManager().getCurrentSection().getApplicationFrameTitle();
        }

        xFrame.setTitleData(title);
    }

    @Override
    public void localeChanged() {
        refreshTitle();
    }

    @Override
    public LNMenuBar getOrCreateLNMenuBar() {
        // The menu bar is created once and stored on the content, so later calls return that same
        // instance.
        LNMenuBar menuBar = content.getMenuBar();
        if (menuBar == null) {
            menuBar = new LNMenuBar(xFrame, this);
            content.setMenuBar(menuBar);
        }

        return menuBar;
    }

    @Override
    public ApplicationFrameProperties getApplicationFrameProperties() {
        return frameProperties;
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext context) {
        // The superclass handles the new context first. The stored properties are then applied
        // with the new context, which resizes and repositions the window.
        super.uiScaleContextChanged(context);
        applyPropertiesInContext(frameProperties, context);
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return super.getUIScaleContext();
    }

    private void applyProperties(ApplicationFrameProperties properties) {
        applyPropertiesInContext(properties, uiScaleContext);
    }

    /**
     * Sizes and places the frame, then makes it visible. A queued task then restores it from
     * minimized, maximizes it only for MAXIMIZED_BOTH, and finally attaches the properties to the
     * frame.
     */
    private void applyPropertiesInContext(ApplicationFrameProperties properties, UIScaleContext context) {
        setProperties(properties, context);

        int state = properties.getState();

        xFrame.ensureVisibility();

        final int windowState;
        // A stored state of -1 or 1 opens as NORMAL; 1 equals Frame.ICONIFIED, so a window saved
        // as minimized opens normal.
        if (state == -1 || state == 1) {
            windowState = JFrame.NORMAL;
        } else {
            windowState = state;
        }
        // Any state other than MAXIMIZED_BOTH, for example 0 for NORMAL, leaves the frame
        // unmaximized once this task runs.
        LNSwingUtilities.invokeLater(() -> {
            xFrame.setMinimized(false);
            xFrame.setMaximized(windowState == JFrame.MAXIMIZED_BOTH);
            properties.attach(xFrame);
        });
    }

    protected void setProperties(ApplicationFrameProperties properties, UIScaleContext context) {
        final Dimension frameSize = properties.getSize();
        Point frameLocation = properties.getLocation();
        final int frameScaleFactor = properties.getScaleFactor();

        final Rectangle screenSize;
        final Insets screenInsets;
        // Uses the screen the panel is on when a configuration exists, otherwise the default
        // screen.
        final GraphicsConfiguration graphicsConfiguration = getGraphicsConfiguration();
        if (graphicsConfiguration != null) {
            GraphicsConfiguration defaultConfiguration = graphicsConfiguration.getDevice().getDefaultConfiguration();
            screenSize = defaultConfiguration.getBounds();
            screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(defaultConfiguration);
        } else {
            screenSize = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
            screenInsets = Toolkit.getDefaultToolkit().getScreenInsets(
                                                GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration());
        }

        // The usable area is the screen bounds minus the insets, for example 1920 by 1080 with a
        // 40 pixel bottom inset gives 1920 by 1040.
        int screenWidth = screenSize.width - screenInsets.right - screenInsets.left;
        int screenHeight = screenSize.height - screenInsets.bottom - screenInsets.top;

        final Dimension size;
        // Without a stored size, a frame that already has a positive size keeps it. Otherwise it
        // gets 1600 by 900, scaled, and is placed at the right inset and top inset, replacing any
        // stored location.
        if (frameSize == null) {
            if (xFrame.getSize().width > 0 && xFrame.getSize().height > 0) {
                size = new Dimension(xFrame.getSize().width, xFrame.getSize().height);
            } else {
                size = new Dimension(context.scaleValue(1600), context.scaleValue(900));
                frameLocation = new Point(screenInsets.right, screenInsets.top);
            }
        } else if (frameScaleFactor > 0) {
            // Rescales a stored size from the scale it was saved at to the current scale, then
            // clamps it to the screen. For example, 1600 wide saved at 1 and shown at 2 becomes
            // 3200, clamped to 1920. The current factor is cast to int before the multiply, so
            // fractions are dropped. A stored factor of 0 or less uses the default size below.
            size = new Dimension(Math.min(frameSize.width * (int) context.getScaleFactor() / frameScaleFactor, screenWidth),
                                 Math.min(frameSize.height * (int) context.getScaleFactor() / frameScaleFactor, screenHeight));
        } else {
            // This default, like the one above, is not clamped to the usable screen area.
            size = new Dimension(context.scaleValue(1600), context.scaleValue(900));
        }

        // Subclasses may override these hooks; the implementations here ignore their context
        // argument.
        setXFrameSize(size, xFrame, uiScaleContext);
        setXFrameLocation(frameLocation, xFrame, uiScaleContext);

        // The minimum size is 100 by 100, scaled by the inherited context.
        xFrame.setMinimumSize(uiScaleContext.scaleValue(100), uiScaleContext.scaleValue(100));
    }

    protected void setXFrameSize(Dimension size, XFrame xFrame, UIScaleContext context) {
        xFrame.setSize(size.width, size.height);
    }

    protected void setXFrameLocation(Point location, XFrame xFrame, UIScaleContext context) {
        // A null location centers the frame instead.
        if (location == null) {
            xFrame.centerToScreen();
        } else {
            xFrame.setLocation(location.x, location.y);
        }
    }

    @Override
    public void setTitle(@NotNull Data title) {
        xFrame.setTitleData(title);
    }

    @Override
    public void setSymbol(@NotNull Symbol symbol) {
        xFrame.setSymbol(symbol);
    }

    @Override
    public void setSize(int width, int height) {
        xFrame.setSize(width, height);
    }

    @Override
    public void setActivatedListener(@NotNull Runnable activatedListener) {
        this.activatedListener = activatedListener;
        xFrame.addActivatedListener(activatedListener);
    }

    @Override
    public void removeActivatedListener() {
        // The assert only takes effect with assertions enabled; without it, a remove before any
        // set passes null to the frame.
        assert activatedListener != null;

        xFrame.removeActivatedListener(activatedListener);
    }

    @Override
    public void setDeactivatedListener(@NotNull Runnable deactivatedListener) {
        this.deactivatedListener = deactivatedListener;

        xFrame.addDeactivatedListener(deactivatedListener);
    }

    @Override
    public void removeDeactivatedListener() {
        assert deactivatedListener != null;

        xFrame.removeDeactivatedListener(deactivatedListener);
    }

    @Override
    public void setClosingListener(@NotNull Runnable closingListener) {
        this.closingListener = closingListener;

        xFrame.addClosingListener(closingListener);
    }

    @Override
    public void removeClosingListener() {
        assert closingListener != null;

        xFrame.removeClosingListener(closingListener);
    }

    @Override
    public boolean isMinimized() {
        return xFrame.isMinimized();
    }

    @Override
    public boolean isMaximized() {
        return xFrame.isMaximized();
    }

    @Override
    public void setMaximized(boolean b) {
        xFrame.setMaximized(b);
    }

    @Override
    public void setMinimized(boolean b) {
        xFrame.setMinimized(b);
    }
}
