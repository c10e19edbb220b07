/*
 * Paints one table cell at a time and measures how much room a cell's content needs, with every
 * size scaled through the current scale context. paintCell stores the cell, its graphics and its
 * bounds in fields, derives the inner box from border widths and margins, and then paints the
 * background, the content with its selection tint, and the borders, in that order, clipped to the
 * cell. The private paint steps and the overridable hooks (prepare, the margins, paintContent)
 * read that shared per-cell state, so they only make sense during a paintCell call. getMinHeight
 * and getPrefWidth use no per-cell state and can be called at any time.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.SymbolUtil;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;

import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Paints the cells of a table: the background, the cell's symbol and text (or image) within the margins, the
 * selection, hover and focus marks, and the borders. It also tells the height and width a cell needs.
 */
public class LNCellRenderer {
    /** The unscaled room between the content and the cell's edges. */
    private static final int PADDING = 2;
    /** The unscaled size of the symbols. */
    private static final int SYMBOL_SIZE = 16;

    /**
     * Starts as the default context and is replaced through uiScaleContextChanged; every unscaled
     * constant and format value passes through it before use.
     */
    protected UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
    /** The cell being painted. */
    protected LNCellInfo rendererInfo;
    /**
     * The graphics of the cell being painted, replaced on each paintCell call.
     */
    protected Graphics g;
    /** The bounds of the cell being painted. */
    protected final Rectangle cellBox = new Rectangle();
    /** The bounds within the borders and margins, where the content is painted. */
    protected final Rectangle innerBox = new Rectangle();

    /**
     * When true, the symbol is neither painted nor counted in getMinHeight or getPrefWidth.
     */
    private final boolean withoutSymbol;

    public LNCellRenderer() {
        this(false);
    }

    /**
     * @param withoutSymbol whether the cells' symbols are left out, because a subclass paints them itself
     */
    public LNCellRenderer(boolean withoutSymbol) {
        this.withoutSymbol = withoutSymbol;
    }

    public void uiScaleContextChanged(@NotNull UIScaleContext uiScaleContext) {
        this.uiScaleContext = uiScaleContext;
    }

    /**
     * @return the cell being painted
     */
    public LNCellInfo getCellInfo() {
        return rendererInfo;
    }

    /**
     * Paints the given cell.
     */
    public void paintCell(@NotNull LNCellInfo cellInfo) {
        // These fields must be set before prepare and the margin getters run, because
        // getBorderWidth reads rendererInfo.
        rendererInfo = cellInfo;
        g = cellInfo.getGraphics();
        cellBox.setBounds(cellInfo.getCellBounds());
        prepare();
        LNCellFormat format = cellInfo.getCellFormat();
        int left = getBorderWidth(LNCellFormat.LEFT_BORDER) + getLeftMargin();
        int right = getBorderWidth(LNCellFormat.RIGHT_BORDER) + getRightMargin();
        // Negative margin heights in the format count as zero; the top and bottom margins come
        // from the format, while the left and right ones come from the overridable getters.
        int top = getBorderWidth(LNCellFormat.TOP_BORDER) + uiScaleContext.scaleValue(Math.max(0, format.getTopMarginHeight()));
        int bottom = getBorderWidth(LNCellFormat.BOTTOM_BORDER) + uiScaleContext.scaleValue(Math.max(0, format.getBottomMarginHeight()));
        // Width and height are clamped at zero, so a cell narrower than its borders and margins
        // gets an empty inner box rather than a negative one. Example at scale 1: a 60 by 20 cell
        // with 1-pixel borders and no margin heights gives left 3, right 3, top 1, bottom 1, and
        // an inner box 54 by 18.
        innerBox.setBounds(cellBox.x + left, cellBox.y + top, Math.max(0, cellBox.width - left - right),
                Math.max(0, cellBox.height - top - bottom));

        // clipRect intersects with the current clip, so the previous clip is saved here and
        // restored at the end; otherwise every later cell would be clipped to this one.
        Shape oldClip = g.getClip();
        g.clipRect(cellBox.x, cellBox.y, cellBox.width, cellBox.height);
        // Borders are painted last so that they lie on top of the background and the selection
        // tint.
        paintBackground();
        paintContentAndSelection();
        paintBorders();
        g.setClip(oldClip);
    }

    /**
     * Called before a cell is painted, once the cell is known; subclasses set up their state here.
     */
    protected void prepare() {
    }

    /**
     * @return the room left of the content
     */
    protected int getLeftMargin() {
        return uiScaleContext.scaleValue(PADDING);
    }

    /**
     * @return the room right of the content
     */
    protected int getRightMargin() {
        return uiScaleContext.scaleValue(PADDING);
    }

    /**
     * @param borderPlace one of the border places of {@link LNCellFormat}
     * @return the width of the border at the given place of the cell being painted, 0 if there is none
     */
    public int getBorderWidth(int borderPlace) {
        // Only places below TOP_RIGHT_CORNER_TRIANGLE return a width, so the corner triangle never
        // shrinks the inner box; without a current cell the width is 0.
        if (rendererInfo == null || borderPlace < 0 || borderPlace >= LNCellFormat.TOP_RIGHT_CORNER_TRIANGLE) {
            return 0;
        }
        LNCellBorderStyle style = rendererInfo.getBorderStyle(borderPlace);
        return style == null ? 0 : uiScaleContext.scaleValue(style.getThickness());
    }

    /**
     * Paints the content, then marks the cell as selected, hovered or focused.
     */
    protected void paintContentAndSelection() {
        // The tint is painted after the content so that it covers the text as well; a hovered tint
        // is used only when the cell is not selected.
        paintContent();
        Graphics2D g2d = (Graphics2D) g;
        if (rendererInfo.isSelected()) {
            Color selected = rendererInfo.getSelectedBackground();
            if (selected != null) {
                // The selection colour is reused at alpha 96 of 255, so the content stays visible
                // underneath.
                g.setColor(new Color(selected.getRed(), selected.getGreen(), selected.getBlue(), 96));
                g.fillRect(cellBox.x, cellBox.y, cellBox.width, cellBox.height);
            }
        } else if (rendererInfo.isRenderHovered()) {
            g.setColor(new Color(0, 0, 0, 16));
            g.fillRect(cellBox.x, cellBox.y, cellBox.width, cellBox.height);
        }
        if (rendererInfo.isRenderFocus() && rendererInfo.getFocusedCellBorderStyle() != null) {
            LNCellBorderStyle focus = rendererInfo.getFocusedCellBorderStyle();
            int thickness = uiScaleContext.scaleValue(focus.getThickness());
            g2d.setColor(focus.getColor());
            // Draws nested one-pixel rectangles that step inward, so a scaled thickness of 2 gives
            // outlines at offsets 0 and 1, all inside the cell.
            for (int i = 0; i < thickness; i++) {
                g.drawRect(cellBox.x + i, cellBox.y + i, cellBox.width - 1 - 2 * i, cellBox.height - 1 - 2 * i);
            }
        }
    }

    /**
     * Paints the cell's image, or its symbol and its text, within the inner box.
     */
    @SuppressWarnings("unchecked")
    protected void paintContent() {
        LNCellFormat format = rendererInfo.getCellFormat();
        Object content = rendererInfo.getCellContent();
        LNCellContentFormatter formatter = format.getCellContentFormatter();
        LNCellImage image = formatter == null ? null : formatter.getImage(content);
        // An image from the formatter replaces the symbol and the text completely.
        if (image != null) {
            image.paint(innerBox.y, innerBox.x, g, innerBox.width, innerBox.height, 0, 0);
            return;
        }
        int x = innerBox.x;
        Symbol symbol = rendererInfo.getSymbol();
        if (!withoutSymbol && symbol != null && !symbol.isNIL()) {
            SwingIcon icon = SymbolUtil.toSwingIcon(symbol);
            if (icon != null) {
                int size = uiScaleContext.scaleValue(SYMBOL_SIZE);
                LNSwingUtilities.paintContendDependedIcon(rendererInfo.getTable(), icon, g, x, innerBox.y + (innerBox.height - size) / 2,
                        new java.awt.Dimension(size, size));
                // The text starts after the symbol plus one scaled padding; at scale 1 that is 16
                // + 2 = 18 pixels to the right of the inner box.
                x += size + uiScaleContext.scaleValue(PADDING);
            }
        }
        // Without a formatter the value's own toString is used; null or empty text leaves only the
        // symbol painted.
        String text = formatter != null ? formatter.toString(content) : content == null ? null : content.toString();
        if (text == null || text.isEmpty()) {
            return;
        }
        Font font = format.getFont();
        if (font != null) {
            g.setFont(font.deriveFont(uiScaleContext.scaleFontSize(font.getSize())));
        }
        Color foreground = format.getForeground();
        // Grey is used for the disabled style, or for a table that is not usable unless it is
        // being printed; otherwise the format's foreground, or black if it has none.
        g.setColor(format.isDisabledStyle() || !rendererInfo.isUsable() && !rendererInfo.isPrinting()
                ? LookAndFeel.COLOR_FOREGROUND_GREY : foreground != null ? foreground : Color.BLACK);
        FontMetrics metrics = g.getFontMetrics();
        int textWidth = metrics.stringWidth(text);
        int alignment = format.getHorizontalAlignment();
        // Without an explicit alignment, numbers go to the right and everything else to the left.
        if (alignment == LNCellFormat.EMPTY_ALIGNMENT) {
            alignment = content instanceof Number ? LNCellFormat.RIGHT_ALIGNMENT : LNCellFormat.LEFT_ALIGNMENT;
        }
        // Alignment works in the room left after the symbol. Example: inner x 10, width 100,
        // symbol at scale 1 gives x 28 and width 82; text 40 wide is placed at 28 + 21 = 49 when
        // centred, or at 28 + 42 = 70 when aligned right.
        int width = innerBox.x + innerBox.width - x;
        if (alignment == LNCellFormat.CENTER_ALIGNMENT) {
            x += (width - textWidth) / 2;
        } else if (alignment == LNCellFormat.RIGHT_ALIGNMENT) {
            x += width - textWidth;
        }
        // Centres the line vertically: with inner y 0, height 20, font height 15 and ascent 12,
        // the baseline is 0 + 2 + 12 = 14.
        int baseline = innerBox.y + (innerBox.height - metrics.getHeight()) / 2 + metrics.getAscent();
        LNSwingUtilities.drawString((Graphics2D) g, text, x, baseline, format.isUnderlined(), -1, uiScaleContext);
        if (format.isStrikeThrough()) {
            // The strike line sits a third of the ascent above the baseline (14 - 4 = 10 in the
            // example above) and is at least one pixel thick.
            int middle = baseline - metrics.getAscent() / 3;
            g.fillRect(x, middle, textWidth, Math.max(1, uiScaleContext.scaleValue(1)));
        }
    }

    /**
     * Paints the cell's background, and its margins' background where the format has one.
     */
    private void paintBackground() {
        LNCellBackground background = rendererInfo.getBackground();
        if (background != null) {
            background.paint(g, cellBox, cellBox.x, cellBox.y, rendererInfo.isPrinting());
        }
        LNCellBackground marginBackground = rendererInfo.getMarginBackground();
        // The margin background is painted in two bands, above and below the inner box; each band
        // also covers the top or bottom border strip, since it runs from the cell edge. The clip
        // is restored between the bands because clipRect would otherwise intersect the bottom band
        // with the top one and leave nothing.
        if (marginBackground != null && innerBox.height < cellBox.height) {
            Shape clip = g.getClip();
            g.clipRect(cellBox.x, cellBox.y, cellBox.width, innerBox.y - cellBox.y);
            marginBackground.paint(g, cellBox, cellBox.x, cellBox.y, rendererInfo.isPrinting());
            g.setClip(clip);
            g.clipRect(cellBox.x, innerBox.y + innerBox.height, cellBox.width, cellBox.y + cellBox.height - innerBox.y - innerBox.height);
            marginBackground.paint(g, cellBox, cellBox.x, cellBox.y, rendererInfo.isPrinting());
            g.setClip(clip);
        }
    }

    /**
     * Paints the four borders, the corner triangle and the outer border of the cell.
     */
    private void paintBorders() {
        int right = cellBox.x + cellBox.width;
        int bottom = cellBox.y + cellBox.height;
        paintLine(rendererInfo.getBorderStyle(LNCellFormat.TOP_BORDER), cellBox.x, cellBox.y, cellBox.width, true);
        paintLine(rendererInfo.getBorderStyle(LNCellFormat.LEFT_BORDER), cellBox.x, cellBox.y, cellBox.height, false);
        LNCellBorderStyle bottomStyle = rendererInfo.getBorderStyle(LNCellFormat.BOTTOM_BORDER);
        // Bottom and right lines are moved inward by their thickness so they stay inside the cell:
        // a 20-pixel-high cell at y 0 with thickness 2 gets its bottom line at rows 18 and 19.
        if (bottomStyle != null) {
            paintLine(bottomStyle, cellBox.x, bottom - uiScaleContext.scaleValue(bottomStyle.getThickness()), cellBox.width, true);
        }
        LNCellBorderStyle rightStyle = rendererInfo.getBorderStyle(LNCellFormat.RIGHT_BORDER);
        if (rightStyle != null) {
            paintLine(rightStyle, right - uiScaleContext.scaleValue(rightStyle.getThickness()), cellBox.y, cellBox.height, false);
        }
        LNCellBorderStyle corner = rendererInfo.getBorderStyle(LNCellFormat.TOP_RIGHT_CORNER_TRIANGLE);
        if (corner != null && corner.getThickness() > 0) {
            int size = uiScaleContext.scaleValue(corner.getThickness());
            g.setColor(corner.getColor());
            // A right-angled triangle in the top right corner, with legs of the scaled thickness.
            g.fillPolygon(new int[] {right - size, right, right}, new int[] {cellBox.y, cellBox.y, cellBox.y + size}, 3);
        }
        LNCellBorderStyle outer = rendererInfo.getOuterCellBorderStyle();
        if (outer != null) {
            g.setColor(outer.getColor());
            // Drawn one pixel short on each side because drawRect covers width + 1 pixels.
            g.drawRect(cellBox.x, cellBox.y, cellBox.width - 1, cellBox.height - 1);
        }
    }

    private void paintLine(LNCellBorderStyle style, int x, int y, int length, boolean horizontal) {
        if (style == null || style.getThickness() <= 0) {
            return;
        }
        int thickness = uiScaleContext.scaleValue(style.getThickness());
        // Works on a copy of the graphics, so the colour and stroke set here do not reach later
        // painting; the copy is disposed even if drawing throws.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            g2d.setColor(style.getColor());
            if (style.getStyle() == LNCellBorderStyle.STYLE_DASHED) {
                float dash = uiScaleContext.scaleValue(2);
                g2d.setStroke(new BasicStroke(thickness, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10f, new float[] {dash, dash}, 0f));
                // A stroke is centred on its line, so shifting it by half the thickness keeps the
                // dashes inside the band that fillRect would fill.
                int offset = thickness / 2;
                if (horizontal) {
                    g2d.drawLine(x, y + offset, x + length - 1, y + offset);
                } else {
                    g2d.drawLine(x + offset, y, x + offset, y + length - 1);
                }
            } else if (horizontal) {
                g2d.fillRect(x, y, length, thickness);
            } else {
                g2d.fillRect(x, y, thickness, length);
            }
        } finally {
            g2d.dispose();
        }
    }

    /**
     * @return the height the cell needs: its text line, or its image or symbol if higher, with the margins
     */
    @SuppressWarnings("unchecked")
    public int getMinHeight(@NotNull LNCellFormat format, int row, int column, @NotNull FontMetrics fm, @NotNull Symbol symbol,
                            Object value) {
        int height = fm.getHeight();
        // The symbol only counts when it is higher than a text line (16 scaled pixels).
        if (!withoutSymbol && !symbol.isNIL()) {
            height = Math.max(height, uiScaleContext.scaleValue(SYMBOL_SIZE));
        }
        LNCellContentFormatter formatter = format.getCellContentFormatter();
        LNCellImage image = formatter == null ? null : formatter.getImage(value);
        if (image != null) {
            height = Math.max(height, image.getPreferredSize(fm.getHeight()).height);
        }
        // Adds the format's margins and one padding on each side, all scaled. Example at scale 1:
        // font height 15, a symbol and no margin heights gives max(15, 16) + 4 = 20.
        return height + uiScaleContext.scaleValue(Math.max(0, format.getTopMarginHeight()) + Math.max(0, format.getBottomMarginHeight())
                + 2 * PADDING);
    }

    /**
     * @return the width the cell needs for its symbol and text, or its image, with the margins; at least the view width
     */
    @SuppressWarnings("unchecked")
    public int getPrefWidth(@NotNull LNCellFormat format, int row, int column, int viewWidth, @NotNull FontMetrics fm,
                            @NotNull Symbol symbol, Object content) {
        LNCellContentFormatter formatter = format.getCellContentFormatter();
        LNCellImage image = formatter == null ? null : formatter.getImage(content);
        int width;
        // An image's preferred width replaces the text width and ignores the symbol.
        if (image != null) {
            width = image.getPreferredSize(fm.getHeight()).width;
        } else {
            String text = formatter != null ? formatter.toString(content) : content == null ? null : content.toString();
            width = text == null ? 0 : fm.stringWidth(text);
            if (!withoutSymbol && !symbol.isNIL()) {
                width += uiScaleContext.scaleValue(SYMBOL_SIZE + PADDING);
            }
        }
        // The margins come from the overridable getters, and the result never drops below the view
        // width. Example at scale 1: text 40 wide with a symbol gives 40 + 18 + 2 + 2 = 62, so a
        // view width of 50 still yields 62.
        return Math.max(viewWidth, width + getLeftMargin() + getRightMargin());
    }
}
