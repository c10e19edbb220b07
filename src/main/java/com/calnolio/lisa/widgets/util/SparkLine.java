/*
 * Paints a small inline chart for a SparkLineModel into a caller-given rectangle and reports how
 * wide that chart wants to be. paint hands off to the inner Renderer, which picks one of three
 * static painters by the model's type: a horizontal percentage bar, a row of value columns, or a
 * polyline through the values. Both distribution painters follow one scheme: find the value range,
 * choose positive, mixed or negative scaling, move the Graphics origin to a zero line, turn values
 * into pixel offsets on a 5-pixel pitch, draw what fits and put "..." after the last visible item.
 * Each painter undoes its own translate, so the caller's Graphics ends with its original origin. A
 * model must be set before paint is called.
 */
package com.calnolio.lisa.widgets.util;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class SparkLine {

    /**
     * Polyline points sit at i*5 + this - 1, that is at x 2, 7, 12 and so on.
     */
    private static final int LINE_WIDTH_PADDING = 3;
    private static final int BAR_WIDTH_PADDING = 2;
    /**
     * Column i runs from i*5 + this to (i+1)*5, so columns are 3 pixels wide with a 2-pixel gap
     * between them.
     */
    private static final int BAR_LEFT_MARGIN = 2;
    /**
     * Added to the preferred width of a line chart; the line painter's slot count subtracts this
     * less BORDER_GAP, which is 2.
     */
    private static final int LINE_LEFT_MARGIN = 3;
    /**
     * One-pixel inset kept inside the bounds on each side, so it is subtracted twice from widths
     * and heights.
     */
    private static final int BORDER_GAP = 1;
    /**
     * Length in pixels of a percentage bar at a percentage of 1 or more.
     */
    private static final int PERCENTAGE_BAR_LENGTH = 58;

    /**
     * Read by the Renderer at every paint, so setModel takes effect on the next repaint.
     */
    private final Renderer renderer;

    private SparkLineModel model;

    public SparkLine() {
	renderer = new Renderer();
    }

    public SparkLine(SparkLineModel model) {
	renderer = new Renderer();
	this.model = model;
    }

    public void paint(Graphics g, Rectangle bounds) {
	renderer.paint(g, bounds);
    }

    public Renderer getRenderer() {
	return renderer;
    }

    public void setModel(SparkLineModel model) {
	this.model = model;
    }

    /**
     * Each distribution value takes a 5-pixel slot plus the left margin: 10 values give 53 as a
     * line and 52 as bars. A percentage bar always wants 60, its 58 pixels plus a one-pixel gap on
     * each side. With no model, or a type outside these three, the width is 0.
     */
    public int getWidth() {
	if (model == null) {
	    return 0;
	}

	switch (model.getSparkLineType()) {
	    case Distribution_Line:
		return model.getDistributionCount() * 5 + LINE_LEFT_MARGIN;
	    case Distribution_Bar:
		return model.getDistributionCount() * 5 + BAR_LEFT_MARGIN;
	    case Percentage_Bar:
		return PERCENTAGE_BAR_LENGTH + 2;

	    default:
		return 0;
	}

    }

    /**
     * Widths without a model: a true flag gives the percentage-bar width 60, otherwise barCount
     * columns are sized as bars, e.g. 4 gives 22.
     */
    public static int getWidth(int barCount, boolean barRendering) {
	if (barRendering) {
	    return PERCENTAGE_BAR_LENGTH + 2;
	}

	return barCount * 5 + BAR_LEFT_MARGIN;
    }

    protected SparkLineModel getModel() {
	return model;
    }

    private static class PercentageBarRenderer {

	/**
	 * A percentage of 0 or less draws nothing, up to 1 scales the 58 pixels and truncates (0.5
	 * gives 29), and above 1 uses the full 58 and adds overflow marks. If the bar would not fit
	 * inside the one-pixel gaps, it is cut short to leave room for "...".
	 */
	public static void paint(Graphics g, SparkLineModel sparkLine, Rectangle bounds) {

	    // Width of "..." in the current font, reserved at the right end when the bar is cut.
	    int dotCount = g.getFontMetrics().stringWidth("...");

	    // The font size serves as the bar height and places the dots' baseline.
	    int fontSize = g.getFontMetrics().getFont().getSize();

	    if (bounds.width > 0) {

		int sparkLineWidth = 0;
		if (sparkLine.getPercentage() <= 0) {
		    sparkLineWidth = 0;

		} else if (sparkLine.getPercentage() <= 1) {
		    sparkLineWidth = (Double.valueOf(PERCENTAGE_BAR_LENGTH * sparkLine.getPercentage())).intValue();

		} else {
		    sparkLineWidth = PERCENTAGE_BAR_LENGTH;
		}

		if (sparkLineWidth > 0) {

		    Color color = sparkLine.getPercentageColor();
		    if (color == null) { // default to grey
			color = Color.GRAY;
		    }

		    g.setColor(color);

		    // Everything below is drawn relative to the bounds' corner; the matching reverse
		    // translate follows the drawing.
		    g.translate(bounds.x, bounds.y);

		    if (sparkLineWidth > bounds.width - BORDER_GAP - BORDER_GAP) { // calculate where to draw dots

			// E.g. width 40 and a 9-pixel "...": the bar is cut to 40 - 2 - 9 = 29 pixels.
			int dotPosition = (bounds.width - BORDER_GAP - BORDER_GAP) - dotCount;

			drawPercentageBar(g, sparkLine, bounds, dotPosition);

			// The dots start 2 pixels past the cut bar, with their baseline at fontSize - 2 from
			// the top of the bounds.
			g.drawString("...", dotPosition + 2, fontSize - 2);

		    } else {
			drawPercentageBar(g, sparkLine, bounds, sparkLineWidth);
		    }
		    g.translate(-bounds.x, -bounds.y);
		}
	    }

	}

	/**
	 * Fills a bar one font size high, centered vertically, starting one pixel in. For a percentage
	 * above 1 it then draws, pixel by pixel, two right-pointing chevrons in white near the bar's
	 * right end, each followed by a light-gray copy one pixel further right. When the bar was cut
	 * for "...", the width passed in is the cut length, so the marks sit at the cut.
	 */
	private static void drawPercentageBar(Graphics g, SparkLineModel sparkLine, Rectangle bounds, int sparkLineWidth) {

	    int fontSize = g.getFontMetrics().getFont().getSize();

	    int px = 0 + BORDER_GAP;
	    // E.g. a height of 20 with font size 12 puts the bar's top at 4.
	    int py = (bounds.height - fontSize) / 2;

	    if (sparkLine.getPercentage() <= 1) {

		g.fillRect(px, py, sparkLineWidth, fontSize);

	    } else {

		g.fillRect(px, py, sparkLineWidth, fontSize);

		g.setColor(Color.WHITE);

		// Tip of the first white chevron on the middle row; the lines after it trail three pixels
		// up and down to the left.
		g.drawLine(px + sparkLineWidth - 2 - 1, py + fontSize / 2, px + sparkLineWidth - 2 - 1, py + fontSize / 2);

		g.drawLine(px + sparkLineWidth - 2 - 2, py + fontSize / 2 - 1, px + sparkLineWidth - 2 - 2, py + fontSize / 2 - 1);
		g.drawLine(px + sparkLineWidth - 2 - 3, py + fontSize / 2 - 2, px + sparkLineWidth - 2 - 3, py + fontSize / 2 - 2);
		g.drawLine(px + sparkLineWidth - 2 - 4, py + fontSize / 2 - 3, px + sparkLineWidth - 2 - 4, py + fontSize / 2 - 3);

		g.drawLine(px + sparkLineWidth - 2 - 2, py + fontSize / 2 + 1, px + sparkLineWidth - 2 - 2, py + fontSize / 2 + 1);
		g.drawLine(px + sparkLineWidth - 2 - 3, py + fontSize / 2 + 2, px + sparkLineWidth - 2 - 3, py + fontSize / 2 + 2);
		g.drawLine(px + sparkLineWidth - 2 - 4, py + fontSize / 2 + 3, px + sparkLineWidth - 2 - 4, py + fontSize / 2 + 3);

		g.drawLine(px + sparkLineWidth - 2 - 5, py + fontSize / 2, px + sparkLineWidth - 2 - 5, py + fontSize / 2);

		g.drawLine(px + sparkLineWidth - 2 - 6, py + fontSize / 2 - 1, px + sparkLineWidth - 2 - 6, py + fontSize / 2 - 1);
		g.drawLine(px + sparkLineWidth - 2 - 7, py + fontSize / 2 - 2, px + sparkLineWidth - 2 - 7, py + fontSize / 2 - 2);
		g.drawLine(px + sparkLineWidth - 2 - 8, py + fontSize / 2 - 3, px + sparkLineWidth - 2 - 8, py + fontSize / 2 - 3);

		g.drawLine(px + sparkLineWidth - 2 - 6, py + fontSize / 2 + 1, px + sparkLineWidth - 2 - 6, py + fontSize / 2 + 1);
		g.drawLine(px + sparkLineWidth - 2 - 7, py + fontSize / 2 + 2, px + sparkLineWidth - 2 - 7, py + fontSize / 2 + 2);
		g.drawLine(px + sparkLineWidth - 2 - 8, py + fontSize / 2 + 3, px + sparkLineWidth - 2 - 8, py + fontSize / 2 + 3);

		// Drawn after the white pixels, each light-gray chevron sits one pixel right of a white
		// one.
		g.setColor(Color.LIGHT_GRAY);

		g.drawLine(px + sparkLineWidth - 2 - 0, py + fontSize / 2, px + sparkLineWidth - 2 - 0, py + fontSize / 2);

		g.drawLine(px + sparkLineWidth - 2 - 1, py + fontSize / 2 - 1, px + sparkLineWidth - 2 - 1, py + fontSize / 2 - 1);
		g.drawLine(px + sparkLineWidth - 2 - 2, py + fontSize / 2 - 2, px + sparkLineWidth - 2 - 2, py + fontSize / 2 - 2);
		g.drawLine(px + sparkLineWidth - 2 - 3, py + fontSize / 2 - 3, px + sparkLineWidth - 2 - 3, py + fontSize / 2 - 3);

		g.drawLine(px + sparkLineWidth - 2 - 1, py + fontSize / 2 + 1, px + sparkLineWidth - 2 - 1, py + fontSize / 2 + 1);
		g.drawLine(px + sparkLineWidth - 2 - 2, py + fontSize / 2 + 2, px + sparkLineWidth - 2 - 2, py + fontSize / 2 + 2);
		g.drawLine(px + sparkLineWidth - 2 - 3, py + fontSize / 2 + 3, px + sparkLineWidth - 2 - 3, py + fontSize / 2 + 3);

		g.drawLine(px + sparkLineWidth - 2 - 4, py + fontSize / 2, px + sparkLineWidth - 2 - 4, py + fontSize / 2);

		g.drawLine(px + sparkLineWidth - 2 - 5, py + fontSize / 2 - 1, px + sparkLineWidth - 2 - 5, py + fontSize / 2 - 1);
		g.drawLine(px + sparkLineWidth - 2 - 6, py + fontSize / 2 - 2, px + sparkLineWidth - 2 - 6, py + fontSize / 2 - 2);
		g.drawLine(px + sparkLineWidth - 2 - 7, py + fontSize / 2 - 3, px + sparkLineWidth - 2 - 7, py + fontSize / 2 - 3);

		g.drawLine(px + sparkLineWidth - 2 - 5, py + fontSize / 2 + 1, px + sparkLineWidth - 2 - 5, py + fontSize / 2 + 1);
		g.drawLine(px + sparkLineWidth - 2 - 6, py + fontSize / 2 + 2, px + sparkLineWidth - 2 - 6, py + fontSize / 2 + 2);
		g.drawLine(px + sparkLineWidth - 2 - 7, py + fontSize / 2 + 3, px + sparkLineWidth - 2 - 7, py + fontSize / 2 + 3);
	    }

	}
    }

    private static class DistributionBarRenderer {

	/**
	 * Reads index 0 before looping, so the model needs at least one value. The range chooses the
	 * layout: all zeros draw nothing, no negatives grow up from the bottom, both signs grow around
	 * a zero line, and otherwise (maximum 0 or below) bars hang down from the top.
	 */
	private static void paint(Graphics g, SparkLineModel sparkLine, Rectangle bounds) {

	    // Drawing height inside the one-pixel gaps, e.g. 20 gives 18.
	    int paintHeigth = bounds.height - SparkLine.BORDER_GAP - SparkLine.BORDER_GAP;

	    double minimum = sparkLine.getDistributionValueAt(0);
	    double maximum = sparkLine.getDistributionValueAt(0);

	    for (int i = 1; i < sparkLine.getDistributionCount(); i++) {

		minimum = Math.min(minimum, sparkLine.getDistributionValueAt(i));
		maximum = Math.max(maximum, sparkLine.getDistributionValueAt(i));
	    }
	    if (maximum == 0 && minimum == 0) { // do not paint

		return;

	    } else if (maximum > 0 && minimum >= 0) { // paint positive from 0
		paintPositive(g, sparkLine, bounds, maximum, paintHeigth);

	    } else if (maximum > 0 && minimum < 0) { // paint from line base

		paintMixed(g, sparkLine, bounds, maximum, minimum, paintHeigth);

	    } else {

		paintNegative(g, sparkLine, bounds, minimum, paintHeigth);
	    }
	}

	/**
	 * The maximum maps to the full height and the other values scale linearly. y is negated
	 * because screen y grows downward, so with height 18 and maximum 9 a value of 3 becomes -6.
	 */
	private static void paintPositive(Graphics g, SparkLineModel sparkLine, Rectangle bounds, double maximum, int paintHeigth) {

	    int[] ypoints = new int[sparkLine.getDistributionCount()];
	    for (int i = 0; i < sparkLine.getDistributionCount(); i++) {
		ypoints[i] = -1 * Double.valueOf(paintHeigth / maximum * sparkLine.getDistributionValueAt(i)).intValue();
	    }

	    int visibleBarCount = 0;

	    // Origin moves to the bottom of the drawing area, where the columns start.
	    g.translate(bounds.x, paintHeigth + bounds.y + SparkLine.BORDER_GAP);

	    visibleBarCount = countVisibleBars(g, ypoints, bounds);

	    fillBars(g, sparkLine, ypoints, bounds);

	    if (visibleBarCount < ypoints.length) {

		// Raises the origin to near the middle of the area so "..." lands right after the last
		// visible column.
		g.translate(0, -(paintHeigth / 2 - SparkLine.BORDER_GAP));

		g.setColor(Color.BLACK);
		g.drawString("...", visibleBarCount * 5 + SparkLine.BORDER_GAP, 0);

		// The return translate must exactly cancel both moves above, and integer halving of an odd
		// height drops a pixel. E.g. height 17 at y 0: 18 down, 7 up, net 11; back by 8 + 2 + 1 =
		// 11.
		if (paintHeigth % 2 == 0) {
		    g.translate(-bounds.x, -(paintHeigth / 2 + bounds.y + 1 + SparkLine.BORDER_GAP));

		} else {
		    g.translate(-bounds.x, -(paintHeigth / 2 + bounds.y + 2 + SparkLine.BORDER_GAP));
		}

	    } else {
		g.translate(-bounds.x, -(paintHeigth + bounds.y + SparkLine.BORDER_GAP));
	    }

	}

	/**
	 * Scales by the whole range so minimum to maximum fills the height; base is the zero line
	 * measured from the top. E.g. maximum 3, minimum -1, height 16: base 12, value 3 gives -12
	 * (up) and -1 gives 4 (down).
	 */
	private static void paintMixed(Graphics g, SparkLineModel sparkLine, Rectangle bounds, double maximum, double minimum, int paintHeigth) {

	    int[] ypoints = new int[sparkLine.getDistributionCount()];
	    for (int i = 0; i < sparkLine.getDistributionCount(); i++) {
		ypoints[i] = -1
			* Double.valueOf(paintHeigth / (maximum - minimum) * sparkLine.getDistributionValueAt(i)).intValue();
	    }

	    int base = Double.valueOf(maximum * paintHeigth / (maximum - minimum)).intValue();

	    int visibleBarCount = 0;

	    g.translate(bounds.x, base + bounds.y + SparkLine.BORDER_GAP);

	    visibleBarCount = countVisibleBars(g, ypoints, bounds);

	    fillBars(g, sparkLine, ypoints, bounds);

	    if (visibleBarCount < ypoints.length) { // draw a little bit before middle of bar

		// Net position is half the height plus 2 below bounds.y; the return translate reverses
		// that sum.
		g.translate(0, -base + paintHeigth / 2 + SparkLine.BORDER_GAP);

		g.setColor(Color.BLACK);
		g.drawString("...", visibleBarCount * 5 + SparkLine.BORDER_GAP, 0);

		g.translate(-bounds.x, -(paintHeigth / 2 + bounds.y + 1 + SparkLine.BORDER_GAP));

	    } else {

		g.translate(-bounds.x, -(base + bounds.y + SparkLine.BORDER_GAP));
	    }

	}

	/**
	 * minimum is below zero, so height / minimum is negative, and a non-positive value gives a
	 * downward offset: minimum -4, height 16, value -2 gives 8. Zero values give 0 and draw no
	 * height.
	 */
	private static void paintNegative(Graphics g, SparkLineModel sparkLine, Rectangle bounds, double minimum, int paintHeigth) {

	    int[] ypoints = new int[sparkLine.getDistributionCount()];

	    for (int i = 0; i < sparkLine.getDistributionCount(); i++) {
		ypoints[i] = Double.valueOf(paintHeigth / minimum * sparkLine.getDistributionValueAt(i)).intValue();
	    }

	    int visibleBarCount = 0;

	    // Origin at the top of the drawing area, where the downward bars start.
	    g.translate(bounds.x, bounds.y + SparkLine.BORDER_GAP);

	    visibleBarCount = countVisibleBars(g, ypoints, bounds);

	    fillBars(g, sparkLine, ypoints, bounds);

	    if (visibleBarCount < ypoints.length) {

		g.translate(0, paintHeigth / 2 + SparkLine.BORDER_GAP);
		g.setColor(Color.BLACK);
		g.drawString("...", visibleBarCount * 5 + SparkLine.BORDER_GAP, 0);
		g.translate(-bounds.x, -(bounds.y + SparkLine.BORDER_GAP + paintHeigth / 2 + SparkLine.BORDER_GAP));
	    } else {
		g.translate(-bounds.x, -(bounds.y + SparkLine.BORDER_GAP));
	    }

	}

	/**
	 * Draws columns left to right while each left edge stays clear of a reserve for "... " and the
	 * gap, stopping at the first that does not fit. If the whole row fits the full width, the
	 * remaining columns are drawn too; that test matches countVisibleBars returning every value,
	 * so no dots are drawn then. Each column is colored by its index.
	 */
	private static void fillBars(Graphics g, SparkLineModel sparkLine, int[] ypoints, Rectangle bounds) {

	    int dotCount = g.getFontMetrics().stringWidth("... ");

	    int[] xpointsBar = new int[5];
	    int[] ypointsBar = new int[5];

	    int i;

	    for (i = 0; i < ypoints.length; i++) {

		if (i * 5 + SparkLine.BAR_LEFT_MARGIN < bounds.width - dotCount - SparkLine.BORDER_GAP) {

		    g.setColor(sparkLine.getDistributionColor(i));

		    xpointsBar[0] = i * 5 + SparkLine.BAR_LEFT_MARGIN;
		    xpointsBar[1] = i * 5 + SparkLine.BAR_LEFT_MARGIN;
		    // Right edge at (i+1)*5, e.g. index 2 spans 12 to 15.
		    xpointsBar[2] = (1 + i) * 5;
		    xpointsBar[3] = (1 + i) * 5;
		    // The fifth point sits at x 0 on the baseline, so the outline closes along y 0.
		    xpointsBar[4] = 0;

		    ypointsBar[0] = 0;
		    ypointsBar[1] = ypoints[i];
		    ypointsBar[2] = ypoints[i];
		    ypointsBar[3] = 0;
		    ypointsBar[4] = 0;

		    g.fillPolygon(xpointsBar, ypointsBar, 5);

		} else {
		    break;
		}
	    }

	    if (ypoints.length * 5 + SparkLine.BAR_LEFT_MARGIN <= bounds.width) {

		for (; i < ypoints.length; i++) {

		    g.setColor(sparkLine.getDistributionColor(i));

		    xpointsBar[0] = i * 5 + SparkLine.BAR_LEFT_MARGIN;
		    xpointsBar[1] = i * 5 + SparkLine.BAR_LEFT_MARGIN;
		    xpointsBar[2] = (1 + i) * 5;
		    xpointsBar[3] = (1 + i) * 5;
		    xpointsBar[4] = 0;

		    ypointsBar[0] = 0;
		    ypointsBar[1] = ypoints[i];
		    ypointsBar[2] = ypoints[i];
		    ypointsBar[3] = 0;
		    ypointsBar[4] = 0;

		    g.fillPolygon(xpointsBar, ypointsBar, 5);
		}
	    }
	}

	/**
	 * Counts 5-pixel slots after the left margin; if values remain, steps down until the columns
	 * end before the "..." reserve. E.g. width 40, 10 values, 9-pixel dots: 7 slots, 35 > 30 so 6,
	 * and 30 is not above 30, so 6 columns show.
	 */
	private static int countVisibleBars(Graphics g, int[] ypoints, Rectangle bounds) {

	    int barCount = (bounds.width - BAR_LEFT_MARGIN) / 5;

	    int dotCount = g.getFontMetrics().stringWidth("...");

	    if (barCount < ypoints.length) { // determine real count of visibleBars

		int i = barCount;
		while (i > 0 && i * 5 > bounds.width - dotCount - BORDER_GAP) {
		    i--;
		}

		barCount = i;
	    } else {
		barCount = ypoints.length;
	    }

	    return barCount;
	}
    }

    private static class DistributionLineRenderer {

	/**
	 * Same range test and dispatch as the bar painter, again reading index 0 first.
	 */
	private static void paint(Graphics g, SparkLineModel sparkLine, Rectangle bounds) {

	    // Takes 4 pixels off the height, twice the bar painter's margin, e.g. 20 gives 16.
	    int paintHeigth = bounds.height - 4;

	    double min = sparkLine.getDistributionValueAt(0);
	    double max = sparkLine.getDistributionValueAt(0);
	    for (int i = 1; i < sparkLine.getDistributionCount(); i++) {
		min = Math.min(min, sparkLine.getDistributionValueAt(i));
		max = Math.max(max, sparkLine.getDistributionValueAt(i));
	    }
	    if (max == 0 && min == 0) { // do not paint anything

		return;

	    } else if (max > 0 && min >= 0) { // paint positive values ( down from 0 )
		paintPositive(g, sparkLine, bounds, max, paintHeigth);

	    } else if (max > 0 && min < 0) { // paint from line base

		paintMixed(g, sparkLine, bounds, max, min, paintHeigth);

	    } else {

		paintNegative(g, sparkLine, bounds, min, paintHeigth);
	    }
	}

	/**
	 * Same scaling as the bar painter's positive case, with the maximum at the top of the reduced
	 * height.
	 */
	private static void paintPositive(Graphics g, SparkLineModel sparkLine, Rectangle bounds, double max, int paintHeigth) {

	    int[] ypoints = new int[sparkLine.getDistributionCount()];
	    for (int i = 0; i < sparkLine.getDistributionCount(); i++) {
		ypoints[i] = -1 * Double.valueOf(paintHeigth / max * sparkLine.getDistributionValueAt(i)).intValue();
	    }

	    int visibleBarCount = 0;

	    g.translate(bounds.x, paintHeigth + bounds.y + SparkLine.BORDER_GAP);

	    visibleBarCount = countVisibleBars(g, ypoints, bounds);

	    drawLineSegments(g, sparkLine, ypoints, bounds);

	    if (visibleBarCount < sparkLine.getDistributionCount()) { // draw a little bit before middle of bar

		// Raises the origin for the dots; the parity branch makes the return cancel both moves,
		// e.g. height 17 at y 0: 18 down, 6 up, back 8 + 3 + 1 = 12.
		g.translate(0, -(paintHeigth / 2 - 2));

		g.setColor(Color.BLACK);
		g.drawString("...", visibleBarCount * 5 + SparkLine.BORDER_GAP, 0);

		if (paintHeigth % 2 == 0) {
		    g.translate(-bounds.x, -(paintHeigth / 2 + bounds.y + 2 + SparkLine.BORDER_GAP));

		} else {
		    g.translate(-bounds.x, -(paintHeigth / 2 + bounds.y + 3 + SparkLine.BORDER_GAP));
		}

	    } else {

		g.translate(-bounds.x, -(paintHeigth + bounds.y + SparkLine.BORDER_GAP));
	    }

	}

	/**
	 * Same zero-line scaling as the bar painter's mixed case, with offsets measured from base.
	 */
	private static void paintMixed(Graphics g, SparkLineModel sparkLine, Rectangle bounds, double max, double min, int paintHeigth) {

	    int[] ypoints = new int[sparkLine.getDistributionCount()];
	    for (int i = 0; i < sparkLine.getDistributionCount(); i++) {
		ypoints[i] = -1 * Double.valueOf(paintHeigth / (max - min) * sparkLine.getDistributionValueAt(i)).intValue();
	    }

	    int base = Double.valueOf(max * paintHeigth / (max - min)).intValue();

	    int visibleBarCount = 0;

	    g.translate(bounds.x, base + bounds.y + SparkLine.BORDER_GAP);

	    visibleBarCount = countVisibleBars(g, ypoints, bounds);

	    drawLineSegments(g, sparkLine, ypoints, bounds);

	    if (visibleBarCount < sparkLine.getDistributionCount()) { // draw a little bit before
		// middle of bar

		g.translate(0, -base + paintHeigth / 2 + 1 + SparkLine.BORDER_GAP);

		g.setColor(Color.BLACK);
		g.drawString("...", visibleBarCount * 5 + SparkLine.BORDER_GAP, 0);

		// Cancels both moves: base + y + 1 down, then up by base less half the height less 2.
		g.translate(-bounds.x, -(paintHeigth / 2 + bounds.y + 2 + SparkLine.BORDER_GAP));

	    } else {

		g.translate(-bounds.x, -(base + bounds.y + SparkLine.BORDER_GAP));
	    }

	}

	/**
	 * Points hang downward from the top of the area, scaled as in the bar painter's negative case.
	 */
	private static void paintNegative(Graphics g, SparkLineModel sparkLine, Rectangle bounds, double min, int paintHeigth) {

	    int[] ypoints = new int[sparkLine.getDistributionCount()];

	    for (int i = 0; i < sparkLine.getDistributionCount(); i++) {
		ypoints[i] = Double.valueOf(paintHeigth / min * sparkLine.getDistributionValueAt(i)).intValue();
	    }

	    int visibleBarCount = 0;

	    g.translate(bounds.x, bounds.y + SparkLine.BORDER_GAP);

	    visibleBarCount = countVisibleBars(g, ypoints, bounds);

	    drawLineSegments(g, sparkLine, ypoints, bounds);

	    if (visibleBarCount < sparkLine.getDistributionCount()) {

		g.translate(0, paintHeigth / 2 + 2);
		g.setColor(Color.BLACK);
		g.drawString("...", visibleBarCount * 5 + SparkLine.BORDER_GAP, 0);
		g.translate(-bounds.x, -(bounds.y + SparkLine.BORDER_GAP + paintHeigth / 2 + 2));
	    } else {
		g.translate(-bounds.x, -(bounds.y + SparkLine.BORDER_GAP));
	    }

	}

	/**
	 * Recomputes the visible count itself and draws only those points, at x = i*5 + 2. Neighbours
	 * with the same color get one segment; with different colors the segment is split where it
	 * meets y 0 of the current origin, each half in its own point's color. A black 2-pixel tick is
	 * then drawn on every point. Colors are compared with equals, so they must not be null.
	 */
	private static void drawLineSegments(Graphics g, SparkLineModel sparkLine, int[] ypoints, Rectangle bounds) {

	    int visibleBarCount = countVisibleBars(g, ypoints, bounds);

	    int[] xpoints = new int[visibleBarCount];

	    for (int i = 0; i < xpoints.length; i++) {

		xpoints[i] = 0 + i * 5 + SparkLine.LINE_WIDTH_PADDING - 1;

		if (i > 0) {
		    if (!sparkLine.getDistributionColor(i - 1).equals(sparkLine.getDistributionColor(i))) {

			int x = transitionSpan(ypoints[(i - 1)], ypoints[i]);

			g.setColor(sparkLine.getDistributionColor(i - 1));

			// Segments start one pixel right of the previous point, where its 2-pixel tick ends.
			g.drawLine(xpoints[i - 1] + 1, ypoints[i - 1], xpoints[i - 1] + x, 0);

			g.setColor(sparkLine.getDistributionColor(i));
			g.drawLine(xpoints[i - 1] + x, 0, xpoints[i], ypoints[i]);

		    } else {
			g.setColor(sparkLine.getDistributionColor(i));
			g.drawLine(xpoints[i - 1] + 1, ypoints[i - 1], xpoints[i], ypoints[i]);
		    }
		}
	    }

	    for (int i = 0; i < xpoints.length; i++) {

		g.setColor(Color.BLACK);

		int linewidth = 2;
		g.drawLine(xpoints[i], ypoints[i], xpoints[i] + linewidth - 1, ypoints[i]);
	    }
	}

	/**
	 * Picks 1 to 3 pixels past the previous point for the color change, from the second value's
	 * share of a 3-pixel span. E.g. -6 then 2: share 3*2/8 = 0.75, the second is positive and the
	 * share is at most 1, so 1. If both are 0 the share is NaN, every test fails, and 2 stays.
	 */
	private static int transitionSpan(double value1, double value2) {

	    int xSpan = 2;

	    double halfMaxSpan = 3;

	    double absY2Component = halfMaxSpan * Math.abs(value2) / (Math.abs(value1) + Math.abs(value2));

	    if (value2 > 0 && absY2Component <= 1 || value1 > 0 && absY2Component >= 2) {
		xSpan = 1;

	    } else if (value2 > 0 && absY2Component >= 2 || value1 > 0 && absY2Component <= 1) {
		xSpan = 3;
	    }

	    return xSpan;
	}

	/**
	 * Same step-down as the bar version; slots are (width - 2) / 5, e.g. width 40 gives 7 before
	 * the dots check.
	 */
	private static int countVisibleBars(Graphics g, int[] ypoints, Rectangle bounds) {

	    int dotCount = g.getFontMetrics().stringWidth("...");

	    int barCount = (bounds.width - (LINE_LEFT_MARGIN - BORDER_GAP)) / 5;

	    if (barCount < ypoints.length) { // determine real count of visibleBars

		int i = barCount;

		while (i > 0 && i * 5 > bounds.width - dotCount - BORDER_GAP) {
		    i--;
		}
		barCount = i;

	    } else {
		barCount = ypoints.length;
	    }

	    return barCount;
	}
    }

    private class Renderer {

	public void paint(Graphics g, Rectangle bounds) {

	    // Reads the outer model on each call, so the model must be non-null; a type outside the
	    // three cases draws nothing.
	    switch (model.getSparkLineType()) {
		case Distribution_Line:
		    DistributionLineRenderer.paint(g, model, bounds);
		    break;

		case Distribution_Bar:
		    DistributionBarRenderer.paint(g, model, bounds);
		    break;

		case Percentage_Bar:
		    PercentageBarRenderer.paint(g, model, bounds);
		    break;
		default:
	    }
	}
    }
}
