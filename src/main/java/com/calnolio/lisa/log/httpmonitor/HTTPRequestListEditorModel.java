/*
 * Table model behind the monitor list. It receives finished request/response pairs from the
 * provider as a listener, stores them in arrival order and exposes six read-only columns plus a
 * footer row of running totals. Each arriving pair is handed to LNSwingUtilities.invokeLater, and
 * inside that task it is either dropped by the blocked-thread filter or appended, after which the
 * three totals grow and the model fires a change. Editing, inserting and removing rows are
 * refused. clear and toggleFilter are the package-level hooks that the monitor frame's actions
 * call.
 */
package com.calnolio.lisa.log.httpmonitor;

import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.widgets.listeditor.AbstractListEditorModel;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

public class HTTPRequestListEditorModel extends AbstractListEditorModel implements HTTPRequestResponseListener {
    /**
     * Static formats cloned once from the factory's traversable formats: text columns are aligned
     * left, number columns right.
     */
    private final static LNCellFormat leftFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
    private final static LNCellFormat rightFormat =
            LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();

    private final HTTPRequestResponseProvider provider;
    private List<HTTPRequestResponseContainer> containers = new ArrayList<>();
    /**
     * Running sums over every entry in containers, shown in the footer; clear resets them together
     * with the list. For example, request sizes of 100 and 250 give a footer of 350.
     */
    private long requestSizeTotal = 0;
    private long responseSizeTotal = 0;
    private long durationTotal = 0;

    /**
     * When true, entries whose thread name equals the provider's blocked thread name are not
     * added.
     */
    private boolean filterBlockedThread = true;

    public HTTPRequestListEditorModel(HTTPRequestResponseProvider provider) {
        // Zero initial rows and six data columns, matching the six cases in getValue.
        super(0, 6, LNTableCellType.NO_COPY_PASTE_SUPPORTED);
        setRowLabelColumnCount(1);
        setHasFooterRow(true);
        this.provider = provider;
    }

    @Override
    public void requestProcessed(final HTTPRequestResponseContainer container) {
        // The filter check, the append and the total updates all run inside the same Runnable, so
        // the list and the sums change together. The blocked thread name is read when the task
        // runs, not when the entry arrives.
        LNSwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // With the filter off every entry is added; with it on, only entries from a thread
                // other than the blocked one are added.
                if (!filterBlockedThread ||
                        !Util.equals(container.getThread(), provider.getBlockedThreadName())) {
                    containers.add(container);
                    requestSizeTotal += container.getRequestSize();
                    responseSizeTotal += container.getResponeSize();
                    durationTotal += container.getDuration();
                    fireModelChanged();
                }
            }
        });
    }

    @Override
    public boolean isMasterColumnValueInsertable(Object o) {
        return false;
    }

    @Override
    public boolean isRowRemovable(int i) {
        return false;
    }

    @Override
    public void insertRow(int i, Object o) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object getValue(int row, int column) {
        // Rows index containers directly; the footer row is served by getFooterValue, not here.
        HTTPRequestResponseContainer container = containers.get(row);

        switch (column) {
            case 0:
                return container.getUrl();
            case 1:
                return container.getStartTime();
            case 2:
                return container.getThread();
            case 3:
                // Sizes and duration are wrapped in FormattedNumber with the same arguments the
                // footer uses, so cells and totals format alike.
                return new FormattedNumber(container.getRequestSize(), 0, false);
            case 4:
                return new FormattedNumber(container.getResponeSize(), 0, false);
            case 5:
                return new FormattedNumber(container.getDuration(), 0, false);
            default:
                throw new IllegalArgumentException("invalid column index: " + column);
        }
    }

    @Override
    public void setValue(int row, int column, Object value) {
        throw new UnsupportedOperationException();
    }

    @Override
    public LNCellFormat getCellFormat(int row, int column) {
        switch (column) {
            case 0:
            case 1:
            case 2:
                return leftFormat;
            case 3:
            case 4:
            case 5:
                return rightFormat;
            default:
                throw new IllegalArgumentException("invalid column index: " + column);
        }
    }

    @Override
    public LNCellFormat getCellFormatForMasterColumnInEmptyRow() {
        return null;
    }

    @Override
    public LNTableCellType getCellType(int row, int column) {
        return LNTableCellType.STRING_CELL_TYPE;
    }

    @Override
    public Object getFooterValue(int column) {
        // Text columns have no total; columns 3 to 5 show the running sums, which include only
        // entries that passed the filter.
        switch (column) {
            case 0:
            case 1:
            case 2:
                return null;
            case 3:
                return new FormattedNumber(requestSizeTotal, 0, false);
            case 4:
                return new FormattedNumber(responseSizeTotal, 0, false);
            case 5:
                return new FormattedNumber(durationTotal, 0, false);
            default:
                throw new IllegalArgumentException("invalid column index: " + column);
        }
    }

    @Override
    public LNCellFormat getFooterCellFormat(int column) {
        return LNCellFormatFactory.FORMAT_CONTENT_TOTAL_SUM_RIGHT;
    }

    @Override
    public @NotNull Data getRowLabel(int row, int rowLabelColumn) {
        // With no entries, row 0 is labelled "1" and all other rows are blank. Otherwise rows are
        // numbered from 1, and the row equal to the list size, one past the last entry, stays
        // blank. With three entries, rows 0 to 2 read 1, 2, 3 and row 3 is blank.
        if (getList().size() == 0) {
            if (row == 0) {
                return Text.valueOf(String.valueOf(row + 1));
            } else {
                return Text.NIL;
            }
        } else if (row == getList().size()) {
            return Text.NIL;
        } else {
            return Text.valueOf(String.valueOf(row + 1));
        }
    }

    @Override
    public @NotNull UIText getColumnLabel(int column, int rowLabelColumn) {
        switch (column) {
            case 0:
                return UIText.DE("ID");
            case 1:
                return UIText.DE("URL");
            case 2:
                return UIText.DE("Start");
            case 3:
                return UIText.DE("Thread");
            case 4:
                return UIText.DE("Request-Größe in Bytes");
            case 5:
                return UIText.DE("Response-Größe in Bytes");
            case 6:
                return UIText.DE("Dauer in ms");
            default:
                throw new IllegalArgumentException("invalid column index: " + column);
        }
    }

    @Override
    protected List<HTTPRequestResponseContainer> getList() {
        return containers;
    }

    void clear() {
        // Totals are reset along with the list so the footer matches the empty table, and the view
        // is notified afterwards.
        containers.clear();
        requestSizeTotal = 0;
        responseSizeTotal = 0;
        durationTotal = 0;
        fireModelChanged();
    }

    void toggleFilter() {
        // Affects only entries that arrive later; entries already listed stay, and entries skipped
        // earlier are not restored.
        filterBlockedThread = !filterBlockedThread;
    }
}
