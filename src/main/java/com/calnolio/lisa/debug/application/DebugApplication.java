/*
 * A small UIApplication for the status dialog, with an active-window property that starts empty, a
 * list of registered frames, and a clipboard from ClipboardService. Building it starts the JavaFX
 * toolkit and turns off implicit exit, so later dialogs can still be shown after earlier JavaFX
 * windows close. Frames are added and removed through registerFrame and deregisterFrame, and
 * getRegisteredFrames returns the list itself.
 */
package com.calnolio.lisa.debug.application;

import java.util.ArrayList;
import java.util.List;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;

import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.SimpleObjectProperty;
import ln.ui_clipboard.api.Clipboard;
import ln.ui_clipboard.api.ClipboardService;
import ln.ui_node.UIApplication;
import ln.ui_node.window.UIWindow;
import ln.ui_node.window.master.UIFrame;

import org.jetbrains.annotations.NotNull;

/**
 * Represents the UI application if debug mode is activated.
 */
public class DebugApplication implements UIApplication {

    //field for keeping track of the active window
    private ObjectProperty<UIWindow> activeWindow;

    //list for keeping track of opened frames
    private List<UIFrame> registeredFrames;


    /**
     * Constructor
     */
    public DebugApplication() {
        // Starts empty, with no active window until someone sets the property.
        activeWindow = new SimpleObjectProperty<>(null);
        registeredFrames = new ArrayList<>();

        //initialize the JavaFx toolkit for this application
        new JFXPanel(); //-> for the effect see documentation of JFXPanel
        // Without this, JavaFX would shut down when its last window closed, and later
        // Platform.runLater calls for a new status dialog would not run.
        Platform.setImplicitExit(false);
    }


    /*####################################################################################################################*
     *                                                                                                                    *
     *                                              GET CLIPBOARD                                                         *
     *                                                                                                                    *
     *####################################################################################################################*/

    @Override
    public Clipboard getClipboard() {
        // Holds no clipboard of its own; each call returns the clipboard of the shared service.
        return ClipboardService.get().getClipboard();
    }


    /*####################################################################################################################*
     *                                                                                                                    *
     *                                              REGISTERED FRAMES                                                     *
     *                                                                                                                    *
     *####################################################################################################################*/

    @Override
    public void registerFrame(@NotNull UIFrame frame) {
        // The duplicate check runs only when assertions are enabled.
        assert !registeredFrames.contains(frame);
        registeredFrames.add(frame);
    }

    @Override
    public void deregisterFrame(@NotNull UIFrame frame) {
        assert registeredFrames.contains(frame);
        // List.remove uses equals and removes the first matching frame.
        registeredFrames.remove(frame);
    }

    public List<UIFrame> getRegisteredFrames() {
        // Returns the live list, so callers see later registrations and removals.
        return registeredFrames;
    }


    /*####################################################################################################################*
     *                                                                                                                    *
     *                                              ACTIVE WINDOW                                                         *
     *                                                                                                                    *
     *####################################################################################################################*/

    @Override
    public ObjectProperty<UIWindow> propActiveWindow() {
        // Returns the same property instance every time, so listeners added through it stay
        // attached.
        return activeWindow;
    }

}
