package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.Commitable;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.Usable;

import javax.swing.JComponent;

/**
 * Editors commit or abort through the listener set here; the table reads the result with
 * getCellEditorValue.
 */
public interface LNCellEditor<T> extends Commitable, Usable {
    public void setCellEditorListener(LNCellEditorListener l);

    public void startEditing (LNCellInfo cellInfo);
    public T getCellEditorValue();

    /**
     * Returns the keys reserved by this editor. This allows blocking
     * of the automatic focus traversal in tables etc.
     * @return an array of keys that are reserved by this editor
     */
    LNKeyStroke[] getReservedKeys();
	
    /**
     * True if selecting a cell that holds this value should start editing at once, with no key
     * press.
     */
    boolean isStartCellEditingOnCellSelecting(Object editorValue);

    /**
     * Provides the editor component to the LNTable during the start editing operation.
     */
    JComponent getEditorComponent(Object value);

    /**
     * START_EDITING_WITH_SAME_CHAR starts editing with the typed character;
     * START_EDITING_WITH_UNDEFINED_CHAR starts it without carrying that character over.
     */
    enum EditOnKeyInput {
        NO_EDITING,
        START_EDITING_WITH_SAME_CHAR,
        START_EDITING_WITH_UNDEFINED_CHAR
    }
    /**
     * Defines whether and how editing is started by typing the given character.
     */
    EditOnKeyInput isStartEditingOnKeyInput(char ke);
}
