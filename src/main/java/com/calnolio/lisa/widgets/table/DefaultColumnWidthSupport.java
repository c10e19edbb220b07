package com.calnolio.lisa.widgets.table;

import java.util.HashMap;
import java.util.Map;

/**
 * Default extension of the {@link AbstractColumnWidthSupport} class.
 *
 */
public class DefaultColumnWidthSupport extends AbstractColumnWidthSupport {
  private int defaultWidth;
  private Map<Integer, Integer> widths = new HashMap<Integer, Integer>();

  /**
   * Constructs a {@link DefaultColumnWidthSupport} with a default width of {@code 100} and an adjusting weight of {@code 0.0}.
   */
  public DefaultColumnWidthSupport() {
    this(100, 0.0);
  }
  
  /**
   * Constructs a {@link DefaultColumnWidthSupport} with given default width and adjusting weight.
   * 
   * @param defaultWidth The default width.
   * @param adjustingWeight The default adjusting weight.
   */
  public DefaultColumnWidthSupport(int defaultWidth, double adjustingWeight) {
    super(adjustingWeight);
    this.defaultWidth = defaultWidth;
  }

  /**
   * Sets the default column width.
   */
  public void setDefaultColumnWidth(int defaultWidth) {
    this.defaultWidth = defaultWidth;
  }

  @Override
  public void clear() {
    // Only the explicit widths are cleared; the default width and the adjusting weights stay.
    this.widths.clear();
  }

  @Override
  public boolean setColumnWidth(int columnIndex, int columnWidth) {
    Integer oldColumnWidth = widths.put(columnIndex, columnWidth);
    if (oldColumnWidth == null) {
      // For a column that had no width yet, storing the default width counts as no change.
      return columnWidth != this.defaultWidth;
    }
    return columnWidth != oldColumnWidth;
  }

  @Override
  public int getColumnWidth(int columnIndex) {
    Integer width = this.widths.get(columnIndex);
    // The minimum is applied on read, so a stored width of 2 is returned as 5, while the stored
    // value itself stays 2.
    return width != null ? Math.max(width, getMinColumnWidth(columnIndex)) : Math.max(defaultWidth, getMinColumnWidth(columnIndex));
  }
}
