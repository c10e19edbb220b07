/*
 * Builds a platform frame in a fixed sequence of steps that subclasses fill in. The final create
 * passes the same frame, delegate and builder to each step, content first and close behavior last.
 * It returns the frame it was given, so the caller ends up with its own instance once that
 * instance has been configured. Subclasses use the two logging helpers to report builder values
 * they cannot honour or deliberately skip, and each message starts with the runtime subclass name.
 */
package com.calnolio.lisa.widgets.service.xwindowservice;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.FrameCreator;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;

public abstract class AbstractFrameCreator<FRAME extends XFrame, DELEGATE> implements FrameCreator {

    @NotNull
    protected final FRAME create(@NotNull FRAME frame, @NotNull DELEGATE delegate, @NotNull FrameBuilder builder) {
        setupContent(delegate, builder);
        setupIcon(delegate, builder);
        setupTitle(delegate, builder);
        setupSizeAndPosition(frame, delegate, builder);
        setupCloseBehavior(frame, delegate, builder);
        return frame;
    }

    protected abstract void setupContent(@NotNull DELEGATE delegate, @NotNull FrameBuilder builder);

    protected abstract void setupIcon(@NotNull DELEGATE delegate, @NotNull FrameBuilder builder);

    protected abstract void setupTitle(@NotNull DELEGATE delegate, @NotNull FrameBuilder builder);

    protected abstract void setupSizeAndPosition(@NotNull FRAME frame, @NotNull DELEGATE delegate, @NotNull FrameBuilder builder);

    protected abstract void setupCloseBehavior(@NotNull FRAME frame, @NotNull DELEGATE delegate, @NotNull FrameBuilder builder);

    /**
     * getClass() gives the concrete subclass, so a message from FxFrameCreator reads
     * "FxFrameCreator is unable to apply: " followed by the object's string form.
     */
    protected <T> void logWarning(T object) {
        Logger.warning((Data) Text.valueOf(getClass().getSimpleName() + " is unable to apply: " + object));
    }

    protected <T> void logDebug(T object) {
        Logger.debug((Data) Text.valueOf(getClass().getSimpleName() + " ignores " + object));
    }
}
