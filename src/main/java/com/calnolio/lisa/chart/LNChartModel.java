package com.calnolio.lisa.chart;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.table.LNCellBackground;

import java.awt.Color;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for a table like data model for charts.
 */
public interface LNChartModel {

    String KEY_TITLE = "KEY_title";
    String KEY_SUB_TITLE = "KEY_subTitle";
    String KEY_X = "KEY_x";
    String KEY_Y_LEFT = "KEY_yLeft";
    String KEY_Y_RIGHT = "KEY_yRight";
    String KEY_ERROR_MESSAGE = "KEY_error";

    /**
     * Side selects the Y axis; right is only meaningful when isUseBothSides returns true.
     */
    byte SIDE_LEFT = 0;
    byte SIDE_RIGHT = 1;

    /**
     * @return <code>true</code> if both sides (Y-axes) are used
     */
    boolean isUseBothSides();

    /**
     * @return <code>true</code> if the chart can be displayed, otherwise <code>false</code>
     */
    boolean isValid();

    /**
     * Whether the legend is drawn with the chart.
     */
    boolean isShowLegend();

    /**
     * Sets whether the legend is displayed
     * 
     * @param showLegend
     */
    void setShowLegend(boolean showLegend);

    /**
     * Whether tooltips are shown when hovering chart values.
     */
    boolean isShowTooltip();

    boolean isEditable();

    /**
     * Whether the chart is drawn with a three-dimensional perspective.
     */
    boolean isUsePerspective();

    void setUsePerspective(boolean usePerspective);

    /**
     * @return {@link LNChart#CHART_TYPE_BAR_NOT_STACKED} or another chart type
     */
    byte getChartType();

    /**
     * Row and column indices passed to the other methods range from 0 to count-1.
     */
    int getRowCount();

    /**
     * The count may differ per side, so indices must be checked against the side they are used
     * with.
     */
    int getColumnCount(byte side);

    /**
     * May return null for a missing value.
     */
    Object getValueAt(int row, int column, byte side);

    /**
     * Sets a value on the specified position. Note: This method does not have to be allowed on all implementers.
     * 
     * @param row
     *            the row index
     * @param column
     *            the column index
     * @param side
     *            the side (axis)
     * @param value
     *            the value to set
     */
    void setValueAt(int row, int column, Object value, byte side);

    /**
     * Sets a value on the specified position.
     * 
     * @param row
     *            the row index
     * @param column
     *            the column index
     * @param side
     *            the side (axis)
     * @param value
     *            the value to set
     */
    void setValueAt(int row, int column, double value, byte side);

    /**
     * Commits a dragging operation if something was dragged on the chart
     */
    void commitDragging();

    /**
     * Never returns null; a missing text is reported as an empty value instead.
     */
    @NotNull
    Data getTextForKey(String key);

    String getTextAt(int row, int column, byte side);

    String getTextForRow(int row);

    String getTextForColumn(int column, byte side);

    /**
     * Consulted per cell, so editing can be limited even when isEditable is true.
     */
    boolean isColumnEditable(int row, int column, byte side);

    boolean drawVerticalLineAfter(int row);

    boolean isHighlighted(int row, int column, byte side);

    boolean isRollOver(int row, int column, byte side);

    LNCellBackground getBackground(int row);

    Color getHightLightColor();

    Color getRollOverColor();

    /**
     * May return null when the cell has no actions.
     */
    UserActionList getUserActionList(int row, int column, byte side);

    void clearRollOver();

    /**
     * Implementations should notify listeners so the roll-over highlight is repainted.
     */
    void setRollOver(int row, int column, byte side);

    void setNewFocus(int row, int column, byte side);

    void addChartModelListener(LNChartModelListener listener);

    void removeChartModelListener(LNChartModelListener listener);

    /**
     * Called when a chart containing this model is activated i.e. it is displayed.
     */
    void activate();

    /**
     * Called when a chart containing this model is deactivated.
     */
    void deactivate();

    /**
     * @return <code>true</code> if value change tooltips should be shown
     */
    boolean isShowValueChangeTooltip();
}
