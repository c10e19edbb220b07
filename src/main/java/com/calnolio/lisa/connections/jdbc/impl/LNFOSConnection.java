package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;

/**
 * Adds no behaviour of its own; all connection handling comes from XMLAConnection with the given
 * config.
 */
public class LNFOSConnection extends XMLAConnection {

    /**
     * Creates the connection.
     *
     * @param config configures the XMLA connection.
     */
    public LNFOSConnection(final JDBCConnectionConfig config) {
        super(config);
    }

}
