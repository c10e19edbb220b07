package com.calnolio.lisa.connections.jdbc;

import com.calnolio.lisa.datawrapper.data.DataRowMetaData;
import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.util.interrupt.UserAbortedException;

import java.sql.SQLException;

/**
 * Wrapper for a JDBC result set (from a select).
 */
public interface JDBCResultSet extends AutoCloseable
{
        /**
         * Returns the meta data for the result set.
         * @return the meta data for the result set.
         */
        DataRowMetaData getDataRowMetaData();

        /**
         * See {@link ResultSet#next()}.
         * @throws SQLException on error.
         * @throws UserAbortedException on user abort.
         */
        boolean next() throws SQLException, UserAbortedException;

        /**
         * Fill the data row with the current values, see {@link ResultSet#getObject(int)}.
         * @param dataRow The row to fill.
         * @throws SQLException on error.
         */
        void fillDataRow(MutableInputDataRow dataRow) throws SQLException;

        /**
         * See {@link ResultSet#close()}.
         * @throws SQLException on error.
         */
        @Override
        void close() throws SQLException;
}
