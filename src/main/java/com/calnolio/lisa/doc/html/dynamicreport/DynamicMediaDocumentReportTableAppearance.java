/*
 * Holds the table-wide layout settings that the factory applies when it creates the table: border
 * type, cell padding, horizontal alignment and horizontal fill. The two presets differ only in the
 * fill flag, which is true for createHorizontalFilled and false for createDefault. Both use border
 * 2, padding 1 and MediaPart.LEFT.
 */
package com.calnolio.lisa.doc.html.dynamicreport;

import com.calnolio.lisa.doc.html.MediaPart;

public class DynamicMediaDocumentReportTableAppearance {
   private final byte borderType;
   private final byte cellPadding;
   private final byte horizontalAlignment;
   private boolean horizontalFill;

   public static DynamicMediaDocumentReportTableAppearance createHorizontalFilled() {
      return new DynamicMediaDocumentReportTableAppearance((byte) 2, (byte) 1, MediaPart.LEFT, true);
   }

   public static DynamicMediaDocumentReportTableAppearance createDefault() {
      return new DynamicMediaDocumentReportTableAppearance((byte) 2, (byte) 1, MediaPart.LEFT, false);
   }

   public DynamicMediaDocumentReportTableAppearance(byte borderType, byte cellPadding, byte horizontalAlignment, boolean horizontalFill) {
      this.borderType = borderType;
      this.cellPadding = cellPadding;
      this.horizontalAlignment = horizontalAlignment;
      this.horizontalFill = horizontalFill;
   }

   public byte getTableBorderType() {
      return borderType;
   }

   public byte getTableCellPadding() {
      return cellPadding;
   }

   public boolean isTableHorizontalFill() {
      return horizontalFill;
   }

   public byte getTableHorizontalAlignment() {
      return horizontalAlignment;
   }
}
