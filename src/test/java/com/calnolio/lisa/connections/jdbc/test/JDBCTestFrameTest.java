/*
 * Drives the running client's Swing UI end to end: it opens the analysis frame for a database
 * config, follows its links into the SQL window, runs a query there and reads the first cell of
 * the result table. Every change to a Swing component and every model read runs on the event
 * dispatch thread, while the test thread locates the components through Shown.
 */
package com.calnolio.lisa.connections.jdbc.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static com.calnolio.lisa.widgets.Shown.clickLink;

import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.textarea.SyntaxTextArea;

import java.awt.Window;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * "Datenbank analysieren" against the PostgreSQL server on loopback: the analysis frame opens after the connection
 * test, its "SQL-Abfrage" link opens the SQL window, and a query run there shows its row in the result table.
 */
class JDBCTestFrameTest {

	@Test
	@Timeout(60)
	void queryRunInTheSQLWindowShowsItsResult() throws Exception {
		UIContext context = RunningClient.frame().getUIContext();
		// The frame is opened with invokeLater rather than invokeAndWait, so the test thread is
		// not held while the connection is checked and goes straight on to look for the frame's
		// link.
		SwingUtilities.invokeLater(() -> JDBCTestFrame.createAndCheckConnectionAndShowTestFrame(context, new LNPanel(),
				new JDBCDatabaseConfig("org.postgresql.Driver", "jdbc:postgresql://127.0.0.1:5432/lisa", "lisa", "lisa")));
		clickLink(Shown.find(LNHyperlink.class, l -> "SQL-Abfrage".equals(l.getText())));
		SyntaxTextArea query = Shown.find(SyntaxTextArea.class);
		SwingUtilities.invokeAndWait(() -> query.setText("SELECT 6 * 7 AS antwort"));
		clickLink(Shown.find(LNHyperlink.class, l -> "Ausführen".equals(l.getText())));
		Shown.find(JLabel.class, l -> "Fertig. Insgesamt wurde ein Datensatz gelesen.".equals(l.getText()));
		// More than one table may be shown, so the result table is the one whose window is also
		// the window of the query editor.
		LNTable result = Shown.find(LNTable.class, t -> SwingUtilities.getWindowAncestor(t) == SwingUtilities.getWindowAncestor(query));
		AtomicReference<Object> value = new AtomicReference<>();
		// The model is read on the event dispatch thread, and the value is handed out through an
		// AtomicReference because a lambda cannot assign a local variable.
		SwingUtilities.invokeAndWait(() -> value.set(result.getModel().getDataItem(0, 0)));
		// 6 * 7 gives 42, and comparing through String.valueOf accepts the cell whether the driver
		// returns it as a number or as text.
		assertEquals("42", String.valueOf(value.get()));
		SwingUtilities.invokeAndWait(() -> {
			SwingUtilities.getWindowAncestor(query).dispose();
			for (Window w : Window.getWindows()) {
				// Closes the SQL window first, then every window still showing that holds the
				// SQL-Abfrage link, which is the analysis frame, so no window of this test stays
				// open in the shared client.
				if (w.isShowing() && Shown.in(w, LNHyperlink.class, l -> "SQL-Abfrage".equals(l.getText())) != null) {
					w.dispose();
				}
			}
		});
	}
}
