/*
 * Prints a tree table and exports it to Excel. The table itself is the printable component, there
 * is no header, and scalable print properties are held only in this instance rather than in a view
 * config.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.excel.export.ExcelExportObject;
import com.calnolio.lisa.excel.export.ExcelExportObjectHandler;
import com.calnolio.lisa.excel.export.LNTreeTableExcelExportTree;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class DefaultLNTreeTablePrintHandler extends AbstractScalablePrintHandler implements ExcelExportObjectHandler {
    
    private final Data data;
    private final LNTreeTable table;
    /**
     * Null until setScalablePrintProperties is called; the getter returns it as is.
     */
    private ScalablePrintProperties printProperties;
    
    public DefaultLNTreeTablePrintHandler( LNTreeTable table, @NotNull Data data ) {
        this.table = table;
        this.data = data;
    }
    
    @Override
    public ExcelExportObject getExcelExportObject() {
        // Builds a new export tree on each call from the table and the given data.
        return new LNTreeTableExcelExportTree( table, true, data );
    }
    
    @Override
    public PrintableComponent getPrintableComponent() {
        return table;
    }
    
    @Override
    public HeaderFooter getHeader() {
        return null;
    }
    
    @Override
    public ScalablePrintProperties getScalablePrintProperties() {
        return printProperties;
    }
    
    @Override
    public void setScalablePrintProperties( ScalablePrintProperties printProperties ) {
        this.printProperties = printProperties;
    }
}
