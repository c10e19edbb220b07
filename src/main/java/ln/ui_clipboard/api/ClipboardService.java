/*
 * Hands out one process-wide Clipboard that reads and writes plain text on the AWT system
 * clipboard. Every getText and setText call fetches the system clipboard anew, so nothing is
 * cached between calls. Failed reads come back as empty text rather than as exceptions.
 */
package ln.ui_clipboard.api;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the clipboard of the system.
 */
public final class ClipboardService {
    /**
     * Created eagerly when the class loads; get always returns this one instance.
     */
    private static final ClipboardService INSTANCE = new ClipboardService();

    private final Clipboard clipboard = new Clipboard() {
        @Override
        public @NotNull String getText() {
            // Fetched on each call, so the text reflects what other programs have put on the
            // clipboard since the last read.
            java.awt.datatransfer.Clipboard system = Toolkit.getDefaultToolkit().getSystemClipboard();
            try {
                // Gives "" when the clipboard holds no text. It also gives "" when the data cannot
                // be read, e.g. because it changed between the flavor check and the read.
                return system.isDataFlavorAvailable(DataFlavor.stringFlavor) ? (String) system.getData(DataFlavor.stringFlavor) : "";
            } catch (UnsupportedFlavorException | IOException e) {
                return "";
            }
        }

        @Override
        public void setText(@NotNull String text) {
            StringSelection selection = new StringSelection(text);
            // The selection serves as both contents and owner, since StringSelection implements
            // ClipboardOwner.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, selection);
        }
    };

    /**
     * Private so that the only instance is INSTANCE.
     */
    private ClipboardService() {
    }

    public static @NotNull ClipboardService get() {
        return INSTANCE;
    }

    public @NotNull Clipboard getClipboard() {
        return clipboard;
    }
}
