package com.calnolio.lisa.doc.pdf.pdfbox.table;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * Column.
 */
class Column2 {

    /**
     * A value of -1 marks a column without a fixed width; any other value, including 0, counts as
     * fixed.
     */
    private final float fixedWidth;
    private final List<InternalCell> cells;

    private final boolean relative;

    private float offset;
    private WidthRequirements requirements;
    private List<WidthRequirements> spanRequirements;

    /**
     * Fixed columns are always created non-relative; only the auto and relative factories leave
     * the width at -1.
     */
    private Column2(float fixedWidth, boolean relative) {
        this.cells = new ArrayList<>();
        this.fixedWidth = fixedWidth;
        this.relative = relative;
    }

    static Column2 fixed(float fixedWidth) {
        return new Column2(fixedWidth, false);
    }

    static Column2 auto() {
        return new Column2(-1, false);
    }

    static Column2 relative() {
        return new Column2(-1, true);
    }

    boolean hasFixedWidth() {
        return fixedWidth != -1;
    }

    /**
     * @return relative weight
     */
    float getWeight() {
        // Fixed columns take no share of distributed width, so their weight is 0 and every other
        // column weighs 1.
        if (hasFixedWidth()) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns 0 for fixed columns; otherwise requires calculateRequirements to have run first, or
     * requirements is null.
     */
    float getMaxWidth() {
        if (hasFixedWidth()) {
            return 0;
        }
        return getRequirements().getMaxWidth();
    }

    float getMinWidth() {
        if (hasFixedWidth()) {
            return 0;
        }
        return getRequirements().getMinWidth();
    }

    boolean isRelative() {
        return relative;
    }

    void addCell(InternalCell cell){
        this.cells.add(cell);
    }

    /**
     * Calculate combined width requirements for all cell within this column.
     *
     * @param spans out list for cell spanning more fo one column
     * @return Width requirements
     */
    WidthRequirements calculateRequirements(List<WidthRequirements> spans) {
        // The list is kept and later extended by applySpanningCells, so the caller's list grows
        // with the spill of this column's spanning cells.
        spanRequirements = spans;
        requirements = new WidthRequirements();

        if (hasFixedWidth()) {
            requirements.set(fixedWidth);
        } else {
            // Order matters: spans from earlier columns are folded in first, then single cells,
            // and spanning cells last so their spill is measured against the column's final
            // minimum and maximum.
            distributeSpanning(spans);
            applySingleSpanCells();
            applySpanningCells();
        }
        return requirements;
    }


    List<WidthRequirements> getSpanRequirements() {
        return spanRequirements;
    }


    /**
     * Layout all cells
     *
     * @param index   column index
     * @param offsets offsets according to all resizes columns
     * @param y       upper y coordinate of row
     */
    void layoutCells(int index, float[] offsets, float y) {
        // Offsets are indexed by column; a cell spanning n columns needs offsets up to index + n -
        // 1 or the array access fails.
        offset = offsets[index];
        for (InternalCell cell : cells) {
            if (cell != null) {
                float f = offset;
                if (cell.colSpan() > 1) {
                    // Adds the next columns' offsets to the start offset; for colSpan 2 at index 0
                    // the value passed is offsets[0] + offsets[1].
                    for (int i = 1; i < cell.colSpan(); i++) {
                        f += offsets[index + i];
                    }
                }
                cell.layoutContent(f, y);
            }
        }
    }

    WidthRequirements getRequirements() {
        return requirements;
    }

    float getOffset() {
        return offset;
    }

    @Nullable
    InternalCell getCell(int index) {
        // Null entries mark grid slots with no cell, for example ones covered by a span; an index
        // past the list throws.
        return this.cells.get(index);
    }

    /**
     * Distribute span to equal parts.<br/>
     * Modifies input.
     *
     * @param spans List of column spans crossing this row
     */
    private void distributeSpanning(List<WidthRequirements> spans) {
        for (Iterator<WidthRequirements> iterator = spans.iterator(); iterator.hasNext(); ) {
            WidthRequirements spn = iterator.next();
            // A span whose last column is this one applies in full and is removed, so later
            // columns no longer see it.
            if (spn.getSpanning() == 1) {
                // This requirements do not contribute to spread planning because
                // this column is the only one and this requirements dominate.
                this.requirements.max(spn);
                // remove from input
                iterator.remove();
            } else {
                // This requirements are valid in relation to other columns.
                final float min = spn.getMinWidth() / (float) spn.getSpanning();
                // The span is split evenly over its remaining columns; min 90 over 3 columns gives
                // 30 here, and the entry keeps the remaining 60 with spanning reduced to 2.
                final float max = spn.getMaxWidth() / (float) spn.getSpanning();
                final float restMax = spn.getMaxWidth() - max;
                // See if we still span more than this column.
                spn.set(spn.getMinWidth() - min);
                spn.setMaxWidth(restMax);
                spn.setSpanning(spn.getSpanning() - 1);
                this.requirements.max(new WidthRequirements(min, max));
            }
        }
    }

    /**
     * Get width requirements for all cell spanning only this column.
     */
    private void applySingleSpanCells() {
        for (InternalCell cell : this.cells) {
            if (cell == null) {
                continue;
            }
            // Width requirements are calculated for every non-null cell, even though only
            // single-column cells use them here.
            final WidthRequirements cellWr = cell.calculateWidthRequirements();
            if (cell.colSpan() == 1) {
                this.requirements.max(cellWr);
            }
        }
    }

    /**
     * Calculate how much additional width we need in this column.
     */
    private void applySpanningCells() {
        for (InternalCell cell : this.cells) {
            if (cell == null) {
                continue;
            }
            if (cell.colSpan() > 1) {
                final float colMin = this.requirements.getMinWidth();
                final float colMax = this.requirements.getMaxWidth();
                final WidthRequirements cellWr = cell.calculateWidthRequirements();
                // Whatever a spanning cell needs beyond this column is passed on; a cell needing
                // min 100 in a 40 column leaves 60 for the following columns.
                final float spillingMin = cellWr.getMinWidth() - colMin;
                final float spillingMax = cellWr.getMaxWidth() - colMax;
                cellWr.set(colMin);
                cellWr.setMaxWidth(colMax);
                final WidthRequirements spn = new WidthRequirements(spillingMin, spillingMax);
                // The spill spans one column fewer, since this column has already taken its part.
                spn.setSpanning(cellWr.getSpanning() - 1);
                this.spanRequirements.add(spn);
                // cellWr was reset to the column's own values, so this max leaves the requirements
                // unchanged.
                this.requirements.max(cellWr);
            }
        }
    }
}
