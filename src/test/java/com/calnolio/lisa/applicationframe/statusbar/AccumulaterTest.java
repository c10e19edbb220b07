/*
 * Checks that Accumulater, watching the main window, reports the sum of a focused table's selected
 * cells as a status and resets it when focus moves away. The table is placed on the window's
 * palette layer, selected and focused on the event thread. The test then polls for the status and
 * removes the table at the end.
 */
package com.calnolio.lisa.applicationframe.statusbar;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.util.status.Status;
import com.calnolio.lisa.widgets.table.DefaultLNTableModel;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellRange;
import com.calnolio.lisa.widgets.table.LNTableSelection;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;

class AccumulaterTest {

    @Test
    void selectedNumbersOfAFocusedTableInTheFrameAreSummedInTheStatus() throws Exception {
        UIContainer frame = RunningClient.frame();
        assertNotNull(frame, "no main frame");
        List<Status> statuses = new ArrayList<>();
        LNTable table = new LNTable(new DefaultLNTableModel(3, 3));
        // Holder so that the instance made on the event thread can be compared afterwards.
        Accumulater[] accumulater = new Accumulater[1];
        SwingUtilities.invokeAndWait(() -> {
            JFrame window = (JFrame) SwingUtilities.getWindowAncestor(frame.getOrCreateLNMenuBar());
            // The palette layer shows the table above the frame's content without taking part in
            // its layout.
            window.getLayeredPane().add(table, JLayeredPane.PALETTE_LAYER);
            table.setBounds(0, 0, 300, 100);
            accumulater[0] = new Accumulater(frame.getXWindow(), statuses::add, frame.getUIContext());
            // One range from cell (0,0) to (1,1), four cells in all, with the lead at (0,0).
            table.getSelectionModel().setSelection(new LNTableSelection(new LNTableCellRange[] {
                    new LNTableCellRange(new LNTableCell(0, 0), new LNTableCell(1, 1))}, new LNTableCell(0, 0), null, null), false, false);
            window.toFront();
            table.requestFocus();
        });
        Status sum = null;
        // Polls up to 50 times, 100 ms apart, for about five seconds; the empty invokeAndWait lets
        // pending event-thread work such as focus changes finish first. Polling stops once the
        // newest status has a callback.
        for (int i = 0; i < 50 && (sum == null || sum.getCallback() == null); i++) {
            Thread.sleep(100);
            SwingUtilities.invokeAndWait(() -> { });
            sum = statuses.isEmpty() ? null : statuses.get(statuses.size() - 1);
        }
        assertNotNull(sum);
        assertEquals("Summe = 200,02", String.valueOf(sum.getDoneMessage()));
        assertSame(accumulater[0], sum.getCallback());

        // Fakes the focus moving from the table to the menu bar, which is expected to reset the
        // status to DONE_NO_ERROR_STATUS.
        SwingUtilities.invokeAndWait(() -> accumulater[0].propertyChange(new PropertyChangeEvent(this, "focusOwner", table, frame.getOrCreateLNMenuBar())));
        assertSame(Status.DONE_NO_ERROR_STATUS, statuses.get(statuses.size() - 1));
        SwingUtilities.invokeAndWait(() -> {
            table.getParent().remove(table);
            table.setBounds(0, 0, 0, 0); // no longer shown: language changes of later tests don't lay it out
        });
    }
}
