/*
 * Wraps a hyperlink as clipboard content under a custom data flavor, with its external-link form
 * as the text version. Static helpers check for such content and read it back.
 */
package com.calnolio.lisa.doc;

import com.calnolio.lisa.util.clipboard.ClipboardContent;

import java.awt.datatransfer.DataFlavor;

import org.jetbrains.annotations.Nullable;

public class MediaDocumentHyperlinkClipboardContent extends ClipboardContent {
    
    /**
     * The flavor is keyed to this class, so only content of this type matches.
     */
    private static final DataFlavor DATA_FLAVOR = new DataFlavor(MediaDocumentHyperlinkClipboardContent.class,
            "MediaDocumentHyperlinkClipboardContent");
    
    private MediaDocumentHyperlink hyperlink;
    
    public static boolean containsHyperlink(){
        return contains(DATA_FLAVOR);
    }
    
    @Nullable
    public static MediaDocumentHyperlinkClipboardContent fromClipboard(){
        // May return null, as annotated.
        return (MediaDocumentHyperlinkClipboardContent) objectFromClipboard(DATA_FLAVOR);
    }

    public MediaDocumentHyperlinkClipboardContent(MediaDocumentHyperlink hyperlink) {
        super((byte) 1, DATA_FLAVOR, hyperlink.getExternalLink());
        this.hyperlink = hyperlink;
    }

    public MediaDocumentHyperlink getHyperlink() {
        return hyperlink;
    }
    
}
