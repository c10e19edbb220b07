/*
 * Row that writes itself out through the subclass's doWrite. writeDirectly first checks the given
 * row's metadata against this row's. write hands doWrite the result of copy(), then clears this
 * row's values.
 */
package com.calnolio.lisa.datawrapper.data;

import ln.source.api.ScriptExecutionException;

public abstract class OutputDataRow extends MutableInputDataRow
{
    protected OutputDataRow(DataRowMetaData metaData)
    {
        super(metaData);
    }

    public void writeDirectly(InputDataRow row) throws ScriptExecutionException
    {
        this.getRowMetaData().checkForEquality(row.getMetaData());
        doWrite(row);
    }

    public void write() throws ScriptExecutionException
    {
        doWrite(this.copy());
        clearValues ();
    }

    protected abstract void doWrite(InputDataRow row) throws ScriptExecutionException;
}
