/*
 * Zero-height layout element that records the page it ends up on, either for a chapter (title, id,
 * depth) or for a hyperlink anchor id. Instances come only from the two factory methods. The page
 * number starts at 0, is stored through setPageNumber and is read back later. For keep-together it
 * ignores its own setting and returns whatever fallback the caller passes.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.pdf.pdfbox.keeptogether.KeepTogetherElement;

import org.jetbrains.annotations.NotNull;

import rst.pdfbox.layout.elements.Element;

/**
 * Invisible PdfBox element which is used to garner page numbers of various other elements
 * (e.g. hyperlink anchors, chapters).
 */
public class PageMarkerElement implements Element, KeepTogetherElement {

    private enum PageMarkerType {
        CHAPTER,
        HYPERLINK_TARGET
    }

    @NotNull
    private final PageMarkerType type;

    @NotNull
    private final String title;

    @NotNull
    private final String id;

    private final int depth;

    /**
     * Stays 0 until setPageNumber is called.
     */
    private int pageNumber;

    private PageMarkerElement(@NotNull PageMarkerType type,
                              @NotNull String title,
                              @NotNull String id,
                              int depth) {
        this.type = type;
        this.title = title;
        this.id = id;
        this.depth = depth;
    }

    @NotNull
    public static PageMarkerElement createChapterPageMarker(
            @NotNull String title,
            @NotNull String id,
            int depth) {

        return new PageMarkerElement(PageMarkerType.CHAPTER, title, id, depth);
    }

    @NotNull
    public static PageMarkerElement createHyperlinkTargetPageMarker(@NotNull String anchorId) {
        // Hyperlink markers get an empty title and depth -1, so only the id carries meaning;
        // isHyperlinkTargetMarker tells them apart from chapters.
        return new PageMarkerElement(PageMarkerType.HYPERLINK_TARGET, "", anchorId, -1);
    }

    @NotNull
    public String getTitle() {
        return title;
    }

    @NotNull
    public String getId() {
        return id;
    }

    public int getDepth() {
        return depth;
    }

    public boolean isChapterMarker() {
        return type == PageMarkerType.CHAPTER;
    }

    public boolean isHyperlinkTargetMarker() {
        return type == PageMarkerType.HYPERLINK_TARGET;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    @Override
    public void setKeepTogetherAfter(boolean keepTogetherAfter) {
        // Ignored: the caller's fallback is always used
    }

    @Override
    public boolean isKeepTogetherAfter(boolean fallback) {
        // Returning the caller's value unchanged means a marker never changes the keep-together
        // decision.
        return fallback;
    }

    @Override
    public float calculateExpectedHeight(float availableWidth) {
        // Invisible element without size whatsoever
        // (We don't want any unexpected spacing)
        return 0;
    }
}
