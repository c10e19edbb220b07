/*
 * Adapts a ClipboardContent to the AWT Transferable contract so it can be placed on a clipboard.
 * When the content holds a string, the plain string flavor is offered after the content's own
 * flavors and is answered directly. Input-stream flavors go to getInputStream, and every other
 * flavor goes to getTransferData.
 */
package com.calnolio.lisa.util.clipboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

class ClipboardContentTransferable implements Transferable {
    private ClipboardContent content;

    ClipboardContentTransferable(ClipboardContent content) {
        this.content = content;
    }

    @Override
    public final DataFlavor[] getTransferDataFlavors() {
        if (this.content.getString() != null) {
            // The string flavor goes in the last slot. For example, two content flavors give a
            // three-element array with the string flavor at index 2.
            DataFlavor[] flavors = new DataFlavor[this.content.getDataFlavors().length + 1];
            flavors[flavors.length - 1] = DataFlavor.stringFlavor;
            System.arraycopy(this.content.getDataFlavors(), 0, flavors, 0, this.content.getDataFlavors().length);

            return flavors;
        } else {
            return this.content.getDataFlavors();
        }
    }

    @Override
    public final boolean isDataFlavorSupported(DataFlavor flavor) {
        if (flavor.equals(DataFlavor.stringFlavor) && this.content.getString() != null) {
            return true;
        }

        for (int i = 0; i < this.content.getDataFlavors().length; i++) {
            if (flavor.equals(this.content.getDataFlavors()[i])) {
                return true;
            }
        }

        return false;
    }

    @Override
    public final Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (flavor.equals(DataFlavor.stringFlavor) && this.content.getString() != null) {
            return this.content.getString();
        }

        // This is checked before the generic lookup, so stream-based flavors are answered by
        // getInputStream and not by getTransferData.
        if (flavor.isRepresentationClassInputStream()) {
            return this.content.getInputStream(flavor);
        }

        Object retVal = this.content.getTransferData(flavor);

        return retVal;
    }
}
