/*
 * Checks two ways of toggling the navigator of the logged-in main frame: clicking the button whose
 * action listener is a ShowOverViewMenuAction, and pressing Ctrl+0 on that button's root pane.
 * Each test reads the starting state first and toggles twice, so it ends where it began.
 */
package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;

import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

class DefaultUIComponentTest {

    @Test
    void theOverviewButtonOfTheLoggedInFrameTogglesTheNavigator() throws Exception {
        UIContainer frame = RunningClient.frame();
        AbstractButton button = overviewButton();
        SwingUtilities.invokeAndWait(() -> {
            boolean shown = frame.getAppFrameViewConfig().isNavigatorVisible();
            assertEquals(shown, button.isSelected());
            button.doClick();
            assertEquals(!shown, frame.getAppFrameViewConfig().isNavigatorVisible());
            // The second click must undo the first, which leaves the frame's state unchanged for
            // later tests.
            button.doClick();
            assertEquals(shown, frame.getAppFrameViewConfig().isNavigatorVisible());
        });
    }

    @Test
    @Timeout(60)
    void ctrl0PressedInTheFrameTogglesTheOverview() throws Exception {
        UIContainer frame = RunningClient.frame();
        // The key press is sent to the root pane that holds the button, so it reaches the same
        // frame.
        JRootPane rootPane = SwingUtilities.getRootPane(overviewButton());
        SwingUtilities.invokeAndWait(() -> {
            boolean shown = frame.getAppFrameViewConfig().isNavigatorVisible();
            for (boolean expected : new boolean[] {!shown, shown}) {
                // dispatchEvent delivers the event synchronously on this thread, so the state can
                // be checked right after it.
                rootPane.dispatchEvent(new KeyEvent(rootPane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                        KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_0, '0'));
                assertEquals(expected, frame.getAppFrameViewConfig().isNavigatorVisible());
            }
        });
    }

    /** @return the shown button that toggles the overview */
    private static AbstractButton overviewButton() throws Exception {
        assertNotNull(RunningClient.frame(), "no main frame");
        // The button is found by its listener type rather than by its text.
        return Shown.find(AbstractButton.class, b -> Arrays.stream(b.getActionListeners())
                .anyMatch(DefaultUIComponent.ShowOverViewMenuAction.class::isInstance));
    }
}
