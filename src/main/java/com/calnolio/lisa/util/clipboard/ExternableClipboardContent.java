/*
 * Clipboard content that must also be readable as a stream, with a static reader that casts
 * clipboard data to InputStream.
 */
package com.calnolio.lisa.util.clipboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.InputStream;

import org.jetbrains.annotations.Nullable;

/**
 * Extension of {@link ClipboardContent} whose content must also be available as an {@link InputStream}.
 */
public abstract class ExternableClipboardContent extends ClipboardContent {

    /*############ DATA FROM CLIPBOARD ############*/

    public static @Nullable InputStream inputStreamFormClipboard(final DataFlavor flavor) {
        // Null when the flavor is not available; data of another type makes the cast throw
        // ClassCastException.
        return (InputStream) objectFromClipboard(flavor);
    }

    /*############ CONSTRUCTOR ############*/

    protected ExternableClipboardContent(final byte type, final DataFlavor primaryFlavor, final String text, final DataFlavor... additionalFlavors) {
        super(type, primaryFlavor, text, additionalFlavors);
    }

    /**
     * Redeclaring as abstract forces subclasses to supply a stream instead of inheriting the
     * throwing default.
     */
    @Override
    public abstract InputStream getInputStream(final DataFlavor flavor) throws UnsupportedFlavorException;
}
