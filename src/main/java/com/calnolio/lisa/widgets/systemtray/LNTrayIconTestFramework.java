/*
 * A manual demo that puts a tray icon up, shows a warning balloon after two seconds and removes
 * the icon seven seconds after that. The two local flags decide whether an icon is created at all
 * and which of the two configurations supplies it.
 */
package com.calnolio.lisa.widgets.systemtray;

import java.awt.SystemTray;

/**
 * Testframework für das TrayIcon
 */
public final class LNTrayIconTestFramework {

    public static void main(String[] pArgs) throws InterruptedException {
        final boolean mDisplaySystemtrayIcon = true;
        final boolean mUseAdamConfig = false;
        LNTrayIcon lnTrayIcon = null;
        if (SystemTray.isSupported() && mDisplaySystemtrayIcon) {
            // With the flag set to false, the Summa configuration is used.
            TrayIconConfig trayIconConfig = mUseAdamConfig ? new AdamLNTrayIconConfig() : new SummaLNTrayIconConfig();
            lnTrayIcon = new LNTrayIcon(trayIconConfig);
            LNTrayIcon.addSystemTrayIcon(lnTrayIcon);
        }
        Thread.sleep(2000);
        // lnTrayIcon stays null when the tray is unsupported, and isCurrentlyShown returns false
        // for null, so both later steps are skipped.
        if (LNTrayIcon.isCurrentlyShown(lnTrayIcon)) {
            lnTrayIcon.displayMessage("Nachricht vom Administrator", "Der Server wird in " + "10 Minuten neu gestartet!" + "\nBitte verlassen Sie das sinkende Schiff." + "\u00f6\u00e4\u00fc\u00df" + "\n" + "\u0421\u0435\u043d\u0442\u044f\u0431\u0440\u044c" + "\n" + "\u6bcf\u4e09\u5206\u4e4b\u4e00\u5e74", LNTrayIcon.MessageType.WARNING);
        }
        Thread.sleep(7000);
        if (LNTrayIcon.isCurrentlyShown(lnTrayIcon)) {
            LNTrayIcon.removeSystemTrayIcon(lnTrayIcon);
        }
    }
}
