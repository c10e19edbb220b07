package com.calnolio.lisa.widgets.table;

import java.awt.Rectangle;
import java.util.Comparator;

/**
 * This is the model class class for a range of cells in a LNTable.
 * <p>
 * Instances of this class are immutable.
 *
 */
public final class LNTableCellRange {

    /**
     * Created lazily by getRangeComparator; the unsynchronized check means two threads may each
     * create one, which is harmless because the comparator holds no state.
     */
    private static RangeComparator rangeComparator = null;

    /**
     * Treats x/y as start and width/height as an exclusive extent. For (0,0,3,3) and (2,1,4,4)
     * this gives x 2..3, y 1..3, so (2,1,1,2). Ranges that only touch give a width or height of 0
     * but keep x1/y1; only a true gap collapses to (0,0,0,0).
     */
    private static Rectangle intersectRectangles(Rectangle rect1, Rectangle rect2) {
        int x1 = Math.max(rect1.x, rect2.x);
        int x2 = Math.min(rect1.x + rect1.width, rect2.x + rect2.width);
        int y1 = Math.max(rect1.y, rect2.y);
        int y2 = Math.min(rect1.y + rect1.height, rect2.y + rect2.height);
        int w = x2 - x1;
        int h = y2 - y1;
        // A zero width or height is not treated as empty here; callers must test for 0 themselves,
        // as getIntersection does.
        if (w < 0 || h < 0) {
            return new Rectangle(0, 0, 0, 0);
        } else {
            return new Rectangle(x1, y1, w, h);
        }
    }

    private LNTableCell firstCell;
    private LNTableCell lastCell;

    /**
     * Creates a range only containing the single specified cell.
     *
     * @param cell
     *            the cell
     * @throws NullPointerException
     *             if <code>cell</code> is <code>null</code>
     */
    public LNTableCellRange(LNTableCell cell) {
        this(cell, cell);
    }

    /**
     * Creates a range covering the cells between the <code>first</code> and
     * <code>last</code> cell.
     *
     * @param first
     *            one cell of the range to create
     * @param last
     *            the other cell of the range to create
     * @throws NullPointerException
     *             if <code>first</code> or <code>last</code> is <code>null</code>
     */
    public LNTableCellRange(LNTableCell first, LNTableCell last) {
        if (first == null || last == null) {
            throw new NullPointerException((first == null) ? "first parameter is null" : "last parameter is null");
        }

        this.firstCell = first;
        this.lastCell = last;
        // After this, firstCell holds the minimum row and column and lastCell the maximum,
        // whichever corners were passed. Every width, height, adjacency and containment check
        // relies on this.
        this.normalize();
    }

    /**
     * Returns a new range that is moved <code>deltaRow</code> rows and
     * <code>deltaCol</code> columns relative to this range.
     *
     * @param deltaRow
     *            the number of rows to move, can be negative (move up)
     * @param deltaCol
     *            the number of columns to move, can be negative (move left)
     * @return the moved range
     */
    public LNTableCellRange getMove(int deltaRow, int deltaCol) {
        // The moved cells go through the constructor again, so the result is normalized even if
        // moving yields negative coordinates.
        return new LNTableCellRange(this.firstCell.move(deltaRow, deltaCol), this.lastCell.move(deltaRow, deltaCol));
    }

    /**
     * Returns this range as a rectangle, with x being the first column and y
     * being the first row.
     *
     * @return the rectangle covered by this range
     */
    public Rectangle toRectangle() {
        // Width and height are inclusive cell counts, so a single cell becomes a 1x1 rectangle
        // rather than an empty one.
        return new Rectangle(this.firstCell.getColumn(), this.firstCell.getRow(), this.getWidth(), this.getHeight());
    }

    /**
     * Returns the cell range, that is the area that intersects between this cell
     * range and <code>otherRange</code>.
     *
     * @param otherRange
     *            the range to intersect with
     * @return the intersection of this and <code>otherRange</code> null if there's
     *         no area that is part of this cell range and part of
     *         <code>otherRange</code>
     */
    public LNTableCellRange getIntersection(LNTableCellRange otherRange) {
        Rectangle intersect = LNTableCellRange.intersectRectangles(this.toRectangle(), otherRange.toRectangle());
        // Checking for zero also covers ranges that only share an edge, since intersectRectangles
        // gives them a width or height of 0.
        if (intersect.width == 0 || intersect.height == 0) {
            return null;
        } else {
            LNTableCell first = new LNTableCell(intersect.y, intersect.x);
            // Turns the exclusive rectangle extent back into an inclusive last cell: x 2, width 1
            // gives column 2.
            LNTableCell last = new LNTableCell(intersect.y + intersect.height - 1,
                    intersect.x + intersect.width - 1);
            return new LNTableCellRange(first, last);
        }
    }

    /**
     * Returns a flag specifying whether this range represents only one single cell.
     *
     * @return <code>true</code> if this range is one row high and one column wide.
     */
    public boolean isSingleCell() {
        return (this.getHeight() == 1) && (this.getWidth() == 1);
    }

    public LNTableCell getFirstPosition() {
        return this.firstCell;
    }

    public LNTableCell getLastPosition() {
        return this.lastCell;
    }

    /**
     * Builds new cells only for a corner that changes, so an already ordered range keeps the cell
     * instances it was given. Passing (5,1) and (2,4) gives first (2,1) and last (5,4).
     */
    private void normalize() {
        int newFirstRow = Math.min(this.firstCell.getRow(), this.lastCell.getRow());
        int newFirstCol = Math.min(this.firstCell.getColumn(), this.lastCell.getColumn());
        int newLastRow = Math.max(this.firstCell.getRow(), this.lastCell.getRow());
        int newLastCol = Math.max(this.firstCell.getColumn(), this.lastCell.getColumn());
        if (newFirstRow != this.firstCell.getRow() || newFirstCol != this.firstCell.getColumn()) {
            this.firstCell = new LNTableCell(newFirstRow, newFirstCol);
        }
        if (newLastRow != this.lastCell.getRow() || newLastCol != this.lastCell.getColumn()) {
            this.lastCell = new LNTableCell(newLastRow, newLastCol);
        }
    }

    /**
     * Comparing corners is enough because both sides are normalized; ranges built from opposite
     * corners compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof LNTableCellRange) {
            LNTableCellRange r = (LNTableCellRange) o;
            if (!this.firstCell.equals(r.firstCell)) {
                return false;
            }
            if (!this.lastCell.equals(r.lastCell)) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // The sum is symmetric, but equal ranges have identical normalized corners, so it stays
        // consistent with equals.
        return this.firstCell.hashCode() + this.lastCell.hashCode();
    }

    public int getWidth() {
        // Inclusive count: columns 3..5 give 3. It is never below 1 because normalize orders the
        // corners.
        return this.lastCell.getColumn() - this.firstCell.getColumn() + 1;
    }

    public int getHeight() {
        return this.lastCell.getRow() - this.firstCell.getRow() + 1;
    }

    /**
     * Returns a flag specifying whether this <code>range</code> is adjacent to the
     * left of the actual range.
     *
     * @param range
     *            the range possibly left to the actual range
     * @return a flag
     */
    public boolean isRightTo(LNTableCellRange range) {
        // Adjacency requires exactly the same row span. A range with a partial overlap of rows is
        // not adjacent.
        if (this.firstCell.getRow() != range.firstCell.getRow()) {
            return false;
        }
        if (this.lastCell.getRow() != range.lastCell.getRow()) {
            return false;
        }
        if (this.firstCell.getColumn() != range.lastCell.getColumn() + 1) {
            return false;
        }
        return true;
    }

    /**
     * Returns a flag specifying whether this <code>range</code> is adjacent to the
     * right of the actual range.
     *
     * @param range
     *            the range possibly right to the actual range
     * @return a flag
     */
    public boolean isLeftTo(LNTableCellRange range) {
        if (this.firstCell.getRow() != range.firstCell.getRow()) {
            return false;
        }
        if (this.lastCell.getRow() != range.lastCell.getRow()) {
            return false;
        }
        if (this.lastCell.getColumn() != range.firstCell.getColumn() - 1) {
            return false;
        }
        return true;
    }

    /**
     * Returns a flag specifying whether this <code>range</code> is adjacent to the
     * right or left of the actual range.
     *
     * @param range
     *            the range possibly left or right to the actual range
     * @return -1 iff <code>range</code> lies to the right of the actual range 1 iff
     *         <code>range</code> lies to the left of the actual range 0 in any
     *         other case
     */
    public int checkLeftRight(LNTableCellRange range) {
        // Returns -1 when this range is left of range, so range lies to the right. Rows 0..2 with
        // columns 0..1 against columns 2..4 gives -1.
        if (this.firstCell.getRow() != range.firstCell.getRow()) {
            return 0;
        }
        if (this.lastCell.getRow() != range.lastCell.getRow()) {
            return 0;
        }
        if (this.lastCell.getColumn() == range.firstCell.getColumn() - 1) {
            return -1;
        }
        if (this.firstCell.getColumn() == range.lastCell.getColumn() + 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns a flag specifying whether this <code>range</code> is adjacent to the
     * top or bottom of the actual range.
     *
     * @param range
     *            the range possibly below or above to the actual range
     * @return -1 iff <code>range</code> lies below the actual range 1 iff
     *         <code>range</code> lies above the actual range 0 in any other case
     */
    public int checkAboveBelow(LNTableCellRange range) {
        // The same rule as checkLeftRight with the axes swapped; the column spans must match
        // exactly.
        if (this.firstCell.getColumn() != range.firstCell.getColumn()) {
            return 0;
        }
        if (this.lastCell.getColumn() != range.lastCell.getColumn()) {
            return 0;
        }
        if (this.lastCell.getRow() == range.firstCell.getRow() - 1) {
            return -1;
        }
        if (this.firstCell.getRow() == range.lastCell.getRow() + 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns a flag specifying whether this <code>range</code> is directly below
     * the actual range.
     *
     * @param range
     *            the range at the bottom
     * @return a flag
     */
    public boolean isAboveTo(LNTableCellRange range) {
        if (this.firstCell.getColumn() != range.firstCell.getColumn()) {
            return false;
        }
        if (this.lastCell.getColumn() != range.lastCell.getColumn()) {
            return false;
        }
        if (this.lastCell.getRow() != range.firstCell.getRow() - 1) {
            return false;
        }
        return true;
    }

    /**
     * Returns a flag specifying whether this <code>range</code> is directly above
     * the actual range.
     *
     * @param range
     *            the range at the top
     * @return a flag
     */
    public boolean isBelowTo(LNTableCellRange range) {
        if (this.firstCell.getColumn() != range.firstCell.getColumn()) {
            return false;
        }
        if (this.lastCell.getColumn() != range.lastCell.getColumn()) {
            return false;
        }
        if (this.firstCell.getRow() != range.lastCell.getRow() + 1) {
            return false;
        }
        return true;
    }

    /**
     * Unites two ranges given the fact, that range1 is above, below, left or right
     * to range2. Otherwise null is returned. If range1 and/or range2 is null or not
     * a range that can be united show the rules above, null is returned.
     *
     * @param range1
     *            the first range that shall be united
     * @param range2
     *            the second range that shall be united
     * @return the united range or null iff range1 and/or range2 is null or can not
     *         be united int the cases cited above
     */
    public static LNTableCellRange unite(LNTableCellRange range1, LNTableCellRange range2) {
        if (range1 == null || range2 == null) {
            return null;
        }
        // Only exact edge-sharing neighbours are merged, so the result is always a full rectangle
        // with no gaps or extra cells. The first corner comes from the range that is left or
        // above.
        int check = range1.checkLeftRight(range2);
        if (check < 0) {
            return new LNTableCellRange(range1.firstCell, range2.lastCell);
        }

        if (check > 0) {
            return new LNTableCellRange(range2.firstCell, range1.lastCell);
        }

        // Reached only when the ranges are not side by side; two ranges with identical bounds give
        // 0 in both checks and return null.
        check = range1.checkAboveBelow(range2);
        if (check < 0) {
            return new LNTableCellRange(range1.firstCell, range2.lastCell);
        }

        if (check > 0) {
            return new LNTableCellRange(range2.firstCell, range1.lastCell);
        }

        return null;
    }

    /**
     * Returns a flag specifying whether this range contains the cell
     * <code>cell</code>.
     *
     * @param cell
     *            the cell to check
     * @return a flag
     */
    public boolean contains(LNTableCell cell) {
        // Inclusive bounds on both corners; this relies on normalize having ordered them.
        if (cell.getRow() < this.firstCell.getRow()) {
            return false;
        }
        if (cell.getRow() > this.lastCell.getRow()) {
            return false;
        }
        if (cell.getColumn() < this.firstCell.getColumn()) {
            return false;
        }
        if (cell.getColumn() > this.lastCell.getColumn()) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "LNTableCellRange=[first=" + this.firstCell + ",last=" + this.lastCell + "]";
    }

    /**
     * Cuts the range after row <code>row</code> into two parts: the upper part
     * containing the original first row and all rows up to <code>row</code> and the
     * lower part containing all rows after <code>row</code> and the original last
     * row.
     *
     * If <code>row</code> is less than the first row of this range or greater equal
     * to the last row of this range, a singleton array containing the original
     * range is returned.
     *
     * @param row
     *            the row to cut after
     * @return an array containing two ranges, the upper and the lower part of the
     *         original range.
     */
    public LNTableCellRange[] cutAfterRow(int row) {
        // Cutting after the last row would leave an empty lower part, so that case returns the
        // range unchanged. Cutting rows 2..5 after 3 gives 2..3 and 4..5.
        if (row < this.firstCell.getRow() || row >= this.lastCell.getRow()) {
            return new LNTableCellRange[] { this };
        }

        // Create and return the two ranges
        LNTableCell upperLast = new LNTableCell(row, this.lastCell.getColumn());
        // The lower part starts at the first column so that both parts keep the full column span.
        LNTableCell lowerFirst = new LNTableCell(row + 1, this.firstCell.getColumn());
        return new LNTableCellRange[] {
                new LNTableCellRange(this.firstCell, upperLast),
                new LNTableCellRange(lowerFirst, this.lastCell)
        };
    }

    /**
     * Cuts the range after column <code>column</code> into two parts: the left part
     * containing the original first column and all columns up to
     * <code>column</code> and the right part containing all columns after
     * <code>column</code> and the original last column.
     *
     * If <code>column</code> is less than the first column of this range or greater
     * equal to the last column of this range, a singleton array containing the
     * original range is returned.
     *
     * @param column
     *            the column to cut after
     * @return an array containing two ranges, the left and the right part of the
     *         original range.
     */
    public LNTableCellRange[] cutAfterColumn(int column) {
        // Follows the same rule as cutAfterRow: rows are kept whole and the cut must leave at
        // least one column on each side.
        if (column < this.firstCell.getColumn() || column >= this.lastCell.getColumn()) {
            return new LNTableCellRange[] { this };
        }

        // Create and return the two ranges
        LNTableCell leftLast = new LNTableCell(this.lastCell.getRow(), column);
        LNTableCell rightFirst = new LNTableCell(this.firstCell.getRow(), column + 1);
        return new LNTableCellRange[] {
                new LNTableCellRange(this.firstCell, leftLast),
                new LNTableCellRange(rightFirst, this.lastCell)
        };
    }

    /**
     * The comparator class used to compare cell ranges.
     */
    public static class RangeComparator implements Comparator<LNTableCellRange> {

        /**
         * Creates a range comparator.
         */
        public RangeComparator() {
        }

        @Override
        public int compare(LNTableCellRange r1, LNTableCellRange r2) {
            // Nulls sort before every range.
            if (r1 == null && r2 == null) {
                return 0;
            }

            if (r1 == null) {
                return -1;
            }

            if (r2 == null) {
                return 1;
            }

            LNTableCell f1 = r1.getFirstPosition();
            LNTableCell l1 = r1.getLastPosition();
            LNTableCell f2 = r2.getFirstPosition();
            LNTableCell l2 = r2.getLastPosition();
            LNTableCell.CellComparator c = LNTableCell.getCellComparator();

            // Orders by first cell, then by last cell, using the cell comparator; the same first
            // corner with a smaller last corner sorts first.
            if (c.compare(f1, f2) < 0) {
                return -1;
            }

            if (c.compare(f1, f2) > 0) {
                return +1;
            }

            return c.compare(l1, l2);
        }

    }

    /**
     * Returns a range comparator.
     *
     * @return the comparator.
     */
    public static Comparator<LNTableCellRange> getRangeComparator() {
        if (LNTableCellRange.rangeComparator == null) {
            LNTableCellRange.rangeComparator = new RangeComparator();
        }
        return LNTableCellRange.rangeComparator;
    }

    public static void main(String[] args) {
        LNTableCellRange r1 = new LNTableCellRange(new LNTableCell(7, 1));
        LNTableCellRange r2 = new LNTableCellRange(new LNTableCell(0, -2), new LNTableCell(9, -1));
        LNTableCellRange r = r1.getIntersection(r2);

        System.out.println(r);
    }

}
