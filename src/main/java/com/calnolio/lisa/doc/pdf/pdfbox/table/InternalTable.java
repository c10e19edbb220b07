/*
 * Collects table cells row by row into columns framed by two margin columns, works out the column
 * widths, and turns the result into easytable tables: either one table whose tall rows are cut
 * into several consecutive rows, or a list of tables cut to page heights. addCell places cells by
 * column index, so columns must be added before cells. Width sizing runs in two steps.
 * calcWidthRequirements first stores the total minimum and maximum widths in fields, and
 * distributeWidths then reads them. Both table builders reserve room for the first
 * repeatingRowCount rows, which act as a header repeated after a page break.
 */
package com.calnolio.lisa.doc.pdf.pdfbox.table;

import com.calnolio.lisa.doc.pdf.pdfbox.keeptogether.KeepTogetherElement;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.vandeseer.easytable.settings.HorizontalAlignment;
import org.vandeseer.easytable.settings.Settings;
import org.vandeseer.easytable.structure.Row;
import org.vandeseer.easytable.structure.Table;
import org.vandeseer.easytable.structure.cell.AbstractCell;

import rst.pdfbox.layout.elements.Document;
import rst.pdfbox.layout.text.DrawListener;

public class InternalTable implements KeepTogetherElement {

    /**
     * Passed to every spacer cell created for the margin columns.
     */
    private final Document document;

    /**
     * Upper bound applied by setRepeatingRowCount; larger requests are clamped to 20.
     */
    private final static int MAX_REPEATING_ROW_COUNT = 20;

    /**
     * Column index where addCell puts the next cell of the current row; 0 means the next cell
     * starts a new row.
     */
    private int cellIndex = 0;
    private final List<Column2> columns = new ArrayList<>();
    /**
     * Number of rows started by addCell; a row counts as soon as its first cell arrives, even if
     * it is never completed.
     */
    private int rowCount;

    @NotNull
    private HorizontalAlignment horizontalAlignment = HorizontalAlignment.LEFT;

    /**
     * When true, distributeWidths may stretch the columns to the whole available width instead of
     * stopping at their maximum widths.
     */
    private boolean horizontalFill = false;

    /**
     * Taken from the top and bottom insets; subtracted from the heights that createTable and
     * createTables work with.
     */
    private final float spacingBefore;
    private final float spacingAfter;

    /**
     * Cached by calcWidthRequirements and read by distributeWidths, so they are stale until
     * calcWidthRequirements has run.
     */
    private float maxWidth;
    private float minWidth;

    /**
     * Leading rows repeated as a header after each page break; 0 means no header.
     */
    private int repeatingRowCount = 0;
    private boolean keepTogetherAfter;

    /**
     * The left margin column sits at index 0 and the right margin column at index 1. Content
     * columns are later inserted just before the last column, so the right margin always stays
     * last.
     */
    public InternalTable(final Document document, final Insets margins) {
        this.document = document;
        // Insert margins as margin columns
        insertColumn(0, Column2.fixed(margins.left));
        insertColumn(1, Column2.fixed(margins.right));
        spacingBefore = margins.top;
        spacingAfter = margins.bottom;
    }

    /**
     * Sets whether this table should be kept together with the next element.
     *
     * @param keepTogetherAfter should the table be kept together to the next element
     */
    @Override
    public void setKeepTogetherAfter(boolean keepTogetherAfter) { this.keepTogetherAfter = keepTogetherAfter; }

    /**
     * Returns whether this table should be kept together with the next element.
     *
     * @param keepTogether ignored
     */
    @Override
    public boolean isKeepTogetherAfter(boolean keepTogether) { return this.keepTogetherAfter; }

    /**
     * Returns the repeated header height plus the minimum height of row repeatingRowCount, if that
     * row exists; fullHeight is not used. Example: a header of 20 and a first body row of 15 give
     * 35.
     */
    @Override
    public float calculateExpectedHeight(float fullHeight) {
        float height = repeatedHeaderHeight();
        if (this.repeatingRowCount < this.rowCount) {
            height += rowMinHeight(this.repeatingRowCount);
        }
        return height;
    }

    /**
     * Inserts just before the right margin column, so columns appear between the margins in the
     * order they are added.
     */
    public void addAbsoluteColumn(final float width) {
        insertColumn(columnCount() - 1, Column2.fixed(width));
    }

    public void addFillableColumn() {
        insertColumn(columnCount() - 1, Column2.auto());
    }

    public void addAutoFitToContentColumn() {
        insertColumn(columnCount() - 1, Column2.relative());
    }

    public float getSpacingBefore() {
        return spacingBefore;
    }

    public float getSpacingAfter() {
        return spacingAfter;
    }

    public int getRepeatingRowCount() {
        return repeatingRowCount;
    }

    /**
     * The order matters: distributeWidths reads minWidth and maxWidth, which only
     * calcWidthRequirements sets.
     */
    public void layout(final float availWidth, final float fullHeight) {
        calcWidthRequirements();
        distributeWidths(availWidth, fullHeight);
    }

    /**
     * Each column's requirements are computed with the span requirements left by the column before
     * it. The sum over all columns, margins included, becomes the table's minimum and maximum
     * width.
     */
    public WidthRequirements calcWidthRequirements() {
        final var result = new WidthRequirements();
        List<WidthRequirements> predecessors = new ArrayList<>();
        for (var i = 0; i < columnCount(); i++) {
            final var column = getColumn(i);
            result.add(column.calculateRequirements(predecessors));
            predecessors = column.getSpanRequirements();
        }
        minWidth = result.getMinWidth();
        maxWidth = result.getMaxWidth();
        return result;
    }

    /**
     * Fills the current row from left to right. A row's first cell is preceded by a spacer in the
     * left margin column, and a cell with colSpan n takes its own column plus n - 1 null
     * placeholders. Once the right margin column is reached, it gets a spacer and the row closes.
     * Example with three content columns (five in total): cells land at 1, 2 and 3, cellIndex
     * becomes 4 and the row ends; a colSpan 2 cell at 1 leaves a null at 2 and moves cellIndex to
     * 3.
     */
    public void addCell(final InternalCell cell) {
        if (cellIndex == 0) {
            rowCount++;
            getColumn(cellIndex++).addCell(newSpacerCell());
        }

        getColumn(cellIndex++).addCell(cell);
        for (var i = 0; i < cell.colSpan() - 1; i++) {
            getColumn(cellIndex++).addCell(null);
        }

        if (cellIndex == columnCount() - 1) {
            getColumn(cellIndex).addCell(newSpacerCell());
            cellIndex = 0;
        }
    }

    public void setHorizontalAlignment(@NotNull final HorizontalAlignment horizontalAlignment) {
        this.horizontalAlignment = horizontalAlignment;
    }

    @NotNull
    public HorizontalAlignment getHorizontalAlignment() {
        return horizontalAlignment;
    }

    public void setHorizontalFill(final boolean horizontalFill) {
        this.horizontalFill = horizontalFill;
    }

    /**
     * A negative value is kept as is; the loops over header rows then run zero times.
     */
    public void setRepeatingRowCount(final int repeatingRowCount) {
        this.repeatingRowCount = Math.min(repeatingRowCount, MAX_REPEATING_ROW_COUNT);
    }

    /**
     * Returns each column's getOffset value after layout; newTableBuilder uses these as the column
     * widths.
     */
    public float[] getWidths() {
        final var widths = new float[columnCount()];
        for (var i = 0; i < columnCount(); i++) {
            widths[i] = getColumn(i).getOffset();
        }
        return widths;
    }

    /**
     * Builds a single table in which a row that does not fit is cut into several consecutive rows.
     * remainingHeight tracks the space left on the current page and availableHeight the space on a
     * full page, both less the spacing before and after.
     */
    public Table createTable(final float availWidth, final float firstHeight, final float fullHeight,
            @Nullable final DrawListener drawListener) {
        float remainingHeight = firstHeight - spacingBefore - spacingAfter;
        float availableHeight = fullHeight - spacingBefore - spacingAfter;
        layout(availWidth, availableHeight);
        final float headerHeight = repeatedHeaderHeight();

        final var builder = newTableBuilder();
        builder.horizontalAlignment(horizontalAlignment);

        for (var rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            final var cellRow = new ArrayList<List<AbstractCell>>();

            final float rowMinHeight = rowMinHeight(rowIndex);

            for (final Column2 column : columns) {
                final var cell = column.getCell(rowIndex);
                cellRow.add(splitCell(cell, remainingHeight, availableHeight, headerHeight, rowIndex, rowMinHeight));
            }

            // The column whose cell was split into the most pieces decides how many table rows
            // this source row becomes.
            final int numSplits = cellRow.stream().mapToInt(List::size).max().orElse(0);

            // Holds, per column index, a copy of a first piece's settings taken before its bottom
            // border is set to 0, so filler cells in the later rows of this split keep the
            // original style.
            final Map<Integer, Settings> bottomCellStyles = new HashMap<>();
            for (var splitIndex = 0; splitIndex < numSplits; splitIndex++) {
                final Row.RowBuilder row = Row.builder();

                // Only the first row of a split with several pieces gets its bottom borders
                // removed.
                addRowCells(row, splitIndex, cellRow, drawListener, splitIndex == 0 && numSplits > 1,
                            bottomCellStyles);
                builder.addRow(row.build());
            }

            // Height used on the page where the row ends: the tallest last piece among the columns
            // that reached numSplits pieces.
            float minimumHeight = 0.0f;
            for (final List<AbstractCell> it : cellRow) {
                if (it.size() == numSplits) {
                    final float h = it.get(numSplits - 1).getMinHeight();
                    minimumHeight = Math.max(minimumHeight, h);
                }
            }

            // A row that stayed whole uses only its own height. A split row ends on a later page
            // that starts with the header, so the space left is a full page minus the header and
            // the last piece; e.g. available 700, header 20 and last piece 50 leave 630.
            if (numSplits == 1) {
                remainingHeight -= minimumHeight;
            } else {
                remainingHeight = availableHeight - minimumHeight - headerHeight;
            }
        }

        return builder.build();
    }

    /**
     * Builds one table per page: rows are added until the next one would overflow the current
     * page, then a new table starts with rebuilt copies of the header rows.
     */
    public List<Table> createTables(final float availWidth, final float firstHeight, final float fullHeight) {
        float remainingHeight = firstHeight - spacingBefore - spacingAfter;
        float availableHeight = fullHeight - spacingBefore - spacingAfter;
        layout(availWidth, availableHeight);

        final List<Table> tables = new ArrayList<>();
        // remain is the height limit of the current table; currentHeight is the height already
        // added to it.
        float remain = remainingHeight;
        final float headerHeight = repeatedHeaderHeight();
        var builder = newTableBuilder();
        float currentHeight = 0.0f;
        var hasRows = false;

        for (var rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            // build cell rows, calculating the table height as we go along,
            // cumulating the minimum height of each row
            final var cellRow = new ArrayList<List<AbstractCell>>();
            final float rowMinHeight = rowMinHeight(rowIndex);
            for (final Column2 column : columns) {
                final var cell = column.getCell(rowIndex);
                cellRow.add(splitCell(cell, remainingHeight, availableHeight, headerHeight, rowIndex, rowMinHeight));
            }

            final int numSplits = cellRow.stream().mapToInt(List::size).max().orElse(0);

            // Ends up as the tallest last piece among the columns with numSplits pieces; the value
            // does not depend on splitIndex.
            float bottommax = 0.0f;
            for (var splitIndex = 0; splitIndex < numSplits; splitIndex++) {
                float rowheight = 0.0f;
                final Row.RowBuilder row = Row.builder();
                for (final List<AbstractCell> it : cellRow) {
                    if (it.size() == numSplits) {
                        final float h = it.get(numSplits - 1).getMinHeight();
                        bottommax = Math.max(bottommax, h);
                    }

                    if (splitIndex < it.size()) {
                        final AbstractCell cell = it.get(splitIndex);
                        row.add(cell);
                        final float h = cell.getMinHeight();
                        rowheight = Math.max(rowheight, h);
                    } else if (!it.isEmpty()) {
                        final AbstractCell prototype = it.get(it.size() - 1);
                        final EmptyCell cell = EmptyCell.emptyBuilder(prototype.getSettings(),
                                                                      prototype.getColSpan()).build();
                        row.add(cell);
                        final float h = cell.getMinHeight();
                        rowheight = Math.max(rowheight, h);
                    }
                }

                final Row r = row.build();
                // Page break: the current table is closed, and the header height counts toward the
                // new one. Example: remain 700, currentHeight 680 and a row of 30 start a new
                // table.
                if (currentHeight + rowheight > remain) {
                    tables.add(builder.build());
                    builder = newTableBuilder();
                    remain = availableHeight;
                    remainingHeight = availableHeight - headerHeight;
                    addRepeatedHeaderRows(builder);
                    currentHeight = headerHeight;
                }

                builder.addRow(r);
                currentHeight += rowheight;
                hasRows = true;
            }

            // Shrinks the first-piece height available to the next row's cells. Example:
            // remainingHeight 100 and a last piece of 30 leave 70.
            remainingHeight -= bottommax;
        }

        // When no row produced any piece, the list stays empty.
        if (hasRows) {
            tables.add(builder.build());
        }

        return tables;
    }

    /**
     * A null cell marks a column covered by a colspan and yields no pieces. Header rows may use
     * the full page height; other rows lose headerHeight because continuation pages start with the
     * header. If the row's minimum height exceeds remainingHeight, the first piece gets a whole
     * page. Example: remaining 40, row minimum 60, available 700 and header 20 give fitHeight 680.
     */
    private List<AbstractCell> splitCell(@Nullable final InternalCell cell, final float remainingHeight,
            final float availableHeight, final float headerHeight, final int rowIndex, final float rowMinHeight) {
        if (cell != null) {
            final float effectiveAvailHeight = availableHeight - (rowIndex < repeatingRowCount ? 0 : headerHeight);
            final float fitHeight = rowMinHeight > remainingHeight ? effectiveAvailHeight : remainingHeight;
            return cell.splitCells(fitHeight, effectiveAvailHeight);
        } else {
            return List.of();
        }
    }

    /**
     * Largest getMinHeight among the non-null cells of the row, margin spacers included; 0 if
     * every cell is null.
     */
    private float rowMinHeight(final int rowIndex) {
        float rowMinHeight = 0.0f;
        for (final var column : columns) {
            final var cell = column.getCell(rowIndex);
            if (cell != null) {
                final float minHeight = cell.getMinHeight();
                rowMinHeight = Math.max(rowMinHeight, minHeight);
            }
        }
        return rowMinHeight;
    }

    private void insertColumn(final int index, final Column2 column) {
        columns.add(index, column);
    }

    private int columnCount() {
        return columns.size();
    }

    private Column2 getColumn(final int index) {
        return columns.get(index);
    }

    /**
     * Margin columns hold these zero-inset cells, so every row has a cell in its first and last
     * column.
     */
    private InternalCell newSpacerCell() {
        return new InternalCell(document, new Insets(0, 0, 0, 0), new Insets(0, 0, 0, 0), false, 1);
    }

    /**
     * Column widths come from getWidths, so the builder has the right widths only after layout.
     */
    @NotNull
    private Table.TableBuilder newTableBuilder() {
        final var builder = Table.builder();
        builder.addColumnsOfWidth(getWidths());
        builder.borderWidth(0.5f);
        builder.padding(0.0f);
        return builder;
    }

    /**
     * Rebuilds the first repeatingRowCount rows, unsplit, from the original cells and skips
     * colspan placeholders.
     */
    private void addRepeatedHeaderRows(final Table.TableBuilder builder) {
        for (var i = 0; i < repeatingRowCount; i++) {
            final var rowBuilder = Row.builder();
            for (final Column2 column : columns) {
                final InternalCell currentCell = column.getCell(i);
                if (currentCell != null) {
                    rowBuilder.add(currentCell.buildCell());
                }
            }
            builder.addRow(rowBuilder.build());
        }
    }

    /**
     * Picks one of four strategies from the cached minWidth and maxWidth, then lets each column
     * lay out its cells with the full widths array. The first case applies only with
     * horizontalFill, or when maxWidth is 0 or less. The second places columns at their maxima,
     * and the last two handle an available width below maxWidth.
     */
    private void distributeWidths(final float availWidth, final float height) {
        final float specifiedWidth = horizontalFill ? availWidth : 0.0f;
        final var widths = new float[columnCount()];
        if (maxWidth <= specifiedWidth) {
            expandToMaxWidth(widths, specifiedWidth);
        } else if (maxWidth <= availWidth) {
            float remain = availWidth;
            for (var i = 0; i < columnCount(); i++) {
                final var column = getColumn(i);
                // Every column takes its maximum width except the last content column (index
                // columnCount() - 2) when it is neither fixed nor relative; that column takes what
                // is left.
                if ((i != columnCount() - 2) || column.hasFixedWidth() || column.isRelative()) {
                    widths[i] = column.getRequirements().getMaxWidth();
                    remain -= widths[i];
                } else {
                    // This uses the right margin's maximum width.
                    // Example: availWidth 500, other columns total 300, right margin 10: this
                    // column gets 190.
                    float suffixMaximumRequirement = getColumn(i + 1).getRequirements().getMaxWidth();
                    widths[i] = remain - suffixMaximumRequirement;
                }
            }
        } else if (minWidth > availWidth) {
            shrinkToMinWidth(widths, availWidth);
        } else if (minWidth <= availWidth) {
            growToMinWidth(widths, availWidth);
        } else {
            throw new IllegalStateException("shn!");
        }

        for (var i = 0; i < columnCount(); i++) {
            getColumn(i).layoutCells(i, widths, height);
        }
    }

    /**
     * Each column starts at its maximum width, and the leftover is shared by weight. Example:
     * specified 500, maxima summing to 400 and weights 1 and 3 give those columns 25 and 75 more.
     * With a total weight of 0, the leftover is not handed out.
     */
    private void expandToMaxWidth(final float[] widths, final float specifiedWidth) {
        float remain = specifiedWidth;
        float totalWeight = 0.0f;

        for (var i = 0; i < columnCount(); i++) {
            final var column = getColumn(i);
            final float columnWidth = column.getRequirements().getMaxWidth();
            widths[i] = columnWidth;
            remain -= columnWidth;
            totalWeight += column.getWeight();
        }

        if (totalWeight > 0.0f) {
            for (var i = 0; i < columnCount(); i++) {
                widths[i] += remain * getColumn(i).getWeight() / totalWeight;
            }
        }
    }

    /**
     * Starts from minimum widths and removes the overflow in proportion to getMinWidth. If the
     * overflow exceeds the total weight, every weighted column is set to 0.
     */
    private void shrinkToMinWidth(final float[] widths, final float availWidth) {
        float overflow = 0.0f;
        float totalWeight = 0.0f;

        for (var i = 0; i < columnCount(); i++) {
            final var column = getColumn(i);
            final float columnWidth = column.getRequirements().getMinWidth();
            widths[i] = columnWidth;
            overflow += columnWidth;
            totalWeight += column.getMinWidth();
        }

        // Example: requirement minima of 100 and 200 with availWidth 240 give an overflow of 60.
        // Column getMinWidth values of 50 and 100 (total 150) then cut 20 and 40, leaving 80 and
        // 160.
        if (totalWeight > 0.0f) {
            overflow -= availWidth;

            for (var i = 0; i < columnCount(); i++) {
                if ((getColumn(i).getMinWidth() != 0.0f) && (overflow > totalWeight)) {
                    widths[i] = 0.0f;
                } else {
                    widths[i] -= overflow * getColumn(i).getMinWidth() / totalWeight;
                }
            }
        }
    }

    /**
     * Starts from minimum widths and hands out the space left over in proportion to getMaxWidth.
     */
    private void growToMinWidth(final float[] widths, final float availWidth) {
        float remain = availWidth;
        float totalWeight = 0.0f;

        for (var i = 0; i < columnCount(); i++) {
            final var column = getColumn(i);
            final float columnWidth = column.getRequirements().getMinWidth();
            widths[i] = columnWidth;
            remain -= columnWidth;
            totalWeight += column.getMaxWidth();
        }

        // Example: requirement minima of 100 and 100 with availWidth 300 leave 100; getMaxWidth
        // values of 1 and 3 add 25 and 75. With a total weight of 0, the columns stay at their
        // minima.
        if (totalWeight > 0.0f) {
            for (var i = 0; i < columnCount(); i++) {
                widths[i] += remain * getColumn(i).getMaxWidth() / totalWeight;
            }
        }
    }

    /**
     * Attaches the draw listener to GenericCell pieces. When hasMore is set, each piece's settings
     * are first copied into bottomCellStyles, and then its bottom border is set to 0 on the cell
     * itself. A column with no piece at splitIndex gets an EmptyCell with the same colSpan, using
     * the saved style if there is one and its last piece's settings otherwise.
     */
    private void addRowCells(final Row.RowBuilder row, final int splitIndex, final List<List<AbstractCell>> cellRow,
            final DrawListener drawListener, final boolean hasMore, final Map<Integer, Settings> bottomCellStyles) {
        for (var columnIndex = 0; columnIndex < cellRow.size(); columnIndex++) {
            final var currentRow = cellRow.get(columnIndex);
            if (splitIndex < currentRow.size()) {
                final AbstractCell cell = currentRow.get(splitIndex);
                if (cell instanceof GenericCell) {
                    ((GenericCell) cell).drawListener(drawListener);
                }
                if (hasMore) {
                    final Settings set = cell.getSettings();
                    final Settings es = Settings.builder().build();
                    es.fillingMergeBy(set);
                    bottomCellStyles.put(columnIndex, es);
                    set.setBorderWidthBottom(0.0f);
                }
                row.add(cell);
            } else if (!currentRow.isEmpty()) {
                final AbstractCell cell = currentRow.get(currentRow.size() - 1);
                final var settings = bottomCellStyles.getOrDefault(columnIndex, cell.getSettings());
                final EmptyCell empty = EmptyCell.emptyBuilder(settings, cell.getColSpan()).build();
                row.add(empty);
            }
        }
    }

    /**
     * Calculates the total height of the repeated header rows.
     */
    private float repeatedHeaderHeight() {
        // Uses each cell's full height plus its top and bottom margins, not its minimum height;
        // each header row counts with its tallest cell.
        float totalHeight = 0.0f;
        for (var i = 0; i < repeatingRowCount; i++) {
            float rowHeight = 0.0f;
            for (final var column : columns) {
                final var currentCell = column.getCell(i);
                if (currentCell != null) {
                    final float cellHeight = currentCell.height()
                                             + currentCell.margin().top
                                             + currentCell.margin().bottom;
                    rowHeight = Math.max(rowHeight, cellHeight);
                }
            }
            totalHeight += rowHeight;
        }
        return totalHeight;
    }

}
