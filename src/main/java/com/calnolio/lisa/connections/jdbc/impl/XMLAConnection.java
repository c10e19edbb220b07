/*
 * Provides an OLAP connection over XMLA through an XMLADriver. It reports no tables and no row
 * counts: tableExists is always false and getRowCount is always -1. getDefaultQueryStringForTable
 * builds a DISCOVER query text for a rowset name together with its restrictions. It opens the
 * connection if needed and closes it again only when it did the opening itself.
 */
package com.calnolio.lisa.connections.jdbc.impl;

import com.calnolio.lisa.connections.TableSchemaContainer;
import com.calnolio.lisa.connections.jdbc.JDBCConnectionConfig;
import com.calnolio.lisa.connections.olap.OLAPConnection;
import com.calnolio.lisa.connections.olap.ln.as.LNASConnection;
import com.calnolio.lisa.connections.olap.ln.as.XMLADriver;
import com.calnolio.lisa.olap.OLAPAPIException;
import com.calnolio.lisa.olap.xmla.Restriction;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

import ln.base_data.exception.LNSQLException;

public class XMLAConnection extends AbstractOLAPConnection implements OLAPConnection {

    public XMLAConnection(JDBCConnectionConfig connectionConfig) {
        super(new XMLADriver(connectionConfig), connectionConfig);
    }

    @Override
    public boolean tableExists(String tableName) {
        return false;
    }

    @Override
    public String getDefaultQueryStringForTable(TableSchemaContainer tableSchemaContainer) throws SQLException {

        // Records whether this call opened the connection, so the finally block closes only in
        // that case and leaves a caller's open connection alone.
        boolean weOpenedConnection = !isOpened();

        try {
            if (weOpenedConnection) {
                open();
            }

            LNASConnection connection = getConnection();
            List<Restriction> restrictionsCollection = connection.getRestrictions(tableSchemaContainer.getTableName());

            StringBuilder query = new StringBuilder();

            query.append("DISCOVER ").append(tableSchemaContainer.getTableName()).append("\n");

            // With no restrictions the result is just "DISCOVER name" and a newline.
            if (restrictionsCollection.size() != 0) {
                boolean catalogNameContained = false;
                for (Restriction r : restrictionsCollection) {
                    if (r.getName().equalsIgnoreCase("CATALOG_NAME")) {
                        catalogNameContained = true;
                        break;
                    }
                }

                // The WHERE line is active only if some restriction is named CATALOG_NAME in any
                // case; otherwise it is prefixed with "// " like the inactive conditions.
                query.append((catalogNameContained) ? "" : "// ").append("WHERE \n");

                // For example, restrictions CATALOG_NAME then CUBE_NAME with database Sales give a
                // WHERE line, then CATALOG_NAME = 'Sales', then a commented "AND CUBE_NAME = "
                // line with the converter-quoted value.
                boolean firstRestrictionCollection = true;
                for (Restriction r : restrictionsCollection) {

                    // the catalog restriction uses the name of the open database,
                    // all other restrictions are written commented out
                    if (r.getName().equals("CATALOG_NAME")) {
                        query.append((firstRestrictionCollection) ? "" : "AND ").append(r.getName()).append(" = ")
                                .append("'").append(connection.getDatabaseName()).append("'\n");
                    }
                    else {
                        query.append("// ").append(firstRestrictionCollection ? "" : "AND ").append(r.getName()).append(" = ")
                                .append(r.getQuotedString(this.getConverter())).append("\n");
                    }

                    // The flag clears after the first restriction of either kind, so every later
                    // line, commented or not, starts with AND.
                    firstRestrictionCollection = false;
                }
            }
            return query.toString();
        } catch (IllegalArgumentException e) {
            throw new SQLException(e);
        } catch(IOException e) {
            throw new SQLException(e);
        } catch (OLAPAPIException e) {
            throw new LNSQLException(e);
        }
        finally {
            if (weOpenedConnection) {
                close();
            }
        }
    }

    @Override
    public long getRowCount(TableSchemaContainer tableSchemaContainer) {
        return -1;
    }

    /**
     * Processes the database on the current connection and reports progress to the given logger.
     */
    public void processDatabase(ProcessLogger l) throws OLAPAPIException {
        getConnection().processDatabase(l);
    }

    @Override
    protected LNASConnection getConnection() {
        // Narrows the base connection's type for the restriction and processing calls, and the
        // cast throws ClassCastException if that connection is not an LNASConnection.
        return (LNASConnection) super.getConnection();
    }
}
