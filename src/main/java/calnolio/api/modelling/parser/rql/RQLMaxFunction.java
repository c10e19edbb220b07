/*
 * Tracks the largest sortable value passed in, comparing values with the given locale context.
 * getResult returns that value converted to the requested type, or the type's NIL when nothing was
 * accumulated.
 */
package calnolio.api.modelling.parser.rql;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.SortableData;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Name;

/**
 * The RQL max(...) function.
 */
public class RQLMaxFunction extends RQLFunction {

  private SortableData maximum = null;

  public RQLMaxFunction() {
    super("max");
  }

  @Override
  public void accumulateData(Data input, DataFormatContext localeContext) {
    // A null input also fails this check and throws.
    if (!(input instanceof SortableData)) {
      throw new IllegalArgumentException(DisplayDataFormatContextManager.toDisplayString(nonAlphanumericError(Name.valueOf("max"))));
    }
    // Only a strictly greater value replaces the current one, so among equal values the first one
    // is kept.
    if (maximum == null || ((SortableData)input).compareTo(maximum, localeContext) > 0) {
      maximum = (SortableData)input;
    }
  }

  @Override
  public Data getResult(DataType dataType) {
    // The type is tested through its NIL value, so a non-sortable result type is rejected even
    // when no data arrived.
    if (!(dataType.NIL() instanceof SortableData)) {
      throw new IllegalArgumentException(DisplayDataFormatContextManager.toDisplayString(nonAlphanumericError(Name.valueOf("max"))));
    }
    return maximum == null ? dataType.NIL() : dataType.convert(maximum);
  }
}
