package com.calnolio.lisa.log;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.panelwidgets.PanelStringField;
import com.calnolio.lisa.ui.LisaClient;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.treetable.Node;

import java.awt.Dialog;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import ln.base_data.text.Text;
import ln.base_log.Logger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static com.calnolio.lisa.widgets.Shown.in;
import static com.calnolio.lisa.widgets.Shown.onEDT;
import static com.calnolio.lisa.widgets.Shown.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * The log of the running program in its work area: the filter dialog opens, and a selected entry shows its details.
 */
class LogAnalyzerTest {

    /**
     * The overview is loaded after each test, so the log section's selection and filter are not
     * carried into other tests.
     */
    @AfterEach
    void backToTheOverview() throws Exception {
        UIContainer frame = RunningClient.frame();
        onEDT(() -> frame.getSectionManager().loadSection(LisaClient.OVERVIEW_SECTION_KEY, true));
    }

    @Test
    @Timeout(60)
    void theFilterDialogOpensAndASelectedEntryShowsItsDetails() throws Exception {
        RunningClient.frame(); // the client is started before the entry is logged
        // Logged at info level, the entry carries the category INFO.Buchhaltung that is searched
        // for below.
        Logger.info("Buchhaltung", Text.valueOf("Beleg gebucht"));
        LogAnalyzer log = showLog();

        Dialog dialog = openFilterDialog(log);
        onEDT(() -> {
            dialog.dispose();
            return null;
        });

        // The entry may reach the log view only after a delay, so lookup, selection and the detail
        // check are repeated until the detail field shows the category.
        waitFor(() -> {
            Node row = entryRow((Node) log.getExplorer().getModelRoot(), "INFO.Buchhaltung");
            if (row != null) {
                log.getExplorer().setCurrentExplorerNode(log.getExplorer().getTreePath(row), 0);
                log.setDetailPanelVisible(true); // as a double-click on the row does
            }
            return in(log.getPanel(), PanelStringField.class, f -> "INFO.Buchhaltung".equals(f.getStringValue())) != null;
        });
    }

    /** Text typed into the categories and one Return: the field takes the text and the dialog is confirmed. */
    @Test
    @Timeout(60)
    void oneReturnAfterTypingConfirmsTheFilterDialog() throws Exception {
        LogAnalyzer log = showLog();
        // The filter from before the test is kept and set back at the end.
        LogAnalyzerFilter all = onEDT(log::getFilter);
        Dialog dialog = openFilterDialog(log);
        // The categories field is expected to hold the focus as soon as the dialog opens.
        StringField categories = Shown.find(StringField.class, StringField::isFocusOwner);
        for (char c : "mein".toCharArray()) {
            // A KEY_TYPED event must have VK_UNDEFINED as key code; the character travels in
            // keyChar.
            key(categories, KeyEvent.KEY_TYPED, KeyEvent.VK_UNDEFINED, c);
        }
        // Pressed and released make one Return; no second Return is sent, so one alone has to both
        // commit the text and confirm the dialog.
        key(categories, KeyEvent.KEY_PRESSED, KeyEvent.VK_ENTER, '\n');
        key(categories, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, '\n');

        waitFor(() -> !dialog.isShowing());
        // "mein" was typed; the filter stores it upper-cased as "MEIN".
        assertEquals("MEIN", onEDT(() -> log.getFilter().getCategoriesText()));
        onEDT(() -> {
            log.setFilter(all); // all rows again for the tests after
            return null;
        });
    }

    /** @return the log work area, loaded in the frame */
    private static LogAnalyzer showLog() throws Exception {
        UIContainer frame = RunningClient.frame();
        return onEDT(() -> {
            frame.getSectionManager().loadSection(LisaClient.LOG_SECTION_KEY, true);
            return (LogAnalyzer) frame.getSectionManager().getCurrentSection();
        });
    }

    /** @return the filter dialog, opened by the button of the log's tool bar */
    private static Dialog openFilterDialog(LogAnalyzer log) throws Exception {
        AbstractButton filter = onEDT(() -> in(log.getPanel(), AbstractButton.class, b -> "Filter konfigurieren".equals(b.getToolTipText())));
        // invokeLater, so the test thread can find the dialog while the click's handler shows it.
        SwingUtilities.invokeLater(filter::doClick);
        return Shown.find(Dialog.class, d -> "Filter konfigurieren".equals(d.getTitle()));
    }

    private static void key(StringField field, int id, int code, char c) throws Exception {
        // invokeAndWait lets each key be handled before the next is sent, keeping the typed order.
        SwingUtilities.invokeAndWait(() -> field.dispatchEvent(new KeyEvent(field, id, System.currentTimeMillis(), 0, code, c)));
    }

    /** @return the first row below the node of an entry of the category, or null */
    private static Node entryRow(Node node, String category) {
        // Depth-first search: the first match in child order is returned.
        if (node instanceof LogEntryRow && category.equals(((LogEntryRow<?>) node).getEntry().getCategory())) {
            return node;
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            Node row = entryRow(node.getChild(i), category);
            if (row != null) {
                return row;
            }
        }
        return null;
    }
}
