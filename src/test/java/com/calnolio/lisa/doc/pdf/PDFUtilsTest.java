/*
 * Checks PDF helpers against files in a temp directory: a blank PDF of a given format and page
 * count, page counting including null, and filling an AcroForm text field by name.
 */
package com.calnolio.lisa.doc.pdf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.lisa.io.temporary.DefaultTempDirManager;
import com.calnolio.lisa.io.temporary.TempDir;
import com.calnolio.lisa.io.temporary.TempFile;
import com.calnolio.lisa.util.print.LNPageFormat;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDTextField;
import org.junit.jupiter.api.Test;

class PDFUtilsTest {

	@Test
	void blankPdfHasTheCountedPagesOfTheFormat() throws Exception {
		DefaultTempDirManager manager = DefaultTempDirManager.getInstance();
		TempDir dir = manager.createTempSubDir();
		LNPageFormat format = LNPageFormat.DEFAULT_A4_PDF_LANDSCAPE;

		// Asks for 3 blank landscape A4 pages.
		TempFile blank = PDFUtils.createBlankPdf(format, manager.createTempFile(dir, "blank.pdf"), 3);

		assertEquals(3, PDFUtils.countPages(blank));
		// A null file counts as 0 pages.
		assertEquals(0, PDFUtils.countPages(null));
		// A page count of 0 gives no file at all, so the result is null.
		assertNull(PDFUtils.createBlankPdf(format, manager.createTempFile(dir, "none.pdf"), 0));
		try (InputStream in = JdkIoBridge.asJdkInputStream(blank.createReadableByteTunnel());
				PDDocument pdf = PDDocument.load(in)) {
			// The third page is measured against the format's width, allowing half a point for
			// rounding.
			assertEquals(format.getPageWidth(), pdf.getPage(2).getMediaBox().getWidth(), 0.5);
		}
	}

	@Test
	void formFieldsAreFilledWithAppearance() throws Exception {
		DefaultTempDirManager manager = DefaultTempDirManager.getInstance();
		TempDir dir = manager.createTempSubDir();
		// The form is built with PDFBox: one text field "kunde" whose widget sits on the page's
		// annotations and in the form's fields.
		TempFile form = manager.createTempFile(dir, "form.pdf");
		try (PDDocument pdf = new PDDocument();
				OutputStream out = JdkIoBridge.asJdkOutputStream(form.createWritableByteTunnel())) {
			PDPage page = new PDPage(PDRectangle.A4);
			pdf.addPage(page);
			PDAcroForm acroForm = new PDAcroForm(pdf);
			pdf.getDocumentCatalog().setAcroForm(acroForm);
			PDTextField field = new PDTextField(acroForm);
			field.setPartialName("kunde");
			PDAnnotationWidget widget = field.getWidgets().get(0);
			widget.setRectangle(new PDRectangle(50, 700, 200, 20));
			widget.setPage(page);
			page.getAnnotations().add(widget);
			acroForm.getFields().add(field);
			pdf.save(out);
		}

		// "fehlt" names no field; filling must pass over it and still set "kunde".
		TempFile filled = PDFUtils.fillFormFields(form, Map.of("kunde", "Müller GmbH", "fehlt", "x"),
				manager.createTempFile(dir, "filled.pdf"));

		try (InputStream in = JdkIoBridge.asJdkInputStream(filled.createReadableByteTunnel());
				PDDocument pdf = PDDocument.load(in)) {
			PDTextField field = (PDTextField) pdf.getDocumentCatalog().getAcroForm().getField("kunde");
			assertEquals("Müller GmbH", field.getValue());
			// A normal appearance stream must be generated, so the value shows without the viewer
			// regenerating it.
			assertNotNull(field.getWidgets().get(0).getNormalAppearanceStream());
		}
	}
}
