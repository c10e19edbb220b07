package com.calnolio.lisa.excel.export;

/**
 * Implemented by sources of the Excel export that can return a current {@link ExcelExportObject} on request.
 */
public interface ExcelExportObjectHandler {

    /**
     * Returns the object to export at the time of the call.
     */
    ExcelExportObject getExcelExportObject ();
}
