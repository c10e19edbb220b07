package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.util.LNFont;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;

import org.jetbrains.annotations.Nullable;

/**
 * Objects of this class carry formatting information for cells in the
 * {@link com.calnolio.lisa.widgets.table.LNTable}.
 * <p>
 * The cell format is a data structure that contains all information about the colour,
 * frames, etc. of a table cell.
 * <p>
 * A LNCellFormat holds {@link #BORDER_STYLE_COUNT} {@link LNCellBorderStyle}s, coloring the cell border.
 */
public class LNCellFormat {

    /**
     * The alignment constants and the border constants. The border constants
     * define which border of a cell we're talking about.
     */
    public static final int EMPTY_ALIGNMENT = -1;
    /**
     * Horizontal alignment uses EMPTY_ALIGNMENT to mean not set; vertical alignment starts at 0,
     * which is none of these constants.
     */
    public static final int CENTER_ALIGNMENT = 1;
    public static final int LEFT_ALIGNMENT = 2;
    public static final int RIGHT_ALIGNMENT = 3;
    /**
     * The border constants are indexes into borderStyles and must stay below BORDER_STYLE_COUNT.
     */
    public static final int TOP_BORDER = 0;
    public static final int BOTTOM_BORDER = 1;
    public static final int LEFT_BORDER = 2;
    public static final int RIGHT_BORDER = 3;
    public static final int TOP_RIGHT_CORNER_TRIANGLE = 4;
    /**
     * Array size: one slot for each border index from 0 to 4, including the corner triangle.
     */
    public static final int BORDER_STYLE_COUNT = 5;

    /*
     * The boolean flags specify whether a value of a field has been set (true)
     * or not (false).
     */
    private boolean traversableSet;
    /**
     * Each *Set flag lets update() tell an explicit false or 0 apart from a value that was never
     * set.
     */
    private boolean underlinedSet;
    private boolean strikeThroughSet;
    private boolean disabledStyleSet;
    private boolean drawVerticalSet;
    private boolean horizontalLineSet;
    private boolean horizontalDoubleLineSet;
    private boolean topMarginHeightSet;
    private boolean bottomMarginHeightSet;
    
    private Color foreground;
    private LNCellBackground background;
    private LNCellBackground marginBackground;
    private LNFont lnFont;
    private int topMarginHeight;
    private int bottomMarginHeight;
    private boolean traversable;
    private boolean disabledStyle;
    private boolean underlined;
    private boolean strikeThrough;
    private int horizontalAlignment;
    /**
     * reset() does not touch this, so a reset format keeps its previous vertical alignment.
     */
    private int verticalAlignment = 0;
    private boolean drawVertical;
    private boolean horizontalLine;
    private boolean horizontalDoubleLine;

    /**
     * A list of possible border styles used to draw borders around a cell.
     * <p>
     * Entries may be <code>null</code> if no style is set for a border.
     * <p>
     * Access the list via get/set helper methods. Implicitly the constants
     * defined in this class are to be used.
     */
    private LNCellBorderStyle[] borderStyles = new LNCellBorderStyle[BORDER_STYLE_COUNT];

    /**
     * Specifies the cell renderer. Normally one type for a column.
     */
    private LNCellRenderer cellRenderer;

    /** Specifies the cell editor. Normally one type for a column. */
    private LNCellEditor cellEditor;
    private LNCellContentFormatter cellContentFormatter;

    /** Marks a global format that must not be changed; see {@link #checkMutable()}. */
    private boolean shared = false;
    
    /**
     * Create a new, empty cell format.
     */
    public LNCellFormat() {
        // reset() goes through the checked setters, which is fine here because a new format is
        // never shared.
        reset();
    }

    /**
     * Create a new cell format, cloned from another format.
     * @param cloneFrom the format to use as a template
     */
    public LNCellFormat(LNCellFormat cloneFrom) {
        // The copy starts as not shared, so the clone can be changed even when the source is a
        // shared global.
        init(cloneFrom);
    }

    /**
     * Reinitialize this cell format from another format.
     * @param cloneFrom the format to use as a template
     */
    public void init(LNCellFormat cloneFrom) {
        
        traversableSet = cloneFrom.traversableSet;
        underlinedSet = cloneFrom.underlinedSet;
        strikeThroughSet = cloneFrom.strikeThroughSet;
        disabledStyleSet = cloneFrom.disabledStyleSet;
        drawVerticalSet = cloneFrom.drawVerticalSet;
        horizontalLineSet = cloneFrom.horizontalLineSet;
        horizontalDoubleLineSet = cloneFrom.horizontalDoubleLineSet;
        // Backgrounds, font, renderer, editor and formatter are copied by reference; the copy
        // shares those objects with the source.
        foreground = cloneFrom.foreground;
        background = cloneFrom.background;
        marginBackground = cloneFrom.marginBackground;
        lnFont = cloneFrom.lnFont;
        topMarginHeight = cloneFrom.topMarginHeight;
        topMarginHeightSet = cloneFrom.topMarginHeightSet;
        bottomMarginHeight = cloneFrom.bottomMarginHeight;
        bottomMarginHeightSet = cloneFrom.bottomMarginHeightSet;
        traversable = cloneFrom.traversable;
        underlined = cloneFrom.underlined;
        strikeThrough = cloneFrom.strikeThrough;
        disabledStyle = cloneFrom.disabledStyle;
        horizontalAlignment = cloneFrom.horizontalAlignment;
        verticalAlignment = cloneFrom.verticalAlignment;
        horizontalLine = cloneFrom.horizontalLine;
        horizontalDoubleLine = cloneFrom.horizontalDoubleLine;
        cellRenderer = cloneFrom.cellRenderer;
        cellEditor = cloneFrom.cellEditor;
        cellContentFormatter = cloneFrom.cellContentFormatter;
        drawVertical = cloneFrom.drawVertical;

        for (int i = 0; i < BORDER_STYLE_COUNT; i++) {
            // Goes through setBorderStyle, which checks the target is mutable; init on a shared
            // format trips the assert.
            setBorderStyle(i, cloneFrom.getBorderStyle(i));
        }
    }

    /**
     * Update this cell format with values from a format.
     * <p>
     * If values in the other format are not set, <code>null</code> or default,
     * they are ignored. I.e. only set values are copied over.
     *
     * @param otherCellFormat the cell format to copy values from
     */
    public void update(LNCellFormat otherCellFormat) {

        // A null source leaves this format unchanged.
        if(otherCellFormat == null) return;

        if(otherCellFormat.getBackground() != null)       this.setBackground(otherCellFormat.getBackground());
        if(otherCellFormat.getForeground() != null)       this.setForeground(otherCellFormat.getForeground());
        if(otherCellFormat.getCellEditor() != null)       this.setCellEditor(otherCellFormat.getCellEditor());
        if(otherCellFormat.getCellRenderer() != null)     this.setCellRenderer(otherCellFormat.getCellRenderer());
        // LNFont.NIL, the reset value, counts as unset the same way null does.
        if(otherCellFormat.lnFont != LNFont.NIL && otherCellFormat.lnFont != null) this.setFont(otherCellFormat.lnFont);
        if(otherCellFormat.getMarginBackground() != null) this.setMarginBackground(otherCellFormat.getMarginBackground());

        for (int i = 0; i < LNCellFormat.BORDER_STYLE_COUNT; i++) {
            if (otherCellFormat.getBorderStyle(i) != null) this.setBorderStyle(i, otherCellFormat.getBorderStyle(i));
        }

        if(otherCellFormat.isTopMarginHeightSet())    this.setTopMarginHeight(otherCellFormat.getTopMarginHeight());
        if(otherCellFormat.isBottomMarginHeightSet()) this.setBottomMarginHeight(otherCellFormat.getBottomMarginHeight());
        // An alignment is only copied if it is set: horizontal is not EMPTY_ALIGNMENT, vertical
        // is not its default of 0.
        if(otherCellFormat.getHorizontalAlignment() != LNCellFormat.EMPTY_ALIGNMENT) this.setHorizontalAlignment(otherCellFormat.getHorizontalAlignment());
        if(otherCellFormat.getVerticalAlignment() != 0) this.setVerticalAlignment(otherCellFormat.getVerticalAlignment());

        if(otherCellFormat.isTraversableSet())      this.setTraversable(otherCellFormat.isTraversable());
        if(otherCellFormat.isUnderlinedSet())       this.setUnderlined(otherCellFormat.isUnderlined());
        if(otherCellFormat.isStrikeThroughSet())    this.setStrikeThrough(otherCellFormat.strikeThrough);
        if(otherCellFormat.isDrawVerticalSet())     this.setDrawVertical(otherCellFormat.isDrawVertical());
        if(otherCellFormat.isHorizontalLineSet())   this.setHorizontalLine(otherCellFormat.isHorizontalLine());
        if(otherCellFormat.isHorizontalDoubleLineSet())   this.setHorizontalDoubleLine(otherCellFormat.isHorizontalDoubleLine());
        if(otherCellFormat.isDisabledStyleSet())    this.setDisabledStyle(otherCellFormat.isDisabledStyle());
        if(otherCellFormat.getCellContentFormatter() != null)  this.setCellContentFormatter(otherCellFormat.getCellContentFormatter());
    }

    /**
     * Says whether the draw vertical flag has been set.
     * @return True if {@link #setDrawVertical(boolean)} has been called since the last reset
     */
    public boolean isDrawVerticalSet() {
        return drawVerticalSet;
    }

    /**
     * Defines whether horizontal borders should be drawn vertically or horizontally.
     * @param drawVertical If true the border will be drawn vertically
     */
    public void setDrawVertical(boolean drawVertical) {

        // Every checked setter asserts the format is not shared before writing.
        checkMutable();

        this.drawVertical = drawVertical;
        this.drawVerticalSet = true;
    }

    public boolean isDrawVertical() {
        return drawVertical;
    }
    /**
     * Restores this format to its default status. The border styles are
     * cleared, the vertical alignment is kept.
     */
    public void reset() {

        setForeground(null);
        setBackground(null);
        // Set directly, so the font is not flagged as set; update() uses NIL to mean unset.
        lnFont = LNFont.NIL;
        setTopMarginHeight(0);
        // The setter marks the value as set, so the flag is cleared again afterwards to give a
        // truly empty state; the same pattern follows below.
        topMarginHeightSet = false;
        setBottomMarginHeight(0);
        bottomMarginHeightSet = false;
        setMarginBackground(null);
        setTraversable(false);
        traversableSet = false;
        setUnderlined(false);
        underlinedSet = false;
        setStrikeThrough(false);
        strikeThroughSet = false;
        setDisabledStyle(false);
        disabledStyleSet = false;
        setHorizontalAlignment(EMPTY_ALIGNMENT);
        // Border styles go back to null, which update() treats as unset.
        clearBorderStyles();
        setCellRenderer(null);
        setCellEditor(null);
        setCellContentFormatter(null);
        setDrawVertical(false);
        drawVerticalSet = false;
        setHorizontalLine(false);
        horizontalLineSet = false;
        setHorizontalDoubleLine(false);
        horizontalDoubleLineSet = false;
    }

    public boolean isHorizontalLine() {
        return horizontalLine;
    }

    /**
     * Unlike most setters, this one does not call checkMutable.
     */
    public void setHorizontalLine(boolean horizontalLine) {
        this.horizontalLineSet = true;
        this.horizontalLine = horizontalLine;
    }

    public boolean isHorizontalDoubleLine() {
        return horizontalDoubleLine;
    }

    public void setHorizontalDoubleLine(boolean horizontalDoubleLine) {

        checkMutable();

        this.horizontalDoubleLineSet = true;
        this.horizontalDoubleLine = horizontalDoubleLine;
    }

    /** Sets all border styles to <code>null</code>. */
    public void clearBorderStyles (){
        for (int i = 0; i < BORDER_STYLE_COUNT; i++) {
            setBorderStyle(i, null);
        }
    }

    /**
     * Set a new border style object.
     *
     * @param index the border for which we want to set this (use the BORDER_*
     * constants)
     * @param style the desired border style
     */
    public void setBorderStyle(int index, @Nullable LNCellBorderStyle style){
        checkMutable();
        // An index outside 0 to BORDER_STYLE_COUNT - 1 throws ArrayIndexOutOfBoundsException.
        borderStyles[index] = style;
    }

    /**
     * Retrieve a border style object.
     *
     * @param index border for which we want to get this (use the BORDER_*
     * constants)
     *
     * @return the border style for this border
     */
    public LNCellBorderStyle getBorderStyle(int index){
        return borderStyles[index];
    }

    /**
     * Sets the horizontal alignment.
     * @param alignment the alignment - can be one of the *_ALIGNMENT
     * constants (-1 resets horizontal alignment).
     */
    public void setHorizontalAlignment(int alignment) {
        checkMutable();
        this.horizontalAlignment = alignment;
    }

    /**
     * Returns the currently set horizontal alignment.
     *
     * @return the alignment (one of the *_ALIGNMENT constants)
     */
    public int getHorizontalAlignment() {
        return horizontalAlignment;
    }

    /**
     * Set the vertical alignment.
     *
     * @param alignment the desired alignment
     */
    public void setVerticalAlignment(int alignment) {
        checkMutable();
        this.verticalAlignment = alignment;
    }

    /**
     * Returns the currently set vertical alignment.
     *
     * @return the alignment
     */
    public int getVerticalAlignment() {
        return verticalAlignment;
    }

    /**
     * Set top margin height for this cell.
     *
     * @param height the new margin height
     */
    public void setTopMarginHeight(int height) {
        checkMutable();
        this.topMarginHeight = height;
        this.topMarginHeightSet = true;
    }

    /**
     * Indicate whether setTopMarginHeight is used
     * @return true if the top margin height has been set
     */
    public boolean isTopMarginHeightSet() {
        return topMarginHeightSet;
    }

    /**
     * Indicate whether setBottomMarginHeight is used
     * @return true if the bottom margin height has been set
     */
    public boolean isBottomMarginHeightSet() {
        return bottomMarginHeightSet;
    }

    /**
     * Get the top margin height for this cell
     * @return the height
     */
    public int getTopMarginHeight() {
        return topMarginHeight;
    }

    /**
     * Set bottom margin height for this cell.
     *
     * @param height the new margin height
     */
    public void setBottomMarginHeight(int height) {
        checkMutable();
        this.bottomMarginHeight = height;
        this.bottomMarginHeightSet = true;
    }

    /**
     * get the bottom margin height for this cell
     * @return the height
     */
    public int getBottomMarginHeight() {
        return bottomMarginHeight;
    }

    /**
     * Set the background color or texture for the top and bottom margins
     * @param background The background
     */
    public void setMarginBackground(@Nullable LNCellBackground background){
        checkMutable();
        this.marginBackground = background;
    }

    /**
     * Get the background color or texture for the top and bottom margins
     * @return background
     */
    public @Nullable LNCellBackground getMarginBackground() {
        return marginBackground;
    }
    
    public void setBackground(@Nullable LNCellBackground background){
        checkMutable();
        this.background = background;
    }

    public @Nullable LNCellBackground getBackground(){
        return background;
    }

    public void setForeground(@Nullable Color ForeGround) {
        checkMutable();
        this.foreground = ForeGround;
    }

    public @Nullable Color getForeground() {
        return foreground;
    }

    public void setFont(LNFont font) {
        checkMutable();
        this.lnFont = font;
    }

    /**
     * Returns null when headless or when lnFont is null; otherwise the AWT font comes from lnFont.
     */
    public @Nullable Font getFont() {

        // swing is not headless-capable itself, so we need to watch for this.
        if (GraphicsEnvironment.isHeadless()) {
            return null;
        }

        return lnFont != null ? lnFont.getAWTFont() : null;
    }

    public LNFont getLNFont(){
        return lnFont;
    }

    // These setters also mark the value as set; use the *Set methods to query that.
    public void setTraversable(boolean traversable){
        checkMutable();
        this.traversable = traversable;
        traversableSet = true;
    }

    public void setUnderlined(boolean underlined){
        checkMutable();
        this.underlined = underlined;
        underlinedSet = true;
    }

    /**
     * Does not call checkMutable, so it goes through even on a shared format.
     */
    public void setStrikeThrough(boolean strikeThrough){
        this.strikeThrough = strikeThrough;
        this.strikeThroughSet = true;
    }

    public boolean isTraversable() {
        return traversable;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    public boolean isDisabledStyle() {
        return disabledStyle;
    }

    public void setDisabledStyle(boolean disable) {
        checkMutable();
        this.disabledStyle = disable;
        disabledStyleSet = true;
    }

    /*-------------------------------------------------------------------------
     * Cell Editor
     *-------------------------------------------------------------------------
     */

    public void setCellEditor (@Nullable LNCellEditor cellEditor){
        checkMutable();
        this.cellEditor = cellEditor;
    }

    public @Nullable LNCellEditor getCellEditor (){
        return cellEditor;
    }

    public @Nullable LNCellContentFormatter getCellContentFormatter(){
        return cellContentFormatter;
    }

    public void setCellContentFormatter(@Nullable LNCellContentFormatter renderer){
        checkMutable();
        this.cellContentFormatter = renderer;
    }

    public boolean isTraversableSet() {
        return traversableSet;
    }

    public boolean isUnderlinedSet() {
        return underlinedSet;
    }

    public boolean isStrikeThroughSet() {
        return strikeThroughSet;
    }

    public boolean isDisabledStyleSet() {
        return disabledStyleSet;
    }

    public boolean isHorizontalLineSet() {
        return horizontalLineSet;
    }

    public boolean isHorizontalDoubleLineSet() {
        return horizontalDoubleLineSet;
    }

    /*-------------------------------------------------------------------------
     * Others
     *-------------------------------------------------------------------------
     */

    @Override
    public String toString(){
        // Shows only background and the traversable fields.
        return "LNCellFormat=["+"background="+background+",traversable="+traversable+",traversableSet="+traversableSet+"]";
    }

    /**
     * Use this to get a changeable copy of a shared format.
     */
    public LNCellFormat cloneFormat(){
        return new LNCellFormat(this);
    }

    /*
     * Other methods
     */

    public void setCellRenderer (@Nullable LNCellRenderer cellRenderer) {
        checkMutable();
        this.cellRenderer = cellRenderer;
    }

    public @Nullable LNCellRenderer getCellRenderer (){
        return cellRenderer;
    }

    /**
     * Package-private: only code in this package can mark a format as global.
     */
    void setShared(boolean shared) {
        this.shared = shared;
    }

    private void checkMutable() {
        assert !shared : "Don't change a global cell format! Call cloneFormat first!";
    }
}
