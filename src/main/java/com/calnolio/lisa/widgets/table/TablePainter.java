package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.complexdata.ComplexDataCellEditor;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;

/**
 * Paints a LNTable
 */
class TablePainter {

	/** The top left area. */
	static final int AREA_TOP_LEFT = 1;

	/** The top right area. */
    static final int AREA_TOP_RIGHT = 2;

    /** The bottom left area. */
    static final int AREA_BOTTOM_LEFT = 3;

    /** The bottom right area. */
    static final int AREA_BOTTOM_RIGHT = 4;

    private static final int HANDLE_SCALE = 2;
    
    /** The table. */
    private LNTable table;

    /** The cell painter used to paint all contained cells. */
    private LNCellInfo cellPainter;

    /** The horizontal scroll bar. */
    private TableScrollBar horizontalScrollBar;

    /** The vertical scroll bar. */
    private TableScrollBar verticalScrollBar;

    /** The horizontal scroll bar height. */
    private int horizontalScrollBarHeight;

    /** The vertical scroll bar width. */
    private int verticalScrollBarWidth;

    /** If a singleCell was selected at the last paint. */
    private boolean singleCellSelected;

    /** The validity of the indices. */
    private boolean indicesValid;

    /** The corner handles of the painted highlights. */
    private List<CornerHandle> cornerHandles = new ArrayList<CornerHandle>();
    
    /** The border handles of the painted highlights. */
    private List<HighlightRecord> edgeHandles = new ArrayList<HighlightRecord>();

    /** The layout info of the table. */
    public TableSyncNode tableInfo;

    /** dimension holder to prevent memory allocation */
    private Dimension cellSize;

    private static final LNTableCellRange TOP_LEFT_RANGE;
    
    private static final LNTableCellRange BOTTOM_LEFT_RANGE;
    
    private static final LNTableCellRange TOP_RIGHT_RANGE;
    
    private static final LNTableCellRange BOTTOM_RIGHT_RANGE;
    
    static {
    	// Each range spans one quadrant, from index -1 or 0 out to a bound far beyond any real
    	// index. Intersecting a highlight with it yields just the part inside that quadrant:
    	// negative rows and columns are headers, and 0 and above is data.
    	TOP_LEFT_RANGE = new LNTableCellRange(new LNTableCell(-1, -1), new LNTableCell(-1073741823, -1073741823));
    	BOTTOM_LEFT_RANGE = new LNTableCellRange(new LNTableCell(0, -1), new LNTableCell(1073741823, -1073741823));
    	TOP_RIGHT_RANGE = new LNTableCellRange(new LNTableCell(-1, 0), new LNTableCell(-1073741823, 1073741823));
    	BOTTOM_RIGHT_RANGE = new LNTableCellRange(new LNTableCell(0, 0), new LNTableCell(1073741823, 1073741823));
	}

    
    /** The number of visible rows. */
    protected int numVisibleRows;

    /** The number of visible columns. */
    protected int numVisibleColumns;

    /** The scrolled bounds of a cell. */
    Rectangle scrolledCellBounds = new Rectangle();

    /** The bounds of a row header cell, scrolled vertically. */
    Rectangle scrolledRowBounds = new Rectangle();

    /** The bounds of a column header cell, scrolled horizontally. */
    Rectangle scrolledColumnBounds = new Rectangle();

    /** The computed bounds of a cell. */
    Rectangle computedCellBounds = new Rectangle();

    private Dimension spanSize;

    /** dimension holder to prevent memory allocation */
    Rectangle zeroOriginBounds;

    /**
     * Instantiates a new table painter.
     * 
     * @param table
     *            the table
     * @param horizontalScrollBar
     *            the horizontal scroll bar
     * @param verticalScrollBar
     *            the vertical scroll bar
     * @param tableInfo
     *            the syncing info about the table painter
     */
    public TablePainter(LNTable table, TableScrollBar horizontalScrollBar, TableScrollBar verticalScrollBar, TableSyncNode tableInfo) {
        // init
        cellSize = new Dimension();
        spanSize = new Dimension();
        zeroOriginBounds = new Rectangle();
        this.cellPainter = new LNCellInfo();
        this.table = table;
        this.horizontalScrollBar = horizontalScrollBar;
        this.verticalScrollBar = verticalScrollBar;
        this.tableInfo = tableInfo;
        resetCellIndices();
    }

    /**
     * Is the first and last row and column valid.
     *
     * @return true, if is first las row column valid
     */
    public boolean isFirstLastRowColumnValid() {
        return this.indicesValid;
    }

    /**
     * Gets the corner handles.
     *
     * @return the corner handles
     */
    synchronized List<CornerHandle> getCornerHandles() {
        return cornerHandles;
    }
    
    synchronized List<HighlightRecord> getEdgeHandles() {
        return edgeHandles;
    }

    /**
     * Paint the table.
     * 
     * @param g
     *            the graphics used for painting
     * @param printing
     *            if in printing mode, this painter is used to render the table into a printing image
     * @param printReset
     *            if the origin is reset to 0 while printing
     * @param comp
     *            the component.
     */
    public void paint(Graphics g, boolean printing, boolean printReset, JComponent comp) {
        // The scroll origin is saved before the printing reset below so the same values can be
        // restored at the end of paint; without this, printing would leave the view scrolled to
        // 0,0.
        int originX = tableInfo.getOrigin().x;
		int originY = tableInfo.getOrigin().y;
        if (printing && printReset) {
            tableInfo.setOriginX(0, false);
            tableInfo.setOriginY(0, false);
        }
        // no matter which view has the opportunity, we have to reset as soon as we paint everything!

        Rectangle clipBounds = g.getClipBounds();
        // Only a paint whose clip covers the whole table restarts the visible index tracking. A
        // partial repaint keeps the earlier extremes and widens them, so a small dirty region
        // cannot shrink the reported visible range.
        if (clipBounds.x == 0 && clipBounds.y == 0 && clipBounds.width == table.getWidth() && clipBounds.height == table.getHeight()) {
            resetCellIndices();
        }

        // The scroll bar sizes are captured once per paint. The three-argument
        // getClipBoundsForPaintArea reads these fields, so it reflects the state of the most
        // recent paint.
        if (horizontalScrollBar.isVisible()) {
            horizontalScrollBarHeight = horizontalScrollBar.getHeight();
        } else {
            horizontalScrollBarHeight = 0;
        }

        if (verticalScrollBar.isVisible()) {
            verticalScrollBarWidth = verticalScrollBar.getWidth();
        } else {
            verticalScrollBarWidth = 0;
        }

	int headerColumnCount = table.getModelHandler().getRowLabelColumnCount();
	int headerRowCount = table.getModelHandler().getColumnLabelRowCount();
	
        // The width of the fixed header columns is the extent of all header columns, which start
        // at index -headerColumnCount. For example, with 2 header columns it sums columns -2 and
        // -1.
        int fixedHeaderWidth = tableInfo.getRowExtent(-headerColumnCount, headerColumnCount);
        int fixedHeaderHeight = tableInfo.getColumnExtent(-headerRowCount, headerRowCount);

        // This flag is recomputed on every paint and passed to each cell. It is true only for
        // exactly one range that is 1 by 1.
        singleCellSelected = false;
        LNTableSelection selection = table.getSelectionModel().getSelection();
        if (null != selection && selection.getRangeCount() == 1) {
            LNTableCellRange range = selection.getRangeAt(0);
            if (null != range && range.getWidth() == 1 && range.getHeight() == 1) {
                singleCellSelected = true;
            }
        }
        
        // The handle lists are rebuilt by the highlight painting below. Hit testing through
        // getCornerHandles and getEdgeHandles therefore always sees only the handles of the most
        // recent paint.
        cornerHandles.clear();
        edgeHandles.clear();
        
        // Highlights are split into quadrant pieces once per paint, before any area is painted, so
        // every area can draw only its own piece.
        HighLightArea[] areas = collectHighLightAreas();

        // Areas are painted in a fixed order: top left, top right, bottom left, bottom right. Each
        // paintArea call restores the graphics clip it found, so the order does not affect
        // clipping.
        paintTopLeft(g, fixedHeaderWidth, fixedHeaderHeight, printing, areas);
        paintTopRight(g, fixedHeaderWidth, fixedHeaderHeight, printing, areas);
        paintBottomLeft(g, fixedHeaderWidth, fixedHeaderHeight, printing, areas);
        paintBottomRight(g, fixedHeaderWidth, fixedHeaderHeight, printing, areas);

        // indices that were not updated while painting are marked as invalid
        if (tableInfo.rowOffset < 0 || tableInfo.rowOffset == Integer.MAX_VALUE) {
            // paintArea stores the lowest painted data row in rowOffset, the highest in colOffset,
            // the lowest data column in rowCount and the highest in colCount. A value still at its
            // reset sentinel, or still negative, means no cell set it, and it becomes -9999.
            tableInfo.rowOffset = -9999; 
        }
        if (tableInfo.rowCount < 0 || tableInfo.rowCount == Integer.MAX_VALUE) {
            tableInfo.rowCount = -9999;
        }
        if (tableInfo.colOffset < 0 || tableInfo.colOffset == Integer.MIN_VALUE) {
            tableInfo.colOffset = -9999;
        }
        if (tableInfo.colCount < 0 || tableInfo.colCount == Integer.MIN_VALUE) {
            tableInfo.colCount = -9999;
        }
        // Validity is reported after the first complete paint, even if some indices ended as
        // -9999.
        this.indicesValid = true;

        if (tableInfo.rowOffset != -9999 && tableInfo.colOffset != -9999) {
            // The visible count is last minus first plus one. For example, data rows 3 through 12
            // give 10 visible rows.
            setNumVisibleRows(tableInfo.colOffset - tableInfo.rowOffset + 1);
        } else { // one or more of the two might be -9999 because
            setNumVisibleRows(0); // not a single row has been painted,
        } // (e.g. too short clip length)
          // the same for the columns
        if (tableInfo.rowCount != -9999 && tableInfo.colCount != -9999) {
            setNumVisibleColumns(tableInfo.colCount - tableInfo.rowCount + 1);
        } else { // one or more of the two might be -9999 because
            setNumVisibleColumns(0); // not a single column has been painted,
        } // (e.g. too narrow clip width)

        // fill the gaps next to the scroll bars
        
        if (!printing) {
            // Outside printing, the strips beside the horizontal bar and below and above the
            // vertical bar are filled with the table background, so stale pixels are not left
            // there when the table is opaque.
            if (horizontalScrollBar.isVisible() && table.isOpaque()) {
                g.setColor(table.getBackground());
                g.fillRect(0, horizontalScrollBar.getY(), horizontalScrollBar.getX(), horizontalScrollBar.getHeight());
                g.fillRect(horizontalScrollBar.getX() + horizontalScrollBar.getWidth(), horizontalScrollBar.getY(), verticalScrollBar.getWidth(), horizontalScrollBar.getHeight());
            }

            if (verticalScrollBar.isVisible() && table.isOpaque()) {
                g.setColor(table.getBackground());

                g.fillRect(verticalScrollBar.getX(), 0, verticalScrollBar.getWidth(), verticalScrollBar.getY());
                g.fillRect(verticalScrollBar.getX(), verticalScrollBar.getY() + verticalScrollBar.getHeight(), verticalScrollBar.getWidth(), horizontalScrollBar.getHeight());
            }
        }
        // This restores the origin saved at the start, matching the reset at the top of paint.
        if (printing && printReset) {
            tableInfo.setOriginX(originX, false);
            tableInfo.setOriginY(originY, false);
        }
    }

    /**
     * Resets the indices of the first and last visible rows and columns. They are valid again after the next
     * {@link #paint(Graphics, boolean, boolean, JComponent)}.
     */
    public void resetCellIndices() {
        this.indicesValid = false;
        // The sentinels are chosen so that the first painted cell always wins the comparisons in
        // paintArea. Minimums start at Integer.MAX_VALUE and maximums start at Integer.MIN_VALUE.
        tableInfo.rowOffset = Integer.MAX_VALUE;
        tableInfo.rowCount = Integer.MAX_VALUE;
        tableInfo.colOffset = Integer.MIN_VALUE;
        tableInfo.colCount = Integer.MIN_VALUE;
    }

    /**
     * Returns the current column. The column, that is currently painted.
     *
     * @return the current column
     */
    int getCurrentColumn() {
        return cellPainter.getCurrentColumn();
    }

    /**
     * Return the area constant for the given indices.
     *
     * @param rowIndex
     *            the row index
     * @param columnIndex
     *            the column index
     * @return the area of this painter that contains the position
     */
    protected int getAreaForPosition(int rowIndex, int columnIndex) {
        // Negative indices address header cells. A negative row is a column header row and a
        // negative column is a row header column, so the sign pair selects the quadrant.
        if (rowIndex < 0) {
            if (columnIndex < 0) {
                return AREA_TOP_LEFT;
            } else {
                return AREA_TOP_RIGHT;
            }
        } else {
            if (columnIndex < 0) {
                return AREA_BOTTOM_LEFT;
            } else {
                return AREA_BOTTOM_RIGHT;
            }
        }
    }

    /**
     * Paint the cells. The given {@link Rectangle2D} must be contained in the given {@link Graphics}s clip area.
     * 
     * @param g
     *            the graphics to paint
     * @param startCell
     *            the top left cell
     * @param endCell
     *            the endCell
     * @param clip
     *            only cell intersecting the clip will be painted
     * @param printing
     *            decides if the user requests a painting to a printing graphics.
     */
    protected void paintCells(Graphics g, LNTableCell startCell, LNTableCell endCell, Rectangle2D clip, boolean printing) {
        // The loops are inclusive of both end cells.
        for (int i = startCell.getRow(); i <= endCell.getRow(); i++) {
            for (int j = startCell.getColumn(); j <= endCell.getColumn(); j++) {
                // A cell covered by a span paints its anchor instead. The anchor can lie outside
                // startCell to endCell, so a span scrolled partly into view is still painted,
                // although possibly once per covered cell. getSpanAnchor must return null for the
                // anchor itself, or this recursion never ends.
                LNTableCell spannedCell = table.getModelHandler().getCell(i, j);
                if (null != spannedCell) {
                    paintCells(g, spannedCell, spannedCell, clip, printing);
                    continue;
                }
                Rectangle cellBounds = getCellBounds(i, j);
                if (!cellBounds.intersects(clip)) {
                    continue;
                }
                // The clip is narrowed to this cell so a renderer cannot draw into its neighbours.
                // paintArea restores the original clip afterwards.
                g.setClip(cellBounds.createIntersection(clip));
                Object cellValue = getCellContent(i, j);
                LNTableCell cell = new LNTableCell(i, j);

                boolean selected = false;
                boolean focused = false;
                boolean hovered = false;

                // Selection, focus and hover are left out of printed output.
                if (!printing) {
                    selected = table.getSelectionModel().getSelection().contains(cell);
                    focused = table.isCurrentPosition(cell.getRow(), cell.getColumn());
                    hovered = table.isHovered(cell.getRow(), cell.getColumn());
                }
                boolean isEdit = false;
                // Only the focused cell is marked as being edited, and only while the table is
                // editing.
                if (table.isEditing()) {
                    LNTableCell focusCell = table.getSelectionModel().getSelection().getFocusedCell();
                    if (null != focusCell && focusCell.equals(cell)) {
                        isEdit = true;
                    }
                }

                // The size is reset to 1 by 1 before the query, so a model that does not fill it
                // in leaves an unspanned cell.
                cellSize.setSize(1, 1);
                table.getModelHandler().getSpanning(i, j, cellSize);
		
                LNCellFormat format = table.getModelHandler().getCellFormat(i, j);

                cellPainter.initialize(g, i, j, cellSize.width, cellSize.height, table, cellValue, table.getModelHandler().getSymbol(i, j), format,
		 selected, focused, hovered, isEdit, cellBounds, singleCellSelected, printing);
		 
                LNCellRenderer renderer = format.getCellRenderer();
                // A missing renderer stops painting the rest of this block, not just this cell.
                if (null == renderer) {
                    Logger.fatal((Data) Text.valueOf("no cell renderer found. this should not happen!"));
                    return;
                }
                // The scale context is pushed into the renderer before each cell because renderers
                // are shared through the cell format.
                renderer.uiScaleContextChanged(table.getUIScaleContext());
                renderer.paintCell(cellPainter);
            }
        }
    }
    

    private void paintHighLights(Graphics g, Rectangle2D clip, int area, boolean printing, HighLightArea[] areas) {
		// Highlights and their handles are never printed, and the handle lists stay empty in that
		// case.
		if (printing)
			return;

        if (null == areas) {
	    return;
        }
        for (int i = 0; i < areas.length; i++) {
            HighLight highLight = areas[i].highLight;
            if (null == highLight) {
                continue;
            }
            LNTableCellRange range = areas[i].range;
            LNTableCell start = range.getFirstPosition();
	    
            LNTableCell end = range.getLastPosition();
            if (areas[i].area == area) {
		// getCellBounds returns a shared rectangle that the next call overwrites, so the start
		// bounds must be copied before the end bounds are fetched.
		Rectangle startBounds = new Rectangle(getCellBounds(start.getRow(), start.getColumn()));
		Rectangle endBounds = new Rectangle(getCellBounds(end.getRow(), end.getColumn()));
		// The width and height run from the start cell's corner to the far edge of the end cell.
		// For example, with start at x 50 and end at x 150 and width 30, w is 130.
		int w = endBounds.x + endBounds.width - startBounds.x;
		int h = endBounds.y + endBounds.height - startBounds.y;
		Rectangle bounds = new Rectangle(startBounds.x, startBounds.y, w, h);

		if (bounds.intersects(clip)) {
		    g.setClip(bounds.createIntersection(clip));
		    Color old = g.getColor();
		    g.setColor(highLight.getColor());

		    if (table != null && table.getMouseHandler() != null) {
		    	HighLight selHightLight = table.getMouseHandler().getActiveHighLight();
		    	
		    	// The identity comparison picks the hovered highlight's own hover colour.
		    	if (selHightLight != null && highLight == selHightLight) {
		    		g.setColor(selHightLight.getHoverColor());
		    	}
		    }

		    // check borders
		    boolean draw_top_border = range.getFirstPosition().getRow() == highLight.getRange().getFirstPosition().getRow();
		    // An edge is drawn only where this quadrant piece ends at the same row or column as
		    // the whole highlight. Edges at a header/data split stay open, so the pieces read as
		    // one frame.
		    boolean draw_bottom_border  = range.getLastPosition().getRow() == highLight.getRange().getLastPosition().getRow();
		    boolean draw_left_border   = range.getFirstPosition().getColumn() == highLight.getRange().getFirstPosition().getColumn();
		    boolean draw_right_border  = range.getLastPosition().getColumn() == highLight.getRange().getLastPosition().getColumn();

		    if (draw_top_border) {
			// The minus one keeps the outline inside the bounds, because drawRect covers width
			// plus one pixels. The last argument gives the edge kind: 0 top, 1 bottom, 2 left, 3
			// right.
			drawHighLightBorder(g, bounds.x, bounds.y, bounds.width-1, 0, highLight, 0); // 0 -> top
		    }
		    if (draw_bottom_border) {
			drawHighLightBorder(g, bounds.x, bounds.y + bounds.height-1, bounds.width-1, 0, highLight, 1); // 1 -> bottom
		    }
		    if (draw_left_border) {
			drawHighLightBorder(g, bounds.x, bounds.y, 0, bounds.height-1, highLight, 2); // 2 -> left
		    }
		    if (draw_right_border) {
			drawHighLightBorder(g, bounds.x + bounds.width-1, bounds.y, 0,  bounds.height-1, highLight, 3); // 3 -> right
		    }
		    
		    if (highLight.isResizable()) { // draw resize handles
		    	// Handles stick out past the highlight bounds, so the clip is widened to the whole
		    	// area clip before they are drawn.
		    	g.setClip(clip);
		    	
				// A corner handle appears only where both adjoining edges belong to the
				// highlight's true outline. The corner codes are 0 top left, 1 top right, 2 bottom
				// left, 3 bottom right.
				if (draw_top_border && draw_left_border) { // top left corner
					drawHandle(g, bounds.x, bounds.y, highLight, CornerHandle.TOP_LEFT);
				}
				if (draw_top_border && draw_right_border) { // top right corner
					drawHandle(g, bounds.x + bounds.width-1, bounds.y, highLight, CornerHandle.TOP_RIGHT);
				}
				if (draw_bottom_border && draw_left_border) { // bottom left corner
					drawHandle(g, bounds.x, bounds.y + bounds.height-1, highLight, CornerHandle.BOTTOM_LEFT);
				}
				if (draw_bottom_border && draw_right_border) { // bottom right corner
					drawHandle(g, bounds.x + bounds.width-1, bounds.y + bounds.height-1, highLight, CornerHandle.BOTTOM_RIGHT);
				}
		    }
		    
		    g.setColor(old);
		}
	    }
	}
    }
    
    
    private HighLightArea[] collectHighLightAreas() {
    	// This returns null when there is no model, and paintHighLights then draws nothing. An
    	// empty model gives an empty array instead.
    	if (table == null || table.getHighLightModel() == null)
    		return null;
    	
		HighLight[] highlights = table.getHighLightModel().getHighLights();
		List<HighLightArea> areas = new ArrayList<HighLightArea>(); 
		
        if (highlights != null) {
            for (int i = 0; i < highlights.length; i++) {
                HighLight highLight = highlights[i];
                
                if (null == highLight) {
                    continue;
                }
                LNTableCellRange range = highLight.getRange();
                // A highlight can cover up to four quadrants. Each non-null intersection becomes a
                // separate piece painted with its own area.
                LNTableCellRange rangeTL = range.getIntersection(TOP_LEFT_RANGE);
                LNTableCellRange rangeTR = range.getIntersection(TOP_RIGHT_RANGE);
                LNTableCellRange rangeBL = range.getIntersection(BOTTOM_LEFT_RANGE);
                LNTableCellRange rangeBR = range.getIntersection(BOTTOM_RIGHT_RANGE);
                
                if (rangeTL != null)
                	areas.add(new HighLightArea(highLight, rangeTL, AREA_TOP_LEFT));
                if (rangeTR != null)
                	areas.add(new HighLightArea(highLight, rangeTR, AREA_TOP_RIGHT));
                if (rangeBL != null)
                	areas.add(new HighLightArea(highLight, rangeBL, AREA_BOTTOM_LEFT));
                if (rangeBR != null)
                	areas.add(new HighLightArea(highLight, rangeBR, AREA_BOTTOM_RIGHT));
            }
        }
        
        return  areas.toArray(new HighLightArea[0]);
    }
    
    
    /**
     * A HighLightArea is the part of one highlight that lies in a single quadrant, tagged with
     * that quadrant's area constant.
     */
    static class HighLightArea {
    	HighLight highLight;
    	LNTableCellRange range;
    	int area;
    	
    	public HighLightArea(HighLight highLight, LNTableCellRange range, int area) {
    		this.highLight = highLight;
    		this.range = range;
    		this.area = area;
    	}
    };

	
    /**
     * Edges are recorded as hit targets only for highlights that can be moved or resized. The
     * stored rectangle has a zero width or height, so it is a line.
     */
    private void drawHighLightBorder(Graphics g, int x, int y, int w, int h, HighLight highLight, int handleType) {
    	g.drawRect(x, y, w, h);
    	
    	if (highLight.isMovable() || highLight.isResizable()) {
    		HighlightRecord record = new HighlightRecord(highLight, handleType, 
    				new Rectangle(x, y, w, h), highLight.getRange());
    		edgeHandles.add(record);
    	}
    }
    
    
    private void drawHandle(Graphics g, int x, int y, HighLight highLight, int corner) {
    	// The handle is a square of odd side centred on the corner. For example, a scaled size of
    	// 2 fills 5 by 5 pixels starting at x-2, y-2.
    	int handleSize = table.getUIScaleContext().scaleValue(HANDLE_SCALE);
    	g.fillRect(x-handleSize, y-handleSize, 2*handleSize+1, 2*handleSize+1);
    	
    	// The handle records the corner point itself, not the filled square.
    	CornerHandle handle = new CornerHandle(highLight, corner, new Point(x, y));
    	cornerHandles.add(handle);
    }

    /**
     * Get the clip bounds for an area. Area must be one of
     * {@link #AREA_BOTTOM_LEFT}, {@link #AREA_BOTTOM_RIGHT},
     * {@link #AREA_TOP_LEFT}, or {@link #AREA_TOP_RIGHT}.
     *
     * @param area
     *            the area
     * @return the clip bounds for paint area
     */
    public Rectangle getClipBoundsForPaintArea(int area) {
        int headerColumnCount = table.getModelHandler().getRowLabelColumnCount();
        int headerRowCount = table.getModelHandler().getColumnLabelRowCount();
	
        int fixedHeaderWidth = tableInfo.getRowExtent(-headerColumnCount, headerColumnCount);
        int fixedHeaderHeight = tableInfo.getColumnExtent(-headerRowCount, headerRowCount);
        return getClipBoundsForPaintArea(area, fixedHeaderHeight, fixedHeaderWidth);
    }

    /**
     * Get the clip bounds for an area. Area must be one of {@link #AREA_BOTTOM_LEFT}, {@link #AREA_BOTTOM_RIGHT}, {@link #AREA_TOP_LEFT}, or {@link #AREA_TOP_RIGHT}.
     * 
     * @param area
     *            the area
     * @param fixedHeaderHeight
     *            the fixed height
     * @param fixedHeaderWidth
     *            the fixed width
     * @return the clip bounds for paint area
     */
    protected Rectangle getClipBoundsForPaintArea(int area, int fixedHeaderHeight, int fixedHeaderWidth) {
        // This version uses the scroll bar sizes cached by the last paint. Before the first paint
        // they are 0. An unknown area returns null.
        Rectangle bounds = table.getBounds();
        Rectangle result = null;
        switch (area) {
            case AREA_TOP_LEFT:
                result = new Rectangle(0, 0, fixedHeaderWidth, fixedHeaderHeight);
                break;

            case AREA_TOP_RIGHT:
                result = new Rectangle(fixedHeaderWidth, 0, bounds.width - fixedHeaderWidth - (table.hasScrollBars() ? verticalScrollBarWidth : 0), 
		fixedHeaderHeight);
                break;

            case AREA_BOTTOM_LEFT:
                result = new Rectangle(0, fixedHeaderHeight, fixedHeaderWidth, bounds.height - fixedHeaderHeight - (table.hasScrollBars() ? horizontalScrollBarHeight : 0));
                break;

            case AREA_BOTTOM_RIGHT:
                result = new Rectangle(fixedHeaderWidth, fixedHeaderHeight, bounds.width - fixedHeaderWidth - (table.hasScrollBars() ? verticalScrollBarWidth : 0), 
		bounds.height - fixedHeaderHeight - (table.hasScrollBars() ? horizontalScrollBarHeight : 0));
                break;
            default:
                break;
        }
        return result;
    }

    private Rectangle getPanelClipBounds(int area, int fixedWidth, int fixedHeight) {
        Rectangle result;
        int verticalSbWidth = 0;
        int horizontalSbHeight = 0;
        // Unlike the public version, this reads the scroll bar sizes live. A bar is subtracted
        // only when the table has scroll bars and that bar is visible.
        if (table.hasScrollBars() && verticalScrollBar.isVisible()) {
            verticalSbWidth = verticalScrollBar.getWidth();
        }
        if (table.hasScrollBars() && horizontalScrollBar.isVisible()) {
            horizontalSbHeight = horizontalScrollBar.getHeight();
        }
        switch (area) {
            case AREA_TOP_LEFT:
                result = new Rectangle(0, 0, fixedWidth, fixedHeight);
                break;
            case AREA_TOP_RIGHT:
                Rectangle bounds = table.getBounds();
                result = new Rectangle(fixedWidth, 0, bounds.width - fixedWidth - verticalSbWidth, fixedHeight);
                break;
            case AREA_BOTTOM_LEFT:
                bounds = table.getBounds();
                result = new Rectangle(0, fixedHeight, fixedWidth, bounds.height - fixedHeight - horizontalSbHeight);
                break;
            case AREA_BOTTOM_RIGHT:
                bounds = table.getBounds();
                result = new Rectangle(fixedWidth, fixedHeight, bounds.width - fixedWidth - verticalSbWidth, bounds.height - fixedHeight - horizontalSbHeight);
                break;
            default:
                // An unknown area is logged and gives null, which paintArea asserts against.
                Logger.fatal((Data) Text.safeValueOf("LNCellPainter.getPanelClipBounds("+area+")"));
                result = null;
                break;
        }
        return result;
    }

    /**
     * Paint the area. The painter only paints cells that fall in the (intersected) clip between view and graphics.
     * 
     * @param g
     *            the graphics used by the painter to paint the cells
     * @param fixedHeaderWidth
     *            the fixed header width
     * @param fixedHeaderHeight
     *            the fixed header height
     * @param area
     *            the area to paint. Only the areas
     *            <ul>
     *            <li>{@link #AREA_TOP_LEFT}</li>
     *            <li>{@link #AREA_TOP_RIGHT}</li>
     *            <li>{@link #AREA_BOTTOM_LEFT}</li>
     *            <li>{@link #AREA_BOTTOM_RIGHT}</li>
     *            </ul>
     *            are legal for the parameter.
     * 
     * @param printing
     * 			  decides if the user requests a painting to a PrintGraphics
     */
    protected void paintArea(Graphics g, int fixedHeaderWidth, int fixedHeaderHeight, int area, boolean printing, HighLightArea[] areas) {
        // Two separate bounds are taken: clip is narrowed below, while graphicsClip is kept to
        // restore the graphics clip at the end.
        Rectangle2D clip = g.getClip().getBounds2D();
        Rectangle2D graphicsClip = g.getClip().getBounds2D();

        Rectangle panelClipBounds = getPanelClipBounds(area, fixedHeaderWidth, fixedHeaderHeight);
        assert panelClipBounds != null : "snh: panelClipBounds is null";

        // when printing, the panel bounds do not limit the painted area
        if (printing) {
            if (area == AREA_BOTTOM_LEFT) {
                // When printing, every area is widened to a very large size, so only the graphics
                // clip and the layout limit painting.
                panelClipBounds.width = 1073741823;
                panelClipBounds.height = 1073741823;
            }
            if (area == AREA_BOTTOM_RIGHT) {
                panelClipBounds.width = 1073741823;
                panelClipBounds.height = 1073741823;
            }
            if (area == AREA_TOP_RIGHT) {
                panelClipBounds.width = 1073741823;
                panelClipBounds.height = 1073741823;
            }
            if (area == AREA_TOP_LEFT) {
                panelClipBounds.width = 1073741823;
                panelClipBounds.height = 1073741823;
            }
        }

        // Painting stops early when the clip misses the panel or its layout, and the graphics clip
        // is left untouched in that case.
        if (!clip.intersects(panelClipBounds)) {
            return;
        }

        Rectangle2D resultClip = clip.createIntersection(panelClipBounds);
        Rectangle layoutRect = tableInfo.getLayoutRect(area, fixedHeaderWidth, fixedHeaderHeight);
        if (!layoutRect.intersects(resultClip)) {
            return;
        }
        Rectangle2D resultClipLayoutRect = layoutRect.createIntersection(resultClip);

        // exclude areas outside rect from clipping:
        LNTableCell startCell = getCellForCoordinates(layoutRect, (int) Math.floor(resultClipLayoutRect.getX()), (int) Math.floor(resultClipLayoutRect.getY()), area);
        // The end coordinate is the last pixel inside the clip. For example, x 0 and width 100
        // give 99. Using ceil keeps fractional clips from losing a partly covered cell.
        LNTableCell endCell = getCellForCoordinates(layoutRect, (int) Math.ceil(resultClipLayoutRect.getX() + resultClipLayoutRect.getWidth()) - 1,
                (int) Math.ceil(resultClipLayoutRect.getY() + resultClipLayoutRect.getHeight()) - 1, area);

        assert startCell != null : "snh: firstCell is null";
        assert endCell != null : "snh: lastCell is null";

        // A coordinate outside every row or column gives -9999, which fails this check. That case
        // is logged and the area is skipped.
        if (!isValidPosition(startCell)) {
            Logger.fatal((Data) Text.safeValueOf("area " + area));
            Logger.fatal((Data) Text.safeValueOf("invalidCell: " + startCell));
        }
        if (!isValidPosition(endCell)) {
            Logger.fatal((Data) Text.safeValueOf("area " + area));
            Logger.fatal((Data) Text.safeValueOf("invalidCell: " + endCell));
        }

        if (isValidPosition(startCell) && isValidPosition(endCell)) {
            // Only data indices of 0 or more may lower the minimums, so header areas do not move
            // the first visible row or column. The maximums are raised from any area.
            if (tableInfo.rowCount > startCell.getColumn() && startCell.getColumn() >= 0) {
                tableInfo.rowCount = startCell.getColumn();
            }
            if (tableInfo.rowOffset > startCell.getRow() && startCell.getRow() >= 0) {
                tableInfo.rowOffset = startCell.getRow();
            }
            if (tableInfo.colCount < endCell.getColumn()) {
                tableInfo.colCount = endCell.getColumn();
            }
            if (tableInfo.colOffset < endCell.getRow()) {
                tableInfo.colOffset = endCell.getRow();
            }
        }

        if (isValidPosition(startCell) && isValidPosition(endCell)) {
            paintCells(g, startCell, endCell, resultClip, printing);
            paintHighLights(g, resultClip, area, printing, areas);
        }
        // This restores the clip changed by paintCells and paintHighLights, so the next area
        // starts from the caller's clip.
        g.setClip(graphicsClip);
    }

    /**
     * Checks if is valid position. Negative indices address the header cells.
     *
     * @param theCell
     *            the the cell
     * @return true, if is valid position
     */
    protected boolean isValidPosition(LNTableCell theCell) {
        // A valid row lies in -headerRowCount up to rowCount minus one, and columns follow the
        // same rule.
        return theCell.getRow() >= -table.getModelHandler().getColumnLabelRowCount()
                && theCell.getRow() < table.getModelHandler().getRowCount()
                && theCell.getColumn() >= -table.getModelHandler().getRowLabelColumnCount()
                && theCell.getColumn() < table.getModelHandler().getColumnCount();
    }

    private void paintTopLeft(Graphics g, int fixedHeaderWidth, int fixedHeaderHeight, boolean printing, HighLightArea[] areas) {
        // The corner is painted only when both header rows and header columns exist. The data area
        // is always painted.
        if (table.getModelHandler().getColumnLabelRowCount() > 0 && table.getModelHandler().getRowLabelColumnCount() > 0) {
            paintArea(g, fixedHeaderWidth, fixedHeaderHeight, AREA_TOP_LEFT, printing, areas);
        }
    }

    private void paintTopRight(Graphics g, int fixedHeaderWidth, int fixedHeaderHeight, boolean printing, HighLightArea[] areas) {
        if (table.getModelHandler().getColumnLabelRowCount() > 0) {
            paintArea(g, fixedHeaderWidth, fixedHeaderHeight, AREA_TOP_RIGHT, printing, areas);
        }
    }

    private void paintBottomLeft(Graphics g, int fixedHeaderWidth, int fixedHeaderHeight, boolean printing, HighLightArea[] areas) {
        if (table.getModelHandler().getRowLabelColumnCount() > 0) {
            paintArea(g, fixedHeaderWidth, fixedHeaderHeight, AREA_BOTTOM_LEFT, printing, areas);
        }
    }

    private void paintBottomRight(Graphics g, int fixedHeaderWidth, int fixedHeaderHeight, boolean printing, HighLightArea[] areas) {
        paintArea(g, fixedHeaderWidth, fixedHeaderHeight, AREA_BOTTOM_RIGHT, printing, areas);
    }

    /**
     * Sets the num visible columns.
     *
     * @param currentColumns
     *            the new num visible columns
     */
    public void setNumVisibleColumns(int currentColumns) {
        this.numVisibleColumns = currentColumns;
    }

    /**
     * Sets the num visible rows.
     *
     * @param currentRows
     *            the new num visible rows
     */
    public void setNumVisibleRows(int currentRows) {
        this.numVisibleRows = currentRows;
    }

    /**
     * Gets the num visible rows.
     *
     * @return the num visible rows
     */
    public int getNumVisibleRows() {
        return numVisibleRows;
    }

    /**
     * Gets the num visible columns.
     *
     * @return the num visible columns
     */
    public int getNumVisibleColumns() {
        return numVisibleColumns;
    }

    /**
     * Get the value that is displayed in cell i,j.
     *
     * @param i
     *            the row of the cell
     * @param j
     *            the column of the cell
     * @return the cell content
     */
    public Object getCellContent(int i, int j) {
        Object cellValue;
        // Header rows are checked first, so a cell with both indices negative takes its content
        // from the column header.
        if (i < 0) { // header row
            cellValue = table.getModelHandler().getLabel(i, j);
        } else if (j < 0) {
            cellValue = table.getModelHandler().getRowLabel(i, j);
        } else {
            LNCellEditor editor = table.getCellEditor(i, j);
            cellValue = table.getModelHandler().getDataItem(i, j);
	    
            // A ComplexDataCellEditor supplies its own paint value for the model content.
            if (editor instanceof ComplexDataCellEditor) {
                cellValue = ((ComplexDataCellEditor) editor).getCellPaintContent(cellValue);
            }
        }
        return cellValue;
    }

    /**
     * Gets the cell bounds.
     *
     * @param rowIndex
     *            the row index
     * @param columnIndex
     *            the column index
     * @return the cell bounds for the given zero based indices.
     */
    public Rectangle getCellBounds(int rowIndex, int columnIndex) {
        Rectangle cellRect = null;
        switch (getAreaForPosition(rowIndex, columnIndex)) {
            case AREA_TOP_LEFT:
                cellRect = getFixedCellBounds(rowIndex, columnIndex);
                break;
            case AREA_TOP_RIGHT:
                cellRect = getScrolledColumnBounds(rowIndex, columnIndex);
                break;
            case AREA_BOTTOM_LEFT:
                cellRect = getScrolledRowBounds(rowIndex, columnIndex);
                break;
            case AREA_BOTTOM_RIGHT:
                cellRect = getScrolledCellBounds(rowIndex, columnIndex);
                break;
            default:
                cellRect = null;
                break;
        }
        return cellRect;
    }

    /**
     * Gets the cell bounds, moved by the scroll origin in both directions.
     * 
     * @param rowIndex
     *            the row index
     * @param columnIndex
     *            the column index
     * @return the scrolled cell bounds, which returns the bounds.
     */
    private Rectangle getScrolledCellBounds(int rowIndex, int columnIndex) {
        // The result is shared and is overwritten by the next call on this painter.
        Rectangle tempBounds = computeCellBounds(rowIndex, columnIndex);
        scrolledCellBounds.setBounds(tempBounds.x + tableInfo.getOrigin().x, tempBounds.y + tableInfo.getOrigin().y, tempBounds.width, tempBounds.height);
        return scrolledCellBounds;
    }

    /**
     * Gets the cell bounds, moved by the vertical scroll origin.
     * 
     * @param rowIndex
     *            the row index
     * @param columnIndex
     *            the column index
     * @return the scrolled row bounds, which returns the bounds.
     */
    private Rectangle getScrolledRowBounds(int rowIndex, int columnIndex) {
        Rectangle tempBounds = computeCellBounds(rowIndex, columnIndex);
        scrolledRowBounds.setBounds(tempBounds.x, tempBounds.y + tableInfo.getOrigin().y, tempBounds.width, tempBounds.height);
        return scrolledRowBounds;
    }

    /**
     * Gets the cell bounds, moved by the horizontal scroll origin.
     * 
     * @param rowIndex
     *            the row index
     * @param columnIndex
     *            the column index
     * @return the scrolled column bounds
     */
    private Rectangle getScrolledColumnBounds(int rowIndex, int columnIndex) {
        Rectangle tempBounds = computeCellBounds(rowIndex, columnIndex);
        scrolledColumnBounds.setBounds(tempBounds.x + tableInfo.getOrigin().x, tempBounds.y, tempBounds.width, tempBounds.height);
        return scrolledColumnBounds;
    }

    /**
     * Gets the fixed cell bounds.
     *
     * @param rowIndex
     *            the row index
     * @param columnIndex
     *            the column index
     * @return the fixed cell bounds, which returns the bounds.
     */
    private Rectangle getFixedCellBounds(int rowIndex, int columnIndex) {
        return computeCellBounds(rowIndex, columnIndex);
    }

    /**
     * Compute cell bounds for a (legal) row and column index. A permanently cached bounds is returned.
     *
     * @param rowIndex
     *            the row index
     * @param columnIndex
     *            the column index
     * @return the bounds.
     */
    private Rectangle computeCellBounds(int rowIndex, int columnIndex) {
        // The x position is the sum of widths from the first header column up to this column. For
        // example, with 1 header column and columnIndex 2, it sums columns -1, 0 and 1. The origin
        // is 0 before scrolling.
        int x = tableInfo.getRowExtent(-table.getModelHandler().getRowLabelColumnCount(),
                table.getModelHandler().getRowLabelColumnCount() + columnIndex);
        int y = tableInfo.getColumnExtent(-table.getModelHandler().getColumnLabelRowCount(),
                table.getModelHandler().getColumnLabelRowCount() + rowIndex);

        // A span widens the bounds to cover all the spanned columns and rows.
        spanSize.setSize(1, 1);
        table.getModelHandler().getSpanning(rowIndex, columnIndex, spanSize);

        int width = tableInfo.getRowExtent(columnIndex, spanSize.width);
        int height = tableInfo.getColumnExtent(rowIndex, spanSize.height);

        // The same rectangle is returned on every call. Callers that need two bounds at once must
        // copy the first.
        computedCellBounds.setBounds(x, y, width, height);

        return computedCellBounds;
    }

    /**
     * Gets the cell for coordinates.
     *
     * @param layoutRect
     *            the layout rect
     * @param x
     *            the x
     * @param y
     *            the y
     * @param area
     *            the area
     * @return the cell for coordinates
     */
    private LNTableCell getCellForCoordinates(Rectangle layoutRect, int x, int y, int area) {
        LNTableCell result;
        switch (area) {
            case AREA_TOP_LEFT:
                result = getTopLeftCell(layoutRect, x, y);
                break;
            case AREA_TOP_RIGHT:
                result = getTopRightCell(layoutRect, x, y);
                break;
            case AREA_BOTTOM_LEFT:
                result = getBottomLeftCell(layoutRect, x, y);
                break;
            case AREA_BOTTOM_RIGHT:
                result = getBottomRightCell(layoutRect, x, y);
                break;
            default:
                Logger.fatal((Data) Text.safeValueOf("LNCellPainter.getCellForCoor("+layoutRect+", "+x+", "+y+", "+area+")"));
                result = null;
        }
        return result;
    }

    /**
     * Gets the bottom left cell.
     *
     * @param totalWidth
     *            the total width
     * @param x
     *            the x
     * @param y
     *            the y
     * @return the bottom left cell
     */
    private LNTableCell getBottomLeftCell(Rectangle totalWidth, int x, int y) {
        return findCellInRange(totalWidth, x, y, 0, table.getModelHandler().getRowCount() - 1, -table.getModelHandler().getRowLabelColumnCount(), -1);
    }

    /**
     * Gets the top right cell.
     *
     * @param totalWidth
     *            the total width
     * @param x
     *            the x
     * @param y
     *            the y
     * @return the top right cell
     */
    private LNTableCell getTopRightCell(Rectangle totalWidth, int x, int y) {
        return findCellInRange(totalWidth, x, y, -table.getModelHandler().getColumnLabelRowCount(), -1, 0, table.getModelHandler().getColumnCount() - 1);
    }

    /**
     * Gets the top left cell.
     *
     * @param totalWidth
     *            the total width
     * @param x
     *            the x
     * @param y
     *            the y
     * @return the top left cell
     */
    private LNTableCell getTopLeftCell(Rectangle totalWidth, int x, int y) {
        return findCellInRange(totalWidth, x, y, -table.getModelHandler().getColumnLabelRowCount(), -1, -table.getModelHandler().getRowLabelColumnCount(), -1);
    }

    /**
     * Gets the bottom right cell.
     *
     * @param totalWidth
     *            the area, defined by the upper and the lower point.
     * @param x
     *            the x
     * @param y
     *            the y
     * @return the bottom right cell
     */
    private LNTableCell getBottomRightCell(Rectangle totalWidth, int x, int y) {
        return findCellInRange(totalWidth, x, y, 0, table.getModelHandler().getRowCount() - 1, 0, table.getModelHandler().getColumnCount() - 1);
    }

    /**
     * Find a cell for (x,y) locations, where the cell lies in a range specified by the parameters.
     *
     * @param totalWidth
     *            the area, where the point lies
     * @param x
     *            the x coordinate
     * @param y
     *            the y coordinate
     * @param rowStartIndex
     *            the row start index of the range
     * @param rowEndIndex
     *            the row end index of the range
     * @param columnStartIndex
     *            the column start index of the range
     * @param columnEndIndex
     *            the column end index of the range
     * @return the cell that contains the point, with -9999 for a row or column that was not found
     */
    private LNTableCell findCellInRange(Rectangle totalWidth, int x, int y, int rowStartIndex, int rowEndIndex, int columnStartIndex, int columnEndIndex) {
        // Coordinates are shifted so they are relative to the layout rectangle's corner.
        if (totalWidth.x != 0 || totalWidth.y != 0) {
            x += -totalWidth.x;
            y += -totalWidth.y;
            zeroOriginBounds.setBounds(0, 0, totalWidth.width, totalWidth.height);
        }

        // A row or column the point does not fall in stays -9999, which isValidPosition rejects.
        int rememberedRow = LNTableCell.NO_ROW_OR_COLUMN;
        int rowTotalCount = 0;
        for (int i = rowStartIndex; i <= rowEndIndex; i++) {

            // Rows are measured with the model's row height, while columns use tableInfo extents.
            // For example, with heights 20 and 20 and y 25, the second row is found.
            int relevantRowHeight = table.getModelHandler().getRowHeight(i);

            // Each test is half-open, so a point on a boundary belongs to the lower or right cell.
            if (y >= rowTotalCount && y < rowTotalCount + relevantRowHeight) {
                rememberedRow = i;
                break;
            }
            rowTotalCount += relevantRowHeight;
        }

        // now the column
        int rememberedColumn = LNTableCell.NO_ROW_OR_COLUMN;
        int columnTotalCount = 0;
        for (int j = columnStartIndex; j <= columnEndIndex; j++) {
            int relevantColumnExtent = tableInfo.getRowExtent(j, 1);
            if (x >= columnTotalCount && x < columnTotalCount + relevantColumnExtent) {
                rememberedColumn = j;
                break;
            }
            columnTotalCount += relevantColumnExtent;
        }

        return new LNTableCell(rememberedRow, rememberedColumn);
    }
}
