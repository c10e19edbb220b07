package com.calnolio.lisa.help;

import com.calnolio.lisa.doc.MediaDocumentBookProvider;
import com.calnolio.lisa.doc.MediaDocumentProvider;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.locale.UILocale;

import ln.base_data.Data;
import ln.base_data.text.TextBlock;

import org.jetbrains.annotations.NotNull;

/**
 * Source for the whole printable book of one help topic; the topic is fixed and the document comes
 * from a book provider.
 */
public class HelpMediaDocumentSourceBook extends HelpMediaDocumentSource {

    /**
     * The help topic.
     */
    private final HelpTopic topic;

    /**
     * The document provider for the full help documents.
     */
    private final MediaDocumentProvider documentProvider;

    /**
     * Constructor.
     *
     * @param helpTopic the help topic
     * @param uiLocale the ui locale to request the best suited title for the document
     */
    public HelpMediaDocumentSourceBook(final HelpTopic helpTopic, UILocale uiLocale) {
        this.topic = helpTopic;
        // The provider is created once, so every getMediaDocument call is served by the same book
        // provider.
        this.documentProvider = new MediaDocumentBookProvider(helpTopic, uiLocale);
    }

    /**
     * Returns the current help topic
     *
     * @return current help topic
     */
    @Override
    protected HelpTopic getCurrentHelpTopic() {
        return topic;
    }

    /**
     * Returns the media document title.
     *
     * @return MediaDocumentTitle
     */
    @Override
    @NotNull
    public Data getMediaDocumentTitle() {
        // The title comes from the topic's print title, and the value set through
        // setMediaDocumentTitle is ignored.
        return TextBlock.safeValueOf(topic.getPrintDocumentTitle());
    }

    /**
     * Returns the media document from the internal document provider.
     *
     * @return MediaDocument
     */
    @Override
    public MediaDocument getMediaDocument() {
        // This bypasses the field set through setMediaDocument, so documents set on this source
        // are never returned here.
        return documentProvider.getMediaDocument();
    }
}
