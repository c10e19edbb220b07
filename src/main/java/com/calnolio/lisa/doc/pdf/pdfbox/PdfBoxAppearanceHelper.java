package com.calnolio.lisa.doc.pdf.pdfbox;

import java.io.IOException;
import java.util.Map;

import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.interactive.form.PDAcroForm;
import org.apache.pdfbox.pdmodel.interactive.form.PDField;
import org.jetbrains.annotations.NotNull;

/**
 * Fills the form fields of a PDF. Field appearances are drawn with Helvetica, which is put into the form's default
 * resources if they lack it.
 */
public final class PdfBoxAppearanceHelper {

	private static final COSName HELVETICA = COSName.getPDFName("Helv");

	private final PDAcroForm acroForm;

	public PdfBoxAppearanceHelper(@NotNull PDDocument document, @NotNull PDAcroForm acroForm) {
		this.acroForm = acroForm;
	}

	/**
	 * Sets the value of each named field; names that the form does not have are skipped.
	 */
	public void replaceFields(@NotNull Map<String, String> fields) throws IOException {
		// The form gets default resources if it has none, so the font can be registered in them.
		PDResources resources = acroForm.getDefaultResources();
		if (resources == null) {
			resources = new PDResources();
			acroForm.setDefaultResources(resources);
		}
		if (resources.getFont(HELVETICA) == null) {
			// An existing font under this name is kept.
			resources.put(HELVETICA, PDType1Font.HELVETICA);
		}
		if (acroForm.getDefaultAppearance() == null || acroForm.getDefaultAppearance().isEmpty()) {
			// The name must match the HELVETICA key. In PDF a font size of 0 means auto size, and
			// "0 g" is black fill.
			acroForm.setDefaultAppearance("/Helv 0 Tf 0 g");
		}
		// Resources and default appearance are set before any value, because setting a value
		// builds the field's appearance from them.
		for (Map.Entry<String, String> entry : fields.entrySet()) {
			PDField field = acroForm.getField(entry.getKey());
			if (field != null) {
				field.setValue(entry.getValue());
			}
		}
	}
}
