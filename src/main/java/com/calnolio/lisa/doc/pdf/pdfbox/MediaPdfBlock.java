package com.calnolio.lisa.doc.pdf.pdfbox;

import com.calnolio.lisa.doc.html.MediaBlock;

/**
 * Base class for blocks converted from media blocks.
 */
abstract class MediaPdfBlock extends AbstractPdfBlock {

    /**
     * Adds no behaviour of its own.
     */
    MediaPdfBlock(final MediaBlock mediaBlock) {
        super(mediaBlock);
    }

}
