package com.calnolio.lisa.widgets.table;

import java.util.HashMap;
import java.util.Map;

/**
 * A abstract implementation of the {@link ColumnWidthSupport} interface.
 *
 */
public abstract class AbstractColumnWidthSupport implements ColumnWidthSupport {
  private double defaultWeight = 0.0; // adjusting weight of columns without an explicitly set weight
  private Map<Integer, Double> columnWeights = new HashMap<Integer, Double>();
  
  /**
   * Constructor with default weight for 0.0
   */
  protected AbstractColumnWidthSupport() {
  }
  
  /**
   * Constructor with given default weight.
   * @param defaultWeight the given default weight.
   */
  protected AbstractColumnWidthSupport(double defaultWeight) {
    this.defaultWeight = defaultWeight;
  }

  @Override
  public void clear() {
  }

  @Override
  public boolean setColumnAdjustingWeight(int column, double weight) {
    // The previous weight is returned by put, so a change is reported only when the new weight
    // differs from it, or from the default weight if the column had no weight yet. Setting the
    // default value explicitly therefore reports no change.
    Double oldWeight = columnWeights.put(column, weight);
    if (oldWeight == null) {
      return weight != defaultWeight;
    } else {
      return weight != oldWeight;
    }
  }

  @Override
  public double getColumnAdjustingWeight(int column) {
    Double ret = columnWeights.get(column);
    // Columns never given a weight fall back to the default weight.
    return ret != null ? ret.doubleValue() : defaultWeight;
  }

  @Override
  public int getResizeColumnIndex(int column) {
    return column;
  }

  @Override
  public int getMinColumnWidth(int column) {
    // Every column has a minimum width of 5 unless a subclass overrides this.
    return 5;
  }

}
