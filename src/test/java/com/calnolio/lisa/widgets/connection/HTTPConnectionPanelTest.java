/*
 * Drives the HTTP settings dialog end to end on the running client. The dialog is opened from the
 * event thread and its return value is caught in a future. Meanwhile the test thread finds the
 * panel's sheet, waits for the initial settings to appear in it, and edits the cells on the event
 * thread. It then clicks OK and compares the returned config with one built from the typed values.
 */
package com.calnolio.lisa.widgets.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.HTTPConnectionConfigDialogCreator;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.sheet.Sheet;
import com.calnolio.lisa.widgets.sheet.SheetTable;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import ln.base_data.connection.HTTPConnectionConfig;
import ln.base_data.i18n.UIText;
import ln.base_data.num.Int32;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.VarChar;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class HTTPConnectionPanelTest {

	/** The HTTP settings dialog shows the given settings, takes the typed ones, and OK gives them. */
	@Test
	@Timeout(60)
	void typedSettingsAreTaken() throws Exception {
		UIContainer frame = RunningClient.frame();
		HTTPConnectionConfig initial = HTTPConnectionConfig.valueOf(VarChar.valueOf("http://localhost/kurse"), Name.valueOf("gast"),
				Password.valueOf("alt"), Int32.valueOf(30));
		// The future is completed with whatever showDialog returns, so the test thread can wait
		// for it with a timeout without blocking the event thread.
		CompletableFuture<ComplexDataResult<HTTPConnectionConfig>> result = new CompletableFuture<>();
		SwingUtilities.invokeLater(() -> result.complete(HTTPConnectionConfigDialogCreator.showDialog(frame.getUIContext(),
				UIText.DE("Kursdienst"), Mode.WRITE, initial)));
		HTTPConnectionPanel panel = Shown.find(HTTPConnectionPanel.class);
		SheetTable table = Shown.in(panel, SheetTable.class, t -> true);
		// Reading the sheet before it has been filled from the initial config would fail, so the
		// test first waits for the user cell in row 2 to show "gast". The expected result below
		// ties row 1 to the timeout and row 3 to the password.
		Shown.waitFor(() -> "gast".equals(table.getSheet().getCell(2, 0).getValue()));
		// invokeAndWait makes every edit complete on the event thread before OK is clicked.
		SwingUtilities.invokeAndWait(() -> {
			Sheet sheet = table.getSheet();
			assertEquals("http://localhost/kurse", sheet.getCell(0, 0).getValue());
			sheet.getCell(0, 0).setValue("https://localhost:8443/kurse?art=tag");
			sheet.getCell(1, 0).setValue(12);
			sheet.getCell(2, 0).setValue("buchhaltung");
			sheet.getCell(3, 0).setValue(null); // the password cleared
		});
		Shown.clickLater(panel, "OK");
		ComplexDataResult<HTTPConnectionConfig> taken = result.get(10, TimeUnit.SECONDS);
		assertFalse(taken.wasDialogCanceled());
		// The URL keeps its port and query unchanged, the timeout cell's 12 becomes Int32 12, and
		// the cleared password cell comes back as Password.NIL.
		assertEquals(HTTPConnectionConfig.valueOf(VarChar.valueOf("https://localhost:8443/kurse?art=tag"), Name.valueOf("buchhaltung"),
				Password.NIL, Int32.valueOf(12)), taken.getResult());
	}
}
