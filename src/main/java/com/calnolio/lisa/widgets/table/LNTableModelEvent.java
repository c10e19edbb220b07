package com.calnolio.lisa.widgets.table;

import java.util.EventObject;

/**
 * An event for the LNTable model.
 *
 */
public class LNTableModelEvent extends EventObject {
    /** Complete data reset, including the table structure */
    public static final int TOTAL_RESET = 1;
    /** Data have changed */
    public static final int TABLE_DATA_CHANGED = 2;
    /** Column width has changed */
    public static final int TABLE_COLUMN_WIDTH_CHANGED = 3;
    /** Row height has changed */
    public static final int TABLE_ROW_HEIGHT_CHANGED = 4;

    /**
     * Indexed directly by the type constants, so slot 0 is a placeholder and the order must match
     * the constant values 1 to 4. A new type constant needs a new entry at the same index.
     */
    protected static final String[] typeStringArray = {"", "TOTAL_RESET",
    					"TABLE_DATA_CHANGED",
    					"TABLE_COLUMN_WIDTH_CHANGED",
    					"TABLE_ROW_HEIGHT_CHANGED"
                                       };

    /**
     * Specifies that editing of the changed data that is currently edited should be aborted
     */
    public static final byte ABORT_EDITING = 1;

    /**
     * Specifies that editing of the changed data may stay active
     */
    public static final byte STAY_EDITING = 2;

    /**
     * The default edit mode
     */
    private static final byte DEFAULT_EDITING_MODE = ABORT_EDITING;

    /** Stores the kind of change: One of the types defined in this class. */
    private int type;

    /** Specifies whether editing of the changed data that is currently edited should be aborted. */
    private byte handleEditingCellMode;

    /**
     * Constructs an event that causes aborting editing.
     *
     * @param source the source for the event
     * @param type the kind of change for this event
     */
    public LNTableModelEvent(Object source, int type) {
        // Events built without a mode default to ABORT_EDITING.
        this(source, type, DEFAULT_EDITING_MODE);
    }

    /**
     * Constructs an event with the given editing mode.
     *
     * @param source the source for the event
     * @param type the kind of change for this event
     * @param handleEditingCellMode a flag that specifies whether editing of the changed data that is currently edited should be aborted
     */
    public LNTableModelEvent(Object source, int type, byte handleEditingCellMode) {
        super(source);
        // The type is not range-checked here, so toString can fail later for an unknown type.
        this.type = type;
        this.handleEditingCellMode = handleEditingCellMode;
    }

    /**
     * Returns the kind of change for this event, which is currently
     * one of the TABLE_xxx constants.
     *
     * @return the kind of change for this event
     */
    public int getType() {
        return type;
    }

    /**
     * Returns the flag that specifies whether editing of the changed data that is currently edited should be aborted.
     * @return the flag
     */
    public byte getHandleEditingCellMode() {
        return handleEditingCellMode;
    }

    /**
     * Returns a string representation of this event. Useful for debugging.
     * This method is not intended to generate a human-readable string.
     *
     * @return a <code>String</code> representing this event
     */
    @Override
    public String toString() {
        return "LNTableModelEvent[source=" + getSource() + ",type=" + getTypeString(type) + "]";
    }

    /**
     * Any type outside 0 to 4 throws ArrayIndexOutOfBoundsException. For example, 5 fails and 0
     * yields an empty string.
     */
    protected String getTypeString(int typeIndex) {
        return typeStringArray[typeIndex];
    }
}
