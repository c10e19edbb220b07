package com.calnolio.lisa.widgets.util;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.borders.BorderFactory;

import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * Shows the error message in a popup. The popup disappears after a calculated
 * timeout.
 *
 */
public final class LNErrorToolTip {

    private Popup popup;
    private boolean hidden = false;

    /**
     * Creates/shows the error tooltip popup.
     *
     * @param owner   the owner of the popup
     * @param msg     the message to display
     * @param popupAt the position where to show the popup (upper left corner)
     */
    public LNErrorToolTip(Component owner, @NotNull Data msg, Point popupAt) {
        LNLabel popupContent = createLabel(msg);

        // When the right edge would fall off screen, the location is shifted to fit; otherwise the
        // popup sits directly above the given point, its bottom edge at popupAt.y.
        if (!LNSwingUtilities.isOnScreen(new Rectangle(popupAt.x + popupContent.getWidth(), popupAt.y, 1, 1))) {
            Point handlerLocation = LNSwingUtilities.adjustLocationToScreen(popupAt,
                    popupContent.getWidth(), popupContent.getHeight());
            popup = PopupFactory.getSharedInstance().getPopup(owner, popupContent, handlerLocation.x,
                    handlerLocation.y);
        } else {
            popup = PopupFactory.getSharedInstance().getPopup(owner, popupContent, popupAt.x,
                    popupAt.y - popupContent.getHeight());
        }

        popup.show();
        // The display time grows with the text: 40 characters per second, so a 20-character
        // message stays 500 ms.
        scheduleHide(DisplayDataFormatContextManager.toDisplayString(msg).length());
    }

    /**
     * Removes the error tooltip from the display.
     */
    public void hide() {
        // Guards against hiding twice, since the timer and a caller may both call this.
        if (!hidden) {
            popup.hide();
            hidden = true;
        }
    }

    private LNLabel createLabel(@NotNull Data msg) {
        LNLabel label = new LNLabel(msg);
        label.setBorder(BorderFactory.getDefaultBorderFactory().createLineBorder(Color.black));
        label.setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        // Sized up front so the constructor can use the width and height to place the popup.
        label.setSize(label.getPreferredSize());

        return label;
    }

    private void scheduleHide(int msgLength) {
        // Integer math, multiplying first: 120 characters give 3000 ms; an empty message gives 0
        // ms and hides at once.
        int millis = msgLength * 1000 / 40;

        Timer timer = new Timer(millis, new ActionListener() {

            public void actionPerformed(ActionEvent evt) {
                hide();
            }
        });
        // One-shot timer; the listener fires once and the hide flag covers any later call.
        timer.setRepeats(false);
        timer.start();
    }
}
