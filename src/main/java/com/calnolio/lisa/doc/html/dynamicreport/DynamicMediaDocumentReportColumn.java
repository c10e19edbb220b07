/*
 * Describes one column of a report table with final fields: an enum key, header text, header and
 * cell alignment bytes, a horizontal span and a width. The three constructors chain into the last
 * one: the shortest one sets the span to 1, and the middle one sets the width to 0. The report
 * factory reads the package-private getters to build one header cell and the data cells for the
 * column.
 */
package com.calnolio.lisa.doc.html.dynamicreport;

import java.io.Serializable;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

public class DynamicMediaDocumentReportColumn<ColumnKey extends Enum> implements Serializable {

   private final ColumnKey columnKey;
   private final UIText text;

   private final byte headerAlignment;
   private final byte cellAlignment;
   /**
    * This is the number of data cells the column adds to each row, numbered 0 to span-1, under a
    * single header cell that spans them. A span of 0 or less gives the column no data cells.
    */
   private final int horizontalSpan;
   /**
    * The short constructors leave this at 0. The factory applies it only to the header cell, never
    * to data cells.
    */
   private final int columnWidth;

   public DynamicMediaDocumentReportColumn(ColumnKey columnKey, @NotNull UIText text,
                                           byte headerAlignment,
                                           byte cellAlignment) {
      this(columnKey, text, headerAlignment, cellAlignment, 1);
   }

   public DynamicMediaDocumentReportColumn(ColumnKey columnKey, @NotNull UIText text,
                                           byte headerAlignment,
                                           byte cellAlignment,
                                           int horizontalSpan) {
      this(columnKey, text, headerAlignment, cellAlignment, horizontalSpan, 0);
   }

   public DynamicMediaDocumentReportColumn(ColumnKey columnKey, @NotNull UIText text,
                                           byte headerAlignment,
                                           byte cellAlignment,
                                           int horizontalSpan,
                                           int columnWidth) {
      this.columnKey = columnKey;
      this.headerAlignment = headerAlignment;
      this.cellAlignment = cellAlignment;
      this.horizontalSpan = horizontalSpan;
      this.text = text;
      this.columnWidth = columnWidth;
   }

   public ColumnKey getColumnKey() {
      return columnKey;
   }

   /**
    * These getters are package-private, so only the report code in this package reads them; only
    * getColumnKey is public.
    */
   @NotNull
   UIText getText() {
      return text;
   }

   int getHorizontalSpan() {
      return horizontalSpan;
   }

   byte getHeaderAlignment() {
      return headerAlignment;
   }

   byte getCellAlignment() {
      return cellAlignment;
   }

   int getColumnWidth() {
      return columnWidth;
   }
}
