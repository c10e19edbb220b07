/*
 * Wraps a java.awt.Font and reports its line height as ascent plus descent, fetching the
 * FontMetrics through LNSwingUtilities only on first use and caching them in a field so later
 * height queries reuse them.
 */
package com.calnolio.lisa.util;

import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Font;
import java.awt.FontMetrics;

public class AWTPlafFont {
    private final Font awtFont;
    private FontMetrics fontMetrics;

    AWTPlafFont(ln.ui_data.font.Font font, java.awt.Font awtFont) {
        this.awtFont = awtFont;
    }

    public float getHeight() {
        return loadFontMetrics().getAscent() + loadFontMetrics().getDescent();
    }

    public java.awt.Font toAWT() {
        return awtFont;
    }

    private FontMetrics loadFontMetrics() {
        if (fontMetrics == null) {
            fontMetrics = LNSwingUtilities.getFontMetrics(awtFont);
        }
        return fontMetrics;
    }

}
