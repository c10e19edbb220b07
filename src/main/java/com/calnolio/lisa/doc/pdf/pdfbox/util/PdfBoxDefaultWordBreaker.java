package com.calnolio.lisa.doc.pdf.pdfbox.util;

import java.io.IOException;

import rst.pdfbox.layout.text.FontDescriptor;
import rst.pdfbox.layout.text.TextSequenceUtil;
import rst.pdfbox.layout.util.Pair;
import rst.pdfbox.layout.util.WordBreakers;

/**
 * Default word breaker that also hard-breaks words without gaps, based on the width available.
 */
public final class PdfBoxDefaultWordBreaker extends WordBreakers.DefaultWordBreaker {

    @Override
    protected Pair<String> breakWordHard(String word, FontDescriptor fd, float spaceLeft) throws IOException {
        // Returns null for words of fewer than two characters, as no split is possible.
        if (word.length() < 2) {
            // Nothing to split; let the renderer decide on how to proceed.
            return null;
        }

        if (TextSequenceUtil.getStringWidth(word.substring(0,1), fd) > spaceLeft) {
            // Not even the first character fits: split right after it.
            return new Pair<>(word.substring(0,1), word.substring(1));
        }

        // The first guess at the cut divides the free space by the wider of the em width and the
        // first character's width, so it tends to start short.
        int cut = (int) (spaceLeft / Math.max(TextSequenceUtil.getEmWidth(fd), TextSequenceUtil.getStringWidth(word.substring(0,1), fd)));
        float width = TextSequenceUtil.getStringWidth(word.substring(0,cut), fd);
        if (width > spaceLeft) {
            // When too wide, characters are dropped until the prefix fits, leaving the cut at the
            // longest prefix that fits.
            while (width > spaceLeft) {
                cut--;
                width = TextSequenceUtil.getStringWidth(word.substring(0,cut), fd);
            }
        } else if (width < spaceLeft) {
            // When too narrow, characters are added until the prefix reaches the space, then one
            // is taken back; if the whole word fits, substring throws past its end.
            while (width < spaceLeft) {
                cut++;
                width = TextSequenceUtil.getStringWidth(word.substring(0,cut), fd);
            }
            cut--;
        }

        return new Pair<>(word.substring(0,cut), word.substring(cut));
    }

}
