package com.calnolio.lisa.doc;

import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.doc.editor.EditorConstants;
import com.calnolio.lisa.doc.embedded.MediaDocumentPlaceHolder;
import com.calnolio.lisa.doc.html.HyperlinkContent;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.clipboard.HyperlinkClipboardContent;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Insets;
import java.net.MalformedURLException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.event.EventListenerList;

import ln.base_concurrency.ThreadPool;
import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

/**
 * Base implementation of the <code>MediaDocumentSource</code> providing a basic style sheet
 * and image loading capabilities.
 *
 * @see MediaDocumentSource
 */
public abstract class AbstractMediaDocumentSource implements MediaDocumentSource, EditorConstants {

    private MediaDocumentSourceHyperlinkHandler hyperlinkHandler;
    private List<ParagraphStyle> paragraphStyles;
    private List<CharacterStyle> characterStyles;
    private Map<String, ParagraphStyle> paragraphStyleMap;
    private Map<String, CharacterStyle> characterStyleMap;
    private EventListenerList listenerList;
    private final Object lock;
    private ImageLoader loader;
    private UIScaleContext uiScaleContext;

    public AbstractMediaDocumentSource() {
        hyperlinkHandler = null;
        paragraphStyles = new ArrayList<ParagraphStyle>();
        characterStyles = new ArrayList<CharacterStyle>();
        paragraphStyleMap = new HashMap<String, ParagraphStyle>();
        characterStyleMap = new HashMap<String, CharacterStyle>();
        listenerList = new EventListenerList();
        lock = new Object();
        loader = null;
        uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
        // The constructor builds the style tables at once, so lookups work before any scale
        // context is pushed in; a subclass overriding this method runs before its own fields are
        // set.
        updateStyleSheet(uiScaleContext);
    }

    @Override
    public void updateStyleSheet(final UIScaleContext i) {
        // Every later call rebuilds both lists from scratch; the maps are not cleared, so
        // re-registering a style replaces the entry under the same context+id key.
        uiScaleContext = i;

        // Spacing is scaled once per rebuild, so a style sheet always matches the context passed
        // last; e.g. at scale 2.0, vSpace would be 10 and topSpace 30.
        final int vSpace = uiScaleContext.scaleValue(5);
        final int bottomSpace = uiScaleContext.scaleValue(10);
        final int topSpace = uiScaleContext.scaleValue(15);
        final int smallTopSpace = uiScaleContext.scaleValue(10);

        // Clearing keeps the editor style lists from doubling when the scale changes; they are
        // filled again in the order below, which is the order the editor gets.
        paragraphStyles.clear();
        characterStyles.clear();

        ParagraphStyle pstyle = null;

        // default
        pstyle = new ParagraphStyle(UIText.DE("Standard"), ID_P_NORMAL, true, true, null);
        // The -1 entries for left and right leave horizontal margins to the style's default; only
        // top and bottom are set here.
        pstyle.setMargin(new Insets(vSpace, -1, vSpace, -1));
        addParagraphStyle("editor", pstyle);

        pstyle = new ParagraphStyle(UIText.DE("Zentriert"), "p_h_center", true, true, null);
        pstyle.setMargin(new Insets(vSpace, -1, vSpace, -1));
        pstyle.setHorizontalAlignment(MediaPart.H_CENTER);
        addParagraphStyle("editor", pstyle);

        pstyle = new ParagraphStyle(UIText.DE("Rechtsbündig"), "p_h_right", true, true, null);
        pstyle.setMargin(new Insets(vSpace, -1, vSpace, -1));
        pstyle.setHorizontalAlignment(MediaPart.RIGHT);
        addParagraphStyle("editor", pstyle);

        pstyle = new ParagraphStyle(UIText.DE("Linksbündig"), "p_h_left", true, true, null);
        pstyle.setMargin(new Insets(vSpace, -1, vSpace, -1));
        pstyle.setHorizontalAlignment(MediaPart.LEFT);
        // Registered only under "defaultPDF", so the editor list never shows this style, and an
        // editor lookup of "p_h_left" falls back to the normal paragraph.
        addParagraphStyle("defaultPDF", pstyle);

        // headline chapter
        pstyle = new ParagraphStyle(UIText.DE("Kapitelüberschrift"), "p_headline_chapter", false, true, null);
        pstyle.setFontSize(DocumentStyle.FONT_SIZE_HEADLINE, uiScaleContext);
        pstyle.setBold(true);
        pstyle.setMargin(new Insets(0, -1, bottomSpace, -1));
        pstyle.setKeepTogetherAfter(true);
        addParagraphStyle("editor", pstyle);

        // headline chapter PDF
        pstyle = new ParagraphStyle(UIText.DE("Kapitelüberschrift"), "p_headline_chapter", false, true, null);
        pstyle.setBold(true);
        pstyle.setFontSize(DocumentStyle.FONT_SIZE_HEADLINE, uiScaleContext);
        pstyle.setMargin(new Insets(topSpace, -1, bottomSpace, -1));
        pstyle.setKeepTogetherAfter(true);
        addParagraphStyle("defaultPDF", pstyle);

        // PDF header
        pstyle = new ParagraphStyle(UIText.DE("Kopfzeile"), "p_pdf_headertext", false, false, null);
        pstyle.setBold(true);
        pstyle.setFontSize(DocumentStyle.FONT_SIZE_PDF_HEADER, uiScaleContext);
        pstyle.setMargin(new Insets(0, -1, 0, -1));
        pstyle.setKeepTogetherAfter(true);
        addParagraphStyle("defaultPDF", pstyle);

        // PDF footer
        pstyle = new ParagraphStyle(UIText.DE("Fußzeile"), "p_pdf_footertext", false, false, null);
        pstyle.setFontSize(DocumentStyle.FONT_SIZE_PDF_FOOTER, uiScaleContext);
        pstyle.setMargin(new Insets(0, -1, 0, -1));
        pstyle.setKeepTogetherAfter(true);
        addParagraphStyle("defaultPDF", pstyle);

        // headline table of contents
        pstyle = new ParagraphStyle(UIText.DE("Überschrift Inhaltsverzeichnis"), "p_pdf_toc_headline", false, false, null);
        pstyle.setFontSize(DocumentStyle.FONT_SIZE_HEADLINE, uiScaleContext);
        pstyle.setBold(true);
        pstyle.setHorizontalAlignment(MediaPart.H_CENTER);
        // These 30s are not passed through the scale context, unlike the other vertical margins.
        pstyle.setMargin(new Insets(30, -1, 30, -1));
        pstyle.setKeepTogetherAfter(true);
        addParagraphStyle("defaultPDF", pstyle);

        // headline topic table of contents PDF
        pstyle = new ParagraphStyle(UIText.DE("Überschrift 'Inhaltsverzeichnis eines Kapitels'"),
                                    "p_pdf_topic_toc_headline", false, false, null);
        pstyle.setBold(true);
        pstyle.setUnderlined(true);
        pstyle.setHorizontalAlignment(MediaPart.LEFT);
        pstyle.setMargin(new Insets(smallTopSpace, -1, smallTopSpace, -1));
        pstyle.setKeepTogetherAfter(true);
        addParagraphStyle("defaultPDF", pstyle);

        // subheadline PDF
        pstyle = new ParagraphStyle(UIText.DE("Zwischenüberschrift 'Inhaltsverzeichnis eines Kapitels'"),
                                    "p_pdf_topic_toc_subheadline", false, false, null);
        pstyle.setBold(true);
        pstyle.setFontSize(DocumentStyle.FONT_SIZE_NORMAL, uiScaleContext);
        pstyle.setMargin(new Insets(0, -1, vSpace, -1));
        pstyle.setKeepTogetherAfter(true);
        addParagraphStyle("defaultPDF", pstyle);

        // TOC level 1 PDF
        pstyle = new ParagraphStyle(UIText.DE("Inhaltsverzeichnis (Ebene 1)"), "p_pdf_toc_level_1", false, false, null);
        pstyle.setFontSize(DocumentStyle.FONT_SIZE_HEADLINE, uiScaleContext);
        pstyle.setBold(true);
        pstyle.setMargin(new Insets(vSpace, -1, vSpace, -1));
        pstyle.setKeepTogetherAfter(true);
        addParagraphStyle("defaultPDF", pstyle);

        // TOC level 2 PDF
        pstyle = new ParagraphStyle(UIText.DE("Inhaltsverzeichnis (Ebene 2)"), "p_pdf_toc_level_2", false, false, null);
        pstyle.setFontSize(DocumentStyle.FONT_SIZE_NORMAL, uiScaleContext);
        pstyle.setMargin(new Insets(0, -1, 0, -1));
        pstyle.setKeepTogetherAfter(false);
        addParagraphStyle("defaultPDF", pstyle);

        // headline paragraph
        pstyle = new ParagraphStyle(UIText.DE("Zwischenüberschrift"), "p_headline_paragraph", false, true, LNKeyStroke.APPLY_P_HEADLINE_STYLE);
        pstyle.setBold(true);
        pstyle.setUnderlined(true);
        pstyle.setMargin(new Insets(smallTopSpace, -1, vSpace, -1));
        pstyle.setKeepTogetherAfter(true);
        addParagraphStyle("editor", pstyle);

        // image
        pstyle = new ParagraphStyle(UIText.DE("Grafik"), "p_image", false, true, null);
        pstyle.setBold(true);
        pstyle.setHorizontalAlignment(MediaPart.H_CENTER);
        pstyle.setMargin(new Insets(vSpace, -1, vSpace, -1));
        addParagraphStyle("editor", pstyle);

        // image description
        pstyle = new ParagraphStyle(UIText.DE("Grafikbeschriftung"), "p_image_description", false, true, null);
        pstyle.setBold(true);
        pstyle.setHorizontalAlignment(MediaPart.H_CENTER);
        // Bottom margin -1 leaves it to the style default; keep-together-before ties the caption
        // to the image paragraph above it.
        pstyle.setMargin(new Insets(0, -1, -1, -1));
        pstyle.setKeepTogetherBefore(true);
        addParagraphStyle("editor", pstyle);

        // list paragraph
        pstyle = new ParagraphStyle(UIText.DE("Listenabsatz"), "p_list_paragraph", true, false, null);
        pstyle.setMargin(new Insets(0, -1, bottomSpace, -1));
        addParagraphStyle("editor", pstyle);

        // table cell paragraph
        pstyle = new ParagraphStyle(UIText.DE("Zellenabsatz"), "p_cell_paragraph", true, false, null);
        pstyle.setMargin(new Insets(0, -1, 0, -1));
        addParagraphStyle("editor", pstyle);

        // table cell paragraph align right
        pstyle = new ParagraphStyle(UIText.DE("Zellenabsatz + rechtsbündig"), "p_cell_paragraph_right", true, false, null);
        pstyle.setMargin(new Insets(0, -1, 0, -1));
        pstyle.setHorizontalAlignment(MediaPart.RIGHT);
        addParagraphStyle("editor", pstyle);

        // code paragraph
        pstyle = new ParagraphStyle(UIText.DE("Code"), "p_code", true, false, null);
        pstyle.setMonospaced(true);
        pstyle.setMargin(new Insets(0, -1, 0, -1));
        // Line height 0 for code paragraphs; its effect depends on ParagraphStyle.
        pstyle.setLineHeight(0);
        addParagraphStyle("editor", pstyle);

        // default character style
        addCharacterStyle("editor",
                          new CharacterStyle(UIText.DE("Normal"), ID_C_NORMAL, LNKeyStroke.APPLY_C_NORMAL_STYLE));
        // bold character style
        CharacterStyle cstyle = new CharacterStyle(UIText.DE("fett"), "c_strong", LNKeyStroke.APPLY_C_STRONG_STYLE);
        cstyle.setBold(true);
        addCharacterStyle("editor", cstyle);

        // italic character style
        cstyle = new CharacterStyle(UIText.DE("kursiv"), "c_italic", LNKeyStroke.APPLY_C_ITALIC_STYLE);
        cstyle.setItalic(true);
        addCharacterStyle("editor", cstyle);

        // warning character style
        cstyle = new CharacterStyle(UIText.DE("Warnung"), "c_warning", LNKeyStroke.APPLY_C_WARNING_STYLE);
        cstyle.setForeground(LookAndFeel.COLOR_FOREGROUND_RED);
        cstyle.setBold(true);
        addCharacterStyle("editor", cstyle);

        // bold and underlined character style
        cstyle = new CharacterStyle(UIText.DE("fett + unterstrichen"), "c_headline", LNKeyStroke.APPLY_C_HEADLINE_STYLE);
        cstyle.setBold(true);
        cstyle.setUnderlined(true);
        addCharacterStyle("editor", cstyle);

        // Hyperlink PDF
        cstyle = new CharacterStyle(UIText.DE("Hyperlink"), "p_pdf_hyperlink", null);
        cstyle.setBold(true);
        addCharacterStyle("defaultPDF", cstyle);

        // Hyperlink bold and underlined PDF
        cstyle = new CharacterStyle(UIText.DE("HyperlinkBoldUnderline"), "p_pdf_bold_and_underline_hyperlink", null);
        cstyle.setBold(true);
        cstyle.setUnderlined(true);
        addCharacterStyle("defaultPDF", cstyle);
    }

    /**
     * Sets the hyperlink handler used by this media document source.
     *
     * @param handler the hyperlink handler to use
     *
     * @see {@link MediaDocumentSourceHyperlinkHandler}
     */
    public final void setHyperlinkHandler(MediaDocumentSourceHyperlinkHandler handler) {
        hyperlinkHandler = handler;
    }

    @Override
    public final boolean isHyperlinkNavigationAvailable() {
        if(hyperlinkHandler == null) {
            return false;
        }
        return hyperlinkHandler.isHyperlinkNavigationAvailable();
    }

    @Override
    public final void handleHyperlink(UIContext context, String link) {
        // No null check: calling this before setHyperlinkHandler throws NullPointerException;
        // callers should test isHyperlinkNavigationAvailable first.
        hyperlinkHandler.handleHyperlink(context, link);
    }

    @Override
    public Data getMediaDocumentTitle() {
        return Text.NIL;
    }

    @Override
    public String getMediaDocumentURL() {
        return null;
    }

    public void setMediaDocument(MediaDocument document) {
        throw new UnsupportedOperationException("Setting media document not supported");
    }

    @Override
    public final MediaDocumentHyperlink getHyperlinksFromClipboard() {
        if (HyperlinkClipboardContent.containsHyperlink()) {
            // the clipboard contains text/html in 'a' element notation
            return hyperlinkFromClipboardContent();
        } else {
            // the clipboard contains either a plain URL or info about a links media document URL
            return hyperlinkFromMediaDocumentClipboard();
        }
    }

    @Override
    public final CharacterStyle[] getEditorCharacterStyles() {
        // Returns a new array each call, so callers may change it without touching the stored
        // list.
        return characterStyles.toArray(new CharacterStyle[characterStyles.size()]);
    }

    @Override
    public final ParagraphStyle[] getEditorParagraphStyles() {
        return paragraphStyles.toArray(new ParagraphStyle[paragraphStyles.size()]);
    }

    @Override
    public final ParagraphStyle getParagraphStyle(String context, String id) {
        // Lookup order: context-specific style, then the editor style, then the editor normal
        // paragraph. A null id yields keys ending in "null", so it falls through to the default.
        if (id != null && id.equals("p_date")) {
            // dates are rendered as normal paragraphs
            id = ID_P_NORMAL;
        }
        // try to get context-specific style
        ParagraphStyle result = paragraphStyleMap.get(context + id);
        if (result != null)
            return result;
        // try to get editor-style
        result = paragraphStyleMap.get("editor" + id);
        if (result != null)
            return result;
        // fallback, return default style
        result = paragraphStyleMap.get("editor" + ID_P_NORMAL);
        return result;
    }

    @Override
    public final CharacterStyle getCharacterStyle(String context, String id) {
        // Alias ids are mapped first, so e.g. "c_menuitem" looks up "c_strong" in the given
        // context and then in the editor.
        id = resolveCharacterStyleId(id);
        
        // try to get context-specific style
        CharacterStyle result = characterStyleMap.get(context + id);
        if (result != null)
            return result;
        // try to get editor-style
        result = characterStyleMap.get("editor" + id);
        if (result != null)
            return result;
        // fallback, return default style
        result = characterStyleMap.get("editor" + ID_C_NORMAL);
        return result;
    }

    @Override
    public final void addStateListener(ChangeListener listener) {
        listenerList.add(ChangeListener.class, listener);
    }

    @Override
    public final void removeStateListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }

    /**
     * Abort the currently running image loader thread.
     */
    public final void abortLoader() {
        // Aborting and clearing under the lock means the next load() starts a fresh loader instead
        // of queueing on the aborted one.
        synchronized(lock) {
            if (loader != null) {
                loader.abort();
                loader = null;
            }
        }
    }

    @Override
    public String resolvePlaceHolderText(MediaDocumentPlaceHolder placeHolder) {
        return placeHolder.toString();
    }

    @Override
    public MediaDocument resolveTextReference(long id) {
        throw new UnsupportedOperationException("snh - not implemented yet: resolveTextReference");
    }

    @Override
    public void changedByValidator() {
        // default implementation does nothing
    }

    @Override
    public boolean isShowImageCaption() {
        return false;
    }

    /**
     * @category Internal
     *
     * Adds a new character style to this media document source. The style
     * will be available with the specific context <code>context</code>
     * using the <code>getCharacterStyle()</code> method.
     *
     * @see com.calnolio.lisa.doc.AbstractMediaDocumentSource#getCharacterStyle(String,
     *                                                                          String)
     */
    protected final void addCharacterStyle(String context, CharacterStyle style) {
        // Only editor styles are listed for users; every style, editor or not, is reachable
        // through the map.
        if (context.equals("editor")) {
            characterStyles.add(style);
        }
        characterStyleMap.put(context + style.getId(), style);
    }

    /**
     * @category Internal
     *
     * Adds a new paragraph style to this media document source. The style
     * will be available with the specific context <code>context</code>
     * using the <code>getParagraphStyle()</code> method.
     *
     * @see com.calnolio.lisa.doc.AbstractMediaDocumentSource#getParagraphStyle(String,
     *                                                                          String)
     */
    protected final void addParagraphStyle(String context, ParagraphStyle style) {
        if (context.equals("editor")) {
            paragraphStyles.add(style);
        }
        paragraphStyleMap.put(context + style.getId(), style);
    }

    /**
     * @category Internal
     *
     * Inform all listeners about a media document source change.
     *
     * @see MediaDocumentSource.ChangeListener#documentSourceChanged()
     */
    protected final void fireDocumentSourceChanged() {
        // getListeners returns a copy, so listeners may add or remove listeners while being
        // notified.
        ChangeListener[] l = listenerList.getListeners(ChangeListener.class);
        for (ChangeListener i : l) {
            i.documentSourceChanged();
        }
    }

    /**
     * @category Internal
     *
     * Loads an image asynchronously from an arbitrary image source using
     * a specific observer. The loading task that is created will be placed
     * at the back of a queue. The background thread responsible for image
     * loading will be spawned lazily only if it does not currently exist.
     * If the thread already exists there will be no additional thread created.
     * However, there exists only thread to load data from an arbitrary number
     * of <code>ImageSource</code>s. You should therefore not block in
     * <code>load()</code> indefinitely!
     *
     * @see com.calnolio.lisa.doc.AbstractMediaDocumentSource.ImageSource#load()
     * @see ImageLoaderObserver
     */
    protected final void load(ImageSource source, ImageLoaderObserver observer) {
        synchronized(lock) {
            // A finished loader has returned from run() and will take no more work, so a new one
            // is scheduled; the finished flag is set under the same lock, so a request is never
            // queued to a loader that has just stopped.
            if (loader == null || loader.finished) {
                loader = new ImageLoader(source, observer);
                ThreadPool.getInstance().scheduleMinPriority(loader);
            } else {
                // Requests join the back of the queue and are served in arrival order by the one
                // running loader.
                loader.enqueue(source, observer);
            }
        }
    }

    // internal method to get textual rendered characterstyles
    private static String resolveCharacterStyleId(String id) {
        if(id == null) return id;
        if (id.equals("c_glossar_entry")) {
            // render glossar links similar to bold text
            id = "c_strong";
        } else if (id.equals("c_keyboardshortcut")) {
            id = "c_strong";
        } else if (id.equals("c_menuitem")) {
            id = "c_strong";
        } else if (id.equals("c_interaction")) {
            id = "c_strong";
        } else if (id.equals("c_logotext") || id.equals("c_logotext_bold")) {
            // Logo text is shown bold, plain logo text normal, and the logo ball in the warning
            // colour.
            id = "c_strong";
        } else if (id.equals("c_logotext_plain")) {
            id = ID_C_NORMAL;
        } else if (id.equals("c_logoball")) {
            id = "c_warning";
        }
        return id;
    }

    private MediaDocumentHyperlink hyperlinkFromClipboardContent() {
        List<HyperlinkContent> linkList = HyperlinkClipboardContent.fromClipboard();
        // Only the first link of the clipboard content is used; further links are ignored.
        if (linkList.isEmpty()) {
            return null;
        } else {
            try {
                HyperlinkContent h = linkList.get(0);
                return new MediaDocumentHyperlink(h.getText(),
                        InternalURL.filterReference(h.getHref(), InternalURL.ALL_PROTOCOLS));
            } catch (MalformedURLException e) {
                return null;
            }
        }
    }

    private MediaDocumentHyperlink hyperlinkFromMediaDocumentClipboard() {
        MediaDocumentHyperlinkClipboardContent result = MediaDocumentHyperlinkClipboardContent.fromClipboard();
        if (result != null) {
            return result.getHyperlink();
        }
        // check if text contains a URL
        try {
            // Plain clipboard text becomes a link only if filterReference accepts it; otherwise
            // the MalformedURLException yields null.
            return new MediaDocumentHyperlink(
                    InternalURL.filterReference(MediaDocumentHyperlinkClipboardContent.stringFromClipboard(), InternalURL.ALL_PROTOCOLS));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    /**
     * One loader serves requests one by one on a pool thread; a slow source.load() delays every
     * request queued behind it.
     */
    private class ImageLoader implements Runnable {

        private boolean aborted;
        private boolean finished;
        private Deque<LoadRequest> pending;

        private ImageLoader(ImageSource source, ImageLoaderObserver observer) {
            aborted = false;
            finished = false;
            pending = new ArrayDeque<LoadRequest>();
            pending.add(new LoadRequest(source, observer));
        }

        private void abort() {
            aborted = true;
        }

        private void enqueue(ImageSource source, ImageLoaderObserver observer) {
            pending.add(new LoadRequest(source, observer));
        }

        @Override
        public void run() {
            LoadRequest r;
            while (true) {
                // Removal happens under the same lock that load() and enqueue use, so the deque is
                // never touched by two threads at once.
                synchronized(lock) {
                    if (pending.isEmpty()) {
                        finished = true;
                        return;
                    } else {
                        r = pending.removeFirst();
                    }
                }
                // After abort, the remaining requests are still drained, each observer getting
                // aborted() instead of data; the flag is read without the lock, so a request taken
                // just before abort may still load.
                if (aborted) {
                    r.observer.aborted();
                } else {
                    // Observers are called on the loader thread, not the Swing event thread.
                    byte[] data;
                    try {
                        data = r.source.load();
                    } catch (RuntimeException e) {
                        r.observer.aborted();
                        continue;
                    }
                    r.observer.loaded(data);
                }
            }
        }

    }

    private static class LoadRequest {

        private ImageSource source;
        private ImageLoaderObserver observer;

        private LoadRequest(ImageSource source, ImageLoaderObserver observer) {
            this.source = source;
            this.observer = observer;
        }

    }

    /**
     * An arbitrary source for sending image data from an image loader thread
     * to an image loader observer
     *
     * @see ImageLoaderObserver
     */
    public interface ImageSource {

        /**
         * Loads an image from an external source in byte format. This method must
         * only be called from an external thread and never from the swing event
         * dispatch thread! If the fetch blocks indefinitely this might lead to a
         * dead lock of the image loader thread!
         *
         * @return a byte array representing the raw image data
         */
        public byte[] load();

    }

}
