package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.combobox.AdditionalSelectionHandler;
import com.calnolio.lisa.widgets.combobox.AdditionalSelectionHandlerCapable;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellEditorListener;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import java.awt.event.KeyEvent;
import java.util.List;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * Implements a common basis for cell editors, which handle complex data within a table cell
 * without showing details in the cell itself.
 *
 * @param <T> the class of the data this editor handles
 */
public abstract class ComplexDataCellEditor<T> extends JComponent implements LNCellEditor<T>, AdditionalSelectionHandlerCapable<T>, SwingXComponent {

    /**
     * The text symbolizing more details to a cell, is always "Details"
     */
    public static final UIText DETAILS = UIText.DE("Details");

    private static final int defaultSpacing = 10;

    /**
     * key code for space key
     */
    private static final int spaceKeyCode = 32;

    private final UIContext uiContext;

    private final LNLabel detailsLabel;

    private LNCellEditorListener editorListener;

    private T editorValue;

    private AdditionalSelectionHandler<T> selectionHandler;

    private boolean multipleSelection = false;

    /**
     * Returns true if the given {@link LNCellEditor} needs to be used in the complex data mode or not.
     * @param editor the LNCellEditor to check
     * @return true if the LNCellEditor needs to be used in the complex data mode or not
     */
    public static boolean isComplexDataCellEditor(LNCellEditor<?> editor, boolean editable) {
        // All three checks must pass. Subclasses can opt out through isInComplexMode or
        // isCellEditorUsable.
        return editor instanceof ComplexDataCellEditor
                && ((ComplexDataCellEditor) editor).isInComplexMode()
                && ((ComplexDataCellEditor) editor).isCellEditorUsable(editable);
    }

    /**
     * Creates an instance
     */
    protected ComplexDataCellEditor(UIContext uiContext) {
        this.uiContext = uiContext;
        detailsLabel = new LNLabel(DETAILS);
        detailsLabel.setForeground(LookAndFeel.COLOR_HYPERLINK);
        detailsLabel.setFont(LookAndFeel.FONT_STANDARD_BOLD);
    }

    /**
     * Gets the current UIContext
     * @return the current UIContext
     */
    protected UIContext getUIContext() {
        return uiContext;
    }

    /**
     * Activates multiple selection mode. The active mode will be considered when showing the dialog
     * @param multipleSelection  true, if multiple selection is active or false otherwise
     */
    public void setMultipleSelection(boolean multipleSelection) {
        this.multipleSelection = multipleSelection;
    }

    @Override
    public void setCellEditorListener(LNCellEditorListener editorListener) {
        this.editorListener = editorListener;
    }

    @Override
    public void startEditing(LNCellInfo cellInfo) {
        T data = getValidContent(cellInfo.getCellContent());
        // The title is always DETAILS. A cell that is not usable opens in READ mode. This call
        // blocks until the dialog closes, because the dialog is modal.
        ComplexDataResult<T> result = showDialog(uiContext, DETAILS, cellInfo.isUsable() ? Mode.WRITE : Mode.READ, multipleSelection, data);
        // Focus goes back to the table after the modal dialog, so keyboard navigation continues
        // there.
        cellInfo.getTable().requestFocus();

        if (result.wasDialogCanceled()) {
            // On cancel the value is cleared, so getCellEditorValue returns null until the next
            // successful edit.
            editorValue = null;
            if (editorListener != null) {
                // is canceled
                editorListener.editingAborted();
            }
        } else {
            editorValue = result.getResult();
            // Further entries are forwarded only in multiple-selection mode, when a handler exists
            // and the list is non-empty.
            if (multipleSelection && selectionHandler != null) {
                List<T> furtherData = result.getFurtherData();
                if (furtherData != null && !furtherData.isEmpty()) {
                    selectionHandler.handleAdditionalSelection(editorValue, furtherData);
                }
            }
            if (editorListener != null) {
                // Confirming a read-only dialog still aborts, so no commit reaches the table.
                if (cellInfo.isUsable()) {
                    editorListener.editingCommited();
                } else {
                    editorListener.editingAborted();
                }
            }
        }
    }

    @Override
    public void setAdditionalSelectionHandler(AdditionalSelectionHandler<T> selectionHandler) {
        this.selectionHandler = selectionHandler;
    }

    @Override
    public LNKeyStroke[] getReservedKeys() {
        return new LNKeyStroke[]{
                LNKeyStroke.TRAVERSE_LEFT, LNKeyStroke.TRAVERSE_RIGHT, LNKeyStroke.TRAVERSE_HOME, LNKeyStroke.TRAVERSE_END,
                LNKeyStroke.SELECT_ALL, LNKeyStroke.SELECT_LEFT, LNKeyStroke.SELECT_RIGHT, LNKeyStroke.SELECT_HOME, LNKeyStroke.SELECT_END
        };
    }

    @Override
    public boolean isStartCellEditingOnCellSelecting(Object cellContent) {
        return isComplexDataEditor(cellContent);
    }

    @Override
    public JComponent getEditorComponent(Object cellContent) {
        // Empty cells get no editor component. Others show the bold, hyperlink-coloured details
        // label.
        return isEmptyContent(cellContent) ? null : detailsLabel;
    }

    @Override
    public T getCellEditorValue() {
        return editorValue;
    }

    /**
     * True is returned when the content is not empty and therefore allowed to be edited
     * or when the dialog, used to edit the content, will be shown
     * @param content the content of the table cell to edit
     * @return True if the editor component is usable, false otherwise
     */
    public boolean isComplexDataEditor(Object content) {
        return !isEmptyContent(content);
    }

    /**
     * No inline editing is supported
     */
    @Override
    public void commitEditing() {
        //no operation
    }

    /**
     * No inline editing is supported
     */
    @Override
    public void abortEditing() {
        //no operation
    }

    /**
     * No inline editing is supported
     */
    @Override
    public void setUsable(boolean usable) {
        //no operation
    }

    /**
     * No inline editing is supported
     */
    @Override
    public boolean isUsable() {
        //no operation
        return false;
    }

    /**
     * Fits for starting editing for the special actions when space or enter is pressed.
     */
    @Override
    public LNCellEditor.EditOnKeyInput isStartEditingOnKeyInput(char keyChar) {
        // Only space (32) and Enter start editing, and no character is passed into the editor
        // because it does not edit inline.
        return keyChar == spaceKeyCode || keyChar == KeyEvent.VK_ENTER
                ? LNCellEditor.EditOnKeyInput.START_EDITING_WITH_UNDEFINED_CHAR
                : LNCellEditor.EditOnKeyInput.NO_EDITING;
    }

    /**
     * Returns the word "Details" if content is not empty, null otherwise
     */
    public Object getCellPaintContent(Object cellContent) {
        // Empty cells paint nothing. Non-empty cells paint the localized "Details".
        return isEmptyContent(cellContent) ? null : DisplayDataFormatContextManager.toDisplayString(DETAILS);
    }

    public Object getPreferredWidthContent(Object cellContent) {
        // Width is always measured on "Details", even for empty cells, so the column width stays
        // stable.
        return DisplayDataFormatContextManager.toDisplayString(DETAILS);
    }

    /**
     * Checks whether the content of the cell is empty.
     * @param content the content of the table cell to check
     * @return true if the cell is empty
     */
    public abstract boolean isEmptyContent(Object content);

    protected boolean isInComplexMode() {
        return true;
    }

    /**
     * Specifies if the concrete LNCellEditor implementation, which uses the
     * ComplexDataCellEditor as temporarily delegate, is usable.
     * @param usable true if the LNCellEditor implementation is usable
     * @return true if the given LNCellEditor implementation is usable
     */
    protected boolean isCellEditorUsable(boolean usable) {
        // The argument is ignored here, so by default the editor counts as usable.
        return true;
    }

    /**
     * Shows a dialog with the needed data based on the concrete type of data.
     * This covers default and multiple selection mode
     * @param uiContext  the uiContext to use, usually the current LisaFrame or Dialog
     * @param title  the title of the dialog
     * @param mode  the mode used for the table
     * @param multipleSelection  multiple selection flag, true if the multiple select mode is active or false otherwise
     * @param data  initial data to use for editing
     * @return the selected data
     */
    protected abstract ComplexDataResult<T> showDialog(UIContext uiContext, @NotNull Data title, Mode mode, boolean multipleSelection, T data);

    /**
     * Checks if the content matches the valid data type and creates a new object if necessary, which is always the default.
     * This could be done outside, but this avoids extra casts in several places
     * @param content cell content
     * @return valid object based on the object type
     */
    protected abstract T getValidContent(Object content);

}
