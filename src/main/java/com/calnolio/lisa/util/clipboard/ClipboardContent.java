/*
 * Base for contents placed on the system clipboard, plus static helpers that read it. An instance
 * carries a type code, a primary DataFlavor, optional further flavors and a plain text.
 * toClipboard() wraps it in a ClipboardContentTransferable and hands it to the cached system
 * clipboard, optionally with an Owner notified on the event dispatch thread when the content is
 * replaced. The clipboard is fetched with retries when the class initialises; if that fails, reads
 * return null and writes do nothing.
 */
package com.calnolio.lisa.util.clipboard;

import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import ln.base_util.ThreadUtil;

import org.jetbrains.annotations.Nullable;

/**
 * Basisklasse für alle Clipboard Contents
 *
 */
public abstract class ClipboardContent {
    // Typ des Clipboard-Contents
    public static final byte TYPE_COPY = 1;
    public static final byte TYPE_CUT = 2;
    public static final byte TYPE_COPY_STRUCTURE = 3;
    public static final byte TYPE_COPYHYPERLINK = 4;

    // Anzahl der Versuche, das Clipboard zu kriegen, und Wartezeit zwischen den Versuchen.
    private static final int MAX_CLIPBOARD_ATTEMPTS = 3;
    private static final long RETRY_DELAY_MILLIS = 500L;

    private byte type;
    private DataFlavor primaryFlavor;
    /**
     * Empty when the varargs are left out; getDataFlavors also copes with an explicit null.
     */
    private DataFlavor[] additionalFlavors;
    private String text;    //zeichen in Clipboard, was von außen ersichtlich ist.
    /**
     * Set when the class loads; null if every attempt to get the clipboard failed. Package code
     * can replace it via setSystemClipboard or refreshSystemClipboard.
     */
    @Nullable
    private static Clipboard systemClipboard = createSystemClipboard();

    /*############ CONTAINS CLIPBOARD ############*/

    public static boolean containsString() {
        return contains(DataFlavor.stringFlavor);
    }

    public static boolean containsImage() {
        return contains(DataFlavor.imageFlavor);
    }

    public static boolean contains(final DataFlavor dataFlavor) {
        Transferable contents = fetchContents();
        // False both when clipboard or contents are missing and when the flavor is not offered.
        return contents != null && contents.isDataFlavorSupported(dataFlavor);
    }

    /*############ DATA FROM CLIPBOARD ############*/

    public static @Nullable String stringFromClipboard() {
        return (String) objectFromClipboard(DataFlavor.stringFlavor);
    }

    public static @Nullable Image imageFromClipboard() {
        return (Image) objectFromClipboard(DataFlavor.imageFlavor);
    }

    public static @Nullable Object objectFromClipboard(final DataFlavor dataFlavor) {
        Transferable contents = fetchContents();
        // Null covers a missing clipboard, missing contents, an unsupported flavor and read
        // failures; an IllegalStateException from the second attempt in fetchContents still
        // propagates.
        if (contents == null || !contents.isDataFlavorSupported(dataFlavor)) {
            return null;
        }

        Object data;
        try {
            data = contents.getTransferData(dataFlavor);
        } catch (IOException | UnsupportedFlavorException e) {
            return null;
        }

        return data;
    }

    /*############ OTHER ############*/

    public static void clearClipboard() {
        // hier das Clipboard leeren
        new StringClipboardContent("").toClipboard();
    }

    /*############ CONSTRUCTOR ############*/

    protected ClipboardContent(final byte type,
                               final DataFlavor primaryFlavor,
                               final String text,
                               final DataFlavor... additionalFlavors) {
        this.type = type;
        this.primaryFlavor = primaryFlavor;
        this.additionalFlavors = additionalFlavors;
        this.text = text;
    }

    /*############ PUBLIC METHODS ############*/

    public final String getString() {
        return text;
    }

    public final byte getType() {
        return type;
    }

    public final boolean isCut() {
        return getType() == TYPE_CUT;
    }

    public final boolean isCopy() {
        return getType() == TYPE_COPY;
    }

    public final boolean isCopyStructure() {
        return getType() == TYPE_COPY_STRUCTURE;
    }

    public final DataFlavor[] getDataFlavors() {
        // The primary flavor always comes first: ImageClipboardContent yields [IMAGE_FLAVOR,
        // DataFlavor.imageFlavor]. A new array is built on each call.
        if (additionalFlavors == null) {
            return new DataFlavor[] {primaryFlavor};
        }

        final DataFlavor[] result = new DataFlavor[1 + additionalFlavors.length];
        result[0] = primaryFlavor;
        System.arraycopy(additionalFlavors, 0, result, 1, additionalFlavors.length);
        return result;
    }

    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // The primary flavor returns this object itself, which fromClipboard methods such as
        // ImageClipboardContent's cast to their subclass; other flavors go to getAdditionalData.
        if (flavor.equals(primaryFlavor)) {
            return this;
        } else {
            return getAdditionalData(flavor);
        }
    }

    public InputStream getInputStream(final DataFlavor flavor) throws UnsupportedFlavorException {
        // Streams come only from subclasses; ExternableClipboardContent makes this abstract.
        throw new UnsupportedFlavorException(flavor);
    }

    public final void stringToClipboard() {
        // Puts a new StringClipboardContent holding only the text in place of this content; null
        // text becomes "".
        String s = getString();
        // ClipboardContent darf keinen NULL-String bekommen
        if (s == null) s = "";
        new StringClipboardContent(s).toClipboard();
    }

    public final void toClipboard() {
        toClipboard(null);
    }

    /**
     * Schreibt diesen Inhalt ins Clipboard.
     *
     * @param owner wird benachrichtigt, wenn der Inhalt im Clipboard ersetzt wird
     */
    public final void toClipboard(final @Nullable Owner owner) {
        ClipboardOwner clipboardOwner = null;

        if (owner != null) {
            // The owner's callback runs on the event dispatch thread: directly if AWT already
            // calls from there, otherwise via invokeLater.
            clipboardOwner = (clipboard, contents) -> {
                if (LNSwingUtilities.isEventDispatchThread()) {
                    owner.lostOwnership();
                } else {
                    LNSwingUtilities.invokeLater(owner::lostOwnership);
                }
            };
        }
        final Clipboard clipboard = getSystemClipboard2();
        // Without a clipboard the call does nothing, and the owner is never notified.
        if (clipboard != null) {
            clipboard.setContents(new ClipboardContentTransferable(this), clipboardOwner);
        }
    }

    /*############ INTERNAL ############*/

    protected void setString(final String text) {
        this.text = text;
    }

    protected void setType(final byte type) {
        this.type = type;
    }

    protected static String toString(final Object transferData) {
        boolean appendNewline;
        Collection<?> collection;

        // Collections and arrays become one line per element with no trailing newline, e.g. ["a",
        // "b"] gives "a\nb"; an empty one or null gives "", anything else its toString().
        if (transferData instanceof Collection) {
            collection = (Collection<?>) transferData;
        } else if (transferData instanceof Object[]) {
            collection = Arrays.asList((Object[]) transferData);
        } else {
            return transferData == null ? "" : transferData.toString();
        }

        final StringBuilder result = new StringBuilder();
        int i = 0;
        for (final Iterator<?> iter = collection.iterator(); iter.hasNext(); i++) {
            result.append(iter.next());
            // Only elements before the last get a newline: with size 3, i = 0 and 1 append one, i
            // = 2 does not.
            appendNewline = i < collection.size() - 1;
            if (appendNewline) {
                result.append("\n");
            }
        }

        return result.toString();
    }

    protected Object getAdditionalData(final DataFlavor flavor) throws UnsupportedFlavorException {
        // Throws UnsupportedOperationException, not UnsupportedFlavorException, so a subclass
        // listing additional flavors must override this.
        throw new UnsupportedOperationException("please overwrite in subclass!");
    }

    static void setSystemClipboard(final @Nullable Clipboard systemClipboard) {
        ClipboardContent.systemClipboard = systemClipboard;
    }

    static void refreshSystemClipboard() {
        setSystemClipboard(createSystemClipboard());
    }

    private static @Nullable Clipboard getSystemClipboard2() {
        return systemClipboard;
    }

    private static @Nullable Clipboard createSystemClipboard() {
        Clipboard clipboard = null;

        // i++ < 3 compares before incrementing, giving three attempts; each failed one, the last
        // included, waits 500 ms, so up to 1.5 s passes before null is returned.
        for (int i = 0; i++ < MAX_CLIPBOARD_ATTEMPTS; ) {
            try {
                clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                break;
            } catch (IllegalStateException e) {
                ThreadUtil.sleep(RETRY_DELAY_MILLIS);
            }
        }

        return clipboard;
    }

    private static @Nullable Transferable fetchContents() {
        final Clipboard clipboard = getSystemClipboard2();
        if (clipboard == null) return null;
        try {
            return clipboard.getContents(null);
        } catch (IllegalStateException e) {
            // A busy clipboard gets one retry after 200 ms; a second IllegalStateException
            // propagates, and an interrupt during the wait rethrows the first with the
            // InterruptedException attached as suppressed.
            try {
                Thread.sleep(200);
                return clipboard.getContents(null);
            } catch (InterruptedException ex) {
                e.addSuppressed(ex);
                throw e;
            }
        }
    }

    public interface Owner {
        void lostOwnership();
    }
}
