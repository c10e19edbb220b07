/*
 * Adapts a JavaFX Screen to the library screen interface. Full bounds come from the screen's
 * bounds, and effective bounds come from its visual bounds, which leave out task bars and menu
 * bars. A screen counts as primary when it equals the screen JavaFX reports as primary at the
 * moment of the call.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.fx;

import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;

import ln.ui_data.geom.Bounds;
import ln.ui_x.XScreen;

import org.jetbrains.annotations.NotNull;

public class FxXScreen implements XScreen {

    private final Screen screen;

    FxXScreen(@NotNull Screen screen) {
        this.screen = screen;
    }

    @Override
    @NotNull
    public Bounds getBounds() {
        final Rectangle2D bounds = screen.getBounds();
        return Bounds.valueOf(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    @NotNull
    public Bounds getEffectiveBounds() {
        final Rectangle2D bounds = screen.getVisualBounds();
        return Bounds.valueOf(bounds.getMinX(), bounds.getMinY(), bounds.getWidth(), bounds.getHeight());
    }

    @Override
    public boolean isPrimary() {
        return screen.equals(Screen.getPrimary());
    }

}
