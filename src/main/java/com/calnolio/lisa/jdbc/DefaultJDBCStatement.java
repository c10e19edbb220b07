/*
 * Adapts a java.sql.Statement to JDBCStatement for batched SQL text: addBatch queues commands,
 * executeBatch runs them, and close ends the wrapped statement.
 */
package com.calnolio.lisa.jdbc;

import java.sql.SQLException;
import java.sql.Statement;

public class DefaultJDBCStatement implements JDBCStatement {

    private Statement statement;

    public DefaultJDBCStatement(Statement statement) {
        this.statement = statement;
    }

    @Override
    public void addBatch(String sql) throws SQLException {
        statement.addBatch(sql);
    }

    @Override
    public void executeBatch() throws SQLException {
        // The update counts returned by the driver are discarded.
        statement.executeBatch();
    }

    @Override
    public void close() throws SQLException {
        statement.close();
    }
}
