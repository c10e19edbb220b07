/*
 * Drives the help of the already running client through its Swing UI. Each test opens the help
 * section from the "Hilfe" menu, acts on its controls and waits for the result. The after-each
 * hook closes leftover dialogs and returns to the overview section, so the next test starts from
 * the same place. Component lookups and reads are wrapped in onEDT. Clicks that open a dialog are
 * posted with invokeLater, so the test thread can go on to look for that dialog while it is
 * showing.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.LisaClient;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.field.StringField;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import ln.base_data.time.point.Date;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.calnolio.lisa.widgets.Shown.in;
import static com.calnolio.lisa.widgets.Shown.onEDT;
import static com.calnolio.lisa.widgets.Shown.waitFor;

/**
 * The help shipped with the program, opened from the help menu of the started client, searched and reported on.
 */
class HelpManagerTest {

    /**
     * Runs after every test, passed or failed. It disposes each showing dialog first, because an
     * open one left by a failed test would otherwise remain for the next test, and then loads the
     * overview section.
     */
    @AfterEach
    void backToTheOverview() throws Exception {
        onEDT(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof Dialog && window.isShowing()) {
                    window.dispose();
                }
            }
            // The loaded section is returned only to give the lambda a value; the section load
            // itself is what matters.
            return UIController.getInstance().getCurrentUIContainer().getSectionManager().loadSection(LisaClient.OVERVIEW_SECTION_KEY, true);
        });
    }

    @Test
    @Timeout(60)
    void theHelpMenuOpensTheHelpAndTheSearchFindsATopicByTheTextOfItsDocument() throws Exception {
        HelpSection help = openHelp();
        // Opening the help first shows the node named "Programmhilfe", the same text as the menu
        // item that opened it.
        assertEquals("Programmhilfe", onEDT(() -> String.valueOf(help.getExplorer().getCurrentExplorerNode())));

        // The search button is found by its action command rather than by its label.
        AbstractButton search = onEDT(() -> in(help, AbstractButton.class, b -> "search".equals(b.getActionCommand())));
        // Posted later because the click opens the "Suchen" dialog, which Shown.find then waits
        // for on this thread.
        SwingUtilities.invokeLater(search::doClick);
        Dialog dialog = Shown.find(Dialog.class, d -> "Suchen".equals(d.getTitle()));
        AbstractButton ok = onEDT(() -> {
            StringField field = in(dialog, StringField.class, f -> true);
            field.setText("Meldungen");
            field.commitEdit(); // as leaving the field does
            return Shown.button(dialog, "OK");
        });
        SwingUtilities.invokeLater(ok::doClick);
        // "Meldungen" is found in the text of a topic's document, and the explorer moves to the
        // node "Protokoll". waitFor polls because the move happens after the posted OK click.
        waitFor(() -> "Protokoll".equals(String.valueOf(help.getExplorer().getCurrentExplorerNode())));
    }

    @Test
    @Timeout(60)
    void theChangeReportListsOnlyTheTopicsChangedSinceTheChosenDay() throws Exception {
        HelpSection help = openHelp();
        // Only topics changed since this day should be listed. The date is set before the report
        // dialog is opened.
        UIController.getInstance().getUserViewConfig().setHelpTopicContentChangeReportDate(Date.valueOf(2026, 3, 1));
        LNHyperlink report = onEDT(() -> in(help, LNHyperlink.class, l -> "Inhaltliche Änderungen verfolgen".equals(l.getText())));
        Shown.clickLink(report);
        Dialog dialog = Shown.find(Dialog.class, d -> "Inhaltliche Änderungen verfolgen".equals(d.getTitle()));
        onEDT(() -> {
            Shown.button(dialog, "Bericht erzeugen").doClick();
            return null;
        });
        // The report viewer is the read-only text component in the dialog. Waiting until one
        // exists means the report has been produced.
        waitFor(() -> in(dialog, JTextComponent.class, t -> !t.isEditable()) != null);
        String text = onEDT(() -> {
            JTextComponent viewer = in(dialog, JTextComponent.class, t -> !t.isEditable());
            return viewer.getDocument().getText(0, viewer.getDocument().getLength());
        });
        // Protokoll is expected among the changed topics and Übersicht is not. The whole text is
        // passed as the message, so a failure shows the full report.
        assertTrue(text.contains("Protokoll"), text);
        assertFalse(text.contains("Übersicht"), text);
    }

    /**
     * Finds the "Hilfe" menu in the frame's menu bar, clicks its "Programmhilfe" item and returns
     * the section then current in the frame's section manager. The cast throws ClassCastException
     * if a different section is current.
     */
    private static HelpSection openHelp() throws Exception {
        UIContainer frame = RunningClient.frame();
        assertNotNull(frame, "no main frame");
        return onEDT(() -> {
            JMenu helpMenu = in(frame.getOrCreateLNMenuBar(), JMenu.class, m -> "Hilfe".equals(m.getText()));
            // The loop does not stop at the first match, so every item with that text is clicked.
            for (Component item : helpMenu.getMenuComponents()) {
                if (item instanceof AbstractButton && "Programmhilfe".equals(((AbstractButton) item).getText())) {
                    ((AbstractButton) item).doClick();
                }
            }
            return (HelpSection) frame.getSectionManager().getCurrentSection();
        });
    }
}
