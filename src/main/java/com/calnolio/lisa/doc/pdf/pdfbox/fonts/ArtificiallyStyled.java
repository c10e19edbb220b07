/*
 * Declares two calls on a PDFBox content stream at an x, y position: one before text is shown and
 * one to clean up afterwards.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.fonts;

import java.io.IOException;

import org.apache.pdfbox.pdmodel.PDPageContentStream;

public interface ArtificiallyStyled {

    void prepareShowText(PDPageContentStream contentStream, float x, float y) throws IOException;
    void cleanup(PDPageContentStream contentStream, float x, float y) throws IOException;

}
