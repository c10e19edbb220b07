/*
 * Opens the server connection dialog for an empty config and fills its sheet cell by cell, with a
 * local HttpServer answering the /info requests. A host with a slash is refused, the test link
 * becomes usable only once a password is set, clicking it sends one request carrying the database,
 * a permission parameter and Basic credentials, and OK returns the typed values.
 */
package com.calnolio.lisa.widgets.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.complexdata.CalnoLioConnectionConfigDialogCreator;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.sheet.Sheet;
import com.calnolio.lisa.widgets.sheet.SheetTable;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_data.i18n.UIText;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class CalnoLioConnectionConfigPanelTest {

	/** The server settings refuse a bad host; once complete, "Verbindung testen" asks the server with them; OK gives them. */
	@Test
	@Timeout(60)
	void typedSettingsAreTestedAgainstTheServer() throws Exception {
		UIContainer frame = RunningClient.frame();
		String loopback = InetAddress.getLoopbackAddress().getHostAddress();
		List<String> requests = new CopyOnWriteArrayList<>();
		// Port 0 lets the system choose a free port, read back later through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/info", exchange -> {
			// Records each request as its query and Authorization header joined by a space, to be
			// compared after the test link is clicked.
			requests.add(exchange.getRequestURI().getQuery() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
			byte[] body = "ok\n".getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/csv");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			CompletableFuture<ComplexDataResult<CalnoLioConnectionConfig>> result = new CompletableFuture<>();
			// The dialog is modal, so it is opened later and its result reaches the test thread
			// through the future.
			SwingUtilities.invokeLater(() -> result.complete(CalnoLioConnectionConfigDialogCreator.showDialog(frame.getUIContext(),
					UIText.DE("Anwendungsserver"), Mode.WRITE, CalnoLioConnectionConfig.NIL)));
			CalnoLioConnectionConfigPanel panel = Shown.find(CalnoLioConnectionConfigPanel.class);
			Sheet sheet = Shown.in(panel, SheetTable.class, t -> true).getSheet();
			LNHyperlink test = Shown.in(panel, LNHyperlink.class, l -> "Verbindung testen".equals(l.getText()));
			SwingUtilities.invokeAndWait(() -> {
				assertFalse(sheet.getCell(0, 0).setValue("server/buchhaltung"), "a host with a slash is refused");
				assertTrue(sheet.getCell(0, 0).setValue(loopback));
				// Rows 1, 2, 4, 5 and 6 take port, database, timeout, user and password, as the
				// final comparison reads them; row 3 is left as it is.
				sheet.getCell(1, 0).setValue(server.getAddress().getPort());
				sheet.getCell(2, 0).setValue("buchhaltung");
				sheet.getCell(4, 0).setValue(10);
				sheet.getCell(5, 0).setValue("chef");
				// Every field but the password is set at this point, and the link is still
				// unusable.
				assertFalse(test.isUsable(), "no test without a password");
				sheet.getCell(6, 0).setValue("geheim");
				assertTrue(test.isUsable());
			});
			Shown.clickLink(test);
			JLabel success = Shown.find(JLabel.class, l -> "Die Verbindung konnte erfolgreich hergestellt werden!".equals(l.getText()));
			Shown.clickLater(success, "OK");
			// The header is the Basic scheme with user and password joined by a colon and Base64
			// encoded, as HTTP Basic authentication prescribes.
			assertEquals(List.of("database=buchhaltung&permission=RES Basic "
					+ Base64.getEncoder().encodeToString("chef:geheim".getBytes(StandardCharsets.UTF_8))), requests);

			Shown.clickLater(panel, "OK");
			ComplexDataResult<CalnoLioConnectionConfig> taken = result.get(10, TimeUnit.SECONDS);
			assertFalse(taken.wasDialogCanceled());
			CalnoLioConnectionConfig config = taken.getResult();
			// Compares all six values in one string, so a mismatch shows every field at once.
			assertEquals(loopback + " " + server.getAddress().getPort() + " buchhaltung 10 chef geheim", config.getHost().stringValue() + " "
					+ config.getPort().intValue() + " " + config.getDatabase().stringValue() + " " + config.getTimeout() + " "
					+ config.getUser().stringValue() + " " + config.getPassword().stringValue());
		} finally {
			// Stops the server even when an assertion fails, with no delay.
			server.stop(0);
		}
	}
}
