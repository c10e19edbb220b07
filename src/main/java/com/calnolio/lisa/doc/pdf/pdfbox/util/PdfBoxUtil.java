/*
 * Bridges application objects to PDFBox and layout-library objects. newImage encodes a
 * BufferedImage as PNG in memory and embeds those bytes in the given document. createPageFormat
 * copies an LNPageFormat's page size, orientation and content margins into a layout PageFormat.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.util;

import com.calnolio.lisa.util.print.LNPageFormat;
import com.calnolio.lisa.util.print.Margin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import ln.base_data.other.MimeType;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.jetbrains.annotations.NotNull;

import rst.pdfbox.layout.elements.Orientation;
import rst.pdfbox.layout.elements.PageFormat;

/**
 * Helper class.
 */
public final class PdfBoxUtil {

	private PdfBoxUtil() {
		// Throwing here stops instantiation even through reflection.
		throw new UnsupportedOperationException("No instance necessary");
	}

	@NotNull
	public static PDImageXObject newImage(@NotNull PDDocument doc, @NotNull BufferedImage image, @NotNull String idHint)
		throws IOException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		// The PNG extension string is used as the ImageIO format name, so the image is stored
		// lossless.
		ImageIO.write(image, MimeType.PNG.getRawFileExtension(), os);
		return PDImageXObject.createFromByteArray(doc, os.toByteArray(), idHint);
	}

	public static PageFormat createPageFormat(@NotNull LNPageFormat format) {
		Margin margin = format.getContentMarginToPaperBorder();
		// Width and height are copied as given, and landscape is expressed only through the
		// separate orientation setting.
		return PageFormat.with()
			.mediaBox(new PDRectangle(format.getPageWidth(), format.getPageHeight()))
			.orientation(format.isLandscape() ? Orientation.Landscape : Orientation.Portrait)
			.marginLeft(margin.getLeft())
			.marginRight(margin.getRight())
			.marginTop(margin.getTop())
			.marginBottom(margin.getBottom())
			.build();
	}

}
