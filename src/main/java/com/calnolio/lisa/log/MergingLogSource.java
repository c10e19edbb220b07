/*
 * Presents two log sources as one. Reads join the entries of first and then second, and each clear
 * call and each listener add or remove is forwarded to both sources in that order. Only the source
 * name is held here, and it is returned as given.
 */
package com.calnolio.lisa.log;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_log.LogEntryIF;
import ln.base_log.LogSource;
import ln.base_log.LogSourceListener;

import org.jetbrains.annotations.NotNull;

public final class MergingLogSource implements LogSource{

    private final LogSource first;
    private final LogSource second;
    @NotNull
    private final Data<?> sourceName;


    public MergingLogSource( LogSource first, LogSource second, @NotNull Data<?> sourceName ){
        this.first = first;
        this.second = second;
        this.sourceName = sourceName;
    }


    @Override
    public List<? extends LogEntryIF> getLogEntries(){
        // Copies first's entries into a fresh list, then appends second's, so each call returns a
        // new list with first's entries ahead of second's, unsorted and with no duplicates
        // removed.
        final List<LogEntryIF> mergedList = new ArrayList<>( first.getLogEntries() );
        mergedList.addAll( second.getLogEntries() );
        return mergedList;
    }


    @Override
    public void clearLogEntries(){
        first.clearLogEntries();
        second.clearLogEntries();
    }


    @Override
    public void clearLogEntries( String sourceName ){
        // The same name filter is passed unchanged to both sources.
        first.clearLogEntries( sourceName );
        second.clearLogEntries( sourceName );
    }


    @Override
    public void clearLogEntries( List<? extends LogEntryIF> logEntries ){
        first.clearLogEntries( logEntries );
        second.clearLogEntries( logEntries );
    }


    @NotNull
    @Override
    public Data<?> getSourceName(){
        return sourceName;
    }


    @Override
    public void addLogSourceListener( LogSourceListener listener ){
        // Registering with both sources lets one listener hear changes from either; removal
        // likewise goes to both, so a listener is never left attached to only one.
        first.addLogSourceListener( listener );
        second.addLogSourceListener( listener );
    }


    @Override
    public void removeLogSourceListener( LogSourceListener listener ){
        first.removeLogSourceListener( listener );
        second.removeLogSourceListener( listener );
    }
}
