package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.ui.RunningClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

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
        assertNotNull(frame, "no main frame");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                AbstractButton button = null;
                for (Window window : Window.getWindows()) {
                    button = button != null ? button : find(window);
                }
                assertNotNull(button, "no overview button");
                boolean shown = frame.getAppFrameViewConfig().isNavigatorVisible();
                assertEquals(shown, button.isSelected());
                button.doClick();
                assertEquals(!shown, frame.getAppFrameViewConfig().isNavigatorVisible());
                button.doClick();
                assertEquals(shown, frame.getAppFrameViewConfig().isNavigatorVisible());
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    @Test
    @Timeout(60)
    void ctrl0PressedInTheFrameTogglesTheOverview() throws Exception {
        UIContainer frame = RunningClient.frame();
        assertNotNull(frame, "no main frame");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                AbstractButton button = null;
                for (Window window : Window.getWindows()) {
                    button = button != null ? button : find(window);
                }
                JRootPane rootPane = SwingUtilities.getRootPane(button);
                boolean shown = frame.getAppFrameViewConfig().isNavigatorVisible();
                for (boolean expected : new boolean[] {!shown, shown}) {
                    rootPane.dispatchEvent(new KeyEvent(rootPane, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
                            KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_0, '0'));
                    assertEquals(expected, frame.getAppFrameViewConfig().isNavigatorVisible());
                }
            } catch (Throwable t) {
                failure.set(t);
            }
        });
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
    }

    private static AbstractButton find(Component component) {
        if (component instanceof AbstractButton && Arrays.stream(((AbstractButton) component).getActionListeners())
                .anyMatch(DefaultUIComponent.ShowOverViewMenuAction.class::isInstance)) {
            return (AbstractButton) component;
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                AbstractButton found = find(child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
