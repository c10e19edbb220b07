package com.calnolio.lisa.doc.pdf.pdfbox.headerfooter;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.util.print.PDFPrintProperties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Conveys all necessary information and utilities required for creating
 * a PDF document page's header and footer areas.
 */
public interface HeaderFooterConfiguration {

  /**
   * Property objects available when building the page header and footer areas.
   */
  @NotNull PDFPrintProperties getPrintProperties();

  @NotNull MediaDocument.PDFProperties getPdfProperties();

  /**
   * Returns the character style with the given name.
   * @param characterStyle the name of the character style
   * @return A character style instance for the given name.
   */
  @NotNull CharacterStyle getCharacterStyle(@Nullable String characterStyle);

  /**
   * Returns a paragraph style even for a null name, in the same way as getCharacterStyle.
   */
  @NotNull ParagraphStyle getParagraphStyle(@Nullable String paragraphStyle);

  /**
   * The current main chapter title for the given page.
   * @param pageIndex the page index
   * @return the currently valid main chapter title, or null.
   */
  @Nullable String getMainChapterTitle(int pageIndex);

  /**
   * The current (main) document location URL.
   */
  @Nullable String getDocumentURL();
  /**
   * The current document's title.
   */
  @NotNull String getDocumentTitle();

}
