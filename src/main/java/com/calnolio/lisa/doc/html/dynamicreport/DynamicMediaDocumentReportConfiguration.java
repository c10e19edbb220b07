/*
 * Supplies the ordered column list and decides whether the description block and the header row
 * are shown.
 */
package com.calnolio.lisa.doc.html.dynamicreport;

public interface DynamicMediaDocumentReportConfiguration {
   boolean showReportTableDescription();

   DynamicMediaDocumentReportColumn[] getColumns();

   boolean showHeadlineRow();
}
