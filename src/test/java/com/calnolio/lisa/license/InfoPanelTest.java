/*
 * Opens the info dialog from the running client's menu bar, reads the text in its panel and closes
 * the dialog before asserting, so a failed assertion leaves no dialog open. The installation under
 * test has no licence and is not activated. The text must say both and must not mention a licence
 * scope.
 */
package com.calnolio.lisa.license;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;

import java.awt.Dialog;
import java.awt.Window;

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
        // Posted later because the click opens a dialog. The first item of the third menu is
        // expected to be the one that shows the info.
        SwingUtilities.invokeLater(() -> frame.getOrCreateLNMenuBar().getMenu(2).getItem(0).doClick());

        InfoPanel panel = Shown.find(InfoPanel.class, p -> SwingUtilities.getWindowAncestor(p) instanceof Dialog); // the licence dialog
        Window dialog = SwingUtilities.getWindowAncestor(panel);
        String text = Shown.onEDT(() -> textOf(Shown.in(panel, JTextComponent.class, t -> true)));
        SwingUtilities.invokeAndWait(dialog::dispose);

        assertTrue(text.contains("Keine Lizenz"), text);
        assertTrue(text.contains("Die Installation ist nicht aktiviert."), text);
        assertFalse(text.contains("Lizenzierungsumfang"), text);
    }

    /**
     * Reads the whole document of the editor. BadLocationException is rethrown unchecked so the
     * helper can be used inside a lambda.
     */
    private static String textOf(JTextComponent editor) {
        try {
            return editor.getDocument().getText(0, editor.getDocument().getLength());
        } catch (BadLocationException e) {
            throw new IllegalStateException(e);
        }
    }
}
