/*
 * Holds a single Binary value and lets the user import it from a file, export it to a file or
 * remove it, inside an OK/Cancel dialog built by the base class. showDialog creates the creator,
 * seeds it with the initial value, shows the dialog and returns the cancel flag together with
 * whatever value the creator holds at that point. The three link actions and setData all replace
 * the shared binary field. After each change they call refreshSizeText and updateButtons so the
 * size label and link visibility stay in step with it.
 */
package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.awt.event.ActionListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import ln.base_data.Data;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Binary;
import ln.ui_data.geom.Size;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Creator for binary data dialogs; this dialog does not support multiple selection.
 */
public final class BinaryDataDialogCreator extends AbstractComplexDataDialogBuilder<Binary> {
    
    /**
     * Upper bound in bytes for an imported file, 100 × 1024 × 1024 = 104,857,600.
     */
    private static final int MAX_FILE_SIZE = 100*1024*1024;
    
    /**
     * Field initializers run in textual order, so this is NIL before sizeLabel below reads it
     * through getDisplayText.
     */
    private Binary binary = Binary.NIL;
    
    private final LNHyperlink importLink = new LNHyperlink(UIText.DE("Importieren"));

    private final LNHyperlink exportLink = new LNHyperlink(UIText.DE("Exportieren"));
    
    private final LNHyperlink removeLink = new LNHyperlink(UIText.DE("Entfernen"));
    
    /**
     * Starts out showing the "0 Bytes" text, because binary is still NIL here.
     */
    private final LNLabel sizeLabel = LNLabel.createText(getDisplayText());

    /**
     * Shows a dialog with the needed data based on the concrete type of data.
     * @param uiContext  the uiContext, usually the current LisaFrame or Dialog
     * @param title  the title of the dialog
     * @param mode  the mode used for the table
     * @param binary  initial binary to use for editing
     * @return the selected data
     */
    public static ComplexDataResult<Binary> showDialog(UIContext uiContext, @NotNull Data title, Mode mode, Binary binary) {
        // The base constructor lays out the edit panel first, then buildUI fills the root panel;
        // the link listeners are field initializers and are therefore already assigned when
        // buildUI attaches them.
        BinaryDataDialogCreator dialogCreator = new BinaryDataDialogCreator(uiContext, mode);
        if (binary != null)
            dialogCreator.setData(binary);

        // Passing true for isAutoCommit makes the dialog modal; the size function keeps it at
        // least 375 × 125.
        XOKCancelDialog dialog = dialogCreator.getBuilder(uiContext, title, mode, true)
            .minimumSizeFunction(xDialog -> Size.valueOf(375, 125))
            .create();
        dialog.show();

        // The current binary is returned even when the dialog was canceled, so callers must check
        // the cancel flag before using it.
        return new ComplexDataResult<>(dialog.isCanceled(), dialogCreator.getData());
    }

    private BinaryDataDialogCreator(UIContext uiContext, Mode mode) {
        super(uiContext, mode);
        buildUI();
    }
    
    @Override
    protected Binary getData() {
        return binary;
    }
    
    @Override
    protected void setData(Binary binary) {
        // Refreshing here keeps the label and the export/remove links consistent with a value set
        // from outside.
        this.binary = binary;
        refreshSizeText();
        updateButtons();
    }

    /**
     * Replaces binary only after the whole file has been read; on an IOException the previous
     * value stays and an exception dialog is shown.
     */
    private final ActionListener importAction = (e) -> {
        File chosenFile = LisaFileSupport.displayOpenFileChooser(UIText.DE("Importieren"), getRootPanel().getXWindow());
        if (chosenFile != null) {
            try (BufferedInputStream is = new BufferedInputStream(new FileInputStream(chosenFile))) {
                // The size check runs after the stream is opened, so an early return still closes
                // it through try-with-resources.
                if (chosenFile.length() > MAX_FILE_SIZE) {
                    LNOptionPane.showErrorMessage(getUIContext().getXWindow(), UIName.DE("Importieren"), UIText.DE("Die Datei ist zu groß, die maximal unterstützte Dateigröße ist 100 MB!)"));
                    return;
                }
                // The cast to int cannot overflow, because the length was just checked against
                // MAX_FILE_SIZE.
                byte[] bytes = new byte[(int) chosenFile.length()];
                int reader = 0;
                int counter = 0;
                while ((reader = is.read()) != -1) {
                    bytes[counter++] = (byte) reader;
                }
                binary = Binary.valueOf(bytes);
                refreshSizeText();
                LNOptionPane.showInformationMessage(getRootPanel(), UIName.DE("Importieren"), UIText.DE("Die Datei wurde erfolgreich importiert."));
                updateButtons();
            } catch (IOException ioException) {
                LNExceptionDialogCreator
                        .newDialog(getUIContext())
                        .withTitle(UIName.DE("Importieren"))
                        .withMessage(UIText.DE("Das Importieren der Datei ist fehlgeschlagen!"))
                        .withThrowable(ioException)
                        .show();
            }
        }
    };

    private final ActionListener exportAction = (e) -> {
        // Reads the bytes before the chooser opens; the links are hidden whenever the length is 0,
        // so this normally runs on non-empty data.
        byte[] content = binary.getBytes();
        XWindow xWindow = getRootPanel().getXWindow();
        File chosenFile = LisaFileSupport.displaySaveFileChooser(UIText.DE("Exportieren"), xWindow);
        if (chosenFile != null) {
            try (FileOutputStream writer = new FileOutputStream(chosenFile)) {
                writer.write(content);
                LNOptionPane.showInformationMessage(getRootPanel(), UIText.DE("Exportieren"), UIText.DE("Die Datei wurde erfolgreich exportiert."));                
            } catch (IOException ioException) {
                LNExceptionDialogCreator
                        .newDialog(getUIContext())
                        .withTitle(UIText.DE("Exportieren"))
                        .withMessage(UIText.DE("Das Exportieren der Datei ist fehlgeschlagen!"))
                        .withThrowable(ioException)
                        .show();
            }
        }
    };

    /**
     * Resets to NIL only after the user confirms with yes; a no answer leaves everything
     * unchanged.
     */
    private final ActionListener removeAction = (e) -> {
        if (LNOptionPane.showYesNoDialog(getRootPanel(), UIText.DE("Entfernen"), UIText.DE("Soll die Datei wirklich entfernt werden?"))) {
            binary = Binary.NIL;
            refreshSizeText();
            updateButtons();
        }
    };
    
    private void buildUI() {
        FormPanel linkHolder = new FormPanel(true);
        FormLayout linkLayout = linkHolder.getFormLayout();
        InnerFormPanel sizeHolder = new InnerFormPanel();
        FormLayout sizeLayout = FormLayout.createEmbeddedDefault(sizeHolder);
        sizeLayout.add(0, 0, LNLabel.createCaption(UIText.DE("Datei:")), FormAlignment.LABEL_WEST);
        sizeLayout.add(1, 0, sizeLabel);
        linkLayout.add(0, 0, sizeHolder);
        linkLayout.add(1, 0, importLink);
        linkLayout.add(2, 0, exportLink);
        linkLayout.add(3, 0, removeLink);
        // Import and remove are usable only when usability is requested and the mode is WRITE,
        // while the export link always stays usable, so a READ-mode dialog can still save the
        // file.
        linkHolder.setUsableCallback((component,targetUsable) -> (targetUsable && getMode() == Mode.WRITE) || component.equals(exportLink));
        FormLayout rootLayout = FormLayout.createEmbeddedDefault(getRootPanel());
        rootLayout.add(0, 0, linkHolder, FormLayout.BOTH_FILL);
        rootLayout.addColumnToFillIfSpaceAvailable(0);
        rootLayout.addRowToFillIfSpaceAvailable(0);
        
        importLink.addActionListener(importAction);
        exportLink.addActionListener(exportAction);
        removeLink.addActionListener(removeAction);
    }
    
    private void refreshSizeText() {
        sizeLabel.setText(getDisplayText());
    }
    
    private void updateButtons() {
        // The export and remove links are both shown and enabled only for non-empty data; for
        // example, importing an empty file hides them.
        boolean show = binary.getLength() > 0;
        exportLink.setUsable(show);
        exportLink.setVisible(show);
        removeLink.setUsable(show);
        removeLink.setVisible(show);
    }
    
    /**
     * NIL shows a fixed "0 Bytes" text; any other value is handed to the label as the Binary
     * itself.
     */
    @NotNull private Data getDisplayText() {
        return binary.isNIL() ? UIText.DE("0 Bytes") : binary;
    }
}
