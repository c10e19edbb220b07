/*
 * Checks the started client as a user first finds it: a visible main frame, the overview section
 * loaded, three menus in the menu bar, no license and inactive licensing. RunningClient.frame()
 * starts the client if needed and waits for its frame. Swing state is then read on the event
 * thread.
 */
package com.calnolio.lisa.ui;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.license.LicenseType;
import com.calnolio.lisa.license.activation.LicensingState;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

import ln.application.Application;
import ln.application.ApplicationState;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LisaClientTest {

    @Test
    void startsUnlicensedToItsMainFrameWithMenusAndTheWorkspaceOverview() throws Exception {
        AtomicReference<UIContainer> frame = new AtomicReference<>(RunningClient.frame());
        assertNotNull(frame.get(), "no main frame");
        assertEquals(ApplicationState.RUNNING, Application.getApplicationState());

        SwingUtilities.invokeAndWait(() -> {
            assertTrue(frame.get().getXWindow().isVisible());
            // the overview opened at the start (other tests may have switched to another section since)
            assertTrue(frame.get().getSectionManager().getLoadedSections().stream().anyMatch(s -> LisaClient.OVERVIEW_SECTION_KEY.equals(s.getKey())));
            // Counts only the JMenu children of the menu bar; any other components in the bar are
            // ignored.
            assertEquals(3, Arrays.stream(frame.get().getOrCreateLNMenuBar().getComponents()).filter(JMenu.class::isInstance).count());
        });
        LisaClient.Controller controller = (LisaClient.Controller) UIController.getInstance();
        assertEquals(LicenseType.NO_LICENSE, controller.getLicense().getLicenseType());
        assertEquals(LicensingState.INACTIVE, controller.getLicensingState());
        // home() returns the temporary folder the client was started with, and the client has
        // created its config folder there.
        assertTrue(new File(RunningClient.home().toFile(), "config").isDirectory());
    }
}
