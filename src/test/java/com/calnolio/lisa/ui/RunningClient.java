package com.calnolio.lisa.ui;

import com.calnolio.lisa.applicationframe.UIContainer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import ln.application.Application;
import ln.application.ApplicationPathes;

/**
 * Starts the client once per test run, in a temporary home, for the tests that drive it as a user does.
 */
public final class RunningClient {

    /**
     * Set once by the first call to home(); guarded by the class lock.
     */
    private static Path home;

    private RunningClient() {
    }

    /**
     * @return the home folder of the started client, with its config and temp folders
     */
    public static synchronized Path home() {
        // Only the first call starts the client; later calls return the same folder.
        if (home == null) {
            try {
                home = Files.createTempDirectory("lisa-client");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            // The paths are set before main so config and temp land in the temporary home.
            Application.runWith(new ApplicationPathes() {
                @Override
                public File getConfigDir() {
                    return home.resolve("config").toFile();
                }

                @Override
                public File getTempDir() {
                    return home.resolve("temp").toFile();
                }
            });
            LisaClient.main(new String[0]);
        }
        return home;
    }

    /**
     * Starts the client if it does not run yet and waits for its main frame with its first section.
     *
     * @return the current frame, or null if none opened within 20 s
     */
    public static UIContainer frame() throws Exception {
        home();
        AtomicReference<UIContainer> frame = new AtomicReference<>();
        // 200 tries with 100 ms pauses bound the wait to about 20 s.
        for (int i = 0; i < 200 && frame.get() == null; i++) {
            SwingUtilities.invokeAndWait(() -> {
                // The controller and section manager are read on the event thread; before the
                // controller is installed there is no frame yet.
                UIContainer current = UIController.isInstalled() ? UIController.getInstance().getCurrentUIContainer() : null;
                // started once its first section shows
                frame.set(current != null && current.getSectionManager().getCurrentSection() != null ? current : null);
            });
            if (frame.get() == null) {
                Thread.sleep(100);
            }
        }
        return frame.get();
    }
}
