/*
 * Clipboard content holding an Image, offered under its own flavor and as the standard image
 * flavor for other applications.
 */
package com.calnolio.lisa.util.clipboard;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;

import org.jetbrains.annotations.Nullable;

/**
 * Speichert Images ins Clipboard, so dass
 * diese beim Pasten in andere Anwendungen mitgegeben werden können.
 *
 */
public class ImageClipboardContent extends ClipboardContent {
    /**
     * Its representation class is this content type, which fromClipboard() casts the clipboard
     * data to.
     */
    private static final DataFlavor IMAGE_FLAVOR = new DataFlavor(ImageClipboardContent.class, "image");

    private Image image;

    /*############ DATA FROM CLIPBOARD ############*/

    public static @Nullable ImageClipboardContent fromClipboard() {
        return (ImageClipboardContent) objectFromClipboard(IMAGE_FLAVOR);
    }

    /*############ CONSTRUCTOR ############*/

    public ImageClipboardContent(final Image image, final byte type) {
        // No plain text; DataFlavor.imageFlavor is the additional flavor served by
        // getAdditionalData.
        super(type, IMAGE_FLAVOR, null, DataFlavor.imageFlavor);
        this.image = image;
    }

    /*############ Override ############*/

    @Override
    protected Object getAdditionalData(final DataFlavor flavor) throws UnsupportedFlavorException {
        if (flavor.equals(DataFlavor.imageFlavor)) {
            return image;
        }
        // Any flavor but the standard image flavor is refused here with
        // UnsupportedFlavorException.
        throw new UnsupportedFlavorException(flavor);
    }
}
