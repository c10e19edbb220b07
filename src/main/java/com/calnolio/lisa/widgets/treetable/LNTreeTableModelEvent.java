package com.calnolio.lisa.widgets.treetable;

import java.util.EventObject;

/**
 * Event sent to model listeners; the Type says how much of the tree table must be refreshed, and
 * the editing mode says what happens to a cell being edited.
 */
public class LNTreeTableModelEvent extends EventObject{

   /**
    * Editing modes passed as handleEditingCellMode; any other byte value is stored unchanged.
    */
   public static final byte ABORT_EDITING = 1;
   public static final byte STAY_EDITING = 2;
   private static final byte defaultEditingMode = ABORT_EDITING;

   public enum Type{
      /**prompts a complete new table structure, usally used when rows have been added or
       * removed.*/
      TOTAL_RESET,
      /**prompts table data to be retrieved and displayed again, without changing anything
       * concerning the table structure.*/
      TABLE_DATA_CHANGED,
      /**prompts the user defined column widths to be retrieved.*/
      TABLE_COLUMN_WIDTH_CHANGED,
      /**prompts a single cells data to be retrieved from model and displayed.*/
      TREE_TABLE_CELL_DATA_CHANGED
   }
   private Type type;
   private byte handleEditingCellMode;

   /**
    * Uses ABORT_EDITING as the editing mode.
    */
   public LNTreeTableModelEvent(Object source, Type type) {
      this(source, type, defaultEditingMode);
   }

   public LNTreeTableModelEvent(Object source, Type type, byte handleEditingCellMode) {
      super(source);
      this.type = type;
      this.handleEditingCellMode = handleEditingCellMode;
   }

   /**Returns the Type of this event*/
   public Type getType() {
      return type;
   }

   public byte getHandleEditingCellMode() {
      return handleEditingCellMode;
   }

   public String toDebugString(){
      String dbgStr = "LNTreeTableModelEvent, type: " + typeName();
      dbgStr += " source is " + getSource();
      return dbgStr;
   }

   /**
    * The default branch is reached only for a type not listed here, for example one added to the
    * enum later.
    */
   private String typeName(){
      String tName;
      switch(getType()){
         case TOTAL_RESET:
            tName = "TOTAL_RESET";
            break;
         case TABLE_DATA_CHANGED:
            tName = "TABLE_DATA_CHANGED";
            break;
         case TABLE_COLUMN_WIDTH_CHANGED:
            tName = "TABLE_COLUMN_WIDTH_CHANGED";
            break;
         case TREE_TABLE_CELL_DATA_CHANGED:
            tName = "TREE_TABLE_CELL_DATA_CHANGED";
            break;
         default:
            tName = "<unknown>";
      }
      return tName;
   }
}
