package com.calnolio.lisa.widgets.systemtray;

import java.awt.PopupMenu;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import jvm.ui_svg.resources.SwingIcon;

import ln.application.Application;

/**
 * Konfiguriert das Erscheinungsbild des Systemtrayicons
 */
abstract class TrayIconConfig {

    /**
     * Das Bild im Systemtray
     * @return Ikon
     */
    public abstract SwingIcon getIcon();

    /**
     * Kurze Beschreibung des Programms, die bei dem Mauszeiger auf dem TrayIcon angezeigt wird
     * @return Beschreibungstext
     */
    public abstract String getIconToolTip();

    /**
     * Definiert das Kontextmenu per Rechtsklick auf das Icon
     * @return das Kontextmenu
     */
    public abstract PopupMenu createPopupMenu();

    /**
     * Defniert das Verhalten beim Klicken auf das Icon in der Taskbar
     * @return der MouseListener
     */
    public final MouseListener getIconMouseListener() {
        // A new adapter is returned on each call; any click, single or double and with any button,
        // toggles the window.
        return new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent pEvent) {
                switchMinimizeMaximizeWindow();
            }
        };
    }

    /**
     * Soll das Anzeigefenster minimieren bzw. maximieren, gibt derzeit aber nur eine Meldung aus
     */
    protected final void switchMinimizeMaximizeWindow() {
        // Both the menu entry and the icon click end up here, so real window handling only needs
        // changing in this one place.
        System.out.println("minimieren/maximieren!");
    }

    /**
     * Erzeugt einen ActionListener, mit dem die Anwendung beendet werden kann.
     * @return der ActionListener, der auch gleich in den Menüpunkt eingehängt werden kann
     */
    protected final ActionListener createApplicationExitListener() {
        return new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent pEvent) {
                System.out.println("Exiting...");
                // Application.systemExitOK ends the process, so nothing after it in the handler
                // would run.
                Application.systemExitOK();
            }
        };
    }

    /**
     * @return die Version als fest hinterlegter String
     */
    protected final String getVersion() {
        // The version is fixed text, so both tooltips show it unchanged whatever build is running.
        return "Version 8.0.99 (17.01.2011) Released (#12023)";
    }
}
