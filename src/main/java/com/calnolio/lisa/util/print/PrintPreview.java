/*
 * Shows a scrollable grid of page panels (columns by rows) for one set of pages of the pageable,
 * where pageIndex picks the set. Each page panel renders its printable into a copied graphics
 * context, scaled by the scale percentage. The setters only store values: rebuildPages must be
 * called afterwards to recreate the page panels for the new set or grid. When autoFit is on, every
 * doLayout recomputes the scale so that one page fits the visible area.
 */
package com.calnolio.lisa.util.print;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.borders.ShadowBorder;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.Rectangle2D;

import javax.swing.JViewport;

import ln.base_data.time.point.UTC;

/**
 * Scrollable print preview showing a grid of pages of a pageable.
 */
class PrintPreview extends LNScrollPane
{

    /**
     * When true, the pane gets a black line border, scale changes are printed to standard output,
     * and each page's clip rectangle is outlined in red.
     */
    private static boolean debug = false;


    // the panel containing all pages
    private LNPanel pagePanel = new LNPanel();
    // the pageable that is previewed
    private LNPageable pageable;
    // scale factor in percent for printing preview
    private int scale = 100;
    // whether the scale should automatically fit the printing preview to the viewport size
    private boolean autoFit = false;
    // the number of columns & rows to show
    private int columns = 1, rows = 1;
    // index of the currently shown set of pages
    private int pageIndex = 0;


    PrintPreview(LNPageable pageable)
    {
        this.pageable = pageable;
        this.setupView();
    }

    @Override
    public void doLayout()
    {
        if (autoFit)
        {
            // The scale is fitted before the superclass lays out the viewport, so the new scale is
            // already in place for this layout pass.
            fitScaleToViewport();
        }
        super.doLayout();
    }

    void rebuildPages()
    {
        // Clamps a stale index, for example after the grid grew, so the set shown never lies
        // wholly past the last page.
        if (getPageIndex() > getMaxPageIndex())
        {
            setPageIndex(getMaxPageIndex());
        }

        this.pagePanel.removeAll();
        FormLayout grid = FormLayout.createEmbeddedDefault(this.pagePanel);

        for (int column = 0; column < columns; ++column)
        {
            for (int row = 0; row < rows; ++row)
            {
                // Pages run row by row within a set. With pageIndex 1 and a 2x2 grid, the cell at
                // row 1, column 0 gets 1*4 + (2*1 + 0) = 6.
                int pageIndex = this.pageIndex * columns * rows + (columns * row + column);
                LNPrintable printable = null;
                // Cells past the page count keep a null printable and appear as blank white pages.
                if (pageIndex < this.pageable.getPageCount())
                {
                    printable = this.pageable.getPrintable(pageIndex);
                }
                grid.add(column, row, new PrintPage(printable, pageIndex), FormLayout.CENTER);
            }
        }
        // Only the last column and row take up spare space, so the pages stay packed toward the
        // top-left.
        grid.addColumnToFillIfSpaceAvailable(columns - 1);
        grid.addRowToFillIfSpaceAvailable(rows - 1);
        LNSwingUtilities.validateAndRepaint(this.pagePanel);
    }

    LNPageable getPageable()
    {
        return this.pageable;
    }

    void setPageIndex(int newPageIndex)
    {
        this.pageIndex = newPageIndex;
    }

    int getPageIndex()
    {
        return this.pageIndex;
    }

    int getMaxPageIndex()
    {
        // Integer division gives the last set. 7 pages in a 2x2 grid: 6 / 4 = 1, so sets 0 and 1.
        // With 0 pages, -1 / 4 truncates to 0.
        return (this.pageable.getPageCount() - 1) / (this.columns * this.rows);
    }

    void setAutoFit(boolean autoFit)
    {
        if (this.autoFit == autoFit)
        {
            return;
        }

        this.autoFit = autoFit;
        // Turning autoFit off keeps the last fitted scale. Turning it on revalidates, so that
        // doLayout runs and fits the scale.
        if (this.autoFit)
        {
            LNSwingUtilities.validateAndRepaint(this.pagePanel);
        }
    }

    boolean isAutoFit()
    {
        return this.autoFit;
    }

    void setScale(int newScale)
    {
        // The scale is clamped to 10..500 percent before the equality check, so an out-of-range
        // value equal to a bound after clamping does nothing.
        if (newScale > 500)
        {
            newScale = 500;
        }

        if (newScale < 10)
        {
            newScale = 10;
        }

        if (this.scale == newScale)
        {
            return;
        }

        this.scale = newScale;
        debugLog("newScale: " + newScale);

        // Revalidation is needed because each page's preferred size is derived from the scale.
        LNSwingUtilities.validateAndRepaint(this.pagePanel);
    }

    int getScale()
    {
        return this.scale;
    }

    private void setupView()
    {
        if (debug)
        {
            setBorder(BorderFactory.getDefaultBorderFactory().createLineBorder(Color.black));
        }
        else
        {
            setBorder(null);
        }

        getViewport().add(this.pagePanel);
        setPreferredSize(new Dimension(650, 500));
        // Simple scroll mode repaints the whole viewport on every scroll instead of blitting.
        getViewport().setScrollMode(JViewport.SIMPLE_SCROLL_MODE);
    }

    private void fitScaleToViewport()
    {
        double pageWidth = this.pageable.getLNPageFormat().getPageWidth();
        double pageHeight = this.pageable.getLNPageFormat().getPageHeight();
        Insets insets = getInsets();

        // This uses the pane's own size minus its insets, not the viewport's extent.
        double viewportWidth = getWidth() - insets.left - insets.right;
        double viewportHeight = getHeight() - insets.top - insets.bottom;

        double widthFactor = viewportWidth / pageWidth;
        double heightFactor = viewportHeight / pageHeight;
        // The smaller factor wins. With a 600x400 area and a 595x842 page, the factors are 100 and
        // 47, so the scale becomes 47.
        setScale(Math.min(toPercent(widthFactor), toPercent(heightFactor)));
    }

    private double getScaleFactor()
    {
        return this.scale / 100.0;
    }

    private int toPercent(double factor)
    {
        // Flooring never rounds up, so a fitted page is not larger than the area. 0.475 gives 47.
        return (int) Math.floor(factor * 100);
    }

    private void debugLog(String s)
    {
        if (!debug)
        {
            return;
        }

        System.out.println(s);
    }

    private class PrintPage extends LNPanel
    {
        private LNPrintable printable;
        private int pageNumber;

        private PrintPage(LNPrintable printable, int pageNumber)
        {
            this.printable = printable;
            this.pageNumber = pageNumber;
            initGUI();
        }

        public void initGUI()
        {
            setBackground(Color.white);
            setBorder(ShadowBorder.SHARED_INSTANCE);
        }

        @Override
        public Dimension getPreferredSize()
        {
            // Page size is rounded up before scaling, and the product is truncated. 595.3 at 47%
            // gives 596*0.47 = 280.12, which becomes 280.
            return new Dimension(
                    (int) (Math.ceil(PrintPreview.this.pageable.getLNPageFormat().getPageWidth()) * PrintPreview.this.getScaleFactor()),
                    (int) (Math.ceil(PrintPreview.this.pageable.getLNPageFormat().getPageHeight()) * PrintPreview.this.getScaleFactor()));
        }

        @Override
        public Dimension getMinimumSize()
        {
            // Minimum and maximum equal the preferred size, so the layout can neither stretch nor
            // shrink a page.
            return getPreferredSize();
        }

        @Override
        public Dimension getMaximumSize()
        {
            return getPreferredSize();
        }

        @Override
        protected void printComponent(Graphics g)
        {
            // When the component itself is printed, no preview scale is applied and drawing is
            // clipped to the page format's content rectangle.
            paintPage(g, true);
        }

        @Override
        protected void paintComponent(Graphics g)
        {
            paintPage(g, false);
        }

        private void paintPage(Graphics g, boolean printingMode)
        {
            // This fills the white background set in initGUI before the printable draws.
            super.paintComponent(g);

            // A copy of the graphics is used so that scale and clip changes do not leak back to
            // Swing. It is disposed in finally even if print throws.
            PrintGraphics2D g2d = new PrintGraphics2D((Graphics2D) g.create());
            try
            {
                if (printingMode)
                {
                    g2d.setClip(PrintPreview.this.pageable.getLNPageFormat().getContentRectangle());
                    printPage(g2d);
                }
                else
                {
                    g2d.scale(PrintPreview.this.getScaleFactor());
                    if (debug)
                    {
                        // The clip is read after scaling, so it is in page units. The outline is
                        // shrunk by one so that it stays inside the clip.
                        Rectangle2D bounds = g2d.getClip();
                        printPage(g2d);
                        Rectangle2D.Double bb = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth() - 1,
                                bounds.getHeight() - 1);
                        g2d.setColor(LookAndFeel.COLOR_FOREGROUND_RED);
                        g2d.draw(bb);
                    }
                    else
                    {
                        printPage(g2d);
                    }
                }
            }
            finally
            {
                g2d.dispose();
            }
        }

        private void printPage(PrintGraphics2D g2d)
        {
            if (this.printable != null)
            {
                // A new context is built on each paint, carrying this page's zero-based index, the
                // total page count and the current UTC time.
                printable.print(new PrintContext(g2d, this.pageNumber, PrintPreview.this.pageable.getPageCount(), UTC.now()));
            }
        }

    }

}
