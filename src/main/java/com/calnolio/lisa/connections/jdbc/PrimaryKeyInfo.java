/*
 * Reads a table's primary key from the connection's primary-key metadata result set into a key
 * name and an ordered set of column names. The static factory is the only way to build an
 * instance. It walks the metadata rows, creates the info from the first row's PK_NAME and then
 * adds each row's COLUMN_NAME, so the private constructor and addColumn are only used while
 * reading.
 */
package com.calnolio.lisa.connections.jdbc;

import com.calnolio.lisa.datawrapper.data.MutableInputDataRow;
import com.calnolio.lisa.util.interrupt.UserAbortedException;

import java.sql.SQLException;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

public class PrimaryKeyInfo
{
        private final String primaryKeyName;
        /**
         * LinkedHashSet keeps the columns in the order the rows arrive and drops a column name
         * that appears twice.
         */
        private final Set<String> columns = new LinkedHashSet<>();

        /**
         * Returns null when the result set has no rows, meaning no primary key was reported. The
         * finally block closes the result set even when reading throws or the user aborts.
         */
        @Nullable
        public static PrimaryKeyInfo getPrimaryKey(JDBCConnection connection, @Nullable String catalog, @Nullable String schema, String table) throws SQLException, UserAbortedException
        {
                JDBCResultSet primaryKeyAsResultSet = connection.getPrimaryKeyAsResultSet(catalog, schema, table);
                PrimaryKeyInfo primaryKeyInfo = null;
                // A single row object is refilled for every metadata record instead of creating
                // one per row.
                MutableInputDataRow dataRow = new MutableInputDataRow(JDBCConstants.META_DATA_PRIMARY_KEYS);
                try
                {
                        while (primaryKeyAsResultSet.next())
                        {
                                primaryKeyAsResultSet.fillDataRow(dataRow);
                                // Only the first row supplies the key name; the PK_NAME of later
                                // rows is never read, and they only add their column.
                                if (primaryKeyInfo == null)
                                {
                                        String primaryKeyName = dataRow.getString("PK_NAME");
                                        primaryKeyInfo = new PrimaryKeyInfo(primaryKeyName);
                                }
                                primaryKeyInfo.addColumn(dataRow.getString("COLUMN_NAME"));
                        }
                        return primaryKeyInfo;
                }
                finally
                {
                        primaryKeyAsResultSet.close();
                }
        }

        private PrimaryKeyInfo(String primaryKeyName)
        {
                this.primaryKeyName = primaryKeyName;
        }

        public String getName()
        {
                return primaryKeyName;
        }

        public Set<String> getColumns()
        {
                return columns;
        }

        private void addColumn(String column)
        {
                columns.add(column);
        }
}
