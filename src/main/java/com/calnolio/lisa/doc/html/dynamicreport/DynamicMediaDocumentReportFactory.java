/*
 * Builds a MediaDocument holding one report table from a configuration, a table appearance and a
 * data source. If the data says the report is not buildable, the result is an empty document.
 * Otherwise an optional description block comes first, then a table with an optional header row
 * and one data row per row key, in the order getRowKeys returns them. Each content part is wrapped
 * the same way: a MediaContent goes into a ParagraphBlock, a MediaBlock is added as it is, and any
 * other MediaPart raises a RuntimeException.
 */
package com.calnolio.lisa.doc.html.dynamicreport;

import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.doc.html.TextContent;

public class DynamicMediaDocumentReportFactory {
   private final DynamicMediaDocumentReportTableAppearance appearance;
   private final DynamicMediaDocumentReportConfiguration configuration;

   public DynamicMediaDocumentReportFactory(DynamicMediaDocumentReportConfiguration configuration) {
      // The default appearance uses border type 2, padding 1, left alignment and no horizontal
      // fill.
      this(DynamicMediaDocumentReportTableAppearance.createDefault(), configuration);
   }

   public DynamicMediaDocumentReportFactory(DynamicMediaDocumentReportTableAppearance appearance,
                                            DynamicMediaDocumentReportConfiguration configuration) {
      this.appearance = appearance;
      this.configuration = configuration;
   }

   public final MediaDocument createMediaDocument(DynamicMediaDocumentReportData data) {
      if (data.isReportBuildable()) {
         return buildDocument(data);
      } else {
         return new MediaDocument();
      }
   }

   private MediaDocument buildDocument(DynamicMediaDocumentReportData data) {
      MediaDocument result = new MediaDocument();

      if (configuration.showReportTableDescription()) {
         final MediaPart reportDescription = data.getReportDescription();
         // A null description fails both instanceof checks and reaches the else branch, where
         // getClass throws a NullPointerException.
         if (reportDescription instanceof MediaContent) {
            result.addBlock(new ParagraphBlock((MediaContent) reportDescription));
         } else if (reportDescription instanceof MediaBlock) {
            result.addBlock((MediaBlock) reportDescription);
         } else {
            throw new RuntimeException("unknown MediaPart inheritor: " + reportDescription.getClass().toString());
         }
      }

      TableBlock table = createTable();

      if (configuration.showHeadlineRow()) {
         table.addTableRow(createHeadlineRow(data));
      }

      // An empty key array leaves the table with at most the header row.
      for (String rowKey : data.getRowKeys()) {
         table.addTableRow(createDataRow(data, rowKey));
      }
      result.addBlock(table);

      return result;
   }

   private TableBlock createTable() {
      TableBlock table = new TableBlock(appearance.getTableBorderType());
      table.setHorizontalFill(appearance.isTableHorizontalFill());
      table.setHorizontalAlignment(appearance.getTableHorizontalAlignment());
      table.setCellPadding(appearance.getTableCellPadding());
      // The margin is always off, whatever the appearance says.
      table.setMargin(false);

      return table;
   }

   @SuppressWarnings("unchecked")
   private TableRowBlock createHeadlineRow(DynamicMediaDocumentReportData data) {
      TableRowBlock headlineRow = new TableRowBlock();

      // The header row gets one cell per visible column, spanning that column's sub-cells. For
      // example, column A with span 1 and column B with span 3 give 2 header cells, and 4 cells in
      // each data row.
      for (DynamicMediaDocumentReportColumn column : configuration.getColumns()) {
         if (data.isColumnVisible(column)) {
            headlineRow.addTableDataBlock(createHeaderCell(column));
         }
      }

      return headlineRow;
   }

   private TableDataBlock createHeaderCell(DynamicMediaDocumentReportColumn uiColumn) {
      TableDataBlock tableDataBlock = new TableDataBlock(true);
      ParagraphBlock tableCellBlock = new ParagraphBlock();
      tableCellBlock.addContent(new TextContent(uiColumn.getText()));
      tableDataBlock.addBlock(tableCellBlock);
      tableDataBlock.setHorizontalSpan(uiColumn.getHorizontalSpan());
      tableDataBlock.setHorizontalAlignment(uiColumn.getHeaderAlignment());
      // Only header cells get a width, so the column width is carried by the header row.
      tableDataBlock.setColumnWidth(uiColumn.getColumnWidth());

      return tableDataBlock;
   }

   @SuppressWarnings("unchecked")
   private TableRowBlock createDataRow(DynamicMediaDocumentReportData data, String rowKey) {
      TableRowBlock row = new TableRowBlock();
      for (DynamicMediaDocumentReportColumn column : configuration.getColumns()) {
         // one cell per spanned sub-column, numbered within the column
         for (int j = 0; j < column.getHorizontalSpan(); j++) {
            // Visibility is asked once per sub-column. A hidden column adds no cells here and none
            // to the header, so both rows stay aligned.
            if (data.isColumnVisible(column)) {
               TableDataBlock cellBlock = createCell(data, column, rowKey, j);
               row.addTableDataBlock(cellBlock);
            }
         }
      }

      return row;
   }

   private TableDataBlock createCell(DynamicMediaDocumentReportData data,
                                     DynamicMediaDocumentReportColumn column,
                                     String rowKey,
                                     int cellNumber) {
      TableDataBlock result = new TableDataBlock();

      for (MediaPart mediaPart : data.getCellContent(column, rowKey, cellNumber)) {
         if (mediaPart instanceof MediaContent) {
            // Content in data cells gets the paragraph style "p_cell_paragraph", while the
            // description paragraph is built without a style ID.
            result.addBlock(new ParagraphBlock("p_cell_paragraph", (MediaContent) mediaPart));
         } else if (mediaPart instanceof MediaBlock) {
            result.addBlock((MediaBlock) mediaPart);
         } else {
            throw new RuntimeException("unknown MediaPart inheritor: " + mediaPart.getClass().toString());
         }
      }
      // Cell alignment comes from the column, while header cells use the column's header
      // alignment.
      result.setHorizontalAlignment(column.getCellAlignment());

      return result;
   }
}
