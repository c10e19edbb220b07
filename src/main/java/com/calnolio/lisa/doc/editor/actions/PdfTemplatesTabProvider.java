package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.pdf.AdditionalPdfPageProvider;
import com.calnolio.lisa.widgets.LNPanel;

import ln.base_data.locale.LanguageTag;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for component providers to add additional tabs to the PDF creation dialog, and a method to display
 * these components to an {@link AdditionalPdfPageProvider} in the PDF.
 *
 */
public interface PdfTemplatesTabProvider {

    /**
     * Set the language curently selected in the PDF creation dialog.
     *
     * @param languageTag The current language.
     */
    void setLanguageTag(@NotNull LanguageTag languageTag);

    /**
     * Get the {@link LNPanel} that should be displayed as an additional page in the PDF creation dialog.
     *
     * @return The additional tab.
     */
    @NotNull
    LNPanel getAdditionalTab();

    /**
     * Get the ADditionalPdfPageProvider to add a page to the PDF when creating the document.
     *
     * @return The AdditionalPdfPageProvider.
     */
    @NotNull
    AdditionalPdfPageProvider getAdditionalPageProvider();

}
