package com.calnolio.lisa.util.print;

import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.widgets.LNOptionPane;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.RepaintManager;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

/**
 * This class combines a PrintableComponent (usually a Table) with a reference page layout to produce multiple
 * individual pages that together form one large poster. The pages are allowed to repeat parts of the left side
 * and top side of the component when the components viewport could not be cut exactly at
 * the boundaries of the pages. In order to support this, the class distinguishes between the viewports and the
 * respective rendered portions of the component. See also PrintableComponent, PageCell, and other inner classes.
 */
public class ScalablePrintableComponent implements LNPageable<ScalablePrintProperties> {
    /**
     * Same bounds as ScalablePrintProperties; MIN_SCALE_FACTOR also serves as the retry limit in
     * updateLayout.
     */
    private static final int MIN_SCALE_FACTOR = 10;
    private static final int MAX_SCALE_FACTOR = 400;
    private static final int SCALE_BASE_PERCENT = 100;

    private static final int MIN_PAGES = 1;
    private static final int MIN_PAGES_PER_AXIS = 1;

    private boolean pageOverflow = false;
    private int scaleAttempts = 0;
    private boolean formatFallbackUsed = false;

    /**
     * Every scale percent is multiplied by this factor before drawing, so 100% renders at 0.7 of
     * the print size.
     */
    private static final float PRINT_SCALE_MARGIN = 0.7f;

    private static final int DEFAULT_SCALE = 1;

    private static boolean debugEnabled = false;

    //properties
    private LNPageFormat pageFormat;
    private int scaleFactor;    // in % e.g. 100 for 100%
    private boolean scaleToFit;
    private int maxScalePagesX;
    private int maxScalePagesY;
    private boolean centerHorizontally;
    private boolean centerVertically;
    private boolean repeatRows;
    private boolean repeatColumns;

    private int pagesAcross;
    private int pagesDown;

    private PrintableComponent component;
    private ComponentMetrics metrics;

    private HeaderFooter header;
    private HeaderFooter footer;

    private List<PageCell> pages = new ArrayList<PageCell>();

    private boolean printAll = true;

    /**
     * Creates a printing handler for a Component that controls layout definition and the viewports of all
     * individual pages. PrintableComponent provides all required properties to print an absolutely identical
     * image of the component over all pages, scaled in size as desired.
     * @param printableComponent a Component that knows how to render itself to smaller viewports
     * @param header the printable header with title lines
     * @param footer the printable footer with footer lines
     * @param printProperties additional properties like scale or export to multiple pages
     */
    public ScalablePrintableComponent(PrintableComponent printableComponent, HeaderFooter header, HeaderFooter footer, ScalablePrintProperties printProperties) {
        this.component = printableComponent;
        component.preparePrinting();
        this.metrics = new ComponentMetrics(component);
        this.header = header;
        this.footer = footer;

        // Must run after metrics, header and footer are set, because it lays out the pages at
        // once.
        setPrintProperties(printProperties);
    }

    public ScalablePrintableComponent(PrintableComponent printableComponent, HeaderFooter header, HeaderFooter footer, ScalablePrintProperties printProperties, boolean printAll) {
        this.component = printableComponent;
        component.preparePrinting();
        this.metrics = new ComponentMetrics(component);
        this.header = header;
        this.footer = footer;
        this.printAll = printAll;

        setPrintProperties(printProperties);
    }

    public int getPageCount() {
        return pages.size();
    }

    public LNPrintable getPrintable(int pageIndex) {
        PageCell page = pages.get(pageIndex);
        return new PagePrintable(page);
    }

    public LNPageFormat getLNPageFormat() {
        return pageFormat;
    }

    @Override
    public void setPrintProperties(ScalablePrintProperties printProperties) {
        this.pageFormat = printProperties.getPageFormat();
        this.scaleFactor = printProperties.getScaleFactor();
        this.scaleToFit = printProperties.isScaleToFit();
        this.maxScalePagesX = printProperties.getMaxScalePagesX();
        this.maxScalePagesY = printProperties.getMaxScalePagesY();
        this.centerHorizontally = printProperties.isCenterHorizontally();
        this.centerVertically = printProperties.isCenterVertically();
        this.repeatRows = printProperties.isRepeatRows();
        this.repeatColumns = printProperties.isRepeatColumns();

        // A new configuration restarts the overflow retry counter used by updateLayout.
        scaleAttempts = 0;
        formatFallbackUsed = false;
        updateLayout();
    }

    @Override
    public PrintProperties getPrintProperties() {
        return new ScalablePrintProperties(pageFormat, scaleFactor, scaleToFit, maxScalePagesX, maxScalePagesY,
                centerHorizontally, centerVertically, repeatRows, repeatColumns);
    }

    @Override
    public void setLNPageFormat(LNPageFormat pageFormat) {
        this.pageFormat = pageFormat;
        scaleAttempts = 0;
        formatFallbackUsed = false;
        updateLayout();
    }

    @Override
    public boolean isHorizontalRepeatingPossible() {
        return component.getHorizontalRepeatingWidth() > 0;
    }

    @Override
    public boolean isVerticalRepeatingPossible() {
        return component.getVerticalRepeatingHeight() > 0;
    }

    /**
     * Recomputes scale and page grid; on overflow it retries recursively, resetting margins once
     * after more than MIN_SCALE_FACTOR attempts and then switching to the default A4 landscape
     * format.
     */
    private void updateLayout() {
        pageOverflow = false;
        setScale(scaleFactor);

        if(scaleToFit)
            fitToPages();
        else {
            computePages();
            //if not scale to fit, update maxScalePagesX and maxScalePagesY to avoid inconsistent state
            maxScalePagesX = pagesAcross;
            maxScalePagesY = pagesDown;
        }

        if(pageOverflow) {
            scaleAttempts++;
            if(scaleAttempts > MIN_SCALE_FACTOR) {  // maximum calculated scaling attempts
                if(formatFallbackUsed)
                    return; // default paper format was tried as well, keep the last layout
                if(resetInvalidMargins())
                    scaleAttempts = 0;
                else {
                    pageFormat = LNPageFormat.DEFAULT_A4_LANDSCAPE_1; // emergency fallback to default paper format
                    formatFallbackUsed = true;
                    scaleAttempts = 0;
                }
            }

            scaleFactor--; // lower the scale for the next attempt, setScale keeps it at the minimum
            updateLayout(); // do new attempt
        }
    }

    /**
     * Chooses the largest scale, capped at 100%, at which the component plus repeated areas fits
     * into maxScalePagesX by maxScalePagesY pages, then steps down by 1% until the grid fits or
     * the minimum is reached.
     */
    private void fitToPages() {
        float maxRenderAreaWidth = pageFormat.getContentRectangle().width * maxScalePagesX;
        float renderWidth = component.getPrintSize().width;
        if(maxScalePagesX > MIN_PAGES_PER_AXIS && repeatColumns) {
            //every page after the first one repeats the left side, so (maxScalePagesX - 1) repeating widths are added
            int repeatWidths = (maxScalePagesX - 1) * component.getHorizontalRepeatingWidth();
            renderWidth += repeatWidths;                            // add that to the total necessary render width
        }
        float maxRenderAreaHeight = (pageFormat.getContentRectangle().height - getHeaderFooterHeight()) * maxScalePagesY;
        float renderHeight = component.getPrintSize().height;
        if(maxScalePagesY > MIN_PAGES_PER_AXIS && repeatRows) {
            //every page after the first one repeats the top side, so (maxScalePagesY - 1) repeating heights are added
            int repeatHeights = (maxScalePagesY - 1) * component.getVerticalRepeatingHeight();
            renderHeight += repeatHeights;                            // add that to the total necessary render height
        }

        // Example: 1000 content units across 2 pages against a 1600 wide render gives ratio 1.25,
        // which is 178% before the 0.7 margin is undone, then capped to 100.
        int scaleForWidth = toScalePercent(maxRenderAreaWidth / renderWidth);
        int scaleForHeight = toScalePercent(maxRenderAreaHeight / renderHeight);

        int scalePercent = Math.min(scaleForWidth, scaleForHeight);

        // Limit scaleFactor to 100%
        if(scalePercent > 100)
            scalePercent = 100;

        setScale(scalePercent);
        computePages();

        // Make sure the Component has been completely rendered into the selected number of pages.
        while(scaleFactor > MIN_SCALE_FACTOR &&
                (pagesAcross > maxScalePagesX || pagesDown > maxScalePagesY)) {
            setScale(scaleFactor - 1);
            computePages();
        }
    }

    /**
     * Clamps the percent, then may lower it so repeated rows or columns take at most 90% of a
     * page; this leaves room for content beside them.
     */
    private void setScale(int scaleFactorPercent) {
        if(scaleFactorPercent < MIN_SCALE_FACTOR)
            scaleFactorPercent = MIN_SCALE_FACTOR;
        if(scaleFactorPercent > MAX_SCALE_FACTOR)
            scaleFactorPercent = MAX_SCALE_FACTOR;

        this.scaleFactor = scaleFactorPercent;

        // At the minimum scale there is no lower value left, so the limits are skipped.
        if(scaleFactor == MIN_SCALE_FACTOR)
            return;

        //no repeating areas, nothing to limit
        if(repeatColumns == false && repeatRows == false)
            return;

        //only one page on both axes, nothing is repeated
        if(maxScalePagesX == MIN_PAGES_PER_AXIS && maxScalePagesY == MIN_PAGES_PER_AXIS)
            return;

        PrintSize pageSize = getAvailableSize();

        //nothing to limit if the scaled component fits on one page
        double renderWidth = Math.ceil(metrics.getWidth() * getScaleRatio());
        double renderHeight = Math.ceil(metrics.getHeight() * getScaleRatio());
        // Both dimensions must be strictly smaller than the page for the limit to be skipped.
        if(renderWidth < pageSize.getWidth() && renderHeight < pageSize.getHeight())
            return;

        //do not allow rendering of horizontal and vertical repeating areas to span over the entire vertical space
        //as they must exist beside the actual table content
        double horizontalScaleRatio = getScaleRatio();
        double verticalScaleRatio = getScaleRatio();
        if(repeatColumns && maxScalePagesX > 1) {
            int totalHorizontalRepeatingWidth = metrics.getRepeatingWidth();
            double effectiveRepeatingWidth = totalHorizontalRepeatingWidth * getScaleRatio();
            if(effectiveRepeatingWidth > pageSize.getWidth() * 0.9) {   //do not fill up more than 90% with repeating part
                // Ratio at which the repeating width fills exactly 90% of the page width; taking
                // the minimum below can only lower the scale.
                horizontalScaleRatio = pageSize.getWidth() / totalHorizontalRepeatingWidth * 0.90;    //only 90% width
            }
        }
        if(repeatRows && maxScalePagesY > 1) {
            int totalVerticalRepeatingHeight = metrics.getRepeatingHeight();
            double effectiveRepeatingHeight = totalVerticalRepeatingHeight * getScaleRatio();
            if(effectiveRepeatingHeight > pageSize.getHeight() * 0.9) { //do not fill up more than 90% with repeating part
                verticalScaleRatio = pageSize.getHeight() / totalVerticalRepeatingHeight * 0.90;  //only 90% height
            }
        }
        this.scaleFactor = Math.min(toScalePercent(horizontalScaleRatio), toScalePercent(verticalScaleRatio));

        if(scaleFactor < MIN_SCALE_FACTOR)
            scaleFactor = MIN_SCALE_FACTOR;
    }

    /**
     * Tiles the component row by row; each row's height comes from its last page, and every page
     * in a row starts at the same y.
     */
    private void computePages() {
        pages.clear();
        PrintSize componentSize = computePageSize();
        int renderWidth = metrics.getWidth();
        int renderHeight = metrics.getHeight();
        Point2D.Float nextFirstRow = new Point2D.Float(0, 0);

        int row = 0;
        // Both counters are reset first, so an empty component leaves 0 by 0 pages.
        pagesDown = row;

        while (nextFirstRow.y < renderHeight) {
            Point2D.Float nextFirstColumn = new Point2D.Float(0, nextFirstRow.y);

            PageCell previousPage = null;
            int column = 0;
            pagesAcross = column;

            while (nextFirstColumn.x < renderWidth) {
                PageCell page = new PageCell(column, row, nextFirstColumn);
                page.layout(componentSize);
                pages.add(page);

                nextFirstColumn.x = page.getRight();
                previousPage = page;
                pagesAcross = ++column;
            }

            if (previousPage != null)
                nextFirstRow.y = previousPage.getBottom();

            pagesDown = ++row;
        }
    }

    private PrintSize computePageSize() {
        // Page size in component units: content size divided by the scale ratio, minus the header
        // and footer height.
        float width = pageFormat.getContentRectangle().width / getScaleRatio();
        float heightWithoutHeaderFooter = (pageFormat.getContentRectangle().height - getHeaderFooterHeight()) / getScaleRatio();
        return new PrintSize(width, heightWithoutHeaderFooter);
    }

    private PrintSize getAvailableSize() {
        float width = pageFormat.getContentRectangle().width;
        float heightWithoutHeaderFooter = pageFormat.getContentRectangle().height - getHeaderFooterHeight();
        return new PrintSize(width, heightWithoutHeaderFooter);
    }

    private float getHeaderFooterHeight() {
        return HeaderFooter.getHeaderFooterHeight(header) + HeaderFooter.getHeaderFooterHeight(footer);
    }

    private class PageCell {
        private float x;
        private float y;
        private float width;
        private float height;
        private int pageColumn;
        private int pageRow;

        public PageCell(int pageColumn, int pageRow, Point2D.Float position) {
            this.pageColumn = pageColumn;
            this.pageRow = pageRow;
            this.x = position.x;
            this.y = position.y;
        }

        /**
         * Sets the viewport width and height starting from x and y. Space for repeated areas is
         * taken off every page except the first column or row.
         */
        private void layout(PrintSize availableSize) {
            float usableWidth = availableSize.getWidth();
            float usableHeight = availableSize.getHeight();

            // horizontal check for page for repeating area depending on whether repeatColumns or not
            if(repeatColumns && pageColumn > 0) {
                usableWidth -= metrics.getRepeatingWidth();
            }
            if(usableWidth <= 0)  {
                // Overflow means the repeated area alone fills the page; a minimum of 1 keeps the
                // tiling loop advancing.
                pageOverflow = true;    // pageOverflow = indicator to adjust scale, if unavoidable -> use default or change margins
                usableWidth = 1;        // within printing context, set dimension to minimum, other elements must not be 0 or NULL
            }
            // vertical check for page for repeating area depending on whether repeatRows or not
            if(repeatRows && pageRow > 0) {
                usableHeight -= metrics.getRepeatingHeight();
            }
            if(usableHeight <= 0) {
                pageOverflow = true;    // pageOverflow = indicator to adjust scale
                usableHeight = 1;       // within printing context, set dimension to minimum, other elements must not be 0 or NULL
            }

            // horizontal check for how long page would spread depending on where the next page starts
            float bestRight;
            if (x + usableWidth >= metrics.getWidth())
                // enough space on the right side to fit the remaining elements of the component
                bestRight = metrics.getWidth();
            else
                // not enough space on the right side to fit the remaining elements of the component
                bestRight = findPageBreak(metrics.getHorizontalBreaks(), x, x + usableWidth);

            // vertical check for how long page would spread depending on where the next page starts
            float bestBottom;
            if (y + usableHeight >= metrics.getHeight())
                // enough space on the bottom side to fit the remaining elements of the component
                bestBottom = metrics.getHeight();
            else
                // not enough space on the bottom side to fit the remaining elements of the component
                bestBottom = findPageBreak(metrics.getVerticalBreaks(), y, y + usableHeight);

            // store the resulting size of this page's viewport
            this.width = bestRight - x;
            this.height = bestBottom - y;
        }

        private float getRight() {
            return x + width;
        }

        private float getBottom() {
            return y + height;
        }

        /**
         * Returns the last break at or before candidate; if that break does not lie beyond start,
         * it cuts at candidate. Breaks are assumed to be sorted ascending.
         */
        private float findPageBreak(int[] pageBreaks, float start, float candidate) {
            if (pageBreaks == null)
                return candidate;
            int breakCandidate = 0;
            for (int i = pageBreaks.length - 1; i >= 0; i--) {
                if (pageBreaks[i] <= candidate) {
                    breakCandidate = pageBreaks[i];
                    break;
                }
            }

            return (breakCandidate <= start) ? candidate : breakCandidate;
        }

        /**
         * Draws up to four clipped passes: the repeated left strip, the repeated top strip, their
         * corner, then the main viewport. The clip is restored after each pass.
         */
        private void printPage(PrintContext printContext) {
            component.preparePrinting();
            printContext.setPrintAll(printAll);
            PrintGraphics2D g = printContext.getPrintGraphics2D();

            int horizontalRepeatingWidth = (repeatColumns && pageColumn > 0) ? metrics.getRepeatingWidth() : 0;
            int verticalRepeatingHeight = (repeatRows && pageRow > 0) ? metrics.getRepeatingHeight() : 0;

            debugLog("-----ComponentProperties----");
            debugLog("width: " + metrics.width);
            debugLog("height: " + metrics.height);
            debugLog("horizontalRepeatingWidth: " + metrics.repeatingWidth);
            debugLog("verticalRepeatingHeight: " + metrics.repeatingHeight);
            debugLog("----------------------------");

            // Shifts the component so that viewport origin x,y lands just after the repeated
            // strip.
            float translateHorizontalPrint = -x + horizontalRepeatingWidth;
            float translateVerticalPrint = -y + verticalRepeatingHeight;

            float horizontalOffset = 0.0f;
            float verticalOffset = 0.0f;
            if(centerHorizontally)
                horizontalOffset = ((pageFormat.getContentRectangle().width - ((width + horizontalRepeatingWidth) * getScaleRatio())) / 2) / getScaleRatio();
            if(centerVertically)
                verticalOffset = ((pageFormat.getContentRectangle().height - getHeaderFooterHeight() - ((height + verticalRepeatingHeight) * getScaleRatio())) / 2) / getScaleRatio();

            debugLog("horizontalOffset: " + horizontalOffset);
            debugLog("verticalOffset  : " + verticalOffset);

            // translate to center offset
            debugLog("clip: preTranslate:  " + g.getClip());
            g.translate(horizontalOffset, verticalOffset);
            debugLog("clip: postTranslate: " + g.getClip());

            Rectangle2D previousClip = g.getClip();

            //left side (repeat left side)
            if(horizontalRepeatingWidth > 0) {
                debugLog("1 - preClip:" + g.getClip());
                g.intersectClip(0.0f, verticalRepeatingHeight, horizontalRepeatingWidth, height);
                debugLog("1 - postClip:" + g.getClip());
                g.translate(0.0, translateVerticalPrint);
                debugLog("1 - postTranslate: printComponent: " + g.getClip());
                component.print(printContext);
                g.translate(0.0, -translateVerticalPrint);
                g.setClip(previousClip); //reset to previously (Entire) Printable Area
            }

            // top middle (repeat top side)
            if(verticalRepeatingHeight > 0) {
                g.intersectClip(horizontalRepeatingWidth, 0.0f, width, verticalRepeatingHeight);
                g.translate(translateHorizontalPrint, 0.0);
                debugLog("2 - printComponent: " + g.getClip());
                component.print(printContext);
                g.translate(-translateHorizontalPrint, 0.0);
                g.setClip(previousClip); //reset to previously (Entire) Printable Area
            }

            // top left corner (repeat top left area)
            if(verticalRepeatingHeight > 0 && horizontalRepeatingWidth > 0) {
                g.intersectClip(0.0f, 0.0f, horizontalRepeatingWidth, verticalRepeatingHeight);
                debugLog("3 - printComponent: " + g.getClip());
                // Not translated: the corner is the component's own top-left, so it is drawn at
                // its origin.
                component.print(printContext);
                g.setClip(previousClip); //reset to previously (Entire) Printable Area
            }

            //main content area of this page
            g.intersectClip(horizontalRepeatingWidth, verticalRepeatingHeight, width, height);
            g.translate(translateHorizontalPrint, translateVerticalPrint);

            if(debugEnabled) { //only fill when debugging
                g.setColor(Color.green);
                g.fill((Shape) g.getClip());
            }
            component.print(printContext);
            g.translate(-translateHorizontalPrint, -translateVerticalPrint);
            g.setClip(previousClip); //reset to previously (Entire) Printable Area

            // undo the center offset
            g.translate(-horizontalOffset, -verticalOffset);
        }
    }

    private float getScaleRatio() {
        return (float)scaleFactor / (float)SCALE_BASE_PERCENT * PRINT_SCALE_MARGIN;
    }

    /**
     * Inverse of getScaleRatio, rounded down; e.g. 0.7 gives 100.
     */
    private int toScalePercent(double scaleRatio) {
        return (int)Math.floor((scaleRatio * (double)SCALE_BASE_PERCENT) / PRINT_SCALE_MARGIN);
    }

    private class PagePrintable implements LNPrintable {
        private PageCell page;

        private PagePrintable(PageCell page) {
            this.page = page;
        }

        /**
         * Order matters: translate to the content area, print the header and move below it, print
         * the footer on a copy, then scale only the component's copy.
         */
        public void print(PrintContext printContext) {
            printContext.setPrintAll(printAll);
            PrintGraphics2D g = printContext.getPrintGraphics2D();

            Rectangle2D.Float printableArea = pageFormat.getContentRectangle();
            float x = printableArea.x;
            float y = printableArea.y;
            float pageWidth = printableArea.width;
            float pageHeight = printableArea.height;
            g.translate(x, y);          //translate to next printable area
            float heightForComponent = pageHeight - getHeaderFooterHeight();

            debugLog("pageWidth: " + pageWidth + ", heightForComponent: " + heightForComponent);

            // The printing code may toggle double buffering, so the global state is restored at
            // the end.
            RepaintManager currentManager = RepaintManager.currentManager(null);  //remember Double-Buffering state to restore it afterwards
            boolean isDoubleBufferingEnabled = currentManager.isDoubleBufferingEnabled();

            if (header != null) {
                PrintContext newc = printContext.copy();
                header.print(newc, pageWidth);
                newc.dispose();
                g.translate(0.0, HeaderFooter.getHeaderFooterHeight(header));
            }

            if(footer != null) {
                PrintContext newc = printContext.copy();
                newc.getPrintGraphics2D().translate(0.0,  heightForComponent);           //footer translate
                footer.print(newc, pageWidth);
                newc.dispose();
            }

            PrintContext newc = printContext.copy();

            //clip to the area available for the component, then scale
            newc.getPrintGraphics2D().intersectClip(0.0f, 0.0f, pageWidth, heightForComponent);
            newc.getPrintGraphics2D().scale(getScaleRatio());
            page.printPage(newc);
            newc.dispose();
            currentManager.setDoubleBufferingEnabled(isDoubleBufferingEnabled);
        }
    }

    private void debugLog(String message) {
        if(!debugEnabled)
            return;
        System.out.println(message);
    }

    /**
     * Snapshot taken once at construction; later changes to the component do not affect the
     * layout. Sizes are truncated to int.
     */
    private static class ComponentMetrics {
        private int repeatingWidth;
        private int repeatingHeight;
        private int[] horizontalBreaks;
        private int[] verticalBreaks;
        private int width;
        private int height;

        private ComponentMetrics(PrintableComponent component) {
            this.repeatingWidth = component.getHorizontalRepeatingWidth();
            this.repeatingHeight = component.getVerticalRepeatingHeight();
            this.horizontalBreaks = component.getPreferredHorizontalPageBreaks();
            this.verticalBreaks = component.getPreferredVerticalPageBreaks();
            this.width = (int)component.getPrintSize().getWidth();
            this.height = (int)component.getPrintSize().getHeight();
        }

        private int getRepeatingWidth() {
            return repeatingWidth;
        }

        private int getRepeatingHeight() {
            return repeatingHeight;
        }

        private int[] getHorizontalBreaks() {
            return horizontalBreaks;
        }

        private int[] getVerticalBreaks() {
            return verticalBreaks;
        }

        private int getWidth() {
            return width;
        }

        private int getHeight() {
            return height;
        }
    }

    /**
     * Returns true only if the margins were non-empty and could be replaced by empty margins; the
     * user is informed in that case.
     */
    private boolean resetInvalidMargins() {
        try {
            if(pageFormat.getPageMargin().equals(Margin.EMPTY) == true)
                return false;

            pageFormat = LNPageFormat.create(pageFormat.getPaperType(),
                    pageFormat.isLandscape(),
                    Margin.EMPTY, //reset page margin
                    pageFormat.getContentMargin(),
                    pageFormat.getHeaderHeight(),
                    pageFormat.getFooterHeight());

            LNOptionPane.showInformationMessage(UIController.getInstance().getCurrentUIContainer(),
                    (Data) UIText.DE("Drucken"),
                    (Data) UIText.DE("Die Gr\u00f6\u00dfe der Seitenr\u00e4nder ist ung\u00fcltig und wurde zur\u00fcckgesetzt."));
        } catch (LNPageFormat.InvalidMarginsException e) {
            return false;
        }

        return true;
    }
}
