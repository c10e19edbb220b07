package com.calnolio.lisa.widgets.layout;

/**
 * Where a component lies in a {@link FormLayout}: its first cell, how many columns and rows it spans, and how it is
 * placed in them.
 */
public record CellConstraints(int column, int row, int colSpan, int rowSpan, FormAlignment alignment) {
}
