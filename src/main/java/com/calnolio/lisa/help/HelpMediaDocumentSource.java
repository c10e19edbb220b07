package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.context.DetailPanelContext;
import com.calnolio.lisa.applicationframe.navigation.AnchoredNavigationPoint;
import com.calnolio.lisa.applicationframe.navigation.ExternalNavigationPointFactory;
import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.applicationframe.navigation.LNExternalNavigationPoint;
import com.calnolio.lisa.applicationframe.navigation.NavigationPoint;
import com.calnolio.lisa.doc.AbstractMediaDocumentSource;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.MediaDocumentSourceHyperlinkHandler;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.editor.HTMLEditorHighlightModel;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.FileLoaderObserver;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.text.DefaultHighlighter;
import javax.swing.text.Highlighter;

import ln.base_data.Data;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Media document source for help pages; it resolves internal links to help topics, loads embedded
 * files and images through the HelpManager, and highlights search text.
 */
public class HelpMediaDocumentSource extends AbstractMediaDocumentSource implements HTMLEditorHighlightModel {

    /**
     * Media Document Source Hyperlink Handler for help specific interlinks.
     */
    private static class HelpHyperlinkHandler implements MediaDocumentSourceHyperlinkHandler {

        @Override
        public boolean isHyperlinkNavigationAvailable() {
            return true;
        }

        /**
         * @param uiContext the ui context used for navigation
         * @param href the link target to navigate to.
         */
        @Override
        public void handleHyperlink(UIContext uiContext, String href) {
            // The link is tried first as an internal object reference; only a
            // MalformedURLException falls through to external handling.
            try {
                final InternalURL url = InternalURL.tryParseInternalReference(href);
                final HelpTopic helpTopic = HelpManager.getInstance().readHelpTopic(url.getObjectID());
                NavigationPoint navigationPoint = new HelpTopicNavigationPoint(helpTopic);
                final String anchorWithLeadingHashMark = AnchoredNavigationPoint.extractAnchorWithLeadingHashMark(href);
                if (anchorWithLeadingHashMark != null) {
                    navigationPoint = new AnchoredNavigationPoint(navigationPoint, anchorWithLeadingHashMark);
                }
                uiContext.navigateTo(navigationPoint);
                // Without this return, a resolved internal link would also be tried as an external
                // link.
                return;
            } catch (HelpNotAvailableException e) {
                // thats not nice, but the best we can do in this case.
                final Text message = Text.valueOf("Help not found: " + href);
                // After this error message the method still goes on to try the link as an external
                // reference.
                LNOptionPane.showErrorMessage(uiContext.getXWindow(), Text.NIL, message);
            } catch (MalformedURLException ex) {
                // not a lisa internal reference
            }
            try {
                NavigationPoint navigationPoint = ExternalNavigationPointFactory.createExternalNavigationPoint(Name.safeValueOf(href), href);
                // Only external points of this type carry the anchor fragment along.
                if (navigationPoint instanceof LNExternalNavigationPoint) {
                    final String anchorWithLeadingHashMark = AnchoredNavigationPoint.extractAnchorWithLeadingHashMark(href);
                    if (anchorWithLeadingHashMark != null) {
                        navigationPoint = new AnchoredNavigationPoint(navigationPoint, anchorWithLeadingHashMark);
                    }
                }
                uiContext.navigateTo(navigationPoint);
            } catch (MalformedURLException e) {
                // not a external reference
            }
        }
    }

    /**
     * A simple implementation capable to read the files of a help topic.
     */
    private static class HelpImageSource implements ImageSource {

        private final HelpManager.MediaDocumentSourceKey sourceKey;

        /**
         * Constructor.
         *
         * @param mediaDocumentImage the embedded file.
         * @param helpTopic the help topic.
         */
        private HelpImageSource(MediaDocumentImage mediaDocumentImage, HelpTopic helpTopic) {
            // The key stores the file name and topic OID instead of the topic object, and image
            // data is fetched only when load is called.
            sourceKey = new HelpManager.MediaDocumentSourceKey(mediaDocumentImage.getModelFileName(), helpTopic.getOID());
        }

        /**
         * Loads the image data of the help file.
         */
        @Override
        public byte[] load() {
            return HelpManager.getInstance().getImage(sourceKey);
        }
    }

    /**
     * The detail panel context.
     */
    private final DetailPanelContext detailPanelContext;

    /**
     * The highlight painter for the HTMLEditor to highlight occurrences of the highlighttext within the editorDocument.
     */
    private final Highlighter.HighlightPainter highlightPainter = new DefaultHighlighter.DefaultHighlightPainter(LookAndFeel.COLOR_BACKGROUND_BLUE_SELECTION);

    /**
     * the MediaDocument which will be displayed.
     */
    private MediaDocument mediaDocument;

    private Data title = Text.NIL;

    private String highlightText = null;

    /**
     * Constructor.
     *
     * @param detailPanelContext the detail panel context.
     */
    public HelpMediaDocumentSource(DetailPanelContext detailPanelContext) {
        this.detailPanelContext = detailPanelContext;
        // Setting an empty document up front means getMediaDocument never returns null.
        setMediaDocument(new MediaDocument());
        setHyperlinkHandler(new HelpHyperlinkHandler());
    }

    /**
     * Constructor, used by subclasses. The default implementation of {@link #getCurrentHelpTopic()} returns null.
     */
    protected HelpMediaDocumentSource() {
        detailPanelContext = null;
        setMediaDocument(new MediaDocument());
        setHyperlinkHandler(new HelpHyperlinkHandler());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public MediaDocument getMediaDocument() {
        return mediaDocument;
    }

    /**
     * Sets the media document and notifies the listeners.
     *
     * @param document the media document
     */
    @Override
    public void setMediaDocument(MediaDocument document) {
        if (document == null) {
            // A null document is rejected early so getMediaDocument and the listeners always see a
            // document.
            throw new NullPointerException("null not allowed!");
        }
        this.mediaDocument = document;
        fireDocumentSourceChanged();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void changedByEditor(MediaDocumentSource.EditorCallback callback) {
        // ignored
    }

    /**
     * {@inheritDoc}
     * Help files every kind of binaries are allowed by definition. No checks necessary.
     */
    @Override
    public boolean isFatObjectsAllowed() {
        return true;
    }

    @Override
    public void loadAsynchronously(MediaDocumentFile mediaDocumentFile, File file, FileLoaderObserver fileLoaderObserver) {
        try {
            HelpManager.getInstance().loadFile(mediaDocumentFile, file, fileLoaderObserver, getCurrentHelpTopic());
        } catch (HelpNotAvailableException e) {
            Logger.fatal(e);
            // The unchecked help failure is rethrown as IllegalStateException because this method
            // declares no checked exceptions.
            throw new IllegalStateException("snh: Method 'loadData' in DefaultHelpManager failed - Help not available!" + e);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadAsynchronously(AbstractMediaDocumentImage mediaDocumentImage) {
        // The cast assumes help documents only embed MediaDocumentImage instances.
        load(new HelpImageSource((MediaDocumentImage) mediaDocumentImage, getCurrentHelpTopic()), mediaDocumentImage);
    }

    /**
     * returns the media document title.
     *
     * @return the title
     */
    @Override
    @NotNull
    public Data getMediaDocumentTitle() {
        return title;
    }

    /**
     * Sets the media document title.
     *
     * @param title the title
     */
    public void setMediaDocumentTitle(@NotNull Data title) {
        this.title = title;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<Highlighter.Highlight> getHighlights(HTMLEditorDocument editorDocument) {
        final Collection<Highlighter.Highlight> highlightInfos = new ArrayList<Highlighter.Highlight>();
        if (highlightText != null) {
            // The match is case-insensitive because both text and search term are lowercased;
            // offsets stay valid only while lowercasing keeps string lengths unchanged.
            final String browserHtml = editorDocument.getText1(0, editorDocument.getLength()).toLowerCase();
            int index = browserHtml.indexOf(highlightText.toLowerCase());
            while (index != -1) {
                final int endIndex = index + highlightText.length();
                highlightInfos.add(new DefaultHighlightInfo(index, endIndex, highlightPainter));
                // The search resumes at endIndex, so matches never overlap; for example "aa" in
                // "aaaa" gives the ranges 0-2 and 2-4.
                index = browserHtml.indexOf(highlightText.toLowerCase(), endIndex);
            }
        }
        return highlightInfos;
    }

    /**
     * Returns the current help topic based on the detail panel context.
     * Subclasses may overwrite this method to provide alternative implementations for the current
     * help topic.
     *
     * @return current help topic
     */
    protected HelpTopic getCurrentHelpTopic() {
        if (detailPanelContext != null) {
            // This assumes the explorer node shown in a help detail panel is always a HelpTopic.
            return (HelpTopic) detailPanelContext.getCurrentExplorerNode();
        }
        return null;
    }

    /**
     * Highlights the given text.
     *
     * @param highlightText the text to be highlighted
     */
    void setHighlightText(String highlightText) {
         this.highlightText = highlightText;
    }

}
