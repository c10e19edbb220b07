/*
 * Holds the file name for an Excel connection. The name can be given at construction, set
 * directly, or copied from any other ExcelConnectionConfig, and it stays null until one of these
 * happens.
 */
package com.calnolio.lisa.datawrapper.api.impl;

import ln.source.api.ExcelConnectionConfig;

public class ExcelScriptConnectionConfigImpl implements ExcelConnectionConfig {

    private String fileName;

	public ExcelScriptConnectionConfigImpl() {}

	public ExcelScriptConnectionConfigImpl(String fileName) {
	    this.fileName = fileName;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileName(ExcelConnectionConfig config) {
        this.fileName = config.getFileName();
    }

}
