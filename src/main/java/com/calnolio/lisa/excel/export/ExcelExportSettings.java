/*
 * Immutable holder for one export request: the target file, whether to create an outline
 * structure, whether to carry over cell formats, and the chosen Excel version.
 */
package com.calnolio.lisa.excel.export;

import java.io.File;

import calnolio.service.excel.ExcelVersion;

public class ExcelExportSettings {

    private final File file;
    /**
     * The settings dialog fills this from its outline check box, and exportFormat from its
     * keep-formats check box.
     */
    private final boolean createStructure;
    private final boolean exportFormat;
    private final ExcelVersion excelVersion;

    public ExcelExportSettings(File file, boolean createStructure, boolean exportFormat, ExcelVersion excelVersion) {
        this.file = file;
        this.createStructure = createStructure;
        this.exportFormat = exportFormat;
        this.excelVersion = excelVersion;
    }

    public File getFile() {
        return file;
    }

    public boolean isCreateStructure() {
        return createStructure;
    }

    public boolean isExportFormat() {
        return exportFormat;
    }

    public ExcelVersion getSelectedExcelVersion() {
        return excelVersion;
    }
}
