/*
 * Builds a plain JDBC connection from its configuration, pairing the default driver with the
 * default converter and adding nothing specific to a database.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.ln.defaultimpl.DefaultLNDriver;

public class DefaultJDBCConnection extends AbstractJDBCConnection {

       public DefaultJDBCConnection(JDBCConnectionConfig config) {
        super(new DefaultLNDriver(config), new DefaultJDBCConverter(config));
    }

}
