/*
 * Pairs the field of one column with its value in a result row. The value can be null, which the
 * CSV handler writes as an empty column.
 */
package calnolio.plaf.jre.service.res.messaging;

import ln.base_data.Data;

public final class ColumnResult {
  private final Field column;
  private final Data value;

  public ColumnResult(Field col, Data result) {
    this.column = col;
    this.value = result;
  }

  public Data getColumnValueForField() {
    return this.value;
  }

  public Field getColumnField() {
    return this.column;
  }
}
