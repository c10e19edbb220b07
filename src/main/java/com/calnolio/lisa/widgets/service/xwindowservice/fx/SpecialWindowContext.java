/*
 * Carries a JavaFX window context through a frame builder's special-initialization slot;
 * FxFrameCreator casts the slot back to this type to read the context for a new frame.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.fx;

import ln.ui_node.window.UIWindowContext;
import ln.ui_x.SpecialUIInitialization;

import org.jetbrains.annotations.NotNull;

public class SpecialWindowContext implements SpecialUIInitialization {

    private final UIWindowContext windowContext;

    public SpecialWindowContext(@NotNull UIWindowContext windowContext) {
        this.windowContext = windowContext;
    }

    @NotNull
    public UIWindowContext getWindowContext() {
        return windowContext;
    }
}
