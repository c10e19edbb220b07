/*
 * Opens a second main frame in the running client and closes it through the first item of its
 * first menu. It then checks that the frame count drops by one, the first frame becomes current
 * again, and the program keeps running.
 */
package com.calnolio.lisa.useraction;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.LisaClient;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIController;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import ln.application.Application;
import ln.application.ApplicationState;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class CloseApplicationFrameUserActionTest {

    @Test
    void fileCloseClosesASecondFrameAndTheProgramKeepsRunningWithTheFirst() throws Exception {
        UIContainer first = RunningClient.frame();
        assertNotNull(first, "no main frame");
        AtomicReference<UIContainer> second = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> second.set(LisaClient.openMainFrame()));
        // Counted after the second frame opened, so closing it must lower the count by exactly
        // one.
        int open = UIController.getInstance().getUIContainerCount();

        // The first item of the first menu is taken as the close entry. doClick runs its action on
        // the event thread.
        SwingUtilities.invokeAndWait(() -> second.get().getOrCreateLNMenuBar().getMenu(0).getItem(0).doClick());

        // Runs after the click's work on the event thread has finished, so the frame's state is
        // read once the close is done.
        SwingUtilities.invokeAndWait(() -> {
            assertFalse(second.get().getXWindow().isVisible());
            assertEquals(open - 1, UIController.getInstance().getUIContainerCount());
            assertSame(first, UIController.getInstance().getCurrentUIContainer());
        });
        assertEquals(ApplicationState.RUNNING, Application.getApplicationState());
        // the closed frame leaves the shared favourites, as at a log-off, so later favourite changes don't reach it
        SwingUtilities.invokeAndWait(() -> second.get().workspaceNavigatorLogOff());
    }
}
