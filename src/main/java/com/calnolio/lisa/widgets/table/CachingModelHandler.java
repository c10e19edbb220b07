/*
 * Wraps the table model with lazily filled caches for data items, row labels and cell formats, so
 * each cell is fetched or resolved from the model once until its cache is reallocated. Each model
 * event type decides which counts, sizes and caches are rebuilt, and the table is notified only
 * after that work completes without an exception. Each cache is a two-dimensional array sized from
 * the current counts, and a null slot means the value has not been fetched yet.
 */
package com.calnolio.lisa.widgets.table;

import java.util.Arrays;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;

final class CachingModelHandler extends LNTableModelHandler {

    CachingModelHandler(LNTable table, LNTableModel model, LNTableFormatModel formatModel) {
        super(table, model, formatModel);
    }

    @Override
    public final void modelChanged(LNTableModelEvent evt) {
      try{
        // For TABLE_DATA_CHANGED, updateCounts runs first because every init method sizes its new
        // array from the counts; replacing the arrays drops all cached values, which are then
        // fetched again on demand.
        switch (evt.getType()) {
            case LNTableModelEvent.TOTAL_RESET:
                rebuild();
                break;
            case LNTableModelEvent.TABLE_DATA_CHANGED:
                updateCounts();
                buildColumnLabels();
                initRowLabelCache();
                initDataCache();
                initFormatCaches();
                break;
            case LNTableModelEvent.TABLE_COLUMN_WIDTH_CHANGED:
                updateCounts();
                computeRowHeights();
                computeCumulatedRowHeights();
                break;
            case LNTableModelEvent.TABLE_ROW_HEIGHT_CHANGED:
                updateCounts();
                computeColumnWidths();
                computeCumulatedColumnWidths();
                break;
            default:
                // Unknown event types are only logged, and the event is still forwarded to the
                // table below.
                Logger.fatal(Text.safeValueOf("Error: unknown event " + evt.getType() + ". This should not happen!"));
                break;

        }
        }catch(RuntimeException e) {
          // passThrough returns the same exception, so it propagates unchanged and
          // table.handleModelEvent below is skipped.
          throw passThrough(e);
        }
        table.handleModelEvent(evt);
    }

    @Override
    final void rebuild() {
        // The caches are allocated after super.rebuild(), so they are sized from the counts it
        // leaves.
        super.rebuild();
        initDataCache();
        initRowLabelCache();
        initFormatCaches();
    }

    private Object[][] dataCache;
    // marks cache entries for which the model returned null
    private static final Object NULL_MARKER = new Object();

    private void initDataCache() {
        dataCache = new Object[getRowCount()][getColumnCount()];
    }

    /**
     * Row label values are stored at [row][column + rowLabelColumnCount].
     */
    private Object[][] rowLabelCache;

    private void initRowLabelCache() {
        rowLabelCache = new Object[getRowCount()][getRowLabelColumnCount()];
    }

    private LNCellFormat[][] dataFormatCache;
    private LNCellFormat[][] columnLabelFormatCache;
    private LNCellFormat[][] rowLabelFormatCache;

    private void initFormatCaches() {
        initDataFormatCache();
        initColumnLabelFormatCache();
        initRowLabelFormatCache();
    }

    private void initDataFormatCache() {
        dataFormatCache = new LNCellFormat[getRowCount()][getColumnCount()];
    }

    private void initColumnLabelFormatCache() {
        // There is one slot per data column plus one per row label column, so corner cells with a
        // negative row and a negative column fit too.
        columnLabelFormatCache = new LNCellFormat[getColumnLabelRowCount()][getColumnCount() + getRowLabelColumnCount()];
    }

    private void initRowLabelFormatCache() {
        rowLabelFormatCache = new LNCellFormat[getRowCount()][getRowLabelColumnCount()];
    }


    @Override
    final Object getDataItem(int row, int column){
        Object obj = dataCache[row][column];
        try {
            if (obj == NULL_MARKER) {
                return null;
            }
        }catch(RuntimeException e) {
          throw passThrough(e);
        }

        if (obj == null) {
            obj = model.getDataItem(row, column);
            try {
              if (obj == null) {
                    dataCache[row][column] = NULL_MARKER;
                    return obj;
                }
            }catch(RuntimeException e) {
              throw passThrough(e);
            }
            dataCache[row][column] = obj;
        }
        return obj;
    }

    @Override
    final Object getRowLabel(int row, int column){
      try {

        // The rowLabelColumnCount offset shifts the column into the array; for example, with
        // rowLabelColumnCount 2, column -2 lands in slot 0.
        Object object = rowLabelCache[row][column + rowLabelColumnCount];
        if (object == NULL_MARKER) {
            return null;
        }

        if (object == null) {
            object = model.getRowLabel(row, column);
            try {
              if (object == null) {
                  rowLabelCache[row][column + rowLabelColumnCount] = NULL_MARKER;
                  return object;
              }
            }catch(RuntimeException e) {
              throw passThrough(e);
            }
            rowLabelCache[row][column + rowLabelColumnCount] = object;
        }
        return object;
      } catch(RuntimeException e){
        // On any runtime failure, the indices and array lengths are printed before the exception
        // is rethrown.
        System.out.println("Row = "+row+", column = "+column+", rowLabelColumnCount = "+ rowLabelColumnCount);
        System.out.println("rowLabel.length  = "+  rowLabelCache.length);
        System.out.println("rowLabel[row].length  = "+  rowLabelCache[row].length);
        throw e;
      }
    }

    @Override
    final LNCellFormat resolveCellFormat(int row, int column) {
      LNCellFormat result;
      try {
        if (row < 0) {
            // Column label cells have negative rows; with columnLabelRowCount 1 and
            // rowLabelColumnCount 2, row -1, column -2 maps to [0][0] and row -1, column 0 maps to
            // [0][2].
            result   = columnLabelFormatCache[row + columnLabelRowCount][column + rowLabelColumnCount];
            if (result == null) {
                result = super.resolveCellFormat(row, column);
                try {
                  // A clone is stored while this first call returns the resolved instance itself;
                  // later calls return the clone. A null result is not cached, so it is resolved
                  // again on every call.
                  if (result != null) {
                      columnLabelFormatCache[row + columnLabelRowCount][column + rowLabelColumnCount] = result.cloneFormat();
                  }
                }catch(RuntimeException e) {
                  throw passThrough(e);
                }
            }
        } else if (column < 0) { //row label cell
            result    = rowLabelFormatCache[row][column + rowLabelColumnCount];
            if (result == null) {
                result = super.resolveCellFormat(row, column);
                try {
                  if (result != null) {
                      rowLabelFormatCache[row][column + rowLabelColumnCount] = result.cloneFormat();
                  }
                }catch(RuntimeException e) {
                  throw passThrough(e);
                }
            }

        } else {
            result  = dataFormatCache[row][column];
	        if (result == null) {
                result = super.resolveCellFormat(row, column);
                try {
                  if (result != null) {
                      dataFormatCache[row][column] = result.cloneFormat();
                  }
                }catch(RuntimeException e) {
                  throw passThrough(e);
                }
            }
        }
        return result;
      }catch(RuntimeException e) {
        // Logs the indices, counts and cache contents, then rethrows the exception.
        Logger.fatal(TextBlock.safeValueOf("row: "+row +", column: "+ column + ", composedColumnLabelCellFormat: "+columnLabelFormatCache.length + ", columnLabelRowCount: "+columnLabelRowCount 
            + ", rowLabelColumnCount: "+rowLabelColumnCount + ", composedRowLabelCellFormat: "+Arrays.toString(rowLabelFormatCache) + ", composedDataCellFormat: "+Arrays.toString(dataFormatCache)), e);
        throw e;
      }
    }

    private static RuntimeException passThrough(RuntimeException e) {
      return e;
    }
}
