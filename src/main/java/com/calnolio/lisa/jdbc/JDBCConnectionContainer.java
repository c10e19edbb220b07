/*
 * Serializable pairing of a display name with a JDBCDatabaseConfig; the name is fixed at
 * construction while the config can be swapped through setConfig.
 */
package com.calnolio.lisa.jdbc;

import java.io.Serializable;

/**
 * a serializable container for a named database connection (JDBCDatabaseConfig object)
 */
public class JDBCConnectionContainer implements Serializable {

    private String name;

    private JDBCDatabaseConfig config;

    public JDBCConnectionContainer(String name, JDBCDatabaseConfig config) {
        super();
        this.name = name;
        this.config = config;
    }

    public String getName() {
        return name;
    }

    public JDBCDatabaseConfig getConfig() {
        return config;
    }

    /**
     * Replaces the stored config; the name stays the same.
     */
    public void setConfig(JDBCDatabaseConfig config) {
        this.config = config;
    }

}
