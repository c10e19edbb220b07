/*
 * Closes an embedded Derby connection and then shuts down the embedded database by connecting to
 * the configured URL with a shutdown suffix.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;

import java.sql.DriverManager;
import java.sql.SQLException;

import ln.base_log.Logger;

import lombok.SneakyThrows;

public class EmbeddedDerbyJDBCConnection extends DerbyJDBCConnection {

    private String url;

    public EmbeddedDerbyJDBCConnection(JDBCConnectionConfig config) {
        super(config);
        this.url = config.getUrl();
    }

    @Override
    @SneakyThrows
    public void close() {
        // No connection was ever opened, so there is neither a connection to close nor a database
        // to shut down.
        if (connectionUninitialized()) return;
        super.close();

        //Shut down the embedded database
        try {
            DriverManager.getConnection(url + ";shutdown=true");
        } catch (SQLException e) {
            // Only SQL states other than these two are logged.
            boolean exists = false;
            // Derby reports a successful shutdown by throwing: XJ015 for the whole system and
            // 08006 for a single database.
            if (e.getSQLState() != null) {
                if (e.getSQLState().equals("XJ015")) exists = true;
                if (e.getSQLState().equals("08006")) exists = true;
            }
            if(!exists)Logger.fatal(e);
        }
    }
}
