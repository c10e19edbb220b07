package com.calnolio.lib.platform;

import java.awt.desktop.AboutEvent;
import java.awt.desktop.QuitEvent;
import java.awt.desktop.QuitResponse;

/**
 * Receives the About and Quit requests of the desktop the program runs on.
 */
public interface ApplicationListener {

    /**
     * Called when the user asks the desktop for the About information; unlike a quit request, it
     * needs no answer.
     */
    void handleAbout(AboutEvent event);

    /**
     * Must answer the request through the response, by performing or cancelling the quit.
     */
    void handleQuitRequestWith(QuitEvent event, QuitResponse response);
}
