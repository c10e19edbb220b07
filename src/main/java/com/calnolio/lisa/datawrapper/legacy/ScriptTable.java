/*
 * Keeps a list of mutable rows that share one column layout, given by the table's DataRowMetaData.
 * Every row added or set is copied into a new MutableInputDataRow built on a copy of the current
 * metadata, so no row shares a metadata object with the caller or with another row. Changing the
 * metadata rebuilds all rows through the same path. Iteration runs over a snapshot, so the table
 * can be changed while iterating. getXMLElement and initByXMLElement write and read the metadata
 * plus one DataRow element per row, each with indexed Column children.
 */
package com.calnolio.lisa.datawrapper.legacy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * Holds a table's data and meta data.
 */
public class ScriptTable implements Iterable<InputDataRow>, ValueListCapable {
    /**
     * Holds only converted rows, each with its own metadata copy; getRowList exposes this list
     * directly.
     */
    private List<MutableInputDataRow> rows = new ArrayList<MutableInputDataRow>();
    private DataRowMetaData metaData = new DataRowMetaData();

    public ScriptTable() {
    }

    public ScriptTable(LNElement tableElement) {
        initByXMLElement(tableElement);
    }

    @Override
    public DataRowMetaData getMetaData() {
        return metaData;
    }

    /**
     * Sets the passed meta data and converts all rows to it, unless it equals the current meta data.
     *
     * @param metaData the table's new meta data.
     */
    public void setMetaData(DataRowMetaData metaData) {
        // Equal metadata skips the rebuild, so repeating a call with the same layout leaves the
        // rows untouched.
        if (metaData.equals(this.metaData)) {
            return;
        }
        this.metaData = metaData;
        refreshRows();
    }

    public void refreshRows() {
        // Snapshots the rows before clearing, so each old row can be reloaded through add, which
        // converts it to the current metadata.
        List<MutableInputDataRow> oldRows = new ArrayList<>(rows);
        rows.clear();
        for (MutableInputDataRow oldRow : oldRows) {
            add(oldRow);
        }
    }

    @Override
    public List<MutableInputDataRow> getRowList() {
        return rows;
    }

    public InputDataRow get(int index) {
        return rows.get(index);
    }

    /**
     * Converts the given row and returns the row it replaced.
     */
    public MutableInputDataRow set(int i, InputDataRow mutableDataRow) {
        return rows.set(i, toMutableRow(mutableDataRow));
    }

    public void add(InputDataRow row) {
        add(rows.size(), row);
    }

    public void add(int index, InputDataRow mutableDataRow) {
        rows.add(index, toMutableRow(mutableDataRow));
    }

    public InputDataRow remove(int index) {
        InputDataRow removedRow = rows.remove(index);
        // Removing the last row also resets the metadata to a fresh default instance, so rows
        // added afterwards are built on that instead of the old layout.
        if (isEmpty()) {
            metaData = new DataRowMetaData();
        }
        return removedRow;
    }

    public void clear() {
        rows.clear();
    }

    public int size() {
        return rows.size();
    }

    public boolean addAll(Collection<InputDataRow> mutableDataRows) {
        return addAll(size(), mutableDataRows);
    }

    /**
     * Inserts in the collection's order starting at index, moving the index forward each time;
     * returns true if at least one row was added, and false for an empty collection.
     */
    public boolean addAll(int index, Collection<InputDataRow> rowsToAdd) {
        boolean oneModified = false;
        for (InputDataRow row : rowsToAdd) {
            add(index++, row);
            oneModified = true;
        }
        return oneModified;
    }

    @Override
    public Iterator<InputDataRow> iterator() {
        // Iterates a copy of the list, so adding or removing rows during the loop neither changes
        // what the loop visits nor raises a concurrent modification error.
        return new ArrayList<InputDataRow>(rows).iterator();
    }

    public boolean isEmpty() {
        return rows.isEmpty();
    }

    public LNElement getXMLElement(String tableName, boolean omitData) {
        LNElement tableElem = new LNElement(tableName);
        tableElem.addChild(metaData.getXMLElement("TableMetaData"));
        if (!omitData) {
            // Rows are written only when the metadata has at least one column; each cell becomes a
            // Column holding its index and a DataValue child written with its value.
            int columns = metaData.getColumnCount();
            if (columns > 0) {
                for (MutableInputDataRow row : rows) {
                    LNElement rowElem = new LNElement("DataRow");
                    for (int i = 0; i < columns; i++) {
                        LNElement columnElem = new LNElement("Column");
                        columnElem.setAttribute("column", XMLUtil.toString(i));
                        final LNElement dataValue = row.getData(i).getXMLElement("DataValue", false);
                        columnElem.addChild(dataValue);
                        rowElem.addChild(columnElem);
                    }
                    tableElem.addChild(rowElem);
                }
            }
        }
        return tableElem;
    }

    public void initByXMLElement(LNElement element) {
        // Replaces the metadata but appends rows to the existing list instead of clearing it; the
        // constructor calls this on an empty table.
        metaData = new DataRowMetaData(element.getChild("TableMetaData"));
        for (LNElement rowElem : (List<LNElement>) (List) element.getChildren("DataRow")) {
            // Each row read gets its own metadata copy, and its cells are filled by column index.
            MutableInputDataRow row = new MutableInputDataRow(metaData.createCopy());
            for (LNElement columnElem : (List<LNElement>) (List) rowElem.getChildren("Column")) {
                int column = XMLUtil.getInteger(columnElem, "column");
                LNElement dataValueEl = columnElem.getChild("DataValue");
                if (dataValueEl != null) {
                    // The column's data type, taken from the row's metadata, parses the DataValue
                    // element.
                    Data data = row.getMetaData().getDataType(column).fromXMLElement(dataValueEl);
                    row.set(column, data);
                } else {
                    // without a DataValue child the value is read from the column's "value" attribute
                    row.set(column, XMLUtil.getStringOrNull(columnElem, "value"));
                }
            }
            // Added directly rather than through toMutableRow, since the row is already built on a
            // copy of this metadata.
            rows.add(row);
        }
    }

    /**
     * Creates and returns a copy of this instance with copied meta data and copied rows.
     *
     * @return a copy of this instance.
     */
    public ScriptTable createCopy() {
        ScriptTable copy = new ScriptTable();
        // The metadata copy is assigned before rows are added, so each copied row converts against
        // that same layout.
        copy.metaData = metaData.createCopy();
        for (MutableInputDataRow mutableDataRow : new ArrayList<MutableInputDataRow>(rows)) {
            copy.add(mutableDataRow.copy());
        }
        return copy;
    }

    /**
     * Converts the passed row/data array to a row which has the current meta data of this table.
     *
     * @param inputDataRow a row and source meta data.
     * @return a copy with this meta data.
     */
    private MutableInputDataRow toMutableRow(InputDataRow inputDataRow) {
        // load pulls the source row's values into a new row that has this table's layout.
        MutableInputDataRow mutableRow = new MutableInputDataRow(metaData.createCopy());
        mutableRow.load(inputDataRow);
        return mutableRow;
    }

}
