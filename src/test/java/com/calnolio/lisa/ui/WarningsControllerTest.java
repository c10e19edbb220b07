/*
 * Checks that the warnings controller stays off in the running test client. Switching it on has no
 * effect, and a fatal log entry reaches no registered listener.
 */
package com.calnolio.lisa.ui;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.text.VarChar;
import ln.base_log.LogEntryIF;
import ln.base_log.Logger;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WarningsControllerTest {

    @Test
    void outsideADevelopmentEnvironmentAFatalEntryGivesNoWarningEvenWhenSwitchedOn() throws Exception {
        assertNotNull(RunningClient.frame(), "no main frame");
        WarningsController warnings = UIController.getInstance().getWarningsController();
        List<LogEntryIF> shown = new ArrayList<>();
        // Collects every warning the controller shows, so an empty list proves that none was
        // shown.
        WarningsController.WarningsListener listener = new WarningsController.WarningsListener() {
            @Override
            public void showWarning(LogEntryIF entry) {
                shown.add(entry);
            }

            @Override
            public void hideWarning() {
            }
        };
        warnings.addWarningsListener(listener);
        warnings.setEnabled(true);
        try {
            // The switch does not take effect here, so isEnabled is still false right after it was
            // set to true.
            assertFalse(warnings.isEnabled());
            Logger.fatal(VarChar.valueOf("test fatal"));
            assertFalse(warnings.isCurrentlyVisible());
            assertTrue(shown.isEmpty());
        } finally {
            // Switching off and removing the listener in finally leaves the client shared by the
            // test run unchanged for later tests, even when an assertion fails.
            warnings.setEnabled(false);
            warnings.removeWarningsListener(listener);
        }
    }
}
