package com.calnolio.lisa.log;

import java.util.List;

import ln.base_log.LogSource;

/**
 * Supplies the selectable log files and their log sources for a {@code LogFileChooser}.
 */
public interface LogSourceSupplier{

    /**
     * Returns a list of the available log files that can be selected in a {@code LogFileChooser}.
     *
     * @return a list of the available log files
     */
    public List<LogFileItem> getAvailableLogFiles();


    /**
     * Returns a log source with the content of the given file name.
     *
     * @param fileItem the file name, from which the log source should be created
     * @return a log source with the content of the given file name
     */
    public LogSource retrieveLogSource( LogFileItem fileItem );

}
