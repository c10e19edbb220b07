package com.calnolio.lisa.widgets.table;

/**
 * Internal interface used to support the scrolling capability of a {@link LNTable}
 */
public interface SynchronizedLNTableScrollHandler {

    /**
     * HSB and VSB denote the horizontal and vertical scroll bars, as used across these handler
     * methods.
     */
    void handleHSBMaxAndExtend(int maximum, int visibleAmount);

    void handleHSBVisibility(boolean visible, int visibleAmount);

    void handleHSBValue(int hsbValue);

    void handleVSBValue(int vsbValue);

    boolean isHSBVisible();

}
