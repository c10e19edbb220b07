/*
 * Turns a FrameBuilder into a JavaFX frame. create builds an FXFrame from the builder's window
 * context and decoration and wraps it in an FxXFrame, which is what callers receive. It then runs
 * the base class steps with that wrapper as the frame and the raw FXFrame as the delegate. The
 * builder's special initialization must be a SpecialWindowContext, because its window context is
 * obtained by a cast. Content, title, size, location, centering and close callbacks are applied to
 * the FXFrame; icon and relative-to settings are only logged as not applied.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.fx;

import com.calnolio.lisa.widgets.service.xwindowservice.AbstractFrameCreator;

import java.util.function.Predicate;

import javafx.stage.WindowEvent;

import javax.swing.JComponent;

import jvm.ui_node.uinode.fx.FXSwingPane;
import jvm.ui_node.uinode.fx.window.master.FXFrame;

import ln.ui_data.geom.Point;
import ln.ui_node.UINode;
import ln.ui_node.window.UIWindowContext;
import ln.ui_node.window.master.MasterWindowDecorationType;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;

class FxFrameCreator extends AbstractFrameCreator<FxXFrame, FXFrame> {

    @NotNull
    @Override
    public XFrame create(@NotNull FrameBuilder builder) {
        final FXFrame frame = new FXFrame(windowContextOf(builder), decorationType(builder));
        return create(new FxXFrame(frame), frame, builder);
    }

    @NotNull
    private MasterWindowDecorationType decorationType(@NotNull FrameBuilder builder) {
        try {
            // Each supported decoration maps to the window decoration type of the same name; a
            // null decoration makes the switch throw NullPointerException.
            switch (builder.getDecoration()) {
                case DECORATED:
                    return MasterWindowDecorationType.DECORATED;
                case UNDECORATED:
                    return MasterWindowDecorationType.UNDECORATED;
                case UTILITY:
                    return MasterWindowDecorationType.UTILITY;
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }

        // Reached for any decoration other than the three cases above.
        throw new IllegalArgumentException("Unsupported decoration " + builder.getDecoration());
    }

    private UIWindowContext windowContextOf(@NotNull FrameBuilder builder) {
        logDebug(builder.getSpecialUIInitialization());
        // Any other SpecialUIInitialization implementation throws ClassCastException here, and a
        // null one throws NullPointerException on the getter call.
        return ((SpecialWindowContext) builder.getSpecialUIInitialization()).getWindowContext();
    }

    @Override
    protected void setupContent(@NotNull FXFrame frame, @NotNull FrameBuilder builder) {
        // Swing content is wrapped in an FX pane
        var content = builder.getContent() instanceof UINode
                ? (UINode) builder.getContent()
                : new FXSwingPane(null, (JComponent) builder.getContent());
        // Content that is neither a UINode nor a JComponent fails with ClassCastException while
        // choosing the node above; the chosen node becomes the frame's root.
        frame.propRoot().set(content);
    }

    @Override
    protected void setupIcon(@NotNull FXFrame frame, @NotNull FrameBuilder builder) {
        // Icons are not applied, only reported
        logWarning(builder.getSymbol());
    }

    @Override
    protected void setupTitle(@NotNull FXFrame frame, @NotNull FrameBuilder builder) {
        frame.propTitle().set(builder.getTitle());
    }

    @Override
    protected void setupSizeAndPosition(@NotNull FxXFrame xFrame, @NotNull FXFrame frame, @NotNull FrameBuilder builder) {
        try {
            logWarning(builder.getRelativeTo());
            // Maximize is applied first, and size, location and centering are still applied after
            // it.
            frame.setMaximized(builder.isMaximize());

            // A NIL size means no size was requested, so the frame keeps its own default size.
            if (!builder.getSize().isNIL()) {
                frame.setSize(builder.getSize().width, builder.getSize().height);
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }

        try {
            // The origin counts as unset, so a requested location of exactly (0, 0) is not
            // applied.
            if (!builder.getLocation().equals(Point.ZERO_ZERO)) {
                frame.setLocation(builder.getLocation().x, builder.getLocation().y);
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }

        try {
            // Centering runs last, so it overrides any location set just above.
            if (builder.isCenterToScreen()) {
                frame.centerOnScreen();
            }
        } catch (IllegalArgumentException e) {
            throw unwrap(e);
        }
    }

    @Override
    protected void setupCloseBehavior(@NotNull FxXFrame xFrame, @NotNull FXFrame frame, @NotNull FrameBuilder builder) {
        final Predicate confirmClose = builder.getConfirmClose();
        // The confirm predicate receives the FxXFrame wrapper, the same object callers got from
        // create, not the raw FXFrame.
        frame.setOnCloseFunction(() -> confirmClose.test(xFrame));
        final Runnable onClose = builder.getOnClose();
        // The close callback is tied to the frame's hidden event; the event object itself is not
        // passed on.
        frame.setOnHidden((WindowEvent event) -> onClose.run());
    }

    private static IllegalArgumentException unwrap(IllegalArgumentException e) {
        return e;
    }

}
