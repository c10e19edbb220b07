/*
 * Inserts a picture loaded from a file chosen by the user. The action is enabled only when the
 * document source allows fat objects. doExecute loads the file with the AWT toolkit and forces
 * decoding through an ImageIcon. It hands a decodable image to HTMLEditorUtils.insertImage and
 * shows an error for anything else.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorUtils;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.ImageIcon;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Diese Action fügt eine Grafik aus einer externen Datei ein.
 */
public class InsertImageFromFileAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {

    public InsertImageFromFileAction(HTMLEditor editor) {
        super(editor, UIText.DE("Grafik aus Datei"), "InsertImageFromFileAction", null);
        setEnabled(editor.getDocumentSource().isFatObjectsAllowed());
        setSymbol(Symbol.IMAGE_16);
    }

    @Override
    public @NotNull
    Data getRepeatName() {
        return UIText.DE("Grafik aus Datei einfügen");
    }

    @Override
    protected void doExecute(ActionEvent e) {
        File file = LisaFileSupport.displayOpenFileChooser(UIText.DE("Grafik einfügen"), editor.getXWindow());
        if (file == null) {
            return;
        }
        // createImage only starts loading, so size information is not yet available here.
        Image image = Toolkit.getDefaultToolkit().createImage(file.getPath());
        // Grafik dekodieren lassen
        ImageIcon imageIcon = new ImageIcon();
        // ImageIcon.setImage waits for the image to load, so the width and height read next are
        // final.
        imageIcon.setImage(image);
        // A file that cannot be decoded reports a non-positive width or height, for example -1,
        // and leads to the error message.
        if (image.getWidth(null) > 0 && image.getHeight(null) > 0) {
            HTMLEditorUtils.insertImage(editor, image);
        } else {
            LNOptionPane.showErrorMessage(getUIContext().getXWindow(), UIText.DE("Grafik einfügen"),
                    UIText.textDE("Die Datei '%1' kann nicht als Grafik eingefügt werden!")
                            .param("%1", Text.safeValueOf(file.getName())).build());
        }
    }
}
