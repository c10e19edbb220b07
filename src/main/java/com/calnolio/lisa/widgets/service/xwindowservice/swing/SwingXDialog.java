/*
 * Adapts an LNDialog to the XDialog interface by forwarding calls to it. It converts AWT
 * Dimension, Point and Insets into the Size, Point and BorderInsets types. Construction links both
 * objects, because the dialog receives this adapter as its delegate. Showing runs on the event
 * dispatch thread and waits for it. Scale-context changes are passed to the dialog and followed by
 * a repack.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import com.calnolio.lisa.widgets.SwingXWindow;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JRootPane;

import ln.base_data.Data;
import ln.ui_data.geom.BorderInsets;
import ln.ui_data.geom.Bounds;
import ln.ui_data.geom.Point;
import ln.ui_data.geom.Size;
import ln.ui_x.XButton;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.XWindowDelegate;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Adapts {@link ln.ui_x.dialog.XDialog} to {@link LNDialog}.
 */
public class SwingXDialog extends SwingXWindow implements XDialog, UIScaleContextAware {

    private final LNDialog delegate;

    SwingXDialog(@NotNull LNDialog delegate) {
        this.delegate = delegate;
        // The dialog receives this before any subclass constructor body runs. At that moment,
        // subclass fields set in their declarations or constructors are not yet assigned.
        delegate.setDelegate(this);
    }

    @Override
    public @NotNull LNDialog getDelegate() {
        return delegate;
    }

    @Override
    public @NotNull JRootPane getRoot() {
        return getDelegate().getRootPane();
    }

    @Override
    public void show() {
        // setVisible runs on the event dispatch thread and this call waits for it. If the dialog
        // is modal, the call returns only after the dialog is hidden.
        LNSwingUtilities.runInEventDispatcherAndWait(() -> getDelegate().setVisible(true));
    }

    @Override
    public void close() {
        // Disposes the Swing dialog, releasing its native resources rather than just hiding it.
        getDelegate().dispose();
    }


    @Override
    public boolean isCanceled() {
        return getDelegate().isCanceled();
    }

    @Override
    public @NotNull Size getSize() {
        return toSize(getDelegate().getSize());
    }

    @Override
    public @NotNull Size getPreferredSize() {
        return toSize(getDelegate().getPreferredSize());
    }

    @Override
    public @NotNull Size getMinimumSize() {
        return toSize(getDelegate().getMinimumSize());
    }

    @Override
    public @NotNull Size getMaximumSize() {
        // Reads the dialog's getMaxSize rather than AWT's getMaximumSize.
        return toSize(getDelegate().getMaxSize());
    }

    private static @NotNull Size toSize(@NotNull Dimension dim) {
        return Size.valueOf(dim.width, dim.height);
    }

    @Override
    public void setSize(int width, int height) {
        getDelegate().setSize(width, height);
    }

    @Override
    public @NotNull Point getLocation() {
        java.awt.Point swingPoint = getDelegate().getLocation();
        return Point.valueOf(swingPoint.x, swingPoint.y);
    }

    @Override
    public @NotNull Point getLocationOnScreen() {
        java.awt.Point p = getDelegate().getLocationOnScreen();
        return Point.valueOf(p.x, p.y);
    }

    @Override
    public void setLocation(int x, int y) {
        getDelegate().setLocation(x, y);
    }

    @Override
    public void commit() {
        getDelegate().commit();
    }

    @Override
    public void cancel() {
        getDelegate().cancel();
    }

    @Override
    public @NotNull Data getTitleData() {
        return getDelegate().getTitleData();
    }

    @Override
    public void setTitleData(@NotNull Data titleData) {
        getDelegate().setTitle(titleData);
    }

    @Override
    public void repaint() {
        getDelegate().repaint();
    }

    @Override
    public void toFront() {
        getDelegate().toFront();
    }

    @Override
    public XComponent findComponentAt(@NotNull Point point) {
        // A found component that is not an XComponent causes a ClassCastException, while null
        // passes through as null.
        return (XComponent) getDelegate().findComponentAt(point.x, point.y);
    }

    @Override
    public void pack() {
        getDelegate().pack();
    }

    @Override
    public void setBounds(@NotNull Bounds bounds) {
        getDelegate().setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
    }

    @Override
    public XComponent getFocusedComponent() {
        // Null when no component in the dialog owns the focus.
        return (XComponent)getDelegate().getFocusOwner();

    }

    @Override
    public boolean isVisible() {
        return getDelegate().isVisible();
    }

    @Override
    public void validateSize() {
        getDelegate().validateSize();
    }

    @Override
    public void validate() {
        getDelegate().validate();
    }

    @Override
    public int getHeight() {
        return getDelegate().getHeight();
    }

    @Override
    public int getWidth() {
        return getDelegate().getWidth();
    }

    @Override
    public @NotNull BorderInsets getInsets() {
        Insets swingInsets = getDelegate().getInsets();
        // Arguments go top, right, bottom, left, unlike AWT's top, left, bottom, right. For
        // example, Insets(30, 4, 8, 6) becomes top 30, right 6, bottom 8, left 4.
        return BorderInsets.valueOf(swingInsets.top, swingInsets.right, swingInsets.bottom, swingInsets.left);
    }

    @Override
    public XWindow getOwner() {
        Window owner = getDelegate().getOwner();
        // An owner that is itself an XWindow is returned directly, and an XWindowDelegate owner
        // yields its delegate owner. Any other owner, including null, raises
        // IllegalStateException.
        if(owner instanceof XWindow) {
            return (XWindow)owner;
        }
        else if(owner instanceof XWindowDelegate) {
            return ((XWindowDelegate)owner).getDelegateOwner();
        }
        throw new IllegalStateException("dialog has no XFrame as owner: " + owner);
    }

    @Override
    public void setDefaultButton(XButton xButton) {
        // The button must be a JButton. Passing null clears the root pane's default button.
        getDelegate().getRootPane().setDefaultButton((JButton) xButton);

    }

    @Override
    public boolean isActive() {
        return getDelegate().isActive();
    }

    @Override
    public void requestFocus() {
        getDelegate().requestFocus();
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
        getDelegate().uiScaleContextChanged(uiScaleContext);
        // The dialog is repacked so its size follows the preferred sizes under the new scale.
        pack();
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return getDelegate().getUIScaleContext();
    }

    @Override
    public int getScaleFactor() {
        // The cast to int drops any fractional part of the factor; for example, 125.6 would become
        // 125.
        return (int) getDelegate().getUIScaleContext().getScaleFactor();
    }
}
