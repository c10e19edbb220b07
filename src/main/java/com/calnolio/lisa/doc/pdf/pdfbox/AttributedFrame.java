package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.pdf.pdfbox.keeptogether.KeepTogetherElement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import rst.pdfbox.layout.elements.Drawable;
import rst.pdfbox.layout.elements.Frame;

/**
 * This class inherites the {@link Frame} class and adds other properties to it. These properties are necessary for the rendering process.
 */
public class AttributedFrame extends Frame implements KeepTogetherElement {
    private boolean keepTogetherAfter;

    /**
     * Markers are kept in insertion order and returned without copying.
     */
    private final List<@NotNull PageMarkerElement> pageMarkers = new ArrayList<>();

    public AttributedFrame(Drawable child) {
        super(child);
    }

    @Override
    public void setKeepTogetherAfter(boolean keepTogetherAfter) {
        this.keepTogetherAfter = keepTogetherAfter;
    }

    @Override
    public boolean isKeepTogetherAfter(boolean fallback) {
        // The fallback is ignored; the flag defaults to false until set.
        return keepTogetherAfter;
    }

    @Override
    public float calculateExpectedHeight(float availableWidth) throws IOException {
        return calculateExpectedTextHeight(getHeight(), getWidth(), availableWidth);
    }

    /**
     * Calculates the expected number of required lines and scales {@code expectedLineHeight} accordingly.
     */
    @SuppressWarnings("WeakerAccess")
    public static float calculateExpectedTextHeight(float expectedLineHeight, float contentWidth, float availableWidth) {
        // Content narrower than the available width is assumed to fit on one line.
        if (availableWidth > contentWidth) {
            // Might actually not be one line if the content is a single word that is too long
            // That would be too expensive to calculate ahead of time
            return expectedLineHeight;
        } else {
            // Height times the number of wrapped lines, e.g. width 250 in 100 gives ceil(2.5) = 3
            // lines.
            return expectedLineHeight
                    * (int) (Math.ceil(contentWidth / availableWidth));
        }
    }

    void addPageMarker(@NotNull PageMarkerElement pageMarkers) {
        this.pageMarkers.add(pageMarkers);
    }

    @NotNull
    Iterable<@NotNull PageMarkerElement> getPageMarkers() {
        return pageMarkers;
    }
}
