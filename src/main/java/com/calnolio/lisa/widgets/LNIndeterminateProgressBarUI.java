/*
 * Installs the basic progress bar defaults, then writes the LN font and colours into the shared
 * UIManager table, which every later lookup of these keys sees.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.util.LookAndFeel;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicProgressBarUI;

/**
 * Progress bar UI that installs the LN look and feel defaults for progress bars.
 */
public class LNIndeterminateProgressBarUI extends BasicProgressBarUI {

    @Override
    protected void installDefaults() {
        // This runs before the puts below, so the bar being installed reads the table entries as
        // they were beforehand.
        super.installDefaults();
        UIManager.put("ProgressBar.font", LookAndFeel.FONT_STANDARD);
        UIManager.put("ProgressBar.backgroundColor", Color.white);
        UIManager.put("ProgressBar.progressColor", LookAndFeel.FADING_COLOR_BLUE);
        UIManager.put("ProgressBar.borderColor", LookAndFeel.COLOR_BORDER_LIGHT_GREY);
        UIManager.put("ProgressBar.foreground", LookAndFeel.COLOR_BACKGROUND_BLUE);
    }
}
