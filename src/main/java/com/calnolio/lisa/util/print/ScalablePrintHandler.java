package com.calnolio.lisa.util.print;

/**
 * Interface for PrintHandlers that support multi-page scaling.
 */
public interface ScalablePrintHandler extends PrintHandler {
    /**
     * Provides the main printable Component of this PrintHandler, e.g. the table.
     * @return the main Component
     */
    PrintableComponent getPrintableComponent();

    /**
     * Provides the header for printing
     * @return a not null header definition
     */
    HeaderFooter getHeader();

    /**
     * Provides the footer for printing
     * @return a not null footer definition
     */
    HeaderFooter getFooter();

    /**
     * Returns a bean with all properties of this PrintHandler that control scaling to multiple pages
     * @return a not null ScalablePrintProperties container
     */
    ScalablePrintProperties getScalablePrintProperties();

    /**
     * Sets a bean with the properties of this PrintHandler that control scaling to multiple pages
     * @param properties a not null ScalablePrintProperties container
     */
    void setScalablePrintProperties(ScalablePrintProperties properties);
}
