/*
 * Drives explorer actions in the log section of the running client. One test makes a folder of the
 * explorer tree the root and then goes one level up again. The other fires the Ctrl+Shift+E
 * binding of the explorer button twice and checks that the button's selection follows the
 * explorer's visibility. Both load the overview section at the end, so later tests in the shared
 * client start from it.
 */
package com.calnolio.lisa.useraction;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.section.DefaultExplorerDetailSection;
import com.calnolio.lisa.applicationframe.section.explorer.Explorer;
import com.calnolio.lisa.log.DefaultLogEntryFactory;
import com.calnolio.lisa.ui.LisaClient;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import ln.base_data.text.VarChar;
import ln.base_log.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import static com.calnolio.lisa.widgets.Shown.in;
import static com.calnolio.lisa.widgets.Shown.onEDT;
import static com.calnolio.lisa.widgets.Shown.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LisaUserActionsTest {

    @Test
    void asRootShowsAFolderAsRootAndOneLevelUpGoesBack() throws Exception {
        UIContainer frame = RunningClient.frame();
        assertNotNull(frame, "no main frame");
        // Starts the logger, clears its entries and writes one fatal entry, so the log holds fresh
        // content whose tree has a child under the root for getChild(root, 0).
        Logger.start(DefaultLogEntryFactory.create());
        Logger.getLogSource().clearLogEntries();
        Logger.fatal(VarChar.valueOf("explorer test"));
        // An assertion error thrown inside invokeAndWait would reach the test wrapped in an
        // InvocationTargetException. The error is caught on the event thread instead and rethrown
        // afterwards as a plain test failure.
        AtomicReference<Throwable> failure = new AtomicReference<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                frame.getSectionManager().loadSection(LisaClient.LOG_SECTION_KEY, true);
                DefaultExplorerDetailSection log = (DefaultExplorerDetailSection) frame.getSectionManager().getCurrentSection();
                Explorer explorer = log.getExplorer();
                Object root = explorer.getTreeTable().getModel().getRoot();
                Object folder = explorer.getTreeTable().getModel().getChild(root, 0);
                // The actions are run directly with a null event, without any menu or button.
                new LisaUserActions.AsRootUserAction(log.getEDSContext(), folder).actionPerformed(null);
                // The tree model's root becomes the chosen folder. One folder up then restores the
                // original root object.
                assertEquals(folder, explorer.getTreeTable().getModel().getRoot());
                new LisaUserActions.OneFolderUpUserAction(log.getEDSContext()).actionPerformed(null);
                assertEquals(root, explorer.getTreeTable().getModel().getRoot());
                frame.getSectionManager().loadSection(LisaClient.OVERVIEW_SECTION_KEY, true);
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
    void theExplorerButtonShowsWhetherCtrlShiftEHidOrShowedTheExplorer() throws Exception {
        UIContainer frame = RunningClient.frame();
        DefaultExplorerDetailSection log = onEDT(() -> {
            frame.getSectionManager().loadSection(LisaClient.LOG_SECTION_KEY, true);
            return (DefaultExplorerDetailSection) frame.getSectionManager().getCurrentSection();
        });
        // Finds the explorer toggle button inside the section's panel by the start of its tooltip.
        // String.valueOf turns a missing tooltip into "null", so startsWith never meets a null.
        AbstractButton button = onEDT(() -> in(log.getPanel(), AbstractButton.class,
                b -> String.valueOf(b.getToolTipText()).startsWith("Strukturansicht ein- und ausblenden")));
        // Simulates the key press without real keyboard input: it looks up the action bound to the
        // toggle keystroke in the button's window-wide input map and runs it.
        Runnable ctrlShiftE = () -> button.getActionMap().get(button.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
                .get(LNKeyStroke.TOGGLE_EXPLORER.getKeyStroke())).actionPerformed(null);
        SwingUtilities.invokeAndWait(ctrlShiftE);
        // Waits for the explorer state to change before reading the button, which is read on the
        // event thread.
        waitFor(() -> !log.isExplorerVisible());
        // The button's selection mirrors the explorer: deselected while hidden, selected once it
        // shows again.
        assertFalse(onEDT(button::isSelected));
        SwingUtilities.invokeAndWait(ctrlShiftE);
        waitFor(log::isExplorerVisible);
        assertTrue(onEDT(button::isSelected));
        onEDT(() -> frame.getSectionManager().loadSection(LisaClient.OVERVIEW_SECTION_KEY, true));
    }
}
