/*
 * Supplies a report's contents: whether it can be built, its description, its row keys, column
 * visibility, and the parts for each cell by row key and sub-column number.
 */
package com.calnolio.lisa.doc.html.dynamicreport;

import com.calnolio.lisa.doc.html.MediaPart;

public interface DynamicMediaDocumentReportData {
   boolean isReportBuildable();

   MediaPart getReportDescription();

   MediaPart[] getCellContent(DynamicMediaDocumentReportColumn templateColumn, String temporaryRowKey, int cellNumber);

   boolean isColumnVisible(DynamicMediaDocumentReportColumn templateColumn);

   String[] getRowKeys();
}
