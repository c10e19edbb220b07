package com.calnolio.lisa.license;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InfoPanelTest {

    @Test
    void helpInfoShowsTheUnlicensedAndNotActivatedInstallation() throws Exception {
        UIContainer frame = RunningClient.frame();
        assertNotNull(frame, "no main frame");
        SwingUtilities.invokeLater(() -> frame.getOrCreateLNMenuBar().getMenu(2).getItem(0).doClick());

        AtomicReference<Dialog> dialog = new AtomicReference<>();
        AtomicReference<String> text = new AtomicReference<>();
        for (int i = 0; i < 100 && dialog.get() == null; i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> {
                for (Window window : Window.getWindows()) {
                    InfoPanel panel = window instanceof Dialog && window.isShowing() ? find(window, InfoPanel.class) : null;
                    if (panel != null) {
                        dialog.set((Dialog) window);
                        text.set(textOf(find(panel, JTextComponent.class)));
                    }
                }
            });
        }
        assertNotNull(dialog.get(), "no licence dialog");
        SwingUtilities.invokeAndWait(() -> dialog.get().dispose());

        assertTrue(text.get().contains("Keine Lizenz"), text.get());
        assertTrue(text.get().contains("Die Installation ist nicht aktiviert."), text.get());
        assertFalse(text.get().contains("Lizenzierungsumfang"), text.get());
    }

    private static <T> T find(Component component, Class<T> type) {
        if (type.isInstance(component)) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = find(child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String textOf(JTextComponent editor) {
        try {
            return editor.getDocument().getText(0, editor.getDocument().getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
