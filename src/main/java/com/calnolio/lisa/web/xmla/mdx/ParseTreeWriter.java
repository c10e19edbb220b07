package com.calnolio.lisa.web.xmla.mdx;

import java.io.PrintWriter;

/**
 * Holds the {@link PrintWriter} that a parse tree is written to.
 */
public class ParseTreeWriter {

    private final PrintWriter printWriter;

    /**
     * The writer is kept as given; this class never flushes or closes it.
     */
    public ParseTreeWriter(PrintWriter pw) {
        this.printWriter = pw;
    }

    public PrintWriter getPrintWriter() {
        return printWriter;
    }

}
