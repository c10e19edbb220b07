/*
 * Builds a table for display from columns, rows and cell values, and records cell edits made after
 * the table is built. Columns must all be added before the first row exists, because each Row
 * sizes its arrays from the column count at construction. Each value put into a row also updates
 * its Column's cell kind, which later selects a cell type and a comparison strategy for sorting.
 * Edits made through Row.setValue go into a shared change set keyed by row key and column key, and
 * Row.getValue reads that set before the stored value. The static createFromMetaData builds a
 * whole report from row metadata and a row iterator.
 */
package com.calnolio.lisa.report;

import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.FilterCondition;
import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.DoubleNumber;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.widgets.field.datafield.CurrencyConversionDoubleNumber;
import com.calnolio.lisa.widgets.field.datafield.CurrencyConversionRateInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.DataFieldCellFormatFactory;
import com.calnolio.lisa.widgets.field.datafield.DataInputBuilderTools;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.lisa.widgets.util.SparkLineFormattedNumberWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_data.SortableData;
import ln.base_data.Translatable;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.constraints.NumericDataConstraint;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.num.CurrencyConversionRate;
import ln.base_data.num.MonetaryItem;
import ln.base_data.num.NumericData;
import ln.base_data.other.Symbol;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Text;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;
import ln.base_locale.BaseLocaleManager;
import ln.base_util.EqualsAndHashCodeUtil;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SimpleTableReport implements Serializable {
    /**
     * Shared placeholder report with a single untitled left column and one row holding a message.
     * createFromMetaData returns this same instance when an input row has the wrong column count.
     */
    public static final SimpleTableReport EMPTY = new SimpleTableReport();

    static {
        EMPTY.addLeftColumn((Data) Text.NIL);
        EMPTY.addRow().addValue(UIText.DE("Keine Elemente vorhanden."));
    }

    private Data headLine = (Data) Text.NIL;

    public static final byte HORIZONTAL_LEFT = 1;
    public static final byte HORIZONTAL_CENTER = 2;
    public static final byte HORIZONTAL_RIGHT = 3;

    /**
     * Largest number of header lines given to any column so far, so a multi-line header can be
     * laid out with a common height.
     */
    private int maxDataLength = 0;
    /**
     * Number of leading fixed columns. addColumn keeps fixed columns in a contiguous block at the
     * start of the list.
     */
    private int fixedColumnCount = 0;

    private final List<Column> columns = new ArrayList<Column>();
    private final List<Row> rows = new ArrayList<Row>();
    /**
     * Zero means no calculation row, and addSumRow sets it to 1. No other value is assigned in
     * this class.
     */
    private byte calcType = 0;
    private double valueToSubtractFromSum;

    /**
     * Level constants with values zero to four, kept package-visible for other report classes.
     */
    static final byte levelZero = 0, levelOne = 1, levelTwo = 2, levelThree = 3, levelFour = 4;

    /**
     * Cell-kind codes stored in Column.cellKind. cellMixed is the absorbing state once a column
     * has held values of different kinds.
     */
    static final byte cellNone = 0;
    static final byte cellFormatted = 1;
    static final byte cellPercentage = 2;
    static final byte cellDouble = 3;
    static final byte cellMonth = 4;
    static final byte cellDate = 5;
    static final byte cellDateTime = 6;
    static final byte cellTime = 7;
    static final byte cellBoolean = 8;
    static final byte cellMixed = 9;
    static final byte cellSortable = 10;

    /**
     * Pending cell edits. Because SimpleTableReportChange equality uses only its row key and
     * column key, the set holds at most one entry per cell.
     */
    private final Set<SimpleTableReportChange> changes = new HashSet<SimpleTableReportChange>();

    public void setHeadLine(@NotNull Data headLine) {
        this.headLine = headLine;
    }

    /**
     * Marker type for the row-index cell. Its instance is stored as a value and matches none of
     * the typed checks in updateCellKind, so it gives its column the mixed kind.
     */
    static class RowIndexMarker implements Serializable {

    }

    private static final RowIndexMarker rowIndexMarker = new RowIndexMarker();

    public static final LNTableCellType CELL_TYPE_PERCENTAGE_NUMBER = new LNTableCellType("percentage");
    public static final LNTableCellType CELL_TYPE_FORMATTED_NUMBER = LNTableCellType.FORMATTED_NUMBER_CELL_TYPE_TWO_DIGITS;
    public static final LNTableCellType CELL_TYPE_DAY_TIME = new LNTableCellType("dayTime");

    private static final LNTableCellType timeCellType = new LNTableCellType("Time");
    private static final LNTableCellType monthCellType = new LNTableCellType("Month");
    private static final LNTableCellType dateCellType = new LNTableCellType("Date");

    public SimpleTableReport() {
    }

    public boolean isEmptyRowList() {
        return rows.isEmpty();
    }

    /**
     * A NIL headline becomes a null header array, which Column.getData later reports as NIL for
     * every header line.
     */
    public void addLeftColumn(@NotNull Data headLine) {
        addColumn(HORIZONTAL_LEFT, headLine.isNIL() ? null : new Data[]{headLine}, false);
    }

    public void addRightColumn(@NotNull Data headLine) {
        addColumn(HORIZONTAL_RIGHT, headLine.isNIL() ? null : new Data[]{headLine}, false);
    }

    public void addCenterColumn(@NotNull Data headLine) {
        addColumn(HORIZONTAL_CENTER, headLine.isNIL() ? null : new Data[]{headLine}, false);
    }

    public void addFixedRightColumn(@NotNull Data headLine) {
        addColumn(HORIZONTAL_RIGHT, headLine.isNIL() ? null : new Data[]{headLine}, true);
    }

    public void addFixedLeftColumn(@NotNull Data headLine) {
        addColumn(HORIZONTAL_LEFT, headLine.isNIL() ? null : new Data[]{headLine}, true);
    }

    /**
     * Convenience overload that creates a visible column.
     */
    public Column addColumn(byte horizontalOrientation, Data[] headLines, boolean isFixed) {
        return addColumn(horizontalOrientation, headLines, isFixed, true);
    }

    /**
     * Builds one span of 1 per header line, or a single span of 1 when there are no headers. Two
     * headlines therefore give spans {1, 1}.
     */
    public Column addColumn(byte horizontalOrientation, @Nullable Data[] headLines, boolean isFixed, boolean visible) {
        int[] spans = new int[]{1};
        if (headLines != null) {
            spans = new int[headLines.length];
            for (int i = 0; i < spans.length; i++) {
                spans[i] = 1;
            }
        }
        return addColumn(horizontalOrientation, headLines, spans, isFixed, visible);
    }

    public Column addColumn(byte horizontalOrientation, @Nullable Data[] headLines, @Nullable int[] spans, boolean isFixed) {
        return addColumn(horizontalOrientation, headLines, spans, isFixed, true);
    }

    /**
     * Throws once any row exists, because existing rows could not hold a value for the new column.
     * For fixed columns, the check passes only while every column added so far is fixed. Example:
     * fixed, fixed, normal gives count 3 and fixed count 2, so a further fixed column throws.
     */
    public Column addColumn(byte horizontalOrientation, @Nullable Data[] headLines, @Nullable int[] spans, boolean isFixed, boolean visible) {
        ensureNoRows();
        if (headLines != null) {
            maxDataLength = Math.max(maxDataLength, headLines.length);
        }
        if (spans == null) {
            spans = new int[]{1};
        }

        if (isFixed) {
            if (getColumnCount() > fixedColumnCount) {
                throw new IllegalArgumentException("fixed columns must be first added");
            }
            fixedColumnCount++;
        }

        final Column column = new Column(headLines, spans, horizontalOrientation, visible);
        columns.add(column);
        return column;
    }

    /**
     * The new row's arrays are sized to the current column count, so later column additions are
     * refused by ensureNoRows.
     */
    public Row addRow() {
        Row row = new Row();
        rows.add(row);
        return row;
    }

    /**
     * May be called once per report. A second call finds calcType already non-zero and throws.
     */
    public void addSumRow() {
        if (calcType != 0) {
            throw new IllegalArgumentException("CalcType allready set to " + calcType);
        }
        calcType = 1;
    }

    /**
     * Stores a single value. A later call replaces the earlier one rather than adding to it.
     */
    public void subtractFromSum(double value) {
        this.valueToSubtractFromSum = value;
    }

    public SimpleTableReportChange[] getChanges() {
        return changes.toArray(new SimpleTableReportChange[changes.size()]);
    }

    /**
     * Column keys pair with row keys to identify cells in the change set, so setValue and getValue
     * depend on keys being set.
     */
    public void setColumnKey(int columnId, Object key) {
        columns.get(columnId).setKey(key);
    }

    @Nullable
    public Row getRow(@Nullable Object rowKey) {
        if (rowKey == null) {
            return null;
        }
        for (Row row : rows) {
            if (row.getKey().equals(rowKey)) {
                return row;
            }
        }

        return null;
    }

    public int getRowCount() {
        return rows.size();
    }

    @FunctionalInterface
    public static interface DataTypeCaptionProvider {
        Data getDataTypeCaption(UserDefinedDataType<?> userDataType);
    }

    /**
     * Adds an optional fixed, untitled index column first, then one column per metadata column.
     * The header is the column name, plus the data type caption when a provider is given.
     * Alignment comes from the text orientation of the type's NIL value. Each input row then fills
     * one report row.
     */
    public static SimpleTableReport createFromMetaData(UIContext ctx, DataRowMetaData metaData, boolean outputRowIndices, @Nullable DataTypeCaptionProvider dataTypeCaptionProvider, Iterator<? extends ln.base_data.modeling.table.Row> rows) {
        final SimpleTableReport r = new SimpleTableReport();
        if (outputRowIndices) {
            r.addFixedRightColumn((Data) Text.NIL);
        }
        final Function<Integer, Data[]> headLine;
        if (dataTypeCaptionProvider != null) {
            headLine = index -> new Data[]{
                    (Data) Text.safeValueOf(metaData.getColumnName(index)),
                    dataTypeCaptionProvider.getDataTypeCaption(metaData.getDataType(index))
            };
        } else {
            headLine = index -> new Data[]{
                    (Data) Text.safeValueOf(metaData.getColumnName(index))
            };
        }
        for (int i = 0; i < metaData.getColumnCount(); i++) {
            final byte horAlign;
            // Maps the data type's orientation to the byte alignment constants. Any orientation
            // outside the three handled cases throws.
            final Data.TextOrientation textOrientation = metaData.getDataType(i).NIL().getTextOrientation();
            switch (textOrientation) {
                case LEFT:
                    horAlign = HORIZONTAL_LEFT;
                    break;
                case CENTER:
                    horAlign = HORIZONTAL_CENTER;
                    break;
                case RIGHT:
                    horAlign = HORIZONTAL_RIGHT;
                    break;
                default:
                    throw new IllegalStateException("unknown text orientation: " + textOrientation.name());
            }
            r.addColumn(horAlign, headLine.apply(i), false);
        }
        while (rows.hasNext()) {
            final ln.base_data.modeling.table.Row row = rows.next();
            // A row with a different column count abandons the whole partial report and returns
            // the shared EMPTY instance.
            if (row.getColumnCount() != metaData.getColumnCount()) {
                return EMPTY;
            }
            final Row r_row = r.addRow();
            if (outputRowIndices) {
                // The index marker fills the first cell, matching the fixed index column added
                // before the data columns.
                r_row.addRowIndex();
            }
            for (int i = 0; i < metaData.getColumnCount(); i++) {
                final Data value = row.getColumnData(i);
                final UserDefinedDataType<?> dataType = metaData.getDataType(i);
                final Object convertedValue = convertDataForUIIfNecessary(ctx, metaData, i, value);
                // Types that need a dialog keep the original value rather than the converted one.
                // The cell also gets its encoded form as text, the details flag and a caption
                // shown for the details.
                if (convertedValue instanceof Data && DataInputBuilderTools.displayDialog(ctx, dataType)) {
                    r_row.addValue(value, Symbol.NIL, value.encodeObject(), true, (Data) UIText.DE("Details anzeigen"));
                } else {
                    r_row.addValue(convertedValue);
                }
            }
        }
        return r;
    }

    /**
     * Numeric values in a column whose constraint asks for percent display, except monetary items,
     * are converted to their percent representation. Every other value passes through the
     * currency-rate conversion, which returns non-rate values unchanged.
     */
    public static Object convertDataForUIIfNecessary(UIContext ctx, DataRowMetaData metaData, int column, Object value) {
        final DataConstraint dataConstraint = metaData.getDataType(column).getConstraints();
        if (dataConstraint instanceof NumericDataConstraint && ((NumericDataConstraint) dataConstraint).isShowAsPercent() && value instanceof NumericData && !(value instanceof MonetaryItem)) {
            return DataFieldCellFormatFactory.convertToPercentRepresentation((NumericData) value);
        }
        return convertCurrencyConversionRateForUI(ctx, value);
    }

    public static Object convertCurrencyConversionRateForUI(UIContext ctx, Object value) {
        if (value instanceof CurrencyConversionRate) {
            return CurrencyConversionRateInputBuilder.convertToDoubleNumber(ctx, (CurrencyConversionRate) value);
        }
        return value;
    }

    /**
     * Reverses the UI conversion for currency rates. When the UI shows inverted rates, the
     * reciprocal is taken, so a displayed 0.8 becomes a rate of 1.25. A displayed 0 gives infinity
     * under Java double division. Other values are returned as they are.
     */
    public Object convertUIElementToDataIfNecessary(UIContext ctx, Object value) {
        if (value instanceof CurrencyConversionDoubleNumber) {
            CurrencyConversionDoubleNumber cur = (CurrencyConversionDoubleNumber) value;
            final double doubleValue;
            if (isRateInversionEnabled(ctx)) {
                doubleValue = 1.0 / cur.doubleValue();
            } else {
                doubleValue = cur.doubleValue();
            }
            return CurrencyConversionRate.valueOf(doubleValue);
        } else {
            return value;
        }
    }

    /**
     * Returns a new array in both cases. With no conditions it holds every row in insertion order.
     * Otherwise it holds only the rows that meet all conditions.
     */
    Row[] filterRows(@Nullable FilterCondition[] conditions) {
        if (conditions == null || conditions.length == 0) {
            return rows.toArray(new Row[rows.size()]);
        }
        final List<Row> filteredRows = new ArrayList<Row>(rows.size());
        for (Row row : rows) {
            if (row.matchesFilters(conditions)) {
                filteredRows.add(row);
            }
        }

        return filteredRows.toArray(new Row[filteredRows.size()]);
    }

    int getMaxDataLength() {
        return maxDataLength;
    }

    int getFixedColumnCount() {
        return fixedColumnCount;
    }

    int getColumnCount() {
        return columns.size();
    }

    Column getColumn(int index) {
        return columns.get(index);
    }

    byte getCalcType() {
        return calcType;
    }

    public double getValueToSubtractFromSum() {
        return valueToSubtractFromSum;
    }

    @NotNull
    Data getHeadLine() {
        return headLine;
    }

    /**
     * Column definition with header lines, spans, alignment, visibility and an optional key. It
     * also holds the cell kind inferred from the values stored in it.
     */
    public static class Column implements Serializable {
        @Nullable
        private final Data[] datas;
        @Nullable
        private final int[] spans;
        /**
         * Holds one of the HORIZONTAL_* alignment constants.
         */
        private final byte type;
        private final boolean visible;
        private byte cellKind = cellNone;
        private Object key;

        private Column(@Nullable Data[] datas, @Nullable int[] spans, byte type, boolean visible) {
            // The arrays are copied, so later changes to the caller's arrays do not affect the
            // column.
            this.datas = datas == null ? null : Arrays.copyOf(datas, datas.length);
            this.spans = spans == null ? null : Arrays.copyOf(spans, spans.length);
            this.type = type;
            this.visible = visible;
        }

        boolean isVisible() {
            return visible;
        }

        @NotNull
        Data getData(int index) {
            // Missing header lines, out-of-range indices and null entries all read as NIL, so
            // callers can ask for any line up to getMaxDataLength.
            if (datas == null || index >= datas.length || index < 0 || datas[index] == null) {
                return (Data) Text.NIL;
            }
            return datas[index];
        }

        int getSpan(int index) {
            // Indices outside the spans array default to a span of 1.
            if (spans == null || index >= spans.length || index < 0) {
                return 1;
            }
            return spans[index];
        }

        byte getType() {
            return type;
        }

        @Nullable
        public LNTableCellType getCellType() {
            // Sortable, mixed and untyped columns have no specific cell type and return null.
            switch (cellKind) {
                case cellDateTime:
                    return CELL_TYPE_DAY_TIME;
                case cellMonth:
                    return monthCellType;
                case cellDate:
                    return dateCellType;
                case cellTime:
                    return timeCellType;
                case cellFormatted:
                    return CELL_TYPE_FORMATTED_NUMBER;
                case cellBoolean:
                    return LNTableCellType.BOOLEAN_CELL_TYPE;
                case cellPercentage:
                    return CELL_TYPE_PERCENTAGE_NUMBER;
                case cellDouble:
                    return LNTableCellType.DOUBLE_CELL_TYPE;
                default:
                    return null;
            }
        }

        /**
         * Null values leave the kind unchanged, and a mixed column stays mixed. A sparkline
         * wrapper is classified by its wrapped number. The checks run in order and the first match
         * wins, so a value matching several types takes the earliest kind. Anything unmatched
         * makes the column mixed.
         */
        private void updateCellKind(@Nullable Object value) {
            if (value == null) {
                return;
            }
            if (cellKind == cellMixed) {
                return;
            }

            if (value instanceof SparkLineFormattedNumberWrapper) {
                value = ((SparkLineFormattedNumberWrapper) value).getFormattedNumber();
            }

            if (value instanceof PercentageNumber) {
                mergeCellKind(cellPercentage);
                return;
            }
            if (value instanceof FormattedNumber) {
                mergeCellKind(cellFormatted);
                return;
            }
            if (value instanceof DoubleNumber) {
                mergeCellKind(cellDouble);
                return;
            }
            if (value instanceof Month) {
                mergeCellKind(cellMonth);
                return;
            }
            if (value instanceof Date) {
                mergeCellKind(cellDate);
                return;
            }
            if (value instanceof DateTime) {
                mergeCellKind(cellDateTime);
                return;
            }
            if (value instanceof TimeOfDay) {
                mergeCellKind(cellTime);
                return;
            }
            if (value instanceof Boolean) {
                mergeCellKind(cellBoolean);
                return;
            }
            if (value instanceof SortableData) {
                mergeCellKind(cellSortable);
                return;
            }

            mergeCellKind(cellMixed);
        }

        /**
         * The first kind sets the state, and the same kind keeps it. Any other kind turns the
         * column mixed. Example: Date then Date stays cellDate, while Date then DateTime becomes
         * cellMixed.
         */
        private void mergeCellKind(byte mergeKind) {
            if (cellKind == cellNone) {
                this.cellKind = mergeKind;
            } else if (cellKind == mergeKind) {
                return;
            } else {
                cellKind = cellMixed;
            }
        }

        @Nullable
        Data[] getDatas() {
            return datas;
        }

        byte getCellKind() {
            return cellKind;
        }

        /**
         * Chooses the comparison from the column's inferred kind, so sorting depends on every
         * value stored in the column so far.
         */
        int compareValues(@Nullable Object coll1, @Nullable Object coll2) {
            switch (cellKind) {
                case cellDateTime:
                case cellDate:
                case cellTime:
                case cellSortable: //gleiche Domäne
                    // In these kinds null sorts first. Two nulls compare as equal.
                    if (coll1 == null) {
                        return coll2 == null ? 0 : -1;
                    }
                    if (coll2 == null) {
                        return 1;
                    }
                    // These kinds are set only for SortableData values or, in updateCellKind, for
                    // Date, DateTime and TimeOfDay. Same-type values compare natively with the
                    // locale's format context, and different types fall back to comparing their
                    // display strings.
                    final SortableData sortable1 = (SortableData) coll1;
                    final SortableData sortable2 = (SortableData) coll2;
                    if (EqualsAndHashCodeUtil.equals(sortable1.getDataType(), sortable2.getDataType())) {
                        return sortable1.compareTo(sortable2, BaseLocaleManager.getDataFormatContext());
                    } else {
                        return BaseLocaleManager.compareStrings(
                                DisplayDataFormatContextManager.toDisplayString((Data) sortable1),
                                DisplayDataFormatContextManager.toDisplayString((Data) sortable2)
                        );
                    }
                case cellFormatted:
                case cellPercentage:
                case cellDouble:
                case cellMonth:
                case cellBoolean: {
                    // Numeric, month and boolean kinds compare directly as Comparable values
                    // through Util.compare.
                    return Util.compare((Comparable) coll1, (Comparable) coll2);
                }

                case cellNone:
                case cellMixed: {
                    // Normalization never yields null, because a null cell becomes an empty
                    // string, so both operands can safely use toString below.
                    final Object c1 = normalizeForCompare(coll1);
                    final Object c2 = normalizeForCompare(coll2);
                    // two strings are compared locale-aware below
                    if (c1 instanceof Comparable && c2 instanceof Comparable && (
                            !(c1 instanceof String && c2 instanceof String) &&
                                    c2.getClass().isAssignableFrom(c1.getClass())
                    )
                            ) {
                        // Direct comparison is used only when c1's class is the same as or a
                        // subclass of c2's. Otherwise the values, such as a number against a
                        // string, are compared as locale-aware strings.
                        return Util.compare((Comparable) c1, (Comparable) c2);
                    } else {
                        return BaseLocaleManager.compareStrings(c1.toString(), c2.toString());
                    }
                }
                default:
                    // Reached only for cellSortable-free kinds outside the handled cases, which
                    // updateCellKind never assigns.
                    throw new IllegalStateException("snh");
            }
        }

        @NotNull
        private Object normalizeForCompare(@Nullable Object coll) {

            if (coll instanceof Translatable) {
                coll = ((Translatable) coll).toData();
            }
            if (coll instanceof Enum) {
                coll = coll.toString();
            }
            if (coll instanceof Data) {
                coll = DisplayDataFormatContextManager.toDisplayString((Data) coll);
            }
            final Object normalizedObject;
            if (coll instanceof Comparable) {
                normalizedObject = coll;
            } else {
                normalizedObject = coll != null ? coll.toString() : "";
            }
            return normalizedObject;
        }

        @Nullable
        public Object getKey() {
            return key;
        }

        public void setKey(Object key) {
            this.key = key;
        }
    }

    /**
     * Inner, non-static class, so each row reads the enclosing report's columns and change set.
     */
    public class Row implements Serializable {
        private final Object[] values;
        /**
         * Symbols, texts and details are allocated only when the first non-empty entry arrives.
         * Until then the getters return NIL or null.
         */
        private Symbol[] symbols;
        private String[] texts;

        private final boolean[] detailFlags;
        private Data[] details;

        /**
         * Position of the next addValue call. Cells are filled left to right, and a call past the
         * last column throws ArrayIndexOutOfBoundsException.
         */
        private transient int nextIndex;
        private boolean highlightRed = false;
        private boolean faded = false;
        private Object key;
        private int spanning = 1;

        private Row() {
            // Sized from the report's column count at creation time, which is why columns can no
            // longer be added once rows exist.
            values = new Object[getColumnCount()];
            detailFlags = new boolean[getColumnCount()];
        }

        public void addRowIndex() {
            addValue(rowIndexMarker);
        }

        public void addValue(@Nullable Object value) {
            addValue(value, Symbol.NIL, null, false);
        }

        /**
         * Adding a symbol or text turns the details flag on for this cell.
         */
        public void addValue(@Nullable Object coll, @NotNull Symbol symbol, @Nullable String text) {
            addValue(coll, symbol, text, true);
        }

        public void addValue(Object coll, @NotNull Symbol symbol, @Nullable String text, boolean showDetails) {
            addValue(coll, symbol, text, showDetails, (Data) Text.NIL);
        }

        public void addValue(Object coll, @NotNull Symbol symbol, @Nullable String text, boolean showDetails, @NotNull Data details) {
            putValueWithDetails(nextIndex++, coll, symbol, text, showDetails, details);
        }

        void putValue(int index, Object coll, Symbol symbol, @Nullable String text, boolean showDetails) {
            putValueWithDetails(index, coll, symbol, text, showDetails, (Data) Text.NIL);
        }

        /**
         * Writes the value and its extras at an explicit index without moving nextIndex, then
         * updates the column's cell kind so sorting and cell type follow the new value.
         */
        void putValueWithDetails(int index, Object coll, @NotNull Symbol symbol, @Nullable String text, boolean showDetails, @NotNull Data details) {
            values[index] = coll;
            detailFlags[index] = showDetails;
            if (!symbol.isNIL()) {
                if (symbols == null) {
                    symbols = new Symbol[values.length];
                }
                symbols[index] = symbol;
            }
            if (text != null) {
                if (texts == null) {
                    texts = new String[values.length];
                }
                texts[index] = text;
            }
            if (!details.isNIL()) {
                if (this.details == null) {
                    this.details = new Data[values.length];
                }
                this.details[index] = details;
            }
            getColumn(index).updateCellKind(coll);
        }

        /**
         * Records an edit instead of overwriting values. An existing change for the same row key
         * and column key only gets its new value replaced and keeps its original old value.
         * Otherwise a change is created with the current value as its old value.
         */
        public void setValue(int i, Object value) {
            final Object columnId = getColumn(i).getKey();
            for (SimpleTableReportChange change : changes) {
                if (Util.equals(change.getRowKey(), getKey())
                        && Util.equals(change.getColumnKey(), columnId)) {
                    change.setNewValue(value);
                    return;
                }
            }
            changes.add(new SimpleTableReportChange(getKey(), getColumn(i).getKey(), getValue(i), value));
            getColumn(i).updateCellKind(value);
        }

        @Nullable
        public Object getValue(int index) {
            for (SimpleTableReportChange change : changes) {
                if (change.getRowKey() != null && change.getRowKey().equals(getKey())
                        && change.getColumnKey() != null && change.getColumnKey().equals(getColumn(index).getKey())) {
                    return change.getNewValue();
                }
            }
            return values[index];
        }

        @NotNull
        Symbol getSymbol(int index) {
            if (symbols == null) {
                return Symbol.NIL;
            }
            final Symbol symbol = symbols[index];
            if (symbol == null) {
                return Symbol.NIL;
            }
            return symbol;
        }

        @Nullable
        String getText(int index) {
            if (texts == null) {
                return null;
            }
            return texts[index];
        }

        @NotNull
        Data getDetails(int index) {
            if (details == null || details[index] == null) {
                return (Data) Text.NIL;
            }
            return details[index];
        }

        Object getKey() {
            return key;
        }

        boolean isHighlightRed() {
            return highlightRed;
        }

        boolean isFaded() {
            return faded;
        }

        boolean getDetailFlag(int column) {
            return detailFlags[column];
        }

        int getSpanning() {
            return spanning;
        }

        /**
         * Conditions combine with AND, and each condition's allowed values combine with OR. A
         * condition with no allowed values never matches. Values are read through getValue, so
         * recorded edits count.
         */
        private boolean matchesFilters(FilterCondition[] conditions) {
            for (FilterCondition condition : conditions) {
                final Object coll = getValue(condition.getColumn());
                boolean conditionMet = false;
                for (Object entry : condition.getAllowedValues()) {
                    if (Util.equals(coll, entry)) {
                        conditionMet = true;
                        break;
                    }
                }
                if (!conditionMet) {
                    return false;
                }
            }
            return true;
        }

        public void setHighlightRed(boolean highlightRed) {
            this.highlightRed = highlightRed;
        }

        public void setFaded(boolean faded) {
            this.faded = faded;
        }

        public void setKey(Object key) {
            this.key = key;
        }

        /**
         * Only positive spans are allowed, and the assert checks this only when assertions are
         * enabled.
         */
        public void setSpanning(int spanning) {
            assert spanning > 0;
            this.spanning = spanning;
        }
    }

    /**
     * One edited cell, identified by row key and column key, with its value before the first edit
     * and its latest value.
     */
    public static class SimpleTableReportChange implements Serializable {
        private final Object rowKey, columnKey;
        private final Object oldValue;
        private Object newValue;

        public SimpleTableReportChange(Object rowKey, Object columnKey, Object oldValue, Object newValue) {
            this.rowKey = rowKey;
            this.columnKey = columnKey;
            this.oldValue = oldValue;
            this.newValue = newValue;
        }

        public Object getRowKey() {
            return rowKey;
        }

        public Object getColumnKey() {
            return columnKey;
        }

        public Object getOldValue() {
            return oldValue;
        }

        public Object getNewValue() {
            return newValue;
        }

        public void setNewValue(Object newValue) {
            this.newValue = newValue;
        }

        /**
         * False when the latest value equals the original, for example after an edit is set back.
         */
        public boolean changed() {
            // Compares old and new value; either may be null.
            return !Util.equals(oldValue, newValue);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SimpleTableReportChange)) return false;

            SimpleTableReportChange that = (SimpleTableReportChange) o;

            if (columnKey != null ? !columnKey.equals(that.columnKey) : that.columnKey != null) return false;
            if (rowKey != null ? !rowKey.equals(that.rowKey) : that.rowKey != null) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = rowKey != null ? rowKey.hashCode() : 0;
            result = 31 * result + (columnKey != null ? columnKey.hashCode() : 0);
            return result;
        }
    }

    private void ensureNoRows() {
        if (!rows.isEmpty()) {
            throw new IllegalStateException("allready rows created!");
        }
    }

    private boolean isRateInversionEnabled(UIContext ctx) {
        // Only a Boolean true property enables inversion. A missing property or any other type
        // leaves rates as they are.
        Object property = ctx.getAppFrameViewConfig().getProperty("invertRates");
        if (property instanceof Boolean) {
            if ((Boolean) property) {
                return true;
            }
        }
        return false;
    }
}
