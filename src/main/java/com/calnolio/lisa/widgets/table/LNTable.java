package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.applicationframe.section.detailpanel.EditOnlyOnDoubleClickComponent;
import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.qftest.QFTestUtil;
import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.print.PrintContext;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.complexdata.ComplexDataCellEditor;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.util.LNPrintableGraphics2D;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager2;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JToolTip;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_log.Logger;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Table component with the following characteristics:
 * <li>scrollable content
 * <li>column- and rowlabels
 * <li>data is provided by the LNTableModel interface using the default
 * model or a custom implementation
 */
public final class LNTable extends JComponent implements EditOnlyOnDoubleClickComponent,
        PrintableComponent, IndividualFirstLineOwner, Localizable, PopupMenuListener,
        SwingXComponent, UIScaleContextAware {
    /**
     * Column widths cannot be resized by mouse.
     */
    public static final int COLUMN_WIDTH_RESIZING_BY_MOUSE_NONE = 0;
    /**
     * Column widths can be resized by mouse only in the column labels.
     */
    public static final int COLUMN_WIDTH_RESIZING_BY_MOUSE_ONLY_IN_COLUMN_LABELS = 1;
    /**
     * Column widths can be resized by mouse in all rows.
     */
    public static final int COLUMN_WIDTH_RESIZING_BY_MOUSE_IN_ALL_ROWS = 2;

    /**
     * Row heights cannot be resized by mouse.
     */
    public static final int ROW_HEIGHT_RESIZING_BY_MOUSE_NONE = 0;
    /**
     * Row heights can be resized by mouse only in the row labels.
     */
    public static final int ROW_HEIGHT_RESIZING_BY_MOUSE_ONLY_IN_ROW_LABELS = 1;
    /**
     * the {@link LNTable} does not cache data
     */
    public static final byte NO_CACHING = 0;
    /**
     * the {@link LNTable} caches the data
     */
    public static final byte TOTAL_CACHING = 1;

    /**
     * this handler takes care about data exchange with the models
     */
    private LNTableModelHandler modelHandler = new LNTableModelHandler(this, null, null);
    
    private LNTableCustomMouseHandler customMouseHandler;
    private DefaultTableActionHandler traversalHandler;

    private SynchronizedLNTableScrollHandler scrollHandler;

    private byte cachingMode;

    /**
     * handles starting and stopping of editing.
     */
    private final LNTableCellEditorManager cellEditingController;
    private final LNTableKeyHandler keyHandler;

    /**
     * has paint logic and stores some information about the actual table
     * painting state.
     */
    private final TablePainter cellPainter;
    private boolean addCPMenuItems;

    /**
     * where to insert the copy/paste menu items.
     */
    private boolean addCPMenuItemsOnTop;

    private final LNTableModelListener modelListener;
    private final LNTableSelectionListener selectionListener;
    private final Color selectedBackground;
    private final Color commentBackground;
    private final Color commentBorderColor;
    private final int commentBorderWidth;
    private LNCellFormat defaultCellFormat;
    private final LNCellBorderStyle focusedCellBorderStyle;
    private LNCellFormat defaultRowLabelCellFormat;
    private LNCellFormat defaultColumnLabelCellFormat;
    private LNCellFormat defaultCornerCellFormat;
    private LNCellFormat defaultEditableCellFormat;
    private TableMouseHandler mouseHandler;

    private final LNTableClipboardHandler clipboardHandler;
    private LNTablePasteHandler pasteHandler;
    private boolean usable;
    private LNTableControlModel controlModel;
    private LNTableSelectionModel selectionModel;
    private HighLightModel highLightModel;

    private CopyAsLinkActionHandler copyAsLinkActionHandler;

    /**
     * a preferred size set via setPreferredSize.
     */
    private Dimension preferredSize = null;
    private boolean selectFirstTraversableCellOnRequestFocus;
    private final TableSyncNode scrollSync;
    private final ScrollBarAdjustmentHandler scrollBarAdjustmentHandler;
    private final TableScrollBar verticalScrollBar;
    private final TableScrollBar horizontalScrollBar;
    private final Dimension contentSize;
    private boolean renderOuterCellBorder;
    private boolean userActionAcceleratorsEnabled;
    private LNTableCell hoverCell;
    private Point mousePoint;
    private final CellCommentPopup highlightController;
    private boolean autoCalcPreferredColumnWidth;
    private boolean autoCalcPreferredColumnWidthOnlyExpand;
    private boolean autoCalcPreferredRowHeight;
    private boolean autoCalcPreferredRowHeightOnlyExpand;

    private TableSearchState searchIteratorHolder;
    private boolean firstRowTopCellBorder = true;

    private boolean outerScrollbars = false;
    private int updateDepth;
    private boolean cellSelectionEnabled;

    private final LNFont tableFont;
	private UIScaleContext uiScaleContext;

    public LNTable() {
        this(null);
    }

    /**
     * create a table by a model using standard format and selection model by
     * default.
     * 
     * @param model
     */
    public LNTable(@Nullable final LNTableModel model) {
        this(model, null);
    }

    /**
     * create a table by a model and a formatModel using standard selection
     * model by default.
     * 
     * @param model
     * @param formatModel
     */
    public LNTable(final LNTableModel model, @Nullable final LNTableFormatModel formatModel) {
        this(model, formatModel, null);
    }

    /**
     * create a table by a model and a formatModel and a controlModel using
     * standard selection model by default.
     * 
     * @param model
     * @param formatModel
     * @param controlModel
     */
    public LNTable(final LNTableModel model, final LNTableFormatModel formatModel,
            @Nullable final LNTableControlModel controlModel) {
        this(model, formatModel, controlModel, null);
    }

    /**
     * create a table by a model and a formatModel and a controlModel and a
     * selectionModel.
     * 
     * @param model
     * @param formatModel
     * @param controlModel
     * @param selectionModel
     */
    public LNTable(final LNTableModel model, final LNTableFormatModel formatModel,
            final LNTableControlModel controlModel,
            @Nullable final LNTableSelectionModel selectionModel) {
        this(model, formatModel, controlModel, selectionModel, ColumnResizeAction.ABORT);
    }

    /**
     * create a table by a model and a formatModel and a controlModel and a
     * selectionModel.
     * 
     * @param model
     * @param formatModel
     * @param controlModel
     * @param selectionModel
     * @param columnResizeAction
     */
    public LNTable(final LNTableModel model, final LNTableFormatModel formatModel,
            final LNTableControlModel controlModel,
            @Nullable final LNTableSelectionModel selectionModel,
            final ColumnResizeAction columnResizeAction) {
        this.tableFont = LookAndFeel.FONT_STANDARD;
    	this.uiScaleContext =UIScalingManagerService.getDefaultUIScaleContext();
        this.scrollSync = new TableSyncNode(this);
        this.scrollBarAdjustmentHandler = new ScrollBarAdjustmentHandler(scrollSync);
        this.verticalScrollBar = new TableScrollBar(this, JScrollBar.VERTICAL, scrollSync,
                scrollBarAdjustmentHandler);
        this.horizontalScrollBar = new TableScrollBar(this, JScrollBar.HORIZONTAL, scrollSync,
                scrollBarAdjustmentHandler);
        this.renderOuterCellBorder = true;
        this.modelListener = new ModelChangeListener();
        this.selectionListener = new SelectionChangeListener();
        this.selectedBackground = UIManager.getColor("LNTable.selectedBackground");
        this.commentBackground = UIManager.getColor("LNTable.commentBackground");
        this.commentBorderColor = UIManager.getColor("LNTable.commentBorderColor");
        this.commentBorderWidth = UIManager.getInt("LNTable.commentBorderWidth");
        this.focusedCellBorderStyle = (LNCellBorderStyle) UIManager
                .get("LNTable.focusedCellBorderStyle");
        this.highlightController = new CellCommentPopup(this);
        this.highlightController.setDisabled(false);
        this.autoCalcPreferredColumnWidth = false;
        this.autoCalcPreferredColumnWidthOnlyExpand = false;
        this.autoCalcPreferredRowHeight = false;
        this.autoCalcPreferredRowHeightOnlyExpand = false;
        this.selectFirstTraversableCellOnRequestFocus = true;
        this.searchIteratorHolder = new TableSearchState(this);
        this.updateDepth = 0;
        this.cellSelectionEnabled = false;
        this.usable = true;
        this.userActionAcceleratorsEnabled = true;
        this.contentSize = new Dimension();
        // Starts outside both valid modes so that the setCachingMode(TOTAL_CACHING) call near the
        // end of the constructor does not return early and really replaces the plain handler set
        // in the field initializer.
        this.cachingMode = -1;
        initLayout();

        // register for locale changes
        UILocaleManager.getInstance().addLocalizableWeakReference(this);

        // tell the tooltip manager to manage me
        ToolTipManager.sharedInstance().registerComponent(this);
        bindDownKey();

        LNTableModel m = model;
        LNTableFormatModel f = formatModel;
        LNTableControlModel c = controlModel;
        LNTableSelectionModel s = selectionModel;

        if (m == null) {
            m = new DefaultLNTableModel(10, 10);
        }

        if (f == null) {
            f = new DefaultLNTableFormatModel();
        }

        if (c == null) {
            c = new DefaultLNTableControlModel();
        }

        if (s == null) {
            s = new DefaultLNTableSelectionModel(this);
        }

        // The models are installed before the default cell formats, the painter and the handlers
        // are created, so none of these may be needed by setModel, setFormatModel or their refresh
        // calls.
        setModel(m);
        this.setFormatModel(f);
        this.setControlModel(c);
        this.setSelectionModel(s);

        initDefaultCellFormats();

        BasicTableDelegate basicTable = new BasicTableDelegate(this);
        traversalHandler = new DefaultTableActionHandler(this);

        this.clipboardHandler = new LNTableClipboardHandler(this);
        this.pasteHandler = new DefaultLNTablePasteHandler(this);

        addFocusListener(new FocusRepaintListener());
        setAddCPMenuItems(true);
        setAddCPMenuItemsOnTop(false);
        this.cellPainter = new TablePainter(this, this.horizontalScrollBar,
                this.verticalScrollBar, scrollSync);
        horizontalScrollBar.setRangeTracker(cellPainter);
        verticalScrollBar.setRangeTracker(cellPainter);

        // let the layouter do the layouting
        horizontalScrollBar.setVisible(false);
        verticalScrollBar.setVisible(false);

        mouseHandler = new TableMouseHandler(this, columnResizeAction);
        addMouseListener(mouseHandler);
        addMouseMotionListener(mouseHandler);
        this.cellEditingController = new LNTableCellEditorManager(this,
                createCellEditorBoundsCalculator());
        this.keyHandler = new LNTableKeyHandler(cellEditingController);
        keyHandler.setBasicTable(basicTable);
        keyHandler.setActionHandler(traversalHandler);
        addKeyListener(keyHandler);

        setColumnWidthResizingMode(COLUMN_WIDTH_RESIZING_BY_MOUSE_ONLY_IN_COLUMN_LABELS);
        setRowHeightResizingMode(ROW_HEIGHT_RESIZING_BY_MOUSE_NONE);

        // Must come after setModel and setFormatModel: the new handler takes over the model and
        // format model from the old one, so the caching handler starts with the same models.
        setCachingMode(TOTAL_CACHING);
        refresh();
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.calnolio.lisa.locale.Localizable#localeChanged()
     */
    public void localeChanged() {
        LNTableModel model = getModelHandler().getModel();
        // Only AbstractLNTableModel models get a full reset on a locale change; other models are
        // only repainted.
        if (model instanceof AbstractLNTableModel) {
            ((AbstractLNTableModel) model).localeChanged(LNTableModelLocaleChangeAction.FIRE_TOTAL_RESET);
        }
        repaint();
    }

    /**
     * Sets the handler for synchronized horizontal scrolling.
     * 
     * @param s
     */
    public void setSynchronizedLNTableScrollHandler(final SynchronizedLNTableScrollHandler s) {
        this.scrollHandler = s;
    }

    public void setHasFirstRowTopCellBorder(final boolean hasBorder) {
        this.firstRowTopCellBorder = hasBorder;
    }

    public boolean hasFirstRowTopCellBorder() {
        return this.firstRowTopCellBorder;
    }

    /**
     * getter for checking scrollbars
     * 
     * @return list
     */
    public AdjustmentListener[] getHSBAdjustmentListeners() {
        return this.horizontalScrollBar.getAdjustmentListeners();
    }

    public LNTablePasteHandler getPasteHandler(final String clipboardHandlerID) {
        // Changes the ID on the one shared paste handler, so every caller sees the last ID set.
        pasteHandler.setClipboardHanderID(clipboardHandlerID);
        return this.pasteHandler;
    }

    public void setPasteHandler(final LNTablePasteHandler pasteHandler) {
        this.pasteHandler = pasteHandler;
    }

    /**
     * Returns the number of lines and the height of the first line.
     */
    public FirstLineSize getFirstLineSize() {
        int nrOfLines = 0;
        int height = 0;
        int rowHeightModificator = 0;

        if (renderOuterCellBorder) {
            nrOfLines += 1;
            // With the outer border drawn and exactly one line in the table (one label row or one
            // data row), the reported first line is 2 pixels lower.
            if ((modelHandler.getColumnLabelRowCount() + modelHandler.getRowCount()) == 1) {
                rowHeightModificator = 2;
            }
        }
        // The cumulated height is read from the first column label row, so label rows count as
        // part of the first line.
        height = modelHandler.getCumulatedRowHeight(-modelHandler.getColumnLabelRowCount());
        return new FirstLineSize(nrOfLines, height - rowHeightModificator);
    }

    /**
     * sets a new builder.
     * 
     * @param builder
     */
    public void setSearchIteratorBuilder(final SearchIteratorBuilder builder) {
        this.searchIteratorHolder.setSearchIteratorBuilder(builder);
    }

    public boolean isAutoCalcPreferredColumnWidth() {
        return autoCalcPreferredColumnWidth;
    }

    public boolean isAutoCalcPreferredRowHeight() {
        return autoCalcPreferredRowHeight;
    }

    /**
     * If set to true model changes will trigger a recalc of the preferred
     * widths.
     */
    public void setAutoCalcPreferredColumnWidth(final boolean active) {
        if (this.autoCalcPreferredColumnWidth == active) {
            return;
        }

        this.autoCalcPreferredColumnWidth = active;

        if (this.autoCalcPreferredColumnWidth == true) {
            // calculate preferred widths right now:
            adjustToPreferredColumnWidth(this.autoCalcPreferredColumnWidthOnlyExpand);
        }

    }

    /**
     * If set to true, the automatic column width calculation will only enlarge
     * the available width and never reduce it.
     */
    public void setAutoCalcPreferredColumnWidthOnlyExpand(final boolean active) {
        if (this.autoCalcPreferredColumnWidthOnlyExpand == active) {
            return;
        }

        this.autoCalcPreferredColumnWidthOnlyExpand = active;

        if (this.autoCalcPreferredColumnWidth == true) {
            // calculate preferred widths right now:
            adjustToPreferredColumnWidth(this.autoCalcPreferredColumnWidthOnlyExpand);
        }
    }

    /**
     * Sets all automatic calculation values at once and recalculates
     * afterwards if activated.
     */
    public void setAutoCalc(final boolean rowHeight, final boolean rowHeightOnlyExpand,
            final boolean columnWidth, final boolean columnWidthOnlyExpand) {

        if (this.autoCalcPreferredRowHeight != rowHeight) {
            this.autoCalcPreferredRowHeight = rowHeight;
        }

        if (this.autoCalcPreferredRowHeightOnlyExpand != rowHeightOnlyExpand) {
            this.autoCalcPreferredRowHeightOnlyExpand = rowHeightOnlyExpand;
        }

        if (this.autoCalcPreferredColumnWidthOnlyExpand != columnWidthOnlyExpand) {
            this.autoCalcPreferredColumnWidthOnlyExpand = columnWidthOnlyExpand;
        }

        if (this.autoCalcPreferredColumnWidth != columnWidth) {
            this.autoCalcPreferredColumnWidth = columnWidth;
        }

        if (rowHeight == true) {
            // calculate preferred heights right now:
            adjustToPreferredRowHeight(rowHeightOnlyExpand);
        }

        if (columnWidth == true) {
            // calculate preferred widths right now:
            adjustToPreferredColumnWidth(columnWidthOnlyExpand);
        }

    }

    /**
     * If set to true model changes will trigger a recalc of the preferred
     * heights.
     */
    public void setAutoCalcPreferredRowHeight(final boolean active) {
        if (this.autoCalcPreferredRowHeight == active) {
            return;
        }

        this.autoCalcPreferredRowHeight = active;

        if (this.autoCalcPreferredRowHeight == true) {
            // calculate preferred heights right now:
            adjustToPreferredRowHeight(this.autoCalcPreferredRowHeightOnlyExpand);
        }
    }

    /**
     * If set to true, the automatic row height calculation will only enlarge
     * the available height and never reduce it.
     */
    public void setAutoCalcPreferredRowHeightOnlyExpand(final boolean active) {
        if (this.autoCalcPreferredRowHeightOnlyExpand == active) {
            return;
        }

        this.autoCalcPreferredRowHeightOnlyExpand = active;

        if (this.autoCalcPreferredRowHeight == true) {
            // calculate preferred heights right now:
            adjustToPreferredRowHeight(active);
        }
    }

    /**
     * default is <code>true</code>, set accordingly if you do not want this.
     * 
     * @param select
     */
    public void setSelectFirstTraversableCellOnRequestFocus(final boolean select) {
        this.selectFirstTraversableCellOnRequestFocus = select;
    }

    public boolean isUserActionAcceleratorsEnabled() {
        return userActionAcceleratorsEnabled;
    }

    public void setUserActionAcceleratorsEnabled(final boolean userActionAcceleratorsEnabled) {
        this.userActionAcceleratorsEnabled = userActionAcceleratorsEnabled;
    }

    @Override
    public boolean requestFocusInWindow() {
        requestAndSelectFirst();
        return super.requestFocusInWindow();
    }

    @Override
    public boolean requestFocus(final boolean temporary) {
        requestAndSelectFirst();
        return super.requestFocus(temporary);
    }

    @Override
    public void requestFocus() {
        requestAndSelectFirst();
        super.requestFocus();
    }

    /**
     * with this you can set your own bounds calculation for the cell editors.
     * 
     * @param c
     */
    public void setCellEditorBoundsCalculator(final CellEditorBoundsCalculator c) {
        cellEditingController.setBoundsCalculator(c);
    }

    public CellEditorBoundsCalculator createCellEditorBoundsCalculator() {
        return new EditorBoundsCalculator(this);
    }

    /**
     * Returns the tooltip of the model for the cell under the mouse.
     */
    @Override
    public String getToolTipText(final MouseEvent ev) {
        Point p = ev.getPoint();
        LNTableCell cellAtEvent = XYToCell(p.x, p.y);
        // -9999 is the marker XYToCell returns when the point lies outside every row or column;
        // the component's own tooltip is used then.
        if (cellAtEvent.getRow() == LNTableCell.NO_ROW_OR_COLUMN || cellAtEvent.getColumn() == LNTableCell.NO_ROW_OR_COLUMN) {
            return super.getToolTipText(ev);
        }
        Data toolTipText = modelHandler.getModel().getToolTip(cellAtEvent.getRow(),
                cellAtEvent.getColumn(), isUsable());
        if (toolTipText.isNIL()) {
            return super.getToolTipText(ev);
        }
        return DisplayDataFormatContextManager.toDisplayString(toolTipText);
    }

    @Override
    public void setToolTipText(final String text) {
        putClientProperty(TOOL_TIP_TEXT_KEY, text);
    }

    @Override
    public UIScaleContext getUIScaleContext() {
        return this.uiScaleContext;
    }

    @Override
    public void addNotify() {
        super.addNotify();
    }

    @Override
    public void uiScaleContextChanged(final UIScaleContext newUIScaleContext) {
        this.uiScaleContext = newUIScaleContext;
        // The handler is rebuilt so sizes are read again under the new scale context.
        if (this.modelHandler != null) {
            this.modelHandler.rebuild();
        }

        repaint();
    }

    @Override
    public void setBorder(final Border border) {
        // Every border is scaled to the current scale context before it is installed.
        super.setBorder(ScaleBorderTransformer.transform(border, this.uiScaleContext));
    }

    /**
     * Returns the disabled background if the table is not usable.
     */
    @Override
    public Color getBackground() {
        // An unusable table always reports the disabled background, whatever background was set.
        if (!isUsable()) {
            return LookAndFeel.COLOR_BACKGROUND_WHITE_DISABLED;
        }
        return super.getBackground();
    }

    /**
     * allows you to set weather or not to use the horizontal scrollbar as need
     * it.
     */
    public void setShowHorizontalScrollBarAsNeeded(final boolean show) {
        horizontalScrollBar.setScrollEnabled(show);
    }

    /**
     * allows you to set weather or not to use the vertical scrollbar as need
     * it.
     */
    public void setShowVerticalScrollBarAsNeeded(final boolean show) {
        verticalScrollBar.setScrollEnabled(show);
    }

    /**
     * synchronize the horizontal scrollbars and columnwidths of two tables
     */
    public void setSynchronizedHorizontalTable(final LNTable rTable) {
        TableSyncNode thisScrollSync = this.scrollSync;
        TableSyncNode rScrollSync = rTable.getScrollSync();
        // Links the node of the other table after this one, so column width and scroll changes can
        // be passed along the chain.
        thisScrollSync.setNext(rScrollSync);
    }

    /**
     * The table linked by {@link #setSynchronizedHorizontalTable(LNTable)}, whose column widths follow
     * this table's, or null.
     */
    @Nullable
    LNTable getSynchronizedHorizontalTable() {
        final TableSyncNode next = scrollSync.getNext();
        return next == null ? null : next.getTable();
    }

    /**
     * If the table is synchronized via horizontal scrollbars this adjusts the
     * column widths of the synchronized tables.
     */
    public void adjustToSynchronizedPreferredColumnWitdhs() {
        scrollSync.fitAllColumns();
    }

    /**
     * The data is only fetched, if something needs it. But sometimes the data
     * to some values need to be calculated until the last value.
     */
    public void ensureAllValuesFetched() {
        getModelHandler().fetchValuesIfDynamic();
    }

    public boolean isRenderOuterCellBorder() {
        return renderOuterCellBorder;
    }

    public void setRenderOuterCellBorder(final boolean renderOuterCellBorder) {
        this.renderOuterCellBorder = renderOuterCellBorder;
    }

    /**
     * The custom mouse handler is used to click in editable cells of the
     * table.
     * 
     * @param mouseHandler
     */
    public void setCustomMouseHandler(final LNTableCustomMouseHandler mouseHandler) {
        this.customMouseHandler = mouseHandler;
    }

    /**
     * gets the custom mouse handler
     * 
     * @return the mouse handler
     */
    public LNTableCustomMouseHandler getCustomMouseHandler() {
        return customMouseHandler;
    }

    /**
     * allows you to set custom handler for displaying cell format
     * 
     * @param cellFormatHandler
     */
    public void setCellFormatHandler(final LNTableModelHandler.CellFormatHandler cellFormatHandler) {
        modelHandler.setCellFormatHandler(cellFormatHandler);
    }

    /**
     * returns a cell format object depending on the values that comes from the
     * formatModel and the cellFormatHandler.<BR>
     * Do never change the cell format directly.
     * 
     * @param row
     * @param column
     * @return the composed cell format
     */
    public LNCellFormat getComposedCellFormat(final int row, final int column) {
        return modelHandler.getCellFormat(row, column);
    }

    /**
     * sets the caching mode, {@link #NO_CACHING} or {@link #TOTAL_CACHING}
     * 
     * @param mode
     */
    public void setCachingMode(final byte mode) {
        // Setting the current mode again returns early and keeps the existing handler and its
        // cache.
        if (cachingMode == mode) {
            return;
        }
        if (mode != NO_CACHING && mode != TOTAL_CACHING) {
            throw new IllegalArgumentException("wrong caching mode!");
        }
        cachingMode = mode;

        // first save old model
        LNTableModel model = null;
        if (modelHandler != null) {
            model = modelHandler.getModel();
        }
        LNTableFormatModel formatModel = null;
        if (modelHandler != null) {
            formatModel = modelHandler.getFormatModel();
        }

        // detach the old model handler
        if (modelHandler != null) {
            modelHandler.detach();
        }

        // create new modelHandler
        if (mode == NO_CACHING) {
            modelHandler = new LNTableModelHandler(this, model, formatModel);
        }

        if (mode == TOTAL_CACHING) {
            modelHandler = new CachingModelHandler(this, model, formatModel);
        }
    }

    /**
     * returns a key handler object
     * 
     * @return the ke handler
     */
    public LNTableKeyHandler getKeyHandler() {
        return keyHandler;
    }

    /**
     * allows you to set different traverse modes
     * 
     * @param traverseMode
     */
    public void setTraverseMode(final byte traverseMode) {
        keyHandler.setTraverseMode(traverseMode);
    }

    /**
     * Adds the scrollbars and installs the layout manager.
     */
    private void initLayout() {
        setOpaque(false);

        add(verticalScrollBar);
        add(horizontalScrollBar);

        setLayout(new TableLayoutManager());
    }

    /**
     * gets called before this table is printed.
     */
    public void preparePrinting() {
        ensureAllValuesFetched();
    }

    public void print(final PrintContext context) {
        // save the clip (since the paint might change it!)
        Shape oldClip = context.getGraphics().getClip();
        paintTable(new LNPrintableGraphics2D(context.getGraphics()), true, context.isPrintAll());
        context.getGraphics().setClip(oldClip);
    }

    public Dimension getPrintSize() {
        // The print size covers label and data columns and rows: the extent starts at the first
        // label index and spans labels plus data.
        return new Dimension(scrollSync.getRowExtent(-modelHandler.getRowLabelColumnCount(),
                modelHandler.getRowLabelColumnCount() + modelHandler.getColumnCount()),
                scrollSync.getColumnExtent(-modelHandler.getColumnLabelRowCount(),
                        modelHandler.getColumnLabelRowCount() + modelHandler.getRowCount()));
    }

    public int[] getPreferredVerticalPageBreaks() {
        // return an array of cumulated row heights
        List<Integer> list = new ArrayList<Integer>();
        int ydist = 0;
        // Page breaks are cumulative heights, including label rows, after each row that allows a
        // break. Example: heights 20, 30, 25 with breaks after the second and third give 50 and
        // 75.
        for (int i = -getModelHandler().getColumnLabelRowCount(); i < getModelHandler()
                .getRowCount(); i++) {
            ydist += getModelHandler().getRowHeight(i);
            if (modelHandler.isBreakableAfterRow(i)) {
                list.add(Integer.valueOf(ydist));
            }

        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i).intValue();
        }
        return result;
    }

    public int[] getPreferredHorizontalPageBreaks() {
        // return an array of cumulated column widths
        List<Integer> list = new ArrayList<Integer>();
        int xdist = 0;
        for (int i = -getModelHandler().getRowLabelColumnCount(); i < getModelHandler()
                .getColumnCount(); i++) {
            xdist += getModelHandler().getColumnWidth(i);
            if (modelHandler.isBreakableAfterColumn(i)) {
                list.add(Integer.valueOf(xdist));
            }

        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = list.get(i).intValue();
        }
        return result;
    }

    /**
     * return the width that should repeat on every page (on horizontal
     * breaking).
     * 
     * @return the width
     */
    public int getHorizontalRepeatingWidth() {
        // Sums the widths of the row label columns, which are repeated on each page.
        int[] columnWidths = getColumnWidths(-getModel().getRowLabelColumnCount(), getModel()
                .getRowLabelColumnCount());
        int width = 0;
        for (int cw : columnWidths) {
            width += cw;
        }
        return width;
    }

    /**
     * return the height that should repeat on every page (on vertical
     * breaking).
     * 
     * @return the height
     */
    public int getVerticalRepeatingHeight() {
        int height = 0;
        for (int cr : getRowHeights(-getModel().getColumnLabelRowCount(), getModel()
                .getColumnLabelRowCount())) {
            height += cr;
        }
        return height;
    }

    public TableScrollBar getHorizontalScrollBar() {
        return horizontalScrollBar;
    }

    public TableScrollBar getVerticalScrollBar() {
        return verticalScrollBar;
    }

    /**
     * How the column widths can be changed using the mouse.
     * 
     * @param mode
     */
    public void setColumnWidthResizingMode(final int mode) {
        mouseHandler.setColumnHitMode(mode);
    }

    /**
     * How the row Heights can be changed using the mouse.
     * 
     * @param mode
     */
    public void setRowHeightResizingMode(final int mode) {
        mouseHandler.setRowHitMode(mode);
    }

    /**
     * You can selectively, depending on this method, use the highlighting for
     * row Labels.
     * 
     * @param include
     */
    public void setIncludeRowLabels(final boolean include) {
        modelHandler.setHighlightEnabled(include);
    }

    /**
     * @return the bounds of the cell in this component, as painted (scrolled); null for a cell
     *         outside the table. The rectangle is a copy.
     */
    public Rectangle getCellBounds(final int row, final int column) {
        final Rectangle bounds = cellPainter.getCellBounds(row, column);
        return bounds == null ? null : new Rectangle(bounds);
    }

    /**
     * @return the origin point of the table cells.
     */
    public Point getCellOrigin() {
        return cellPainter.tableInfo.getOrigin();
    }

    /**
     * Start the Editor for this field.
     * 
     * @param row
     * @param column
     */
    public void startCellEditing(final int row, final int column) {
        startCellEditing(row, column, KeyEvent.CHAR_UNDEFINED);
    }

    /**
     * Start editing for row and column. charCode is the typed key that should
     * be applied to the cell.
     * 
     * @param row
     * @param column
     * @param charCode
     * @return false if the cell cannot be edited - e.g. is not editable
     */
    public boolean startCellEditing(final int row, final int column, final char charCode) {
        LNCellEditor cellEditor = getCellEditor(row, column);
        // A cell that has an editor but is not traversable is never edited.
        if (cellEditor == null || !isTraversable(row, column)) {
            return false;
        }

        // a table that is not usable only edits complex data cells
        if ((!isUsable() && !ComplexDataCellEditor.isComplexDataCellEditor(cellEditor, isUsable()))) {
            return false;
        }

        cellEditingController.startCellEditing(row, column, charCode);
        return true;
    }

    /**
     * Get the number of visible rows. Usefull for e.g. "PageUp".
     * 
     * @return number of rows visible
     */
    public int getNumVisibleRows() {
        return cellPainter.getNumVisibleRows();
    }

    /** Sets whether copy/paste menu items are to be added automatically. */
    public void setAddCPMenuItems(final boolean addCPMenuItems) {
        this.addCPMenuItems = addCPMenuItems;
    }

    public boolean isAddCPMenuItems() {
        return addCPMenuItems;
    }

    /**
     * If true, copy/paste menu items are added at the top of the popup menu
     * list (with a following separator).
     * <p>
     * 
     * If false, they will be put at the bottom of the list instead (preceeded
     * by a separator).
     * <p>
     * 
     * Default is false.
     */
    public void setAddCPMenuItemsOnTop(final boolean addCPMenuItemsOnTop) {
        this.addCPMenuItemsOnTop = addCPMenuItemsOnTop;
    }

    public boolean isAddCPMenuItemsOnTop() {
        return addCPMenuItemsOnTop;
    }

    /**
     * Add the Cut, Copy and Paste items to <code>list</code>
     * depending on <code>isAddCPMenuItemsOnTop()</code>.
     * 
     * @param list
     */
    public void addCPMenuItems(final UserActionList list, final boolean cutEnabled_) {
        LNTableCell selCell = getSelectionModel().getSelection().getFocusedCell();
        // Cut and paste need a focused cell with an editor; copy is always enabled.
        boolean startEdiPossb = selCell != null && getCellEditor(selCell.getRow(), selCell.getColumn()) != null;
        boolean cutEnabled = isUsable() && startEdiPossb && cutEnabled_;
        AbstractUserAction cutAction = new CutAction2(cutEnabled);
        AbstractUserAction copyAction = new CopyAction2();
        boolean pasteEnabled = false;
        if (isUsable() && startEdiPossb && getClipboardHandler().hasClipboardContent()) {
            pasteEnabled = true;
        }
        AbstractUserAction pasteAction = new PasteAction2(pasteEnabled);

        int index = 0;
        // On top the items are placed at index 0 and onward with a separator after them; otherwise
        // a separator comes first and they are appended at the end.
        if (isAddCPMenuItemsOnTop()) {
            list.add(index++, cutAction);
            list.add(index++, copyAction);
            if (copyAsLinkActionHandler != null) {
                list.add(index++, copyAsLinkActionHandler.getAction(getSelectionModel()
                        .getSelection()));
            }
            list.add(index++, pasteAction);
            list.addSeparator(index);
        }
        else {
            list.addSeparator();
            list.add(cutAction);
            list.add(copyAction);
            if (copyAsLinkActionHandler != null) {
                list.add(copyAsLinkActionHandler.getAction(getSelectionModel().getSelection()));
            }
            list.add(pasteAction);
        }

    }

    public void initDefaultCellFormat(final LNCellFormat lnCellFormat,
            final TableCellRole tableCellRole) {
        lnCellFormat.setCellRenderer(new LNCellRenderer());
        // Traversable and margin values from UIManager only replace the format's values when they
        // are set; borders, margin background and formatter are set even when null.
        Boolean traversable = (Boolean) UIManager.get(tableCellRole.getPrefix() + "traversable");
        if (traversable != null) {
            lnCellFormat.setTraversable(traversable.booleanValue());
        }
        Integer topMarginHeight = (Integer) UIManager.get(tableCellRole.getPrefix() + "topMarginHeight");
        if (topMarginHeight != null) {
            lnCellFormat.setTopMarginHeight(topMarginHeight.intValue());
        }
        Integer bottomMarginHeight = (Integer) UIManager.get(tableCellRole.getPrefix() + "bottomMarginHeight");
        if (bottomMarginHeight != null) {
            lnCellFormat.setBottomMarginHeight(bottomMarginHeight.intValue());
        }
        lnCellFormat.setBackground(tableCellRole.getBackground());
        lnCellFormat.setForeground(tableCellRole.getForeground());
        lnCellFormat.setFont(tableCellRole.getFont());
        lnCellFormat.setHorizontalAlignment(tableCellRole.getAlignment());
        lnCellFormat.setMarginBackground((LNCellBackground) UIManager.get(tableCellRole.getPrefix()
                + "marginBackground"));
        // Border index 0 is top, 1 bottom, 2 left, 3 right, the same order as in
        // initCellFormatFromUIManager.
        lnCellFormat.setBorderStyle(LNCellFormat.TOP_BORDER,
                (LNCellBorderStyle) UIManager.get(tableCellRole.getPrefix() + "topBorder"));
        lnCellFormat.setBorderStyle(LNCellFormat.LEFT_BORDER,
                (LNCellBorderStyle) UIManager.get(tableCellRole.getPrefix() + "leftBorder"));
        lnCellFormat.setBorderStyle(LNCellFormat.RIGHT_BORDER,
                (LNCellBorderStyle) UIManager.get(tableCellRole.getPrefix() + "rightBorder"));
        lnCellFormat.setBorderStyle(LNCellFormat.BOTTOM_BORDER,
                (LNCellBorderStyle) UIManager.get(tableCellRole.getPrefix() + "bottomBorder"));
        lnCellFormat.setCellContentFormatter((LNCellContentFormatter) UIManager.get(tableCellRole
                .getPrefix() + "cellContentFormatter"));
    }

    /**
     * @param formatObj
     * @param format
     */
    public static void initCellFormatFromUIManager(final LNCellFormat formatObj, final String format) {
        String prefix = format + ".";
        formatObj.setCellRenderer(new LNCellRenderer());
        formatObj.setFont(LookAndFeel.FONT_STANDARD);
        Boolean traversable = (Boolean) UIManager.get(prefix + "traversable");
        if (traversable != null) {
            formatObj.setTraversable(traversable.booleanValue());
        }
        Integer alignment = (Integer) UIManager.get(prefix + "horizontalAlignment");
        if (alignment != null) {
            formatObj.setHorizontalAlignment(alignment.intValue());
        }
        Integer topMarginHeight = (Integer) UIManager.get(prefix + "topMarginHeight");
        if (topMarginHeight != null) {
            formatObj.setTopMarginHeight(topMarginHeight.intValue());
        }
        Integer bottomMarginHeight = (Integer) UIManager.get(prefix + "bottomMarginHeight");
        if (bottomMarginHeight != null) {
            formatObj.setBottomMarginHeight(bottomMarginHeight.intValue());
        }
        formatObj.setForeground(UIManager.getColor(prefix + "foreground"));
        formatObj.setBackground((LNCellBackground) UIManager.get(prefix + "background"));
        formatObj.setMarginBackground((LNCellBackground) UIManager.get(prefix + "marginBackground"));
        formatObj.setBorderStyle(LNCellFormat.LEFT_BORDER,
                (LNCellBorderStyle) UIManager.get(prefix + "leftBorder"));
        formatObj.setBorderStyle(LNCellFormat.TOP_BORDER,
                (LNCellBorderStyle) UIManager.get(prefix + "topBorder"));
        formatObj.setBorderStyle(LNCellFormat.BOTTOM_BORDER,
                (LNCellBorderStyle) UIManager.get(prefix + "bottomBorder"));
        formatObj.setBorderStyle(LNCellFormat.RIGHT_BORDER,
                (LNCellBorderStyle) UIManager.get(prefix + "rightBorder"));
        formatObj.setCellContentFormatter((LNCellContentFormatter) UIManager
                .get(prefix + "cellContentFormatter"));
    }

    /**
     * sets the model
     * 
     * @param model
     */
    public void setModel(final LNTableModel model) {
        // The selection is cleared before the model changes, so it cannot point at cells the new
        // model does not have.
        if (getSelectionModel() != null) {
            getSelectionModel().clearSelection(true);
        }

        getModelHandler().setModel(model);
        refresh();
    }

    /**
     * Gets the model
     * 
     * @return the model
     */
    public LNTableModel getModel() {
        return modelHandler.getModel();
    }

    /**
     * gets the format model
     * 
     * @return the format model
     */
    public LNTableFormatModel getFormatModel() {
        return modelHandler.getFormatModel();
    }

    /**
     * sets the format model must not be null
     * 
     * @param formatModel
     */
    public void setFormatModel(final LNTableFormatModel formatModel) {
        // Same as setModel: the selection is cleared before the formats change, because
        // traversability and spanning can change with them.
        if (getSelectionModel() != null) {
            getSelectionModel().clearSelection(true);
        }

        getModelHandler().setFormatModel(formatModel);

        refresh();
    }

    /**
     * sets the control model to handle events in this table
     * 
     * @param controlModel
     */
    public void setControlModel(final LNTableControlModel controlModel) {
        this.controlModel = controlModel;
    }

    /**
     * gets the control model
     * 
     * @return the control model
     */
    public LNTableControlModel getControlModel() {
        return this.controlModel;
    }

    /**
     * sets the selection model
     * 
     * @param selectionModel
     */
    public void setSelectionModel(final LNTableSelectionModel selectionModel) {
        // The listener moves from the old selection model to the new one, so only the current
        // model sends events to this table.
        final LNTableSelectionModel oldModel = getSelectionModel();
        if (oldModel != null) {
            oldModel.removeSelectionListener(selectionListener);
        }

        if (selectionModel != null) {
            selectionModel.addSelectionListener(selectionListener);
        }

        this.selectionModel = selectionModel;
    }

    /**
     * gets the selection model
     * 
     * @return the selection model
     */
    public LNTableSelectionModel getSelectionModel() {
        return this.selectionModel;

    }

    /**
     * gets the highlightModel
     * 
     * @return the highlightModel
     */
    public HighLightModel getHighLightModel() {
        return highLightModel;
    }

    public void setCopyAsLinkActionHandler(final CopyAsLinkActionHandler copyAsLinkHandler) {
        this.copyAsLinkActionHandler = copyAsLinkHandler;
    }

    /**
     * checks if the table is usable
     * 
     * @return the usable state
     */
    public boolean isUsable() {
        return usable;
    }

    /**
     * commits the current editing and sets the usable state
     * 
     * @param usable
     */
    public void setUsable(final boolean usable) {
        // A running edit is committed while the old state still applies, before the table becomes
        // usable or unusable.
        commitCellEditing();
        this.usable = usable;
    }

    /**
     * Returns the cell under the coordinates (x,y), (-9999, -9999) if no cell
     * is under the given coordinates.
     */
    public LNTableCell XYToCell(final int x, final int y) {
        // A point on a cell that is covered by a spanning cell resolves to the spanning cell, so
        // clicks, hover and tooltips act on the visible cell.
        return adjustHiddenCellToSpanningCell(XYToVirtualCell(x, y));
    }

    /**
     * Returns the virtual cell (this is the cell in the virtual table) under
     * the coordinates (x,y), -9999 as row or column if no cell is under the
     * given coordinates.
     */
    public LNTableCell XYToVirtualCell(int x, int y) {
        // -9999 stays in row or column when no cell range contains the coordinate, for example
        // right of the last column.
        int row = LNTableCell.NO_ROW_OR_COLUMN;
        int column = LNTableCell.NO_ROW_OR_COLUMN;

        int columnLabelRowCount = this.modelHandler.getColumnLabelRowCount();
        int rowLabelColumnCount = this.modelHandler.getRowLabelColumnCount();

        // Points inside the fixed row label columns are not shifted; points to the right of them
        // are moved by the scroll origin, because only the data columns scroll.
        if (x >= getCellPainter().tableInfo.getRowExtent(-rowLabelColumnCount,
                rowLabelColumnCount)) {
            x += -getCellPainter().tableInfo.getOrigin().x;
        }

        // Columns are numbered from -rowLabelColumnCount, so row label columns have negative
        // indices; with 2 label columns the loop starts at -2.
        for (int col = -rowLabelColumnCount; col < modelHandler.getColumnCount(); col++) {
            int start = getCellPainter().tableInfo.getRowStart(col);
            int end = getCellPainter().tableInfo.getRowStart(col + 1);
            if (x >= start && x < end) {
                column = col;
                break;
            }
        }

        // Same rule vertically: the column label rows stay fixed, and only points below them are
        // moved by the scroll origin.
        if (y >= getCellPainter().tableInfo.getColumnExtent(-columnLabelRowCount,
                columnLabelRowCount)) {
            y += -getCellPainter().tableInfo.getOrigin().y;
        }

        for (int r = -columnLabelRowCount; r < modelHandler.getRowCount(); r++) {
            int start = getCellPainter().tableInfo.getColumnStart(r);
            int end = getCellPainter().tableInfo.getColumnStart(r + 1);
            if (y >= start && y < end) {
                row = r;
                break;
            }
        }

        return new LNTableCell(row, column);
    }

    /**
     * adjusts a hidden cell to a spanning cell.
     * 
     * @param virtualCell
     * @return the given parameter if not hidden else the spanning one.
     */
    public LNTableCell adjustHiddenCellToSpanningCell(final LNTableCell virtualCell) {
        // getCell returns the spanning cell for a hidden cell and null otherwise.
        LNTableCell spanning = getModelHandler().getCell(virtualCell.getRow(),
                virtualCell.getColumn());
        return spanning != null ? spanning : virtualCell;
    }

    /**
     * checks if the cell is hidden by a spanning cell
     * 
     * @param virtualCell
     * @return the state of cell
     */
    public boolean isCellHiddenBySpannedCell(final LNTableCell virtualCell) {
        if (virtualCell == null) {
            return false;
        }
        LNTableCell spanning = getModelHandler().getCell(virtualCell.getRow(),
                virtualCell.getColumn());
        return (spanning != null);
    }

    /**
     * Returns the default format for drawing cells.
     */
    public LNCellFormat getDefaultCellFormat() {
        return defaultCellFormat;
    }

    public Color getSelectedBackground() {
        return selectedBackground;
    }

    public LNCellBorderStyle getFocusedCellBorderStyle() {
        return focusedCellBorderStyle;
    }

    public LNCellFormat getDefaultRowLabelCellFormat() {
        return defaultRowLabelCellFormat;
    }

    public LNCellFormat getDefaultColumnLabelCellFormat() {
        return defaultColumnLabelCellFormat;
    }

    public LNCellFormat getDefaultCornerCellFormat() {
        return defaultCornerCellFormat;
    }

    /** Returns true, if cell position corresponds to current position. */
    public boolean isCurrentPosition(final int row, final int column) {
        LNTableCell pos = new LNTableCell(row, column);
        return pos.equals(getSelectionModel().getSelection().getFocusedCell());
    }

    public boolean isHovered(final int row, final int column) {
        return (customMouseHandler != null && customMouseHandler.isHovered(row, column));
    }

    /**
     * make a cell visible on the screen by scrolling the table<br>
     * if a cell with row < 0 OR column < 0 or (row >= rowCount and/or column >=
     * columnCount) depending on where you want to scroll this is ignored.<br>
     * position describes where the cell is to be placed in the visible area of
     * the table
     * 
     * @param row
     * @param column
     * @param position
     */
    public void makeRowAndColumnVisible(final int row, final int column,
            final LNTableCellSelectionPosition position) {

        final Dimension extent = getSize();
        // Nothing is scrolled while the table has no size, because the cell positions would not be
        // correct yet.
        if (extent.width <= 0 || extent.height <= 0) {
            // Nothing to do for an invisible table.
            return;
        }

        // If the table is not valid we must do a layout now since we need to
        // have the correct values here.
        if (!isValid()) {
            // Forces a layout now so the scrollbar ranges match the current size before the scroll
            // offsets are worked out.
            doLayout();
        }

        // scroll vertically
        scrollVertically(row, position);

        // scroll horizontally
        scrollHorizontally(column, position);
    }

    /**
     * Show the PopupMenu for the focused cell. If there is no menu, nothing
     * will be displayed
     */
    public void showPopupMenu() {
        // show popup menu
        LNTableCell activeCell = getSelectionModel().getSelection().getFocusedCell();
        if (activeCell != null) {
            new TablePopupHandler(this).openContextMenu(activeCell);
        }
    }

    /**
     * Shows the popup menu of the focused cell at the given point of the table, for a click with the
     * popup trigger. If there is no focused cell, nothing is displayed.
     */
    public void showPopupMenu(final int x, final int y) {
        LNTableCell activeCell = getSelectionModel().getSelection().getFocusedCell();
        if (activeCell != null) {
            new TablePopupHandler(this).showContextMenuAt(activeCell, x, y);
        }
    }

    /**
     * runs a userAction with key stroke
     * 
     * @param keyStroke
     * @return the result if the operation was successful
     */
    public boolean executeUserAction(final LNKeyStroke keyStroke) {
        // only run actions on active cell
        LNTableCell activeCell = getSelectionModel().getSelection().getFocusedCell();

        return activeCell == null ? false : new TablePopupHandler(this).runKeyStroke(keyStroke,
                activeCell);
    }

    /**
     * make a cell visible on the screen by scrolling the table<br>
     * if row < 0 OR column < 0 or (row >= rowCount and/or column >= columnCount)
     * this is ignored.<br>
     * position describes where the cell is to be placed in the visible area of
     * the table
     * 
     * @param cell
     * @param position
     */
    public void makeVisible(final LNTableCell cell, final LNTableCellSelectionPosition position) {
        if (cell == null) {
            return;
        }
        makeRowAndColumnVisible(cell.getRow(), cell.getColumn(), position);
    }

    public boolean isTraversable(final int row, final int column) {
        if (!isValidCell(row, column)) {
            return false;
        }
        if (modelHandler.getCellFormat(row, column).isTraversable() == false) {
            return false;
        }
        return true;
    }

    public boolean isTraversable(final LNTableCell cell) {
        return isTraversable(cell.getRow(), cell.getColumn());
    }

    public boolean isEditing() {
        return cellEditingController.isEditing();
    }

    public LNTableClipboardHandler getClipboardHandler() {
        return clipboardHandler;
    }

    public LNCellEditor getCellEditor(final int row, final int column) {
        // Same bounds as isValidCell; outside them there is no editor, so null is returned instead
        // of asking the format model.
        if (row < -modelHandler.getColumnLabelRowCount()) {
            return null;
        }
        if (column < -modelHandler.getRowLabelColumnCount()) {
            return null;
        }
        if (row >= modelHandler.getRowCount()) {
            return null;
        }
        if (column >= modelHandler.getColumnCount()) {
            return null;
        }

        return modelHandler.getCellFormat(row, column).getCellEditor();
    }

    public void abortCellEditing() {
        cellEditingController.abortEdit();
    }

    public void commitCellEditing() {
        cellEditingController.commitEdit();
    }

    /**
     * Handle User Interaction
     * 
     * @return true when the event must be consumed.
     */
    public boolean userInteracted(final int actionCode, final @NotNull LNTableCell singleClickCell) {
        LNTableContext context = new LNTableContext(isUsable(), getSelectionModel().getSelection(),
                singleClickCell);

        LNTableUserInteractionEvent event = new LNTableUserInteractionEvent(this, actionCode, context);
        getControlModel().userInteracted(event);

        return event.isConsumed();
    }

    public void repaintCell(final int row, final int column) {
        repaint(getCellPainter().getCellBounds(row, column));
    }

    public void setPreferredSize(final Dimension ps) {
        preferredSize = ps;
    }

    /**
     * @return a tooltip with the scaled table font
     */
    @Override
    public JToolTip createToolTip() {
        JToolTip tt = super.createToolTip();
        tableFont.installScaledFont(tt, this.uiScaleContext);
        return tt;
    }

    /**
     * @return the preferred size depending on the layout of this class
     */
    @Override
    public Dimension getPreferredSize() {
        return getLayout().preferredLayoutSize(this);
    }

    /**
     * call this to update the value of some cells in your model, when we have
     * caching
     */
    public void refresh() {
        // hoverCell is cleared before updateHoverCell so the early return for the same cell does
        // not skip it and the hover state is worked out again for the changed model.
        if (mousePoint != null) {
            hoverCell = null;
            updateHoverCell(mousePoint.x, mousePoint.y);
        } else {
            clearHoverCell();
        }

        revalidate();
        repaint();
    }

    /**
     * Adjusts the column width to avoid horizontal scroll bars.
     * 
     * @param onlyExpand
     *            If true, enlarge the column width only, never reduce them.
     */
    public void adjustToPreferredColumnWidth(final boolean onlyExpand) {

        // The preferred widths must consider spanning cells in a proper way.
        // Spanning cells should never enlarge the width of the column. But we
        // don't know how wide the spanning cell is at the beginning and we
        // don't know which spanning cell is the widest.=> We collect all
        // spanning cells and adjust them in a second step if necessary.
        Set<CellSpan> spanningCells = new HashSet<CellSpan>();
        adjustColumnWidths(-modelHandler.getRowLabelColumnCount(), modelHandler.getColumnCount() - 1, onlyExpand,
                spanningCells);
        adjustSpannedColumns(spanningCells);
    }

    public void adjustToPreferredColumnWidth(final int column, final boolean onlyExpand) {
        Set<CellSpan> spanningCells = new HashSet<CellSpan>();
        adjustColumnWidths(column, column, onlyExpand, spanningCells);
        adjustSpannedColumns(spanningCells);
    }

    public void adjustToPreferredRowHeight(final boolean onlyExpand) {
        List<RowHeightContainer> rowHeights = new ArrayList<RowHeightContainer>();

        for (int row = -modelHandler.getColumnLabelRowCount(); row < modelHandler.getRowCount(); row++) {
            int prefHeight = computePreferredRowHeight(row);
            // With onlyExpand a row keeps its height unless its content needs more; rows that are
            // left alone are not sent to the format model.
            if (onlyExpand && prefHeight <= getFormatModel().getRowHeight(row, this.uiScaleContext)) {
                continue;
            }
            rowHeights.add(new RowHeightContainer(row, prefHeight));
        }
        // The format model is only called when at least one row changes.
        if (!rowHeights.isEmpty()) {
            getFormatModel().setRowHeight(
                    rowHeights.toArray(new RowHeightContainer[rowHeights.size()]));
        }
    }

    /**
     * Return the top left Point in this table where the cell (row, column)
     * starts to be drawn.
     */
    public Point getCellPosition(final int row, final int column) {
        return getCellPosition(row, column, false);
    }

    /**
     * Return the top left Point in this table where the cell (row, column)
     * starts to be drawn. If upLeftPointOffset is true, the origin of the
     * cells is added; this is only expected while QF-Test is activated.
     */
    public Point getCellPosition(final int row, final int column, final boolean upLeftPointOffset) {
        int y = getCellPainter().tableInfo.getColumnStart(row);
        int x = getCellPainter().tableInfo.getRowStart(column);

        if (upLeftPointOffset) {
            // The origin offset is only added while QF-Test is activated; the assertion fails in
            // other runs when assertions are on.
            assert QFTestUtil.isActivated();
            y += getCellPainter().tableInfo.getOrigin().y;
            x += getCellPainter().tableInfo.getOrigin().x;
        }
        return new Point(x, y);
    }

    @Override
    public boolean isManagingFocus() {
        return true;
    }

    /**
     * enables popup for highlighting
     */
    public void popupMenuCanceled(final PopupMenuEvent event) {
        this.highlightController.setDisabled(false);
    }

    /**
     * enables popup for highlighting
     */
    public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
        this.highlightController.setDisabled(false);
    }

    /**
     * disables popup for highlighting
     */
    public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
        this.highlightController.setDisabled(true);
    }

    public void setOuterScrollbars(final boolean outerScrollbars) {
        if (this.outerScrollbars != outerScrollbars) {
            this.outerScrollbars = outerScrollbars;
            this.verticalScrollBar.updateBorder(outerScrollbars);
            this.horizontalScrollBar.updateBorder(outerScrollbars);
        }
    }

    boolean hasOuterScrollbars() {
        return outerScrollbars;
    }

    /**
     * Selects the first traversable cell if configured and requests the focus.
     */
    @Override
    protected boolean requestFocusInWindow(final boolean temporary) {
        requestAndSelectFirst();
        return super.requestFocusInWindow(temporary);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#printComponent(java.awt.Graphics)
     */
    @Override
    protected void printComponent(final Graphics g) {
        paintTable(new LNPrintableGraphics2D((Graphics2D) g), true, false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    @Override
    protected void paintComponent(final Graphics g) {
        LNSwingUtilities.enableAntiAliasing(g);
        paintTable(g, false, false);
    }

    int computeCellPreferredWidth(final int column, final int offset, final int row) {

        LNCellFormat format = modelHandler.getCellFormat(row, column);
        Font stdFont = format.getFont();
        FontMetrics fm = getFontMetrics(stdFont.deriveFont((float) stdFont.getSize()));
        Object value = getCellValue(format, row, column);

        // calculate symbol
        // (take symbol which comes from cellcontent or from the model handler
        // if it does not exist)
        Symbol symbol = Symbol.NIL;
        LNCellContentFormatter fmt = format.getCellContentFormatter();
        if (fmt != null) {
            symbol = fmt.getSymbol(value);
        }
        // The formatter's symbol is preferred; only when it gives NIL is the symbol from the model
        // handler used.
        if (symbol.isNIL()) {
            symbol = modelHandler.getSymbol(row, column);
        }

        assert format.getCellRenderer() != null;
        return format.getCellRenderer().getPrefWidth(format, row, column, offset, fm, symbol,
                value);
    }

    /**
     * The preferred widths must consider spanning cells in a proper way.
     * Spanning cells should never enlarge the width of the column. We adjust
     * the spanning cells in a second step (not during the column width
     * calculation).
     */

    void adjustSpannedColumns(final Set<CellSpan> spannedCells) {
        Iterator<CellSpan> it = spannedCells.iterator();
        while (it.hasNext()) {
            CellSpan element = it.next();
            int spanPreferredWidth = computeCellPreferredWidth(element.column, 0, element.row);
            int summaryColWidth = 0;
            for (int col = element.column; col < element.column + element.columnSpan; col++) {
                summaryColWidth += modelHandler.getFormatModel().getColumnWidth(col, this.uiScaleContext);
            }
            // enlarge if necessary
            if (spanPreferredWidth > summaryColWidth) {
                // Each spanned column grows in proportion to its width. Example: columns of 40 and
                // 60 under a span that needs 150 give factor 1.5, so the first becomes 60 and the
                // last takes the rest, 150 - 60 = 90.
                double factor = (double) spanPreferredWidth / summaryColWidth;
                int formerColWidths = 0;

                for (int col = element.column; col < element.column + element.columnSpan; col++) {
                    int newWidth = 0;

                    // the last column gets the rest up to the preferred width
                    if (col == element.column + element.columnSpan - 1)
                    {
                        // The last column takes whatever rounding left over, so the spanned widths
                        // always add up to exactly spanPreferredWidth.
                        newWidth = spanPreferredWidth - formerColWidths;
                    }
                    else {
                        newWidth = (int) Math.round(modelHandler.getFormatModel().getColumnWidth(col, this.uiScaleContext) * factor);
                    }

                    formerColWidths += newWidth;
                    applyColumnWidth(col, newWidth, false);
                }
            }
        }
    }

    boolean isHighlightEditableCells() {
        return modelHandler.isHighlightEditableCells();
    }

    LNCellFormat getDefaultEditableCellFormat() {
        return defaultEditableCellFormat;
    }

    void requestFocusDirectly() {
        super.requestFocus();
    }

    LNTableCell getHoverCell() {
        return hoverCell;
    }

    boolean isHoverCell(final int row, final int col) {
        return (hoverCell != null && hoverCell.getRow() == row && hoverCell.getColumn() == col);
    }

    void updateHoverCell(final int x, final int y) {
        mousePoint = new Point(x, y);
        LNTableCell newHoverCell = XYToCell(x, y);
        // The same hover cell does nothing, so moving inside one cell causes no repaint.
        if (Util.equals(hoverCell, newHoverCell)) {
            return;
        }
        if (newHoverCell.getRow() == LNTableCell.NO_ROW_OR_COLUMN || newHoverCell.getColumn() == LNTableCell.NO_ROW_OR_COLUMN) {
            clearHoverCell();
            return;
        }

        LNTableCell oldHoverCell = hoverCell;
        hoverCell = newHoverCell;
        String comment = modelHandler.getModel().getCellComment(hoverCell.getRow(),
                hoverCell.getColumn(), isUsable());

        // A comment popup may cover neighbouring cells, so the whole table is repainted; without a
        // comment only the old and new hover cells are repainted.
        if (comment != null) {
            highlightController.show(comment);
            repaint();
        }
        else {
            highlightController.hide();
            if (oldHoverCell != null) {
                repaintCell(oldHoverCell.getRow(), oldHoverCell.getColumn());
            }
            repaintCell(hoverCell.getRow(), hoverCell.getColumn());
        }

    }

    void clearHoverCell() {
        mousePoint = null;
        // mousePoint is cleared even when nothing is hovered, so a later refresh does not bring
        // back a stale hover.
        final LNTableCell oldCell = hoverCell;
        if (hoverCell == null) {
            return;
        }

        hoverCell = null;
        highlightController.hide();
        repaintCell(oldCell.getRow(), oldCell.getColumn());
    }

    void updateCursor() {
        Cursor cursor = null;
        if (hoverCell != null) {
            LNCellEditor cellEditor = getCellEditor(hoverCell.getRow(), hoverCell.getColumn());

            if (controlModel.isSingleClickInteractable(hoverCell.getRow(), hoverCell.getColumn())
                    || ComplexDataCellEditor.isComplexDataCellEditor(cellEditor, isUsable())) {
                cursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);
            }
        }

        if (cursor == null) {
            cursor = Cursor.getDefaultCursor();
        }

        setCursor(cursor);
    }

    void handleModelEvent(final LNTableModelEvent ev) {
        modelListener.modelChanged(ev);
    }

    public LNTableModelHandler getModelHandler() {
        return modelHandler;
    }

    public TablePainter getCellPainter() {
        return cellPainter;
    }

    TableMouseHandler getMouseHandler() {
        return mouseHandler;
    }

    boolean isColumnBeyondContent(final int x) {
        return (x < contentSize.width);
    }

    boolean isRowBeyondContent(final int y) {
        return (y < contentSize.height);
    }

    /**
     * Whether a scroll bar is shown; the painter leaves room for the bars only then.
     */
    boolean hasScrollBars() {
        return verticalScrollBar.isVisible() || horizontalScrollBar.isVisible();
    }

    boolean isColumnOutsideViewport(final int col) {
        // The limit is the smaller of the end of the content and the visible width without the
        // vertical bar.
        int rightContentBorder = contentSize.width
                + scrollSync.getRowExtent(0, this.getModelHandler().getColumnCount());
        int rightViewportBorder = getWidth();
        if (verticalScrollBar.isVisible()) {
            rightViewportBorder -= verticalScrollBar.getWidth();
        }

        return col >= Math.min(rightContentBorder, rightViewportBorder);
    }

    boolean isRowOutsideViewport(final int row) {
        int bottomContentBorder = contentSize.height
                + scrollSync.getColumnExtent(0, this.getModelHandler().getRowCount());
        int bottomViewportBorder = getHeight();
        if (horizontalScrollBar.isVisible()) {
            bottomViewportBorder -= horizontalScrollBar.getHeight();
        }

        return row >= Math.min(bottomContentBorder, bottomViewportBorder);
    }

    boolean isInRowLabelArea(int x, final int y) {
        int rowLabelColumnCount = this.modelHandler.getRowLabelColumnCount();
        if (x >= getCellPainter().tableInfo.getRowExtent(-rowLabelColumnCount,
                rowLabelColumnCount)) {
            x += -getCellPainter().tableInfo.getOrigin().x;
        }

        return (x < getCellPainter().tableInfo.getRowStart(-rowLabelColumnCount));
    }

    boolean isRightOfCells(int x, final int y) {
        int rowLabelColumnCount = this.modelHandler.getRowLabelColumnCount();
        if (x >= getCellPainter().tableInfo.getRowExtent(-rowLabelColumnCount,
                rowLabelColumnCount)) {
            x += -getCellPainter().tableInfo.getOrigin().x;
        }

        int lastColumn = modelHandler.getColumnCount() - 1;
        return (x >= getCellPainter().tableInfo.getRowStart(lastColumn + 1));
    }

    boolean isAboveCells(final int x, int y) {
        int columnLabelRowCount = this.modelHandler.getColumnLabelRowCount();
        if (y >= getCellPainter().tableInfo.getColumnExtent(-columnLabelRowCount,
                columnLabelRowCount)) {
            y += -getCellPainter().tableInfo.getOrigin().y;
        }

        return (y < getCellPainter().tableInfo.getColumnStart(-columnLabelRowCount));
    }

    boolean isBelowCells(final int x, int y) {
        int columnLabelRowCount = this.modelHandler.getColumnLabelRowCount();
        if (y >= getCellPainter().tableInfo.getColumnExtent(-columnLabelRowCount,
                columnLabelRowCount)) {
            y += -getCellPainter().tableInfo.getOrigin().y;
        }

        int lastRow = modelHandler.getRowCount() - 1;
        return (y >= getCellPainter().tableInfo.getColumnStart(lastRow + 1));
    }

    Color getCommentBackground() {
        return commentBackground;
    }

    Color getCommentBorderColor() {
        return commentBorderColor;
    }

    int getCommentBorderWidth() {
        return commentBorderWidth;
    }

    void showPopupAt(final int x, final int y) {
        LNTableCell activeCell = XYToCell(x, y);
        if (isValidCell(activeCell.getRow(), activeCell.getColumn())) {
            highlightController.setDisabled(true);
            new TablePopupHandler(this).showContextMenuAt(activeCell, x, y);
        }
    }

    Rectangle getEditorCellBounds2(final int row, final int column) {
        return cellEditingController.getBoundsCalculator().getEditorCellBounds(row, column);
    }

    /**
     * Returns the painter's sync node, which a synchronized table links to in
     * setSynchronizedHorizontalTable.
     */
    TableSyncNode getScrollSync() {
        return this.cellPainter.tableInfo;
    }

    /**
     * Valid indices run from -labelCount up to count-1 on both axes; label rows and columns use
     * the negative indices.
     */
    boolean isValidCell(final int row, final int col) {
        if (row < -modelHandler.getColumnLabelRowCount()) {
            return false;
        }
        if (col < -modelHandler.getRowLabelColumnCount()) {
            return false;
        }
        if (row >= modelHandler.getRowCount()) {
            return false;
        }
        if (col >= modelHandler.getColumnCount()) {
            return false;
        }
        return true;
    }

    int[] getColumnWidths(final int startIndex, final int endIndex) {
        return scrollSync.getRowHeights(startIndex, endIndex);
    }

    int[] getRowHeights(final int startIndex, final int endIndex) {
        return scrollSync.getColumnWidths(startIndex, endIndex);
    }

    void setScrollOwner(final boolean select) {
        // Counts nested scroll updates; validate and repaint happen when the first one starts and
        // when the last one ends, not at the inner steps.
        updateDepth += (select ? 1 : -1);
        if (updateDepth == 0 || (select && updateDepth == 1)) {
            LNSwingUtilities.validateAndRepaint(this);
        }
    }

    boolean isInteractionActive() {
        // While updateDepth is above 0 the table counts as active even without focus.
        return (updateDepth > 0 || isFocusOwner() == true);
    }

    /**
     * Only when nothing has focus yet; an existing focused cell is kept when focus comes back.
     */
    private void requestAndSelectFirst() {
        if (selectFirstTraversableCellOnRequestFocus == true
                && getSelectionModel().getSelection().getFocusedCell() == null) {
            LNTableCell firstCell = traversalHandler.findFirstTraversableCell();
            if (firstCell != null) {
                getSelectionModel().setSelection(new LNTableSelection(firstCell), true, false);
            }
        }
    }

    /**
     * Central paint/print method
     * 
     * @param g
     *            The Graphics object to use (either Graphics2D or
     *            PrintableGraphics2D)
     * @param usePreferredHeight
     *            Use the complete height of the cells.
     * @param ignoreSelectedRect
     *            Paint every row (ignore the selected rows)
     */
    private void paintTable(final Graphics g, final boolean usePreferredHeight,
            final boolean ignoreSelectedRect) {
        // Ensure the editor bounds are always the correct (user could have
        // changed the column widths)
        if (isEditing()) {
            cellEditingController.updateEditorBounds();
        }

        // do the paint
        cellPainter.paint(g, usePreferredHeight, ignoreSelectedRect, this);
    }

    /**
     * binds the down key to an empty action
     */
    private void bindDownKey() {
        // The down traversal key is bound to an action that does nothing, so the key is taken by
        // this table's input map and not passed to the InputMap of a parent.
        getInputMap().put(LNKeyStroke.TRAVERSE_DOWN.getKeyStroke(), "Down");
        getActionMap().put("Down", new AbstractAction() {
            public void actionPerformed(final java.awt.event.ActionEvent ae) {
                // empty action... does just nothing
            }
        });

    }

    /**
     * will be called to initialize the default cell formats
     */
    private void initDefaultCellFormats() {
        this.defaultCellFormat = new LNCellFormat();
        initDefaultCellFormat(defaultCellFormat, TableCellRole.LN_TABLE_CELL);

        this.defaultRowLabelCellFormat = new LNCellFormat();
        initDefaultCellFormat(defaultRowLabelCellFormat, TableCellRole.LN_TABLE_ROW_LABEL_CELL);

        this.defaultColumnLabelCellFormat = new LNCellFormat();
        initDefaultCellFormat(defaultColumnLabelCellFormat, TableCellRole.LN_TABLE_COLUMN_LABEL_CELL);

        this.defaultCornerCellFormat = new LNCellFormat();
        initDefaultCellFormat(defaultCornerCellFormat, TableCellRole.LN_TABLE_CORNER_LABEL_CELL);
        this.defaultEditableCellFormat = new LNCellFormat();
        initDefaultCellFormat(defaultEditableCellFormat, TableCellRole.LN_TABLE_EDITABLE_CELL);
    }

    private void adjustColumnWidths(final int startColumn, final int endColumn,
            final boolean onlyExpand, final Set<CellSpan> spanningCells) {

        List<ColumnWidthContainer> widthList = new ArrayList<ColumnWidthContainer>();
        for (int column = startColumn; column <= endColumn; column++) {
            /**
             * max width for the column, always start with a POSITIVE value.<br>
             * Sort of minimum size.
             */
            int currentWidth = 5;

            // iterate over all the rows
            Dimension d = new Dimension(1, 1);
            for (int row = -modelHandler.getColumnLabelRowCount(); row < modelHandler.getRowCount(); row++) {
                // Cells hidden by a spanning cell are skipped; only the spanning cell itself gives
                // a width.
                if (modelHandler.getCell(row, column) != null) {
                    continue;
                }
                // getSpanning writes the span size into d, so d.width is reset to 1 after each
                // spanning cell, or the next row would be read as spanning too.
                modelHandler.getSpanning(row, column, d);
                if (d.width > 1) {
                    // collect
                    spanningCells.add(new CellSpan(row, column, d.width));
                    d.width = 1;
                }
                else {
                    int cellPreferredWidth = computeCellPreferredWidth(column, currentWidth, row);
                    // update currentWidth if necessary
                    if (cellPreferredWidth > currentWidth) {
                        currentWidth = cellPreferredWidth;
                    }
                }
            }

            // only expand if new preferredWidth is wider than before.
            if (onlyExpand && currentWidth <= modelHandler.getColumnWidth(column)) {
                continue;
            }
            // do not set to preference - only collect such values
            widthList.add(new ColumnWidthContainer(column, currentWidth));
        }

        // All widths are set in one call first; the synchronized tables are updated after that,
        // column by column.
        modelHandler.setColumnWidths(widthList.toArray(new ColumnWidthContainer[widthList.size()]));
        Iterator<ColumnWidthContainer> it = widthList.iterator();
        while (it.hasNext()) {
            ColumnWidthContainer element = it.next();
            syncColumnWidth(element.getColumn()); // sync widths
        }
    }

    private void syncColumnWidth(final int column) {
        scrollSync.fitColumnWidth(column, modelHandler.getFormatModel().getColumnWidth(
                column, UIScalingManagerService.getDefaultUIScaleContext())); // sync widths
    }

    private void applyColumnWidth(final int column, final int width, final boolean onlyExpand) {
        // only expand if new preferredWidth is wider than before.
        if (!onlyExpand || width > modelHandler.getColumnWidth(column)) {
            modelHandler.getFormatModel().setColumnWidth(column, width);
        }
        syncColumnWidth(column); // sync widths
    }

    private int computePreferredRowHeight(final int row) {
        int height = 0;
        Dimension d = new Dimension(1, 1);
        for (int column = -modelHandler.getRowLabelColumnCount(); column < modelHandler.getColumnCount(); column++) {
            if (modelHandler.getCell(row, column) != null) {
                continue;
            }
            modelHandler.getSpanning(row, column, d);
            int cellHeight = 0;
            // A spanning cell counts with the default content height instead of its own content,
            // because its width is spread over several columns.
            if (d.width > 1) {
                d.width = 1;
                cellHeight = LNFont.getDefaultContentHeigth();
            }
            else {
                cellHeight = computeCellHeight(row, column);
            }

            height = Math.max(height, cellHeight);
        }
        return height;
    }

    private int computeCellHeight(final int row, final int column) {
        LNCellFormat format = modelHandler.getCellFormat(row, column);

        final Font stdFont = format.getFont();
        final FontMetrics fm = getFontMetrics(stdFont.deriveFont((float) stdFont.getSize()));
        final Object value = getCellValue(format, row, column);

        // calculate symbol
        // (take symbol which comes from cellcontent or from the model handler
        // if it does not exist)
        Symbol symbol = Symbol.NIL;
        LNCellContentFormatter fmt = format.getCellContentFormatter();
        if (fmt != null) {
            symbol = fmt.getSymbol(value);
        }
        if (symbol.isNIL()) {
            symbol = modelHandler.getSymbol(row, column);
        }

        LNCellRenderer renderer = format.getCellRenderer();
        if (renderer != null) {
            return renderer.getMinHeight(format, row, column, fm, symbol, value);

        }
        Logger.fatal(Text.valueOf("snh - Cell renderer is null!"));
        return 0;
    }

    private Object getCellValue(final LNCellFormat format, final int row, final int column) {
        Object value;
        // Negative rows are column labels, negative columns are row labels; a label row wins when
        // both are negative, so the corner cells come from getLabel.
        if (row < 0) {
            value = modelHandler.getLabel(row, column);
        }
        else if (column < 0) {
            value = modelHandler.getRowLabel(row, column);
        }
        else {
            // Get cell content
            Object editor = format.getCellEditor();

            value = modelHandler.getDataItem(row, column);
            // For complex data editors the width and height are measured on what the editor
            // reports as preferred content, not on the raw data item.
            if (editor instanceof ComplexDataCellEditor) {
                // the complex editor provides the content for the preferred width
                value = ((ComplexDataCellEditor) editor).getPreferredWidthContent(value);
            }
        }
        return value;
    }

    private void scrollVertically(final int row, final LNTableCellSelectionPosition position) {
        if (row < 0 || row >= getModelHandler().getRowCount()) {
            return;
        }

        // row is already known to be in range; the clamp keeps fRow between 0 and rowCount-1.
        final int fRow = Math.max(0, Math.min(row, getModelHandler().getRowCount() - 1));
        final int oldValue = verticalScrollBar.getValue();
        final int newValue = position.rowOffset(getCellPainter(), fRow, oldValue);
        if (oldValue != newValue) {
            verticalScrollBar.setValue(newValue);
            repaint();
        }

        // The synchronized handler gets the start of the row even when this table did not scroll.
        if (scrollHandler != null) {
            scrollHandler.handleVSBValue(scrollSync.getColumnStart(fRow));
        }
    }

    private void scrollHorizontally(final int column, final LNTableCellSelectionPosition position) {

        if (column < 0 || column >= getModelHandler().getColumnCount()) {
            return;
        }

        // When the painter shows at least as many cells as there are columns, everything is
        // already visible and no horizontal scrolling is done.
        if (getCellPainter().getNumVisibleColumns() >= getModelHandler().getColumnCount()) {
            return;
        }

        final int fColumn = Math.max(0, Math.min(column, getModelHandler().getColumnCount() - 1));

        // if scrollbars are not needed this could contain values below the
        // minimum
        final int oldValue = horizontalScrollBar.getValue();

        final int newValue = position.columnOffset(getCellPainter(), fColumn, oldValue);
        final boolean isHorizontalScrolled = oldValue != newValue;

        if (isHorizontalScrolled) {
            horizontalScrollBar.setValue(newValue);
            repaint();
        }

        // Moving to column 0 always notifies the synchronized handler, even when this table did
        // not scroll, so the other tables also go back to the start.
        final boolean focusIsAtStart = fColumn == 0;
        boolean callScrollHandler = isHorizontalScrolled || focusIsAtStart;
        if (callScrollHandler && scrollHandler != null) {
            scrollHandler.handleHSBValue(newValue);
        }

    }

    /**
     * Return the virtual size of the contents of this table, enlarged for
     * visible outer scrollbars. This method is only used in the
     * <code>TableLayoutManager.preferredLayoutSize(Container)</code> method.
     */
    private Dimension getContentSizeWithScrollbars() {
        final Dimension size = new Dimension(scrollSync.getRowExtent(-modelHandler.getRowLabelColumnCount(), modelHandler.getRowLabelColumnCount()
                + modelHandler.getColumnCount()), scrollSync.getColumnExtent(-modelHandler.getColumnLabelRowCount(), modelHandler.getColumnLabelRowCount()
                + modelHandler.getRowCount()));
        if (outerScrollbars) {
            // Two extra pixels per visible outer bar, matching the 2 px offset in
            // layoutScrollBars.
            size.width += horizontalScrollBar.isVisible() ? 2 : 0;
            size.height += verticalScrollBar.isVisible() ? 2 : 0;
        }
        return size;
    }

    /**
     * Provides the copy as link user action for a selection.
     */
    public interface CopyAsLinkActionHandler {
        /**
         * This method returns the copy as link user action
         */
        UserAction getAction(LNTableSelection lnTableSelection);
    }

    private class CutAction2 extends AbstractUserAction {
        private CutAction2(final boolean enabled) {

            super(new DefaultUIContext(LNTable.this.getXWindow(), 
                    UIController.getInstance()
                    .getCurrentUIContainer()), UIText.DE("Ausschneiden"),
                  Symbol.CUT_16);
            
            setAccelerator(LNKeyStroke.CUT);
            setEnabled(enabled);
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.calnolio.lisa.useraction.AbstractUserAction#execute(java.awt.event.ActionEvent)
         */
        protected void execute(final ActionEvent e) {
            LNTable.this.getClipboardHandler().cutSelectionToClipBoard();
        }
    }

    private class CopyAction2 extends AbstractUserAction {
        private CopyAction2() {
            super(new DefaultUIContext(LNTable.this.getXWindow(),
                    UIController.getInstance().getCurrentUIContainer()),
                    UIText.DE("Kopieren"), Symbol.COPY_16);
            setAccelerator(LNKeyStroke.COPY);
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.calnolio.lisa.useraction.AbstractUserAction#execute(java.awt.event.ActionEvent)
         */
        protected void execute(final ActionEvent e) {
            LNTable.this.getClipboardHandler().copySelectionToClipBoard();
        }
    }

    private class PasteAction2 extends AbstractUserAction {
        private PasteAction2(final boolean enabled) {

            super(new DefaultUIContext(LNTable.this.getXWindow(),
                    UIController.getInstance().getCurrentUIContainer()),
                    UIText.DE("Einf\u00fcgen (DE:Kopieren)"), Symbol.PASTE_16);
            setEnabled(enabled);
            setAccelerator(LNKeyStroke.PASTE);
        }

        /**
         * {@inheritDoc}
         * 
         * @see com.calnolio.lisa.useraction.AbstractUserAction#execute(java.awt.event.ActionEvent)
         */
        protected void execute(final ActionEvent e) {
            LNTable.this.getClipboardHandler().pasteSelectionFromClipBoard();
        }
    }

    /**
     * The roles of table cells with their default format values.
     */
    private enum TableCellRole {
        LN_TABLE_CELL(LNCellBackground.UNIQUE_WHITE, Color.BLACK, "LNTableCell."), //
        LN_TABLE_ROW_LABEL_CELL(LNCellBackground.UNIQUE_WHITE, Color.BLACK, "LNTableRowLabelCell."),//
        LN_TABLE_COLUMN_LABEL_CELL(LNCellBackground.UNIQUE_WHITE,
                LookAndFeel.TABLE_LABEL_CELL_FOREGROUND, "LNTableColumnLabelCell.", 1,
                LookAndFeel.FONT_STANDARD),//
        LN_TABLE_CORNER_LABEL_CELL(LNCellBackground.UNIQUE_WHITE, LookAndFeel.TABLE_LABEL_CELL_FOREGROUND,
                "LNTableCornerLabelCell."), //
        LN_TABLE_EDITABLE_CELL(LookAndFeel.EDITABLE_CELL_BACKGROUND, Color.BLACK, "LNTableEditableCell.");

        private final LNCellBackground background;
        private final Color foreground;
        private final String prefix;
        private final int alignment;
        private final LNFont font;

        private TableCellRole(final LNCellBackground background, final Color foreground,
                final String prefix) {
            // Roles without an explicit alignment use 2, and only the column label role passes 1.
            this(background, foreground, prefix, 2,
                    LookAndFeel.FONT_STANDARD);
        }

        private TableCellRole(final LNCellBackground background, final Color foreground,
                final String prefix, final int alignment, final LNFont font) {
            this.background = background;
            this.foreground = foreground;
            this.prefix = prefix;
            this.alignment = alignment;
            this.font = font;
        }

        /**
         * return the alignment
         * 
         * @return alignment
         */
        public int getAlignment() {
            return alignment;
        }

        /**
         * return the background
         * 
         * @return background
         */
        public LNCellBackground getBackground() {
            return background;
        }

        /**
         * return the font
         * 
         * @return font
         */
        public LNFont getFont() {
            return font;
        }

        /**
         * return the foreground
         * 
         * @return foreground
         */
        public Color getForeground() {
            return foreground;
        }

        /**
         * return the prefix
         * 
         * @return prefix
         */
        public String getPrefix() {
            return prefix;
        }
    }

    /**
     * Repaints the table if the highlighting has changed.
     */
    private final class HighLightRepaintListener implements HighLightChangeListener {
        /**
         * repaints the table
         * 
         */
        public void highLightChanged() {
            repaint();
        }
    }

    private final class FocusRepaintListener implements FocusListener {
        /**
         * repaints the focused component if the focus has been gained
         * 
         * @param e
         *            The focused component
         */
        public void focusGained(final FocusEvent e) {
            repaint();
        }

        /**
         * repaints the focused component if the focus has been lost
         * 
         * @param e
         *            The loosing focused component
         */
        public void focusLost(final FocusEvent e) {
            repaint();
        }
    }

    private final class SelectionChangeListener implements LNTableSelectionListener {
        /** initialized on change */
        private LNTableCell lastVirtualKeyboardCell = null;

        /**
         * called when cell selection changes
         * 
         * @param ev
         *            the selection event
         */
        public void selectionChanged(final LNTableSelectionEvent ev) {
            // Anything being edited is committed
            if (isEditing()) {
                commitCellEditing();
            }

            final LNTableSelection theNewSelection = ev.getNewSelection();
            final LNTableCell theNewVirtualKeyboardSelectCell = theNewSelection
                    .getVirtualKeyboardSelectCell();
            // Remembers only non-null keyboard cells that differ from the last one.
            if (theNewVirtualKeyboardSelectCell != null
                    && !Util.equals(lastVirtualKeyboardCell, theNewVirtualKeyboardSelectCell)) {
                lastVirtualKeyboardCell = theNewVirtualKeyboardSelectCell;
            }

            // Performance optimization: Just repaint the old and the new
            // selected cell instead of the whole table to get faster
            // paint of the selected cell (for the movement of the focus
            // through the table).
            if (!getSelectionModel().isA1Selection()
                    && ev.getOldSelection().isSingleCellSelected()
                    && ev.getNewSelection().isSingleCellSelected()) {

                LNTableCell theOldCell = ev.getOldSelection().getFocusedCell();
                if (theOldCell != null && isValidCell(theOldCell.getRow(), theOldCell.getColumn())) {
                    repaintCell(theOldCell.getRow(), theOldCell.getColumn());
                }

                LNTableCell theFocusedCell = ev.getNewSelection().getFocusedCell();
                if (theFocusedCell != null
                        && isValidCell(theFocusedCell.getRow(), theFocusedCell.getColumn())) {
                    repaintCell(theFocusedCell.getRow(), theFocusedCell.getColumn());
                }
            }
            else {
                // Normal behaviour
                repaint();
            }
        }

        /**
         * selection change listener method, does nothing
         * 
         * @param event
         *            the selection change event
         */
        public void selectionWillChange(final LNTableSelectionEvent event) //
        throws SelectionVetoException {
        }
    }

    private final class ModelChangeListener implements LNTableModelListener {
        /**
         * listener method
         * 
         * @param ev
         *            model change event
         */
        public void modelChanged(final LNTableModelEvent ev) {
            // Types 3 and 4 only refresh; type 2 may recalculate sizes and repaints; type 1 also
            // reapplies the selection and does a full refresh; any other type throws.
            if (ev.getType() == LNTableModelEvent.TABLE_COLUMN_WIDTH_CHANGED) {
                refresh();
                return;
            }
            if (ev.getType() == LNTableModelEvent.TABLE_ROW_HEIGHT_CHANGED) {
                refresh();
                return;
            }
            if (ev.getType() == LNTableModelEvent.TABLE_DATA_CHANGED) {
                if (isEditing()) {
                    handleEditingCellMode(ev.getHandleEditingCellMode());
                }
                // Adjustment of preferred values.
                if (autoCalcPreferredColumnWidth) {
                    adjustToPreferredColumnWidth(autoCalcPreferredColumnWidthOnlyExpand);
                }
                if (autoCalcPreferredRowHeight) {
                    adjustToPreferredRowHeight(autoCalcPreferredRowHeightOnlyExpand);
                }
                repaint();
                return;
            }
            if (ev.getType() == LNTableModelEvent.TOTAL_RESET) {
                if (isEditing()) {
                    handleEditingCellMode(ev.getHandleEditingCellMode());
                }
                // reapply the current selection after the structure change
                getSelectionModel().setSelection(getSelectionModel().getSelection(), true,
                        true);
                if (autoCalcPreferredColumnWidth) {
                    adjustToPreferredColumnWidth(autoCalcPreferredColumnWidthOnlyExpand);
                }
                if (autoCalcPreferredRowHeight) {
                    adjustToPreferredRowHeight(autoCalcPreferredRowHeightOnlyExpand);
                }
                refresh();
                return;
            }
            throw new IllegalStateException("snh");
        }

        /**
         * Handles the case, that an event about values or structure changes
         * occurs while the table is in editing mode: 1 aborts the editing,
         * 2 keeps it.
         */
        private void handleEditingCellMode(final byte editingCellMode) {
            // Mode 1 aborts the running edit, 2 keeps it; any other value throws.
            switch (editingCellMode) {
                case LNTableModelEvent.ABORT_EDITING:
                    abortCellEditing();
                    break;
                case LNTableModelEvent.STAY_EDITING:
                    break;
                default:
                    throw new IllegalArgumentException("Unknown handleEditMode: " + editingCellMode);
            }
        }
    }

    static final class CellSpan {
        /** the row */
        private int row = 0;
        /** the column */
        private int column = 0;
        /** the number of spanned columns */
        private int columnSpan = 0;

        CellSpan(final int row, final int column, final int columnSpan) {
            this.row = row;
            this.column = column;
            this.columnSpan = columnSpan;
        }
    }
    
    /**
     * This is the layout manager for this table.
     */
    private class TableLayoutManager implements LayoutManager2 {
        /** caches the lay out size */
        private Dimension cachedLayoutSize;
        private int lastLayoutWidth;

        private static final int MIN_COLUMN_WIDTH = 10;

        /**
         * Counts the number of resizes which result in scrollbars being
         * added/removed.
         */
        private int resizeCount = 0;

        /** Constructs a new <code>TableLayoutManager</code>. */
        public TableLayoutManager() {

            this.cachedLayoutSize = null;
            this.lastLayoutWidth = 0;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.awt.LayoutManager2#getLayoutAlignmentX(java.awt.Container)
         */
        public float getLayoutAlignmentX(final Container target) {
            return 0.0f;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.awt.LayoutManager2#getLayoutAlignmentY(java.awt.Container)
         */
        public float getLayoutAlignmentY(final Container target) {
            return 0.0f;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.awt.LayoutManager2#addLayoutComponent(
         *java.awt.Component,java.lang.Object)
         */
        public void addLayoutComponent(final Component comp, final Object constraints) {
            // do not need this
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.awt.LayoutManager#addLayoutComponent(java.lang.String,java.awt.Component)
         */
        public void addLayoutComponent(final String name, final Component comp) {
            // do not need this
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.awt.LayoutManager#removeLayoutComponent(java.awt.Component)
         */
        public void removeLayoutComponent(final Component comp) {
            // do not need this
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.awt.LayoutManager#minimumLayoutSize(java.awt.Container)
         */
        public Dimension minimumLayoutSize(final Container target) {
            return preferredLayoutSize(target);
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.awt.LayoutManager2#maximumLayoutSize(java.awt.Container)
         */
        public Dimension maximumLayoutSize(final Container target) {
            return preferredLayoutSize(target);
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.awt.LayoutManager#preferredLayoutSize(java.awt.Container)
         */
        public Dimension preferredLayoutSize(final Container target) {
            // The size is worked out once and reused until invalidateLayout clears it; a size set
            // with setPreferredSize wins over the content size and over the min/max limits.
            if (cachedLayoutSize == null) {
                if (preferredSize != null) {
                    cachedLayoutSize = new Dimension(preferredSize);
                }
                else {
                    cachedLayoutSize = getContentSizeWithScrollbars();

                    if (isMaximumSizeSet()) {
                        Dimension max = getMaximumSize();
                        cachedLayoutSize.width = Math.min(max.width, cachedLayoutSize.width);
                        cachedLayoutSize.height = Math.min(max.height, cachedLayoutSize.height);
                    }
                    if (isMinimumSizeSet()) {
                        Dimension min = getMinimumSize();
                        cachedLayoutSize.width = Math.max(min.width, cachedLayoutSize.width);
                        cachedLayoutSize.height = Math.max(min.height, cachedLayoutSize.height);
                    }
                }
                // Outer scrollbars lie outside the cell area, so their thickness is added even to
                // a preferred size that was set explicitly.
                if (outerScrollbars) {
                    if (verticalScrollBar.isVisible()) {
                        cachedLayoutSize.width += verticalScrollBar.getPreferredSize().width;
                    }
                    if (horizontalScrollBar.isVisible()) {
                        cachedLayoutSize.height += horizontalScrollBar.getPreferredSize().height;
                    }
                }
            }
            return cachedLayoutSize;
        }

        /**
         * {@inheritDoc}
         * 
         * @see java.awt.LayoutManager2#invalidateLayout(java.awt.Container)
         */
        public void invalidateLayout(final Container target) {

            // Label extents are measured before resetCache, so they come from the widths in use at
            // that moment.
            cachedLayoutSize = null;

            contentSize.width = scrollSync.getRowExtent(-modelHandler.getRowLabelColumnCount(), modelHandler
                    .getRowLabelColumnCount());

            contentSize.height = scrollSync.getColumnExtent(-modelHandler.getColumnLabelRowCount(),
                    modelHandler.getColumnLabelRowCount());

            // invalidate scroll sync cache and cell painter to work with new
            // layout
            scrollSync.resetCache();
            cellPainter.resetCellIndices();

        }

        /**
         * layout container
         * 
         * @param target
         *            the container
         */
        public void layoutContainer(final Container target) {
            // Column widths are spread first, so the visibility check and the scrollbar extents
            // work on the new widths.
            setScrollOwnerLayout(false);

            updateScrollBarVisibility();
            layoutScrollBars();
            updateScrollBarExtents();

            // Ensure the editor is still located in the correct bounds
            // (user could have changed the column width or the layout has
            // changed in any other way).
            if (isEditing()) {
                cellEditingController.updateEditorBounds();
            }
        }

        /**
         * Distributes the free width to the columns by their adjusting weights.
         */
        private void setScrollOwnerLayout(final boolean vScrollBarWillBeVisible) {
            // cell width + vsb
            int freeSpaceWidth = (int) ((getWidth() - modelHandler.getNonAdjustingWidth())
                    / getUIScaleContext().getScaleFactor() * 100.0);

            if (outerScrollbars) {
                // With outer scrollbars the vertical bar does not cover the cells. If it will be
                // shown, its width is added back to the free width; if not, the width of the
                // existing bar (or its preferred width when it has none yet) is taken off.
                if (vScrollBarWillBeVisible) {
                    // If outerScrollbars=true the vsb has its own area, so its
                    // preferred width is added to the free width
                    freeSpaceWidth += verticalScrollBar.getPreferredSize().width;
                }
                else {
                    int vsbWidth = verticalScrollBar.getWidth();
                    if (vsbWidth == 0) {
                        // not existing => use preferred value
                        vsbWidth = verticalScrollBar.getPreferredSize().width;
                    }
                    freeSpaceWidth -= vsbWidth;
                }
            }

            double weightWidthMultiplicator;
            // With no free width or no total weight, every weighted column falls back to the 5
            // minimum.
            if (freeSpaceWidth > 0 && modelHandler.getTotalAdjustingWeight() != 0.0) {
                weightWidthMultiplicator = (double) freeSpaceWidth / modelHandler.getTotalAdjustingWeight();
            }
            else {
                weightWidthMultiplicator = 0.0;
            }
            List<ColumnWidthContainer> list = new ArrayList<ColumnWidthContainer>();
            int minusWidth = 0;
            for (int i = -modelHandler.getRowLabelColumnCount(); i < modelHandler.getColumnCount(); i++) {
                double colWeight = getModelHandler().getColumnAdjustingWeight(i);
                if (colWeight <= 0.0) {
                    continue;
                }
                // Each weighted column gets its share of the free width. Example: weights 1 and 3
                // with 4000 free give 1000 and 3000; columns with weight 0 or less keep their
                // width.
                int colWidth = (int) Math.round(colWeight * weightWidthMultiplicator);
                if (colWidth < 5) {
                    colWidth = 5; // minimum column width
                }
                minusWidth += colWidth;
                list.add(new ColumnWidthContainer(i, colWidth));
            }
            // the first column gets the rest caused by rounding
            final int rest = freeSpaceWidth - minusWidth;
            if (rest != 0 && list.size() > 0) {
                ColumnWidthContainer cw = list.get(0);
                int newWidth = cw.getWidth() + rest;
                if (newWidth < 5) {
                    newWidth = 5; // minimum column width
                }
                // The corrected entry is appended at the end, but the list holds one entry per
                // column, so the order does not matter to setColumnWidths.
                list.remove(cw);
                list.add(new ColumnWidthContainer(cw.getColumn(), newWidth));
            }
            ColumnWidthContainer[] columnWidths = list.toArray(new ColumnWidthContainer[list
                    .size()]);
            getModelHandler().setColumnWidths(columnWidths);
        }

        private void layoutScrollBars() {
            // layout scrollbars
            if (horizontalScrollBar.isVisible()) {
                // hsb height should be of the scrollbar's preferred height.
                int hsbHeight = horizontalScrollBar.getPreferredSize().height;
                // The horizontal bar starts right of the row label columns and is 2 px higher with
                // outer scrollbars.
                int hsbX = contentSize.width;
                int hsbY = Math.max(0, getHeight() - hsbHeight + (outerScrollbars ? -2 : 0));

                // the remaining width is what's left over.
                int remainingWidth = getWidth() - hsbX;

                if (outerScrollbars && verticalScrollBar.isVisible()) {
                    remainingWidth -= verticalScrollBar.getPreferredSize().width;
                }

                // set the bounds of the hsb.
                horizontalScrollBar.setBounds(hsbX, hsbY, remainingWidth, hsbHeight);
            }

            if (verticalScrollBar.isVisible()) {
                final int vsbWidth = verticalScrollBar.getPreferredSize().width;
                final int vsbHeight = contentSize.height;
                final int vsbX = Math.max(0, getWidth() - vsbWidth);

                // the remaining height is what's left over.
                int remainingHeight = getHeight() - vsbHeight;

                if (outerScrollbars && horizontalScrollBar.isVisible()) {
                    remainingHeight -= horizontalScrollBar.getPreferredSize().height;
                }

                // set the bounds of the vsb.
                verticalScrollBar.setBounds(vsbX, vsbHeight, vsbWidth, remainingHeight);
            }

        }

        private void updateScrollBarExtents() {
            final int contentWidth = contentSize.width;
            final int contentHeight = contentSize.height;

            final Rectangle layout = scrollSync.getLayoutRect(TablePainter.AREA_BOTTOM_RIGHT,
                    contentWidth, contentHeight);

            int horizontalSpace = getWidth() - contentWidth;

            if (outerScrollbars && verticalScrollBar.isVisible()) {
                horizontalSpace -= verticalScrollBar.getWidth();
            }

            int verticalSpace = getHeight() - contentHeight;

            if (outerScrollbars && horizontalScrollBar.isVisible()) {
                verticalSpace -= horizontalScrollBar.getHeight();
            }

            if (verticalSpace != 0) {
                // Dividing by layout.height and multiplying again leaves the extent at
                // verticalSpace, truncated to an int.
                int extent = (int) ((double) verticalSpace / layout.height * layout.height);
                int max = layout.height - verticalSpace + extent;
                if (max < 0) {
                    max = 0;
                }
                int currentPos = verticalScrollBar.getValue();
                // The value is set to 0 before the range changes and then restored, so a shrinking
                // maximum or a growing extent does not clamp the old position first.
                verticalScrollBar.setValue(0);
                verticalScrollBar.setMaximum(max);
                verticalScrollBar.getModel().setExtent(extent);
                verticalScrollBar.setValue(currentPos);
            }

            if (layout.width != 0) {
                int extent = (int) ((double) horizontalSpace / layout.width * layout.width);
                int max = layout.width - horizontalSpace + extent;
                if (max < 0) {
                    max = 0;
                }

                // the own hsb is only updated while it is visible or no
                // scroll handler is synchronized
                if (horizontalScrollBar.isVisible() || scrollHandler == null) {
                    int currentPos = horizontalScrollBar.getValue();
                    horizontalScrollBar.setValue(0);
                    horizontalScrollBar.setMaximum(max);
                    horizontalScrollBar.getModel().setExtent(extent);
                    horizontalScrollBar.setValue(currentPos);
                }
                
                if (scrollHandler != null) {
                    scrollHandler.handleHSBMaxAndExtend(extent, max);
                }
            }
        }

        private void updateScrollBarVisibility() {
            // No visibility decision while the table or its parent has no size; the bars keep
            // their state until a real layout.
            if (getParent().getWidth() == 0 || getParent().getHeight() == 0) {
                return;
            }
            if (getWidth() == 0 || getHeight() == 0) {
                return;
            }

            lastLayoutWidth = getWidth();

            int preferredWidth = contentSize.width;
            int preferredHeight = contentSize.height;

            boolean oldHSBVisible = horizontalScrollBar.isVisible();
            boolean oldVSBVisible = verticalScrollBar.isVisible();
            // Free space is the area left of the fixed label rows and columns; needed space is the
            // full extent of the data rows and columns from index 0.
            int freeUpWidth = getWidth() - preferredWidth;
            int freeUpHeight = getHeight() - preferredHeight;

            int neededWidth = scrollSync.getRowExtent(0, modelHandler.getColumnCount());

            int neededHeight = scrollSync.getColumnExtent(0, modelHandler.getRowCount());

            // True when the rows fit only if no outer horizontal bar takes height, so a vertical
            // bar becomes needed just because of the other bar.
            boolean neededIsVSBVisible = verticalScrollBar.isScrollEnabled()
                    && freeUpHeight >= neededHeight
                    && (freeUpHeight - (outerScrollbars ? horizontalScrollBar
                            .getPreferredSize().height : 0)) < neededHeight;
            boolean neededIsHSBVisible = horizontalScrollBar.isScrollEnabled()
                    && freeUpWidth >= neededWidth
                    && (freeUpWidth - (outerScrollbars ? verticalScrollBar.getPreferredSize().width
                            : 0)) < neededWidth;

            // A horizontal bar only makes sense when there are columns and no adjusting weights;
            // weighted columns are resized to fit instead.
            boolean isHColWithoutWidthWithColumn = (freeUpWidth > 0 && modelHandler.getColumnCount() != 0 && modelHandler.getTotalAdjustingWeight() == 0.0);
            boolean isHRowExisting = (freeUpHeight > 0 && modelHandler.getRowCount() != 0);
            boolean newIsHSBVisible;
            boolean newIsVSBVisible;
            // When one bar would only be caused by the other one, both are shown together or
            // neither, so the layout does not switch back and forth between one bar and the other.
            if (neededIsVSBVisible && !neededIsHSBVisible) {
                newIsHSBVisible = isHColWithoutWidthWithColumn && freeUpWidth < neededWidth;
                newIsVSBVisible = isHRowExisting && newIsHSBVisible;
            }
            else if (!neededIsVSBVisible && neededIsHSBVisible) {
                newIsVSBVisible = isHRowExisting && freeUpHeight < neededHeight;
                newIsHSBVisible = isHColWithoutWidthWithColumn && newIsVSBVisible;
            }
            else /* still or no scrolling will be needed */{
                newIsHSBVisible = isHColWithoutWidthWithColumn && freeUpWidth < neededWidth;
                newIsVSBVisible = isHRowExisting && freeUpHeight < neededHeight;
            }

            horizontalScrollBar.setVisible(newIsHSBVisible && horizontalScrollBar.isScrollEnabled());
            verticalScrollBar.setVisible(newIsVSBVisible && verticalScrollBar.isScrollEnabled());

            // When the vertical bar goes away its width becomes free, so the weighted columns are
            // spread again with that space.
            if (oldVSBVisible && !verticalScrollBar.isVisible()) {
                // the vertical scroll bar disappeared, so the column widths
                // are recalculated with its space
                setScrollOwnerLayout(true);
            }

            // The horizontal position is only reset when neither the own bar nor a synchronized
            // bar is shown, so a synchronized table keeps its scroll position.
            boolean hsbVisibilityGuaranteed = horizontalScrollBar.isVisible()
                    || (scrollHandler != null && scrollHandler.isHSBVisible());

            if (!hsbVisibilityGuaranteed) {
                // Set scrollbar to the begin when hiding scrollbar
                horizontalScrollBar.setValue(0);
            }

            if (!verticalScrollBar.isVisible()) {
                // Set scrollbar to the begin when hiding scrollbar
                verticalScrollBar.setValue(0);
            }

            // A limit against endless relayouts: after more than 10 changes of bar visibility, a
            // layout that shows a bar is kept and the counter starts over.
            if (resizeCount > 10
                    && (horizontalScrollBar.isVisible() || verticalScrollBar.isVisible())) {
                // after too many resizes the current layout with scrollbars
                // is kept
                resizeCount = 0;
            }
            else if (oldHSBVisible != horizontalScrollBar.isVisible()
                    || oldVSBVisible != verticalScrollBar.isVisible()) {
                resizeCount++;
                // Every change of bar visibility changes the space for the cells, so a new layout
                // and repaint are started.
                LNSwingUtilities.validateAndRepaint(LNTable.this);
            }
            if (scrollHandler != null) {
                scrollHandler.handleHSBVisibility(newIsHSBVisible, preferredWidth);
            }
        }
    }
}
