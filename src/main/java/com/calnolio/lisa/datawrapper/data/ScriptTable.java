/*
 * Holds table rows in memory as a list and exposes the table itself as a List of rows, backed by
 * the rows field. Rows added through the plain List methods are copied into new
 * MutableInputDataRow objects built on metaDataCopy, a private copy of the metadata. The
 * ...WithoutInternalRowCopy methods, updateWithDataFrom and replaceRowInAllDecorators store the
 * given instances as they are. Changing the metadata through setMetaData calls refreshRows, which
 * renews metaDataCopy and re-copies every row onto it. The table reads and writes its rows as
 * DataRow/Column/DataValue XML elements, and it is its own original table with no wrapped table
 * beneath it.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.base.sugar.ShouldNeverHappenException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import ln.base_data.modeling.table.DefaultRowIterator;
import ln.base_data.modeling.table.RowIterator;
import ln.base_data.modeling.table.TableDefinition;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;
import ln.base_util.IteratorUtil;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;

public class ScriptTable implements MutableInputListBasedTable {
    /**
     * Row objects in table order; plain adds place copies here, while the instance-based methods
     * place the caller's own objects.
     */
    private List<MutableInputDataRow> rows;
    private DataRowMetaData metaData;
    /**
     * Separate copy of metaData that every row created by this table (copyOfRow, initByXMLElement)
     * is bound to; refreshRows replaces it, so rows built earlier keep the old copy until they are
     * re-copied.
     */
    private DataRowMetaData metaDataCopy;

    public ScriptTable() {
        this.rows = new ArrayList<>();
        this.metaData = new DataRowMetaData();
        this.metaDataCopy = this.metaData.createCopy();
    }

    /**
     * The given metadata is stored as is, not copied; metaDataCopy must be set before
     * initByXMLElement runs, because each parsed row is built on it.
     */
    public ScriptTable(DataRowMetaData metaData, LNElement element) {
        this.rows = new ArrayList<>();
        this.metaData = metaData;
        this.metaDataCopy = this.metaData.createCopy();
        initByXMLElement(element);
    }

    @Override
    public void updateWithDataFrom(@NotNull MutableInputListBasedTable data) {
        // Reads from the source's original table, so a decorated source contributes its underlying
        // metadata and rows rather than its decorated view.
        MutableInputListBasedTable originalData = data.getOriginalTable();
        // setMetaData copies the metadata again and refreshes the current rows, which are then
        // replaced just below.
        setMetaData(originalData.getMetaData().createCopy());
        Map<Class<? extends MutableInputListBasedTable>, ListBasedTableProperties> tableProps = new HashMap<>();
        originalData.fillAdditionalProperties(tableProps);
        setAdditionalProperties(tableProps);

        // The row objects are taken over without copying, so this table and the source share them
        // afterwards.
        List<MutableInputDataRow> origRows = originalData.getOriginalRowList();
        this.rows = new ArrayList<>();
        this.rows.addAll(origRows);
    }

    @Override
    public DataRowMetaData getMetaData() {
        return metaData;
    }
 
    @Override
    public void setMetaData(@NotNull DataRowMetaData metaData) {
        // Equal metadata returns early, so neither the stored copy nor the rows are renewed.
        if (metaData.equals(this.metaData)) {
            return;
        }

        this.metaData = metaData.createCopy();
        refreshRows();
    }

    @Override
    public void fillAdditionalProperties(Map<Class<? extends MutableInputListBasedTable>, ListBasedTableProperties> map) {
        // NOOP, does not have any dynamic properties
    }

    @Override
    public void setAdditionalProperties(Map<Class<? extends MutableInputListBasedTable>, ListBasedTableProperties> map) {
        // NOOP, does not have any dynamic properties
    }

    @Override
    public void refreshRows() {
        // The rows are snapshotted before clearing, because addAll then re-adds each old row
        // through add, which copies it onto the fresh metaDataCopy; renewing metaDataCopy first is
        // what binds the re-added rows to the new metadata.
        ArrayList<MutableInputDataRow> oldRows = new ArrayList<>(this.rows);
        this.metaDataCopy = this.metaData.createCopy();
        this.rows.clear();
        addAll(oldRows);
    }

    @Override
    public List<MutableInputDataRow> getRowList() {
        // Casting through the raw List type returns the table itself as a live view, so changes
        // made through the result go through this class's own methods, including the copying add.
        return (List<MutableInputDataRow>) (List) this;
    }

    @Override
    public int getRowCount() {
        return this.rows.size();
    }

    @Override
    public InputDataRow getRow(int index) {
        return this.get(index);
    }

    @Override
    public TableDefinition getTableDefinition() {
        return getMetaData();
    }

    @Override
    @NotNull
    public MutableInputDataRow get(int index) {
        return this.rows.get(index);
    }

    @NotNull
    @Override
    public RowIterator<InputDataRow> iterator() {

        // The double cast through Iterator<?> lets the rows list's own iterator be handed out as
        // an iterator of InputDataRow.
        return new DefaultRowIterator<InputDataRow>(getMetaData(), (Iterator<InputDataRow>) (Iterator<?>) this.rows.iterator());
    }

    @Override
    public MutableInputDataRow set(int index, @NotNull InputDataRow element) {
        MutableInputDataRow row = this.rows.get(index);
        // Values are written into the existing row object column by column, up to that row's
        // column count, so element needs at least as many columns; the returned object is that
        // same updated row.
        for (int i = 0; i < row.getColumnCount(); i++) {
            row.set(i, element.getData(i));
        }
        return row;
    }

    @Override
    public MutableInputDataRow setRowInstanceWithoutInternalRowCopy(int index, @NotNull MutableInputDataRow element) {
        // Stores the caller's object unchanged and returns the row it displaced.
        return this.rows.set(index, element);
    }

    @Override
    @Contract(" -> null")
    public MutableInputListBasedTable getWrappedTable() {
        // This is the innermost table, so there is nothing beneath it.
        return null;
    }

    @Override
    public boolean add(@NotNull InputDataRow element) {
        this.add(this.rows.size(), element);
        return true;
    }

    @Override
    public void add(int index, @NotNull InputDataRow element) {
        // The stored row is a fresh copy built on metaDataCopy, so later changes to element do not
        // reach the table.
        this.rows.add(index, copyOfRow(element));
    }

    @Override
    public void addRowInstanceWithoutInternalRowCopy(int index, @NotNull MutableInputDataRow element) {
        // No copy is made: the caller's row is stored and shares state with anyone else holding
        // it.
        this.rows.add(index, element);
    }

    @Override
    public InputDataRow remove(int index) {
        return this.rows.remove(index);
    }

    @Override
    public void clear() {
        this.rows.clear();
    }

    @Override
    public boolean isEmpty() {
        return rows.isEmpty();
    }

    @Override
    public boolean contains(Object o) {
        return this.rows.contains(o);
    }

    @Override
    @NotNull
    public Object[] toArray() {
        return this.rows.toArray();
    }

    @NotNull
    @Override
    public <T> T[] toArray(@NotNull T[] a) {
        return this.rows.toArray(a);
    }

    @Override
    public boolean remove(Object o) {
        return this.rows.remove(o);
    }

    @Override
    public boolean containsAll(@NotNull Collection<?> c) {
        return this.rows.containsAll(c);
    }

    @Override
    public boolean addAll(@NotNull Collection<? extends InputDataRow> c) {
        for (InputDataRow element: c) {
            this.add(element);
        }
        return true;
    }

    @Override
    public boolean addAll(int index, @NotNull Collection<? extends InputDataRow> c) {
        int i = index;
        for (InputDataRow element: c) {
            // The index grows after each insert so the collection keeps its order: inserting [a,
            // b] at 2 puts a at 2 and b at 3.
            this.add(i++, element);
        }
        return true;
    }

    @Override
    public boolean removeAll(@NotNull Collection<?> c) {
        return rows.removeAll(c);
    }

    @Override
    public boolean retainAll(@NotNull Collection<?> c) {
        return this.rows.retainAll(c);
    }

    @Override
    public int indexOf(Object o) {
        return this.rows.indexOf(o);
    }

    @Override
    public int lastIndexOf(Object o) {
        return this.rows.lastIndexOf(o);
    }

    @NotNull
    @Override
    public ListIterator<InputDataRow> listIterator() {
        // The returned iterator is an unmodifiable view cast to InputDataRow, so rows cannot be
        // added or removed through it.
        return IteratorUtil.getUnmodifiableCastListIterator(this.rows.listIterator());
    }

    @NotNull
    @Override
    public ListIterator<InputDataRow> listIterator(int index) {
        return IteratorUtil.getUnmodifiableCastListIterator(this.rows.listIterator(index));
    }

    @NotNull
    @Override
    public List<InputDataRow> subList(int start, int end) {
        // Returns a detached ArrayList of the range; the row objects are shared, but structural
        // changes to the result do not affect the table.
        return new ArrayList<>(this.rows.subList(start, end));
    }

    @Override
    public int size() {
        return this.rows.size();
    }

    @Override
    @NotNull
    public LNElement getXMLElement(@NotNull String name, boolean containLink) {
        LNElement el = new LNElement(name);
        // A linked element is returned empty, with no rows written.
        if (!containLink) {
            int columnCount = this.metaData.getColumnCount();
            // With zero columns no DataRow children are written, even if rows exist.
            if (columnCount > 0) {
                // Each row becomes one DataRow with one Column per index from 0 to columnCount-1,
                // each holding a DataValue whose data attribute is the encoded cell; 2 rows and 3
                // columns give 2 DataRow elements of 3 Column elements each.
                for (MutableInputDataRow row : this.rows) {
                    LNElement rowEl = new LNElement("DataRow");
                    for (int i = 0; i < columnCount; i++) {
                        LNElement colEl = new LNElement("Column");
                        colEl.setAttribute("column", XMLUtil.toString(i));
                        LNElement valEl = new LNElement("DataValue");
                        ln.base_data.Data rowData = row.getData(i);
                        valEl.setAttribute("data", Encodings.encodeToXML(rowData));
                        colEl.addChild(valEl);

                        rowEl.addChild(colEl);
                    }
                    el.addChild(rowEl);
                }
            }
        }
        return el;
    }

    /**
     * Appends parsed rows to the existing ones without clearing them; each row is built on
     * metaDataCopy and stored directly, since it is already this table's own object.
     */
    public void initByXMLElement(LNElement el) {
        final List<LNElement> rowElList = (List<LNElement>) (List) el.getChildren("DataRow");
        for (LNElement rowEl : rowElList) {
            MutableInputDataRow row = new MutableInputDataRow(this.metaDataCopy);
            List<LNElement> currentRowElList = (List<LNElement>) (List) rowEl.getChildren("Column");
            for (LNElement currentRowEl : currentRowElList) {
                // The column attribute gives the cell's index; cells without a Column element keep
                // the value the new row starts with.
                int column = XMLUtil.getInteger(currentRowEl, "column");
                LNElement valEl = currentRowEl.getChild("DataValue");
                // Without a DataValue child, the cell is read from the Column's value attribute as
                // a string, which may be null.
                if (valEl == null) {                    
                    String stringValue = XMLUtil.getStringOrNull(currentRowEl, "value");
                    row.set(column, stringValue);
                }
                else {
                    // Data value
                    try {
                        String data = XMLUtil.getString(valEl, "data");
                        ln.base_data.Data decoded = Encodings.tryDecodeFromXML(data, ln.base_data.Data.class);
                        row.set(column, decoded);
                    } catch (DecodingException e) {
                        // A value that cannot be decoded aborts the whole load as an unchecked
                        // exception.
                        throw new IllegalStateException(e);
                    }
                }
                
            }
            this.rows.add(row);
        }
    }

    @Override
    @NotNull
    public ScriptTable createCopy() {
        ScriptTable copy = new ScriptTable();
        // Both metadata fields are replaced before any rows are added, because add copies each row
        // onto copy.metaDataCopy.
        copy.metaData = this.metaData.createCopy();
        copy.metaDataCopy = copy.metaData.createCopy();
        // Iterates a snapshot of the list; each row is copied by copy() and then again by add onto
        // the copy's own metadata.
        List<MutableInputDataRow> srcRows = new ArrayList<>(this.rows);
        for(MutableInputDataRow srcRow : srcRows) {
            copy.add(srcRow.copy());
        }
        return copy;
    }

    @Override
    @NotNull
    public List<MutableInputDataRow> getOriginalRowList() {
        return this.getRowList();
    }

    @Override
    public MutableInputListBasedTable getOriginalTable() {
        // Being the innermost table, it is its own original; getOriginalRowList likewise returns
        // this table as a list.
        return this;
    }

    @Override 
    public boolean hasEqualMetaDataAndValues(MutableInputListBasedTable compared) {
        if (this == compared) return true;
        if (compared == null) return false;
        // Metadata must be equal first, then the row count, then each pair of rows at the same
        // index must have equal values; the same rows in another order compare unequal.
        if (metaData != null ? !metaData.equals(compared.getMetaData()) : compared.getMetaData() != null)
            return false;
        if (this.rows.size() != compared.getRowList().size()) {
            return false;
        }
        for (int i = 0; i < this.rows.size(); i++) {
            InputDataRow rowThis = this.rows.get(i);
            InputDataRow rowCompared = compared.getRowList().get(i);
            if (!rowThis.hasEqualValues(rowCompared)) return false;
        }
        return true;
    }

    @Override
    public void replaceRowInAllDecorators(@NotNull MutableInputDataRow row, @NotNull MutableInputDataRow superDecoratedRow) {
        // indexOf matches by equals, so the first row equal to row is replaced; a row that is not
        // found throws.
        int index = this.rows.indexOf(row);
        if (index < 0) {
            throw new ShouldNeverHappenException("ScriptTable could not replace row, index<0");
        }
        this.rows.set(index, superDecoratedRow);
    }

    @Override
    public void sync(List<InputDataRow> syncRows) {
        // NOOP
    }

    private MutableInputDataRow copyOfRow(@NotNull InputDataRow row) {
        // loadAllColumns fills the new row from the source, so the result is bound to metaDataCopy
        // whatever metadata the source row had.
        MutableInputDataRow dataRow = new MutableInputDataRow(this.metaDataCopy);
        dataRow.loadAllColumns(row);

        return dataRow;
    }
}
