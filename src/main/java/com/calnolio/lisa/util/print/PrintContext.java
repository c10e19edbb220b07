package com.calnolio.lisa.util.print;

import java.awt.Graphics2D;

import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;

/**
 * Class representing the context in which pages are printed. This includes information like a {@link PrintGraphics2D}
 * object and the graphics object used to paint.
 */
public class PrintContext {

    private PrintGraphics2D graphics;
    private int pageIndex;
    private int pageCount;
    private UTC printingTime;

    /**
     * Determines if all pages should be printed
     */
    boolean printAll;

    public PrintContext(PrintGraphics2D graphics, int pageIndex, int pageCount, @NotNull UTC printingTime) {
        this.graphics = graphics;
        this.pageIndex = pageIndex;
        this.pageCount = pageCount;
        this.printingTime = printingTime;
    }

    /**
     * The graphics are copied so painting on the copy does not change the original's state;
     * printAll is not carried over and starts false.
     */
    PrintContext copy() {
        return new PrintContext(this.graphics.copy(), this.pageIndex, this.pageCount, this.printingTime);
    }

    /**
     * Releases only the wrapped graphics; a context should not be used after this.
     */
    void dispose() {
        this.graphics.dispose();
    }

    public PrintGraphics2D getPrintGraphics2D() {
        return this.graphics;
    }

    public Graphics2D getGraphics() {
        return this.graphics.getGraphics();
    }

    public @NotNull UTC getPrintingTime() {
        return this.printingTime;
    }

    /**
     * Zero-based index of the page being printed, the value the page layout's swap checks expect.
     */
    public int getPageIndex() {
        return this.pageIndex;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public boolean isPrintAll() {
        return printAll;
    }

    public void setPrintAll(boolean printAll) {
        this.printAll = printAll;
    }
}
