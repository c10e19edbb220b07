/*
 * Wraps an AWT GraphicsConfiguration as a SpecialUIInitialization value so it can travel with UI
 * initialization data. The configuration is set once and returned unchanged; null is not rejected.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.swing;

import java.awt.GraphicsConfiguration;

import ln.ui_x.SpecialUIInitialization;

public class GraphicConfigurationUIInitialization implements SpecialUIInitialization {
    private final GraphicsConfiguration graphicsConfiguration;

    public GraphicConfigurationUIInitialization(GraphicsConfiguration graphicsConfiguration) {
        this.graphicsConfiguration = graphicsConfiguration;
    }

    public GraphicsConfiguration getGraphicsConfiguration() {
        return graphicsConfiguration;
    }
}
