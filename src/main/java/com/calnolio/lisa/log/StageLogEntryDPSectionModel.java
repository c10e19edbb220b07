/*
 * Read-only model behind StageLogEntryDPSection. loadData takes the current explorer node, expects
 * a LogEntryRow wrapping a StageLogEntry, and stores its display values under the key constants
 * the section binds to. doCommitChanges always returns true with nothing to save, abort and the
 * activate, deactivate and lock hooks do nothing, and the mode is always READ_ACCESS.
 */
package com.calnolio.lisa.log;

import com.calnolio.lisa.applicationframe.section.detailpanel.AbstractDPSectionModel;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSectionModel;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_locale.BaseLocaleManager;

public final class StageLogEntryDPSectionModel extends AbstractDPSectionModel{

    /**
     * Keys shared with StageLogEntryDPSection; renaming one here without the section's binding
     * leaves that field or tab empty.
     */
    static final String MESSAGE_KEY = "message";
    static final String STACK_TRACE_KEY = "stackTrace";
    static final String EXCEPTION_KEY = "exception";
    static final String TIME_STAMP_KEY = "timeStamp";
    static final String SOURCE_SYSTEM_ID_KEY = "sourceSystemId";
    static final String CATEGORY_KEY = "category";
    static final String TYPE_KEY = "type";
    static final String ID_KEY = "id";


    @Override
    protected void doAbortChanges(){
    }


    @Override
    protected boolean doCommitChanges(){
        return true;
    }


    @Override
    public void loadData(){
        // Both casts throw ClassCastException when the node is not a LogEntryRow or its entry is
        // not a StageLogEntry.
        LogEntryRow row = (LogEntryRow) this.context.getCurrentExplorerNode();
        StageLogEntry entry = (StageLogEntry) row.getEntry();
        set( MESSAGE_KEY, DisplayDataFormatContextManager.toDisplayString( (Data) entry.getMessage() ) );
        set( EXCEPTION_KEY, entry.getExceptionMessage() );
        set( STACK_TRACE_KEY, entry.getStackTrace() );
        set( TIME_STAMP_KEY, row.getFormattedTimestamp() );
        set( SOURCE_SYSTEM_ID_KEY, entry.getSourceSystem().translate( BaseLocaleManager.getDataFormatContext() ).stringValue() );
        set( CATEGORY_KEY, entry.getDisplayCategory() );
        set( TYPE_KEY, entry.getLogType() );
        set( ID_KEY, entry.getId() );

    }


    @Override
    public void activate(){

    }


    @Override
    public void deactivate(){

    }


    @Override
    public void lockPanelData(){

    }


    @Override
    public DPSectionModel.DPSectionMode getDPSectionMode(){
        return DPSectionModel.DPSectionMode.READ_ACCESS;
    }

}
