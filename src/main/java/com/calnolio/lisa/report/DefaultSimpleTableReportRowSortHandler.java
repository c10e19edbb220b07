/*
 * Sorts the rows of a simple table report by one column, in place, and treats every column as
 * sortable. Non-null values are ordered by the column's own compareValues. When both rows have a
 * null value in that column, they are ordered by the display names of their symbols in the current
 * locale instead. Descending order simply swaps the two rows passed to the comparison.
 */
package com.calnolio.lisa.report;

import java.util.Arrays;
import java.util.Comparator;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.base_locale.BaseLocaleManager;

public class DefaultSimpleTableReportRowSortHandler implements SimpleTableReportRowSortHandler {

    @Override
    public boolean isSortable(final int column) {
        return true;
    }

    @Override
    public void sortRows(final SimpleTableReport.Row[] rows, final int columnNumber, final SimpleTableReport.Column column, final boolean descending) {
        // Sorts the given array in place; columnNumber is used as the value index inside each row.
        Arrays.sort(rows, new RowComparator(columnNumber, column, descending));
    }

    private static class RowComparator implements Comparator<SimpleTableReport.Row> {

        private final int columnIndex;
        private final SimpleTableReport.Column column;
        private final boolean descending;

        private RowComparator(final int columnIndex, final SimpleTableReport.Column column, final boolean descending) {
            this.columnIndex = columnIndex;
            this.column = column;
            this.descending = descending;
        }

        @Override
        public int compare(final SimpleTableReport.Row row1, final SimpleTableReport.Row row2) {
            final Object value1 = row1.getValue(columnIndex);
            final Object value2 = row2.getValue(columnIndex);
            // When only one value is null, both values still go to compareValues, so that method
            // decides where nulls go.
            if (value1 == null && value2 == null) {
                final Symbol symbol1 = row1.getSymbol(columnIndex);
                final Symbol symbol2 = row2.getSymbol(columnIndex);
                // The display context is built again for each comparison that reaches this branch.
                final DisplayDataFormatContext context = DisplayDataFormatContextManager.getDisplayDataFormatContext(BaseLocaleManager.getDataFormatContext());
                final Comparator<Symbol> compare = Comparator.comparing(symbol -> DisplayDataFormatContextManager.toDisplayString((Data) symbol.getName(), context));
                if (descending) {
                    return compare.compare(symbol2, symbol1);
                } else {
                    return compare.compare(symbol1, symbol2);
                }

            }
            if (descending) {
                // Swapping the arguments reverses the order without negating a result that could
                // overflow.
                return column.compareValues(value2, value1);
            } else {
                return column.compareValues(value1, value2);
            }
        }
    }

}
