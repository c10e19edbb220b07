/*
 * Drives the print preview dialog through the Swing event thread as a user would. A 100-row table
 * report is put in a viewer and the preview is opened. The save-as-PDF button is then clicked, the
 * file chooser is given a target, and the written file is read back with PDFBox. The dialog call
 * only returns once the dialog closes, so it runs via invokeLater and hands its result over
 * through a future.
 */
package com.calnolio.lisa.util.print;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.report.SimpleTableReport;
import com.calnolio.lisa.report.SimpleTableReportViewer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import ln.base_data.text.Text;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * The print preview of a table report, saved as PDF through its file chooser: the PDF holds the report's rows
 * and a footer with the page counter.
 */
class PrintServiceTest {

	@Test
	@Timeout(60)
	void previewIsSavedAsPDF(@TempDir Path dir) throws Exception {
		// The running client supplies the owner window and the UI context for the dialog.
		UIContainer frame = RunningClient.frame();
		SimpleTableReport report = new SimpleTableReport();
		report.addLeftColumn(Text.valueOf("Artikel"));
		for (int i = 0; i < 100; i++) report.addRow().addValue("Schrauben");
		SimpleTableReportViewer viewer = new SimpleTableReportViewer();
		// The table is set on the event thread, and the test waits for that, so the print handler
		// has the report before the print properties are set.
		SwingUtilities.invokeAndWait(() -> viewer.setSimpleTable(report));
		viewer.getPrintHandler().setScalablePrintProperties(
				new ScalablePrintProperties(LNPageFormat.DEFAULT_A4_LANDSCAPE_1, 0, true, 1, 2, true, true, true, true));

		CompletableFuture<Boolean> saved = new CompletableFuture<>();
		// Queued on the event thread so the test thread stays free to find and click components;
		// the dialog's boolean result completes the future.
		SwingUtilities.invokeLater(() -> saved.complete(
				PrintService.showPrintPreviewDialog(frame.getXWindow(), frame.getUIContext(), viewer.getPrintHandler())));
		// The button is found by its label, and the click is queued on the event thread.
		AbstractButton savePdf = Shown.find(AbstractButton.class, b -> "Als PDF speichern".equals(b.getText()));
		SwingUtilities.invokeLater(savePdf::doClick);
		JFileChooser chooser = Shown.find(JFileChooser.class);
		File pdf = dir.resolve("vorschau.pdf").toFile();
		// Setting the file and approving the chooser on the event thread acts as the user choosing
		// vorschau.pdf.
		SwingUtilities.invokeLater(() -> {
			chooser.setSelectedFile(pdf);
			chooser.approveSelection();
		});
		// Waits up to 30 seconds for the dialog to end with true, within the test's own 60-second
		// timeout.
		assertTrue(saved.get(30, TimeUnit.SECONDS));
		// The first four bytes must be the PDF header.
		assertEquals("%PDF", new String(Files.readAllBytes(pdf.toPath()), 0, 4));
		try (PDDocument document = PDDocument.load(pdf)) {
			String text = new PDFTextStripper().getText(document);
			assertTrue(text.contains("Schrauben"));
			// The footer's page counter, followed by the total page count; the whole text is shown
			// if the check fails.
			assertTrue(text.contains("Seite 1 von "), text);
		}
	}
}
