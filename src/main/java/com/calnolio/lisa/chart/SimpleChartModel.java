/*
 * Keeps a fixed grid of numeric values, with one Column per series and one slot per row, along
 * with row labels, keyed texts, and focus and roll-over positions. Dimensions are fixed at
 * construction. Every side argument is ignored, so both sides read the same columns. The setters
 * for chart type, double value, focus and roll-over fire an event only when the stored state
 * actually changes, so repeated calls with equal values notify nobody.
 */
package com.calnolio.lisa.chart;

import com.calnolio.lisa.widgets.table.LNCellBackground;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_util.FormatUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Simple implementation of LNChartModel.
 */
public class SimpleChartModel extends AbstractLNChartModel {

    private Column[] columns;
    /**
     * Equals the value count of every column, because each Column is built with this size.
     */
    private int rowCount;
    
    private Object[] rowTexts;
    
    private Map<String, UIText> textsByKey = new HashMap<String, UIText>();

    private byte chartType = LNChart.CHART_TYPE_BAR_NOT_STACKED;

    /**
     * The value -1 means no cell has focus. No valid cell matches -1/-1, so isHighlighted stays
     * false until setNewFocus is called.
     */
    private int focusRow = -1;
    private int focusColumn = -1;
    
    /**
     * The value -1/-1 means no roll-over cell. clearRollOver restores it, and isRollOver then
     * matches nothing.
     */
    private int rollOverRow = -1;
    private int rollOverColumn = -1;

    /**
     * Rejecting zero or negative sizes guarantees at least one row and one column. All values and
     * labels start out null.
     */
    public SimpleChartModel(int rowCount, int columnCount) {
        if (rowCount <= 0 || columnCount <= 0) {
            throw new IllegalArgumentException("rowCount & columnCount must be > 0!");
        }
        this.rowCount = rowCount;
        this.rowTexts = new Object[rowCount];
        this.columns = new Column[columnCount];
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new Column(rowCount);
        }
    }

    @Override
    public boolean isValid() {
        return true;
    }

    public void setText(String key, @NotNull UIText text) {
        this.textsByKey.put(key, text);
    }

    @Override
    public String getTextAt(int row, int column, byte side) {
        // String.valueOf turns an unset cell into the text "null". getTextForRow and
        // getTextForColumn return a real null instead.
        return String.valueOf(getValueAt(row, column, side));
    }

    @Override
    public String getTextForRow(int row) {
        return valueToString(rowTexts[row]);
    }
    
    public void setTextForColumn(int column, String label){
        getColumn(column).setLabel(label);
    }

    @Override
    public String getTextForColumn(int column, byte side) {
        return valueToString(getColumn(column).getLabel());
    }

    @Override
    @NotNull
    public Data getTextForKey(String key) {
        UIText text = textsByKey.get(key);
        // Falls back to Text.NIL so the @NotNull contract holds for keys never passed to setText.
        return text == null ? (Data) Text.NIL : (Data) text;
    }

    @Override
    public void activate() {
        fireChartModelChange(new LNChartModelEvent(LNChartModelEvent.ACTIVATE_MOUSE_HANDLER));
    }

    @Override
    public void deactivate() {
        fireChartModelChange(new LNChartModelEvent(LNChartModelEvent.DEACTIVATE_MOUSE_HANDLER));
    }

    public Column getColumn(int column) {
        return columns[column];
    }

    public void setTextForRow(int row, Object object) {
        rowTexts[row] = object;
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public int getColumnCount(byte side) {
        // The side is ignored, so both axes report the same columns. This fits the inherited
        // isUseBothSides returning false.
        return columns.length;
    }

    @Override
    public Object getValueAt(int row, int column, byte side) {
        return getColumn(column).getValueAt(row);
    }

    public void setChartType(byte chartType) {
        if (chartType != this.chartType) {
            this.chartType = chartType;
            fireChartModelChange(new LNChartModelEvent(LNChartModelEvent.CHART_TYPE_CHANGE));
        }
    }

    @Override
    public byte getChartType() {
        return chartType;
    }

    @Override
    public boolean isHighlighted(int row, int column, byte side) {
        // Pie charts never highlight. With focus at row 1, column 2, a bar chart highlights that
        // cell and a pie chart highlights none.
        if (chartType == LNChart.CHART_TYPE_PIE) {
            return false;
        }
        if (row == focusRow && column == focusColumn) {
            return true;
        }
        return false;
    }

    @Override
    public Color getHightLightColor() {
        return Color.YELLOW;
    }

    @Override
    public boolean isRollOver(int row, int column, byte side) {
        if (row == rollOverRow && column == rollOverColumn) {
            return true;
        }
        return false;
    }

    @Override
    public Color getRollOverColor() {
        return Color.ORANGE;
    }

    @Override
    public void setRollOver(int row, int column, byte side) {
        // Returning early when the position is unchanged means steady pointer movement over one
        // cell fires no DATA_CHANGE.
        if (row == rollOverRow && column == rollOverColumn) {
            return;
        }
        rollOverRow = row;
        rollOverColumn = column;
        fireChartModelChange(new LNChartModelEvent(LNChartModelEvent.DATA_CHANGE));
    }

    @Override
    public void clearRollOver() {
        // Already cleared, so return without firing.
        if (rollOverRow == -1 && rollOverColumn == -1) {
            return;
        }
        rollOverRow = -1;
        rollOverColumn = -1;
        fireChartModelChange(new LNChartModelEvent(LNChartModelEvent.DATA_CHANGE));
    }

    @Override
    public void setNewFocus(int row, int column, byte side) {
        if (row == focusRow && column == focusColumn) {
            return;
        }
        focusRow = row;
        focusColumn = column;
        fireChartModelChange(new LNChartModelEvent(LNChartModelEvent.DATA_CHANGE));
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Lays the grid out transposed. The first line holds the row labels, and each later line
        // holds one column's label followed by its value for every row. Label cells go through
        // formatLeft with width 30 and value cells through formatRight with width 15, each
        // followed by two spaces.
        builder.append(formatLeft(""));
        for (int row = 0; row < getRowCount(); row++) {
            builder.append(formatRight(getTextForRow(row)));
        }
        builder.append("\n");
        for (int column = 0; column < getColumnCount(SIDE_LEFT); column++) {
            builder.append(formatLeft(getTextForColumn(column, SIDE_LEFT)));
            for (int row = 0; row < getRowCount(); row++) {
                builder.append(formatRight(getValueAt(row, column, SIDE_LEFT)));
            }
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    public boolean isShowLegend() {
        return true;
    }

    @Override
    public boolean isShowTooltip() {
        return true;
    }

    @Override
    public boolean isEditable() {
        return true;
    }

    @Override
    public void setValueAt(int row, int column, double value, byte side) {
        Number oldValue = columns[column].getValueAt(row);
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0. For example,
        // an old 2.0 and a new 2.0 fire nothing, while an unset cell always takes the value and
        // fires.
        if (oldValue == null || Double.compare(oldValue.doubleValue(), value) != 0) {
            columns[column].setValue(row, value);
            fireChartModelChange(new LNChartModelEvent(LNChartModelEvent.DATA_CHANGE));
        }
    }

    @Override
    public LNCellBackground getBackground(int row) {
        // Rows 2 and 3 get fixed green backgrounds. Every other row gets the inherited null.
        if (row == 2) {
            return LNCellBackground.UNIQUE_GREEN;
        }
        if (row == 3) {
            return LNCellBackground.PATTERN_GREEN;
        }
        return super.getBackground(row);
    }

    private String formatLeft(Object text) {
        return FormatUtil.left(String.valueOf(text), 30) + "  ";
    }

    private String formatRight(Object text) {
        return FormatUtil.right(String.valueOf(text), 15) + "  ";
    }

    private String valueToString(Object object) {
        // Keeps null as null instead of the text "null", so callers can tell an unset label apart.
        if (object == null) {
            return null;
        }
        return object.toString();
    }
}
