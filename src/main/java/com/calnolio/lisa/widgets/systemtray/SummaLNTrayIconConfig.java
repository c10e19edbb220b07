/*
 * Holds the same kind of tray settings as the Adam configuration and differs only in the logo, the
 * tooltip label and the text of the first menu entry.
 */
package com.calnolio.lisa.widgets.systemtray;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jvm.ui_svg.resources.SwingIcon;

/**
 * Beispielkonfiguration für summa
 */
public final class SummaLNTrayIconConfig extends TrayIconConfig {

    @Override
    public SwingIcon getIcon() {
        return SwingIcon.Logo_CalnoLio_16;
    }

    @Override
    public String getIconToolTip() {
        return "Acme Client - " + getVersion();
    }

    @Override
    public PopupMenu createPopupMenu() {
        final PopupMenu menu = new PopupMenu();
        final MenuItem itemMinimizeMaximize = new MenuItem("LN.Client");
        // The first entry toggles the window, the same as a click on the icon, and the second
        // entry ends the application through the base-class exit listener.
        itemMinimizeMaximize.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent pEvent) {
                switchMinimizeMaximizeWindow();
            }
        });
        menu.add(itemMinimizeMaximize);

        final MenuItem itemExit = new MenuItem("Beenden");
        itemExit.addActionListener(createApplicationExitListener());
        menu.add(itemExit);
        return menu;
    }
}
