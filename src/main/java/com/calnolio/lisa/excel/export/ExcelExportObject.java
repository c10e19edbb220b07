package com.calnolio.lisa.excel.export;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Common contract for anything that can be written to an Excel sheet.
 */
public interface ExcelExportObject {

    /**
     * Prepare for export
     */
    void prepareExport();

    /**
     * Perform operations after the export
     */
    default void postExportOperation() {

    }

    /**
     * @return the name of the Excel sheet to export to
     */
    @NotNull
    Data getSheetName();

}
