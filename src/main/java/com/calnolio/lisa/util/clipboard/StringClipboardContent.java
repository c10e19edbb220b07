package com.calnolio.lisa.util.clipboard;

import java.awt.datatransfer.DataFlavor;

import org.jetbrains.annotations.Nullable;

/**
 * Clipboard payload carrying a string value, registered under a single flavor that is shared by
 * every instance of this class.
 */
public class StringClipboardContent extends ClipboardContent {
    private static final DataFlavor FLAVOR = new DataFlavor(StringClipboardContent.class, "String");

    /**
     * Reads the string content from the clipboard.
     *
     * @return the clipboard content, or {@code null} if there is none
     */
    @Nullable
    public static StringClipboardContent fromClipboard() {
        return (StringClipboardContent) objectFromClipboard(FLAVOR);
    }

    public StringClipboardContent(String value) {
        // Uses type 1 when no type is given.
        this(value, (byte) 1);
    }

    public StringClipboardContent(String value, byte type) {
        super(type, FLAVOR, value);
    }
}
