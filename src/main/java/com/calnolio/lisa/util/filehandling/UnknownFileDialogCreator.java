/*
 * Builds and shows a dialog that reports a file found in the temp directory and offers three
 * buttons: delete, move or keep. showDialog creates an instance, whose constructor builds the
 * panel and wires the buttons, then shows the dialog. After show() returns, it copies the chosen
 * action and the optional move target into a ResultMap. Each button sets actionType before closing
 * the dialog through cancel(). If no button changes it, actionType stays ACTION_UNDECIDED.
 */
package com.calnolio.lisa.util.filehandling;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.io.File;

import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.result.ResultMap;

/**
 * A dialog that is shown when an unknown file has been found in the temp-dir.
 *
 * <p/>Asks the user what action should be performed, and returns this in a
 * {@link ResultMap} under {@link Key}.
 */
public final class UnknownFileDialogCreator {

    /**
     * Keys of the returned ResultMap: ACTION_TYPE carries the byte action code and NEW_FILE the
     * chosen move target.
     */
    public static enum Key {

        /**
         * One of {@link UnknownFileDialogCreator#DELETE},
         * {@link UnknownFileDialogCreator#ACTION_KEEP},
         * {@link UnknownFileDialogCreator#MOVE},
         * {@link UnknownFileDialogCreator#ACTION_UNDECIDED}.
         */
        ACTION_TYPE,

        /**
         * May be {@code null}, only relevant in action {@link com.calnolio.lisa.util.filehandling.UnknownFileDialogCreator#MOVE}.
         */
        NEW_FILE;
    }

    /**
     * Action-types, which are returned
     */
    protected static final byte DELETE = 0x0001, MOVE = 0x0002;
    /**
     * ACTION_UNDECIDED is the initial value of actionType and is returned when no button replaces
     * it.
     */
    static final byte ACTION_KEEP = 0x0003, ACTION_UNDECIDED = 0x0004;

    private final LNPanel panel = new LNPanel();
    private final LNLabel messageLabel = LNLabel.createEmptyText();
    private final FormPanel form = new FormPanel(UIText.DE("Hinweis"), true);
    private final MultiLineLabel infoLabel = new MultiLineLabel();
    private final LNButton deleteButton = new LNButton(UIText.DE("Datei löschen"));
    private final LNButton moveButton = new LNButton(UIText.DE("Datei verschieben"));
    private final LNButton keepButton = new LNButton(UIText.DE("Datei belassen"));

    /**
     * Written by the button listeners on the dialog and read by showDialog after dlg.show()
     * returns.
     */
    private byte actionType = ACTION_UNDECIDED;
    private final String fileName;
    /**
     * Set only by moveFile; stays null unless the save chooser returns a file.
     */
    private File newFile;

    static ResultMap<Key> showDialog(final XWindow owner, final UIContext context, final String fileName) {
        final UnknownFileDialogCreator instance = new UnknownFileDialogCreator(fileName);
        // The move button is made the default button, so the default action opens the save chooser
        // rather than deleting the file.
        final XDialog dlg = DialogBuilder.forSimple(context)
                .owner(owner)
                .title(UIText.DE("Unbekannte Datei gefunden"))
                .content(instance.panel)
                .disableCloseByDeco()
                .defaultButton(instance.moveButton)
                .centerToScreen()
                .create();

        dlg.show();

        // NEW_FILE is set for every action, not only MOVE, so it may be null in the map.
        final ResultMap<Key> resultMap = new ResultMap<>(dlg.isCanceled());
        resultMap.set(Key.ACTION_TYPE, instance.actionType);
        resultMap.set(Key.NEW_FILE, instance.newFile);
        return resultMap;
    }

    private UnknownFileDialogCreator(final String fileName) {
        super();
        this.fileName = fileName;
        buildUi();
    }

    private void buildUi() {
        deleteButton.addActionListener((event) -> {
            actionType = DELETE;
            // actionType is set before cancel() closes the enclosing XDialog, so showDialog reads
            // the new value.
            LNSwingUtilities.getXDialogAncestor(panel).cancel();
        });
        moveButton.addActionListener((event) -> {
            // Unlike delete and keep, moving closes the dialog only when a target file has been
            // chosen.
            moveFile();
        });
        keepButton.addActionListener((event) -> {
            actionType = ACTION_KEEP;
            LNSwingUtilities.getXDialogAncestor(panel).cancel();
        });


        // The %1 placeholder is replaced by the found file's name.
        messageLabel.setText(UIText.textDE("Eine unbekannte Datei '%1' im temporären Verzeichnis gefunden.").param("%1", Text.valueOf(fileName)).build());
        messageLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);

        // info
        infoLabel.setText(UITextBlock.DE("Das temporäre Verzeichnis wird verwendet, um Dateien während des Programmlaufs intern zu verwalten.\n" +
                "Es sollte nicht zum dauerhaften Speichern von Dateien genutzt werden.\n\n" +
                "\n" +
                "Möglicherweise haben Sie die Datei versehentlich hier abgelegt.\n" +
                "Drücken Sie 'Datei verschieben', um sie an einem anderen Ort abzulegen."));
        form.setUsable(false);
        // The info text fills cell 0,0, and its column and row are marked to grow so that the text
        // takes any spare space.
        form.add(0, 0, infoLabel, FormLayout.BOTH_FILL);
        form.addColToFillIfSpaceAvailable(0);
        form.addRowToFillIfSpaceAvailable(0);
        form.setColToCrunchIfNecessary(0, 1);


        /*
         * Layout.
         */
        final LNPanel titlePanel = new LNPanel();
        VerticalFormFlowLayout.create(titlePanel, true, false, true, false)
                .addFillableRow(messageLabel);


        // buttons
        deleteButton.setDefaultCapable(true);
        moveButton.setDefaultCapable(true);
        keepButton.setDefaultCapable(true);
        final LNPanel buttonPane = new LNPanel();
        final HorizontalFormFlowLayout flowLayout = HorizontalFormFlowLayout.createEmbeddedDefault(buttonPane);
        flowLayout.addFillableColumn(deleteButton, HorizontalFormFlowLayout.EAST);
        flowLayout.addColumn(moveButton);
        flowLayout.addColumn(keepButton);

        // title, info and buttons one below the other
        final VerticalFormFlowLayout allLayout = VerticalFormFlowLayout.createDefault(panel);
        // The title is placed on top, the growing form in the middle and the button row, stretched
        // horizontally, at the bottom.
        allLayout.addRow(titlePanel);
        allLayout.addFillableRow(form);
        allLayout.addRow(buttonPane, VerticalFormFlowLayout.HORIZONTAL_FILL);
    }

    private void moveFile() {

        // Set before the chooser opens. If the chooser returns null, the dialog stays open with
        // MOVE already recorded, and a later delete or keep click overwrites it.
        actionType = MOVE;

        final String[] acceptedExtensions;

        // A filter is offered only when the dot is not the first character and at least three
        // characters follow it: "data.json" has the dot at 4, length 9, and 4 < 6 holds, giving
        // "json"; "a.gz" has the dot at 1, length 4, and 1 < 1 fails, giving no filter.
        if ((fileName.lastIndexOf('.') > 0)
                && (fileName.lastIndexOf('.') < fileName.length() - 3)) {
            final String extension = fileName.substring(fileName.lastIndexOf('.') + 1);
            acceptedExtensions = new String[]{extension};
        } else {
            acceptedExtensions = new String[]{};
        }

        final XWindow owner = panel.getXWindow();
        // The chooser proposes the found file's name and the computed extension filter, with the
        // dialog's window as owner.
        newFile = LisaFileSupport.displaySaveFileChooser(fileName,
                acceptedExtensions, 0,
                UIText.textDE("Datei '%1' verschieben").param("%1",
                        Text.safeValueOf(fileName)).build(), owner);

        // Only a chosen target closes the dialog; the file itself is not moved here, only returned
        // as NEW_FILE.
        if (newFile != null) {
            LNSwingUtilities.getXDialogAncestor(panel).cancel();
        }

    }
}
