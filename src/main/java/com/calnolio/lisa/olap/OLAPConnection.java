package com.calnolio.lisa.olap;

import java.util.Map;

/**
 * Lifecycle: open before any other call; after close, only a new open makes it usable again.
 */
public interface OLAPConnection {

    /**
     * Opens the connection. Use this method before any other operations are executed.
     *
     * @param url the url for identifying the server
     * @param authorization authorization for the server
     * @throws OLAPAPIException if there were any problems regarding connection to or registration in the url/source
     */
    void open(String url, String authorization) throws OLAPAPIException;

    /**
     * Closes the connection. No other operations can be executed until another connection is opened via the
     * {@link #open(String, String)} method.
     */
    void close();

    /**
     * Returns the databases
     *
     * @return a collection of all databases
     * @throws OLAPAPIException if there were any problems regarding retrieving the databases
     */
    Map<String, OLAPDatabase> getDatabases() throws OLAPAPIException;
}
