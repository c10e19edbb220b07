/*
 * A Swing JFrame that acts as the delegate of an XFrame. It keeps the title as a Data value and
 * renders it into the native title through the display format context. It pins the close operation
 * so the window never closes itself, and it stores the UI scale context pushed to it. The owning
 * XFrame must be attached with setDelegateOwner before getDelegateOwner is called, and decoration
 * is fixed at construction.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import com.calnolio.lisa.qftest.QFTestUtil;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Point;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.ui_x.frame.XFrame;
import ln.ui_x.frame.XFrameDelegate;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * LN Frame.
 */
final class LNFrame extends JFrame implements XFrameDelegate, UIScaleContextAware {

    /**
     * Starts as Text.NIL. getTitle formats this value rather than returning the JFrame's own title
     * string.
     */
    private Data title = Text.NIL;
    private XFrame delegateOwner = null;
    private Dimension size;

    LNFrame(@Nullable GraphicsConfiguration gc, @NotNull Decoration decoration) {
        super(gc);
        // Decoration has to be applied in the constructor: AWT allows setUndecorated only while
        // the frame is not yet displayable.
        applyDecoration(decoration);
        QFTestUtil.setWindowName(this);
        // The superclass method is called directly because this class's own override always
        // throws.
        super.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
    }

    private void applyDecoration(@NotNull Decoration decoration) {
        if(decoration == Decoration.UNDECORATED) {
            setUndecorated(true);
        }
    }

    /** Close operation is fixed to DO_NOTHING_ON_CLOSE and cannot be changed. */
    @Override
    public final void setDefaultCloseOperation(int operation) {
        // Every call throws, so the close operation stays DO_NOTHING_ON_CLOSE for the frame's
        // whole life.
        throw new UnsupportedOperationException("LNFrame is set to DO_NOTHING_ON_CLOSE and is not intended to be changed");
    }

    /**
     * @param uiScaleContext the context specifying how GUI-widgets and fonts shall be scaled
     */
    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        this.uiScaleContext = uiScaleContext;
    }

    /**
     * @return the settable UIScaleContext
     */
    @Override
    public UIScaleContext getUIScaleContext() {
        return uiScaleContext;
    }
    /**
     * Although declared after the methods, this field is initialized during construction from the
     * default context of UIScalingManagerService.
     */
    private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
    }

    @Override
    public void setSize(Dimension d) {
        // The Dimension overload funnels into the int overload, so both forms of setSize take one
        // path.
        this.setSize(d.width, d.height);
    }

    @Override
    public void setLocation(@NotNull Point p) {
        this.setLocation(p.x, p.y);
    }

    @Override
    public void dispose() {
        super.dispose();
    }

    /**
     * Updates the title.
     * @param title the new title text
     */
    @Override
    @Deprecated
    public final void setTitle(String title) {
        // The plain string is converted with Text.safeValueOf and routed through the Data
        // overload. This keeps the stored Data and the native title in step.
        this.setTitle(Text.safeValueOf(title));
    }

    public final void setTitle(@NotNull Data title) {
        this.title = title;
        // The Data is stored first, then its display string becomes the native title.
        super.setTitle(DisplayDataFormatContextManager.toDisplayString(this.title));
    }

    @Deprecated
    @Override
    public String getTitle() {
        // Formats the stored Data on each call instead of returning the string cached in the
        // superclass.
        return DisplayDataFormatContextManager.toDisplayString(this.title);
    }

    public @NotNull Data getTitleData() {
        return this.title;
    }

    void setDelegateOwner(@NotNull XFrame owner) {
        delegateOwner = owner;
    }

    @Override
    public @NotNull XFrame getDelegateOwner() {
        // The assertion only runs with assertions enabled. Without them, calling this before
        // setDelegateOwner returns null.
        assert delegateOwner != null;
        return delegateOwner;
    }

    public enum Decoration {
        DECORATED,
        UNDECORATED;
    }
}
