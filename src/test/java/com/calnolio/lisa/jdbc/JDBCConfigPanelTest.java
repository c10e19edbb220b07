/*
 * Drives the client's connection dialogs as a user would and checks what they accept and return.
 * Each dialog is opened with invokeLater, leaving the test thread free to find its components with
 * Shown.find and post clicks. Results come back through a CompletableFuture or through a flag set
 * in a callback. The title helper tells which window a found component belongs to.
 */
package com.calnolio.lisa.jdbc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.calnolio.lisa.widgets.Shown.clickLater;
import static com.calnolio.lisa.widgets.Shown.clickLink;

import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.ConnectionDialogCreator;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.sheet.Sheet;
import com.calnolio.lisa.widgets.sheet.SheetTable;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ln.base_data.jdbc.ConnectionType;
import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.JDBCDatabase.DatabaseConfigKey;
import ln.base_data.text.Text;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The connection dialog with its settings sheet, the credentials dialog of "Datenbank analysieren" and the password
 * change dialog, driven as a user does against the PostgreSQL server on loopback.
 */
class JDBCConfigPanelTest {

	@Test
	@Timeout(60)
	void settingsAreTypedAndTheCredentialsDialogOpensTheDatabaseAnalysis() throws Exception {
		UIContext context = RunningClient.frame().getUIContext();
		// Completed with showDialog's return value, which the test reads with a timeout after
		// clicking OK.
		CompletableFuture<ComplexDataResult<JDBCDatabaseConfig>> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> result.complete(ConnectionDialogCreator.showDialog(context, Text.valueOf("Verbindung"),
				Mode.WRITE, ConnectionType.IMPORT, new JDBCDatabaseConfig("org.postgresql.Driver", "jdbc:postgresql://127.0.0.1:1/lisa", "lisa", ""))));
		JDBCConfigPanel panel = Shown.find(JDBCConfigPanel.class);
		Sheet sheet = Shown.in(panel, SheetTable.class, t -> true).getSheet();
		// The port row is found by the position of the Port key among PostgreSQL's config keys, so
		// the sheet rows are taken to follow that order.
		int portRow = JDBCDatabase.PostgreSQL.getConfigKeys().indexOf(DatabaseConfigKey.Port);
		SwingUtilities.invokeAndWait(() -> {
			// Letters are refused. Surrounding spaces are accepted, and the port appears trimmed
			// in the URL, replacing the initial port 1.
			assertFalse(sheet.getCell(portRow, 0).setValue("54a"), "a port with letters is refused");
			assertTrue(sheet.getCell(portRow, 0).setValue(" 5432 "));
			assertEquals("jdbc:postgresql://127.0.0.1:5432/lisa", panel.getConfig().getUrl());
		});

		clickLink(Shown.find(LNHyperlink.class, l -> "Datenbank analysieren".equals(l.getText())));
		// The credentials dialog is recognised by the title of the window that holds the password
		// field.
		LNPasswordField password = Shown.find(LNPasswordField.class, f -> title(f).equals("Verbindungsinformationen"));
		SwingUtilities.invokeAndWait(() -> password.setText("lisa"));
		clickLater(password, "OK");
		// The analysis window is a Frame whose title carries the URL with the new port. It is
		// reached through one of its buttons and disposed.
		Frame analysis = (Frame) SwingUtilities.getWindowAncestor(
				Shown.find(AbstractButton.class, b -> title(b).equals("Datenbank analysieren - jdbc:postgresql://127.0.0.1:5432/lisa")));
		SwingUtilities.invokeAndWait(analysis::dispose);

		clickLater(panel, "OK");
		// The dialog's result carries the URL as edited in the sheet.
		assertEquals("jdbc:postgresql://127.0.0.1:5432/lisa", result.get(10, TimeUnit.SECONDS).getResult().getUrl());
	}

	@Test
	@Timeout(60)
	void passwordChangeRefusesAMismatchedRepeat() throws Exception {
		UIContext context = RunningClient.frame().getUIContext();
		AtomicBoolean changed = new AtomicBoolean();
		// The callback sets the flag; the test checks it stays unset after a mismatched repeat.
		SwingUtilities.invokeLater(() -> PasswordChangeDialog.showDialog(context,
				new JDBCDatabaseConfig("org.postgresql.Driver", "jdbc:postgresql://127.0.0.1/lisa", "lisa", ""), p -> changed.set(true)));
		LNPasswordField old = Shown.find(LNPasswordField.class, f -> title(f).equals("Kennwort ändern"));
		// The password fields are the siblings of the first one found, in container order. They
		// are filled as the current, new and repeated password.
		LNPasswordField[] fields = Arrays.stream(old.getParent().getComponents()).filter(LNPasswordField.class::isInstance)
				.toArray(LNPasswordField[]::new);
		SwingUtilities.invokeAndWait(() -> {
			fields[0].setText("lisa");
			fields[1].setText("neu1");
			fields[2].setText("neu2");
		});
		clickLater(old, "OK");
		// OK on the window showing the mismatch message closes that message.
		clickLater(Shown.find(JLabel.class, l -> "Die Kennwörter stimmen nicht überein!".equals(l.getText())), "OK");
		// An empty task that is waited for, so events posted before it have been handled before
		// the dialog is checked.
		SwingUtilities.invokeAndWait(() -> {
		});
		assertTrue(old.isShowing(), "the dialog stays open");
		assertFalse(changed.get());
		clickLater(old, "Abbrechen");
	}

	/**
	 * Returns the title of the window containing the component. Returns an empty string when that
	 * window is neither a Dialog nor a Frame, or when there is no window.
	 */
	private static String title(Component c) {
		Window w = SwingUtilities.getWindowAncestor(c);
		return w instanceof Dialog ? String.valueOf(((Dialog) w).getTitle()) : w instanceof Frame ? String.valueOf(((Frame) w).getTitle()) : "";
	}
}
