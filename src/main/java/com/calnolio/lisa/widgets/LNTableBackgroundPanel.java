/*
 * A panel that tracks a usable flag. setUsable passes each change to its children through
 * LNSwingUtilities.updateUsability and then repaints. getBackground picks its color from the flag
 * rather than from any stored background.
 */
package com.calnolio.lisa.widgets;

import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.LayoutManager;

/**
 * An LNPanel that is usable / not usable
 */
public class LNTableBackgroundPanel extends LNPanel implements Usable {

    private boolean usable = true;

    private static final Color usableBackground = Color.WHITE;
    private static final Color unusableBackground = Color.WHITE;

    public LNTableBackgroundPanel() {

    }

    public LNTableBackgroundPanel(LayoutManager layout) {
        super(layout);
    }

    @Override
    public void setUsable(boolean usable) {
        // Returns early when the flag is unchanged, so an unchanged flag causes no propagation and
        // no repaint.
        if (this.usable == usable) return;

        this.usable = usable;

        LNSwingUtilities.updateUsability(this, null, usable);

        repaint();
    }

    @Override
    public boolean isUsable() {
        return usable;
    }

    @Override
    public Color getBackground() {
        return usable ? usableBackground : unusableBackground;
    }
}
