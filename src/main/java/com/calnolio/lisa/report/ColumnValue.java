package com.calnolio.lisa.report;

import com.calnolio.lisa.resources.SymbolOwner;

import java.util.Arrays;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/**
 * Defines a column value.
 *
 */
public class ColumnValue implements SymbolOwner {

    /**
     * Alignment codes stored in horizontalAlignment; ColumnValueHandler passes them on unchanged
     * to the report's columns.
     */
    public static final byte LEFT = 1;
    public static final byte CENTER = 2;
    public static final byte RIGHT = 3;

    private Data[] headers;
    private Object columnKey;
    private Object rowKey;
    /**
     * Never null; CellValue.isEmpty calls symbol.isNIL() without a check.
     */
    @NotNull
    private Symbol symbol;
    private Object value;
    private String reference;
    private byte horizontalAlignment;
    private boolean useHyperLinkStyle;
    private boolean skipIfUnused;

    /**
     * Constructs a column value with an alignment, a header, a value and a NIL symbol.
     * The hyperlink style will be false and the skip if unused is always false.
     *
     * @param horizontalAlignment Alignment of the column.
     * @param header              Header of the column.
     * @param value               Value to be displayed.
     */
    public ColumnValue(final byte horizontalAlignment, @NotNull final Data header, final Object value) {
        // Uses no reference, no hyperlink style and NIL as the symbol.
        this(horizontalAlignment, new Data[]{header}, false, value, Symbol.NIL, null, false);
    }

    /**
     * Constructs a column value with an alignment, a header, a value, a symbol and a reference.
     * The hyperlink style will be true and the skip if unused is always false.
     *
     * @param horizontalAlignment Alignment of the column.
     * @param header              Header of the column.
     * @param value               Value to be displayed.
     * @param symbol              Symbol of the column.
     * @param reference           Hyperlink reference of the column.
     */
    public ColumnValue(final byte horizontalAlignment, @NotNull final Data header, final Object value, @NotNull final Symbol symbol,
            final String reference) {
        this(horizontalAlignment, new Data[]{header}, false, value, symbol, reference, true);
    }

    /**
     * Constructs a column value with an alignment, headers, a value, a symbol and a reference.
     * The hyperlink style will be false and the skip if unused is always false.
     *
     * @param horizontalAlignment Alignment of the column.
     * @param header              Headers of the column.
     * @param value               Value to be displayed.
     * @param symbol              Symbol of the column.
     * @param reference           Hyperlink reference of the column.
     */
    public ColumnValue(final byte horizontalAlignment, final Data[] header, final Object value, @NotNull final Symbol symbol,
            final String reference) {
        this(horizontalAlignment, header, false, value, symbol, reference, false);
    }

    /**
     * Single-header variant that also sets skipIfUnused explicitly.
     */
    public ColumnValue(final byte horizontalAlignment, @NotNull final Data header, final boolean skipIfUnused, final Object value,
            @NotNull final Symbol symbol, final String reference, final boolean useHyperLinkStyle) {
        this(horizontalAlignment, new Data[]{header}, skipIfUnused, value, symbol, reference, useHyperLinkStyle);
    }

    public ColumnValue(final byte horizontalAlignment, final Data[] headers, final boolean skipIfUnused, final Object value,
            @NotNull final Symbol symbol, final String reference, final boolean useHyperLinkStyle) {
        this(horizontalAlignment, headers, null, null, skipIfUnused, value, symbol, reference, useHyperLinkStyle);
    }

    public ColumnValue(final byte horizontalAlignment, final Data[] headers, final Object columnKey, final Object rowKey, final boolean skipIfUnused, final Object value,
            @NotNull final Symbol symbol, final String reference, final boolean useHyperLinkStyle) {
        // The array is copied so later changes to the caller's array do not affect column
        // identity. A null array stays null.
        this.headers = headers == null ? null : Arrays.copyOf(headers, headers.length);
        this.columnKey = columnKey;
        this.rowKey = rowKey;
        this.value = value;
        this.symbol = symbol;
        this.reference = reference;
        this.horizontalAlignment = horizontalAlignment;
        this.useHyperLinkStyle = useHyperLinkStyle;
        this.skipIfUnused = skipIfUnused;

    }

    /**
     * Returns the internal array itself; changing it changes this value's column grouping.
     */
    public Data[] getHeaders() {
        return headers;
    }

    public Object getValue() {
        return value;
    }


    @Override
    @NotNull
    public Symbol getSymbol() {
        return symbol;
    }

    public String getReference() {
        return reference;
    }

    public boolean isUseHyperLinkStyle() {
        return useHyperLinkStyle;
    }

    public byte getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public boolean skipIfUnused() {
        return skipIfUnused;
    }

    public Object getColumnKey() {
        return columnKey;
    }

    public Object getRowKey() {
        return rowKey;
    }

}
