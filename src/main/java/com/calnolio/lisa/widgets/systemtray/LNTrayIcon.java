package com.calnolio.lisa.widgets.systemtray;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.util.Arrays;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * Icon im System Tray, dessen Erscheinungsbild über eine {@link TrayIconConfig} festgelegt wird
 */
public class LNTrayIcon {

    /**
     * Welcher Nachrichtentyp mit der Systemnachricht kommuniziert wird
     */
    public enum MessageType {

        ERROR(TrayIcon.MessageType.ERROR),
        WARNING(TrayIcon.MessageType.WARNING),
        INFO(TrayIcon.MessageType.INFO),
        NONE(TrayIcon.MessageType.NONE);

        private final TrayIcon.MessageType awtType;

        /**
         * Each constant wraps the AWT type of the same name, so callers never need to import
         * java.awt.TrayIcon.
         */
        MessageType(TrayIcon.MessageType pType) {
            awtType = pType;
        }

        TrayIcon.MessageType getAwtType() {
            return awtType;
        }
    }
    private final TrayIcon trayIcon;

    /**
     * Fügt den mitgegebenen TrayIconn zum SystemTray hinzu. Ist der Aufruf erfolgreich wird das Icon
     * angezeigt
     * @param pTrayIcon das LNTrayIconn-Objekt, das angezeigt werden soll
     */
    public static void addSystemTrayIcon(LNTrayIcon pTrayIcon) {
        try {
            // getSystemTray throws UnsupportedOperationException where the tray is unsupported,
            // and that is not caught here; callers check SystemTray.isSupported first, as the test
            // framework does.
            SystemTray.getSystemTray().add(pTrayIcon.getTrayIcon());
        }
        catch (AWTException ex) {
            // A failed add is only logged, so the caller carries on with an icon that isn't shown;
            // isCurrentlyShown tells the two cases apart.
            Logger.fatal(Text.valueOf("could not display tray icon"), ex);
        }
    }

    /**
     * Entfernt den mitgegebenen TrayIconn vom SystemTray. Ist der Aufruf erfolgreich wird das Icon nicht
     * mehr angezeigt.
     * @param pTrayIcon das zu entfernende TrayIcon
     */
    public static void removeSystemTrayIcon(LNTrayIcon pTrayIcon) {
        // Unlike isCurrentlyShown, this has no null or support check, so a null icon or a missing
        // tray throws.
        SystemTray.getSystemTray().remove(pTrayIcon.getTrayIcon());
    }

    /**
     * Gibt an ob der mitgegebene Icon gerade angezeigt wird
     * @param pTrayIcon ein TrayIconn
     * @return ob das Icon gerade angezeigt wird
     */
    public static boolean isCurrentlyShown(LNTrayIcon pTrayIcon) {
        // Null and an unsupported tray both count as not shown, so callers may pass the result of
        // a skipped setup straight in.
        if (pTrayIcon == null || !SystemTray.isSupported()) {
            return false;
        }
        else {
            // The lookup uses the wrapped AWT icon, because the system tray only knows those and
            // not the LNTrayIcon around them.
            return Arrays.asList(SystemTray.getSystemTray().getTrayIcons()).contains(pTrayIcon.getTrayIcon());
        }
    }

    /**
     * Erzeugt einen neuen Systemtrayicon
     * @param pSystemTrayInfo Objekt, das alle notwendigen Einstellungen für die Anzeige des Tray-Icons
     * und der Menüpunkte enthält
     */
    public LNTrayIcon(TrayIconConfig pSystemTrayInfo) {
        // Config getters run once, here; later changes to the config never reach an icon that
        // already exists.
        this.trayIcon = new TrayIcon(pSystemTrayInfo.getIcon().getResourceSwingIcon16().getImage(), pSystemTrayInfo.getIconToolTip(), pSystemTrayInfo.createPopupMenu());
        // Auto size lets AWT scale the 16 pixel image to whatever size the platform's tray uses.
        this.trayIcon.setImageAutoSize(true);
        // The single mouse listener handles clicks on the icon itself, apart from the popup menu
        // items.
        this.trayIcon.addMouseListener(pSystemTrayInfo.getIconMouseListener());
    }

    /**
     * Bringt eine Systemnachricht am System Tray an.
     * @param pCaption Titel der Nachricht
     * @param pText Inhalt der Nachricht
     * @param pType Typ der Nachricht
     */
    public void displayMessage(String pCaption, String pText, MessageType pType) {
        this.trayIcon.displayMessage(pCaption, pText, pType.getAwtType());
    }

    private TrayIcon getTrayIcon() {
        return this.trayIcon;
    }
}
