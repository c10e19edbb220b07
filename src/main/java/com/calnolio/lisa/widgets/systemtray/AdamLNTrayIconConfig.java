/*
 * Supplies the settings that the LNTrayIcon constructor reads: a 16-pixel logo, a tooltip made of
 * a fixed label plus the version string from TrayIconConfig, and a popup menu with two entries.
 */
package com.calnolio.lisa.widgets.systemtray;

import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jvm.ui_svg.resources.SwingIcon;

/**
 * Beispielkonfiguration für adam (selbe wie summa ncoh)
 */
public final class AdamLNTrayIconConfig extends TrayIconConfig {

    @Override
    public SwingIcon getIcon() {
        return SwingIcon.LOGO_LTC_16;
    }

    @Override
    public String getIconToolTip() {
        return "Acme Adam - " + getVersion();
    }

    @Override
    public PopupMenu createPopupMenu() {
        final PopupMenu menu = new PopupMenu();
        final MenuItem itemMinimizeMaximize = new MenuItem("LN.Adam");
        // Choosing this entry runs the same inherited switchMinimizeMaximizeWindow as a click on
        // the icon itself, which for now only prints a message.
        itemMinimizeMaximize.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent pEvent) {
                switchMinimizeMaximizeWindow();
            }
        });
        menu.add(itemMinimizeMaximize);

        final MenuItem itemExit = new MenuItem("Beenden");
        // The shared base-class listener prints a message and then ends the application.
        itemExit.addActionListener(createApplicationExitListener());
        menu.add(itemExit);
        return menu;
    }
}
