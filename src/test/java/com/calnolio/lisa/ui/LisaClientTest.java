package com.calnolio.lisa.ui;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.license.LicenseType;
import com.calnolio.lisa.license.activation.LicensingState;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import ln.application.Application;
import ln.application.ApplicationPathes;
import ln.application.ApplicationState;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LisaClientTest {

    @TempDir
    static Path home;

    @Test
    void startsUnlicensedToItsMainFrameWithMenusAndTheWorkspaceOverview() throws Exception {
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

        AtomicReference<UIContainer> frame = new AtomicReference<>();
        for (int i = 0; i < 200 && frame.get() == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> frame.set(UIController.isInstalled() ? UIController.getInstance().getCurrentUIContainer() : null));
        }
        assertNotNull(frame.get(), "no main frame");
        assertEquals(ApplicationState.RUNNING, Application.getApplicationState());

        SwingUtilities.invokeAndWait(() -> {
            assertTrue(frame.get().getXWindow().isVisible());
            assertEquals(LisaClient.OVERVIEW_SECTION_KEY, frame.get().getSectionManager().getCurrentSection().getKey());
            assertEquals(3, Arrays.stream(frame.get().getOrCreateLNMenuBar().getComponents()).filter(JMenu.class::isInstance).count());
        });
        LisaClient.Controller controller = (LisaClient.Controller) UIController.getInstance();
        assertEquals(LicenseType.NO_LICENSE, controller.getLicense().getLicenseType());
        assertEquals(LicensingState.INACTIVE, controller.getLicensingState());
        assertTrue(new File(home.toFile(), "config").isDirectory());
    }
}
