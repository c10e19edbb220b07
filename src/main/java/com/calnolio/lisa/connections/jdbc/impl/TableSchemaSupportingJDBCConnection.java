/*
 * Base for connections whose tables may belong to a configured schema: it builds a DefaultLNDriver
 * from the config and prefixes table names with the quoted schema.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.jdbc.JDBCConstants;
import com.calnolio.lisa.connections.jdbc.ln.defaultimpl.DefaultLNDriver;

import ln.base_util.StringUtil;

import org.jetbrains.annotations.Nullable;

public abstract class TableSchemaSupportingJDBCConnection extends  AbstractJDBCConnection{

    private final JDBCConnectionConfig config;

    protected TableSchemaSupportingJDBCConnection(JDBCConverter converter, JDBCConnectionConfig config) {
        super(new DefaultLNDriver(config), converter);
        this.config = config;
    }

    @Override
	public final String enhanceTableName(String tableName) {
        // With an empty schema the name is returned as given; otherwise schema S and table T yield
        // the quoted S, a dot, then T, and T itself is not quoted here.
        return StringUtil.isEmpty(config.getSchemaName()) ? tableName :
                JDBCConstants.quoteIdentifier(config.getSchemaName()) + "."+tableName;
    }

    @Override
    @Nullable
    protected String getSchemaName() {
        return config.getSchemaName();
    }
}
