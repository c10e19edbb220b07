package com.calnolio.lisa.jdbc;

import com.calnolio.lisa.util.ImportParseException;
import com.calnolio.lisa.util.MessageAppender;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.MessageAppenderProcessLogger;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.PrintWriter;
import java.sql.SQLException;
import java.sql.Statement;

import ln.base_data.Data;
import ln.base_data.exception.LNSQLException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.i18n.UIUnicodeData;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.Base64;
import ln.base_util.EncodingUtil;
import ln.base_util.TextFileUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Eine JDBCConnection für die Benutzung innerhalb eines Parsers.
 */
public class ParserJDBCConnection
{
    /**
     * Schnittstelle um Prüfen ob der User ein Abbruchsignal gegeben hat.
     */
    public interface UserAbortController
    {
        /**
         * @return ob der User ein Abbruchsignal gegeben hat.
         */
        public boolean isPleaseAbort();
    }
    @Nullable
    public static String encode(String value)
    {
        if(null == value){
            return null;
        }
        else {
            return TextFileUtil.fromByteArrayWindows1252(scramble(
                    EncodingUtil.toByteArrayWindows1252(value)));
        }
    }
    @Nullable
    public static String decode(String encoded)
    {
        if(null == encoded){
            return null;
        }
        else {
            return TextFileUtil.fromByteArrayWindows1252(unscramble(
                    EncodingUtil.toByteArrayWindows1252(encoded)));
        }
    }

    // Umkehrung von scramble: Base64 dekodieren, positionsabhängige Verschiebung abziehen, Reihenfolge umdrehen
    private static byte[] unscramble(byte[] bytes) {
        try {
            byte[] resultArray = Base64.decode(bytes);
            for(int i = 0; i < resultArray.length; i++) {
                resultArray[i] = (byte)(resultArray[i] - ((13 * (2 ^ i)) * (7 + i)));
            }
            return reverseBytes(resultArray);
        }
        catch(Base64.Base64FormatException e){
            throw new RuntimeException(e.getMessage());
        }
    }

    // Reihenfolge umdrehen, positionsabhängige Verschiebung addieren, Base64 kodieren
    private static byte[] scramble(byte[] bytes) {
        bytes = reverseBytes(bytes);
        for(int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte)(bytes[i] + ((13 * (2 ^ i)) * (7 + i)));
        }
        return Base64.encode(bytes);
    }

    private static byte[] reverseBytes(byte[] bytes) {
        byte[] resultArray = new byte[bytes.length];
        for(int i = 0; i < bytes.length; i++) {
            resultArray[resultArray.length - i - 1] = bytes[i];
        }
        return resultArray;
    }

    private JDBCConnection connection;

    /**
     * Standardkonstruktor.
     */
    public ParserJDBCConnection()
    {
    }


    /**
     * @return Gibt die interne Connection, die hinter der ParserJDBCConnection steht, zurück.
     */
    public JDBCConnection getJDBCConnectionDelegate()
    {
        return connection;
    }

    /**
     * @return True, wenn die nach dem Aufruf von Open erzeugte Connection eine OracleConnection ist.
     */
    public boolean isOracleDriver()
    {
        checkOpen();
        return connection instanceof OracleJDBCConnection;
    }

    /**
     * Setzt einen PrintWriter für die Fehlerausgabe.
     * @param out PrintWriter für die Fehlerausgabe
     */
    public void setLogWriter(PrintWriter out)
    {
        checkOpen();
        connection.setLogWriter(out);
    }

    /**
     * Baut die Verbindung zur Datenbank über die übergebenen ConnectionProperties auf.
     * @param logger nimmt die Ausgaben auf.
     * @param config die Connection-Properties, die für den Verbindungsaufbau verwendet werden sollen
     * @throws ImportParseException Falls die Verbindung nicht aufgebaut werden konnte aus irgendeinem Grund.
     */
    public void open(MessageAppender logger, JDBCDatabaseConfig config) throws ImportParseException
    {
        try
        {
            open2(new MessageAppenderProcessLogger(logger), config);
        }
        catch(UserAbortedException e)
        {
            // can't happen
            throw new IllegalStateException("snh");
        }
    }

    /**
     * Baut die Verbindung zur Datenbank über die übergebenen ConnectionProperties auf.
     * @param logger nimmt die Ausgaben auf
     * @param config die Connection-Properties für den Verbindungsaufbau
     * @throws ImportParseException Falls die Verbindung nicht aufgebaut werden konnte.
     * @throws com.calnolio.lisa.util.interrupt.UserAbortedException
     */
    public void open2(ProcessLogger logger, JDBCDatabaseConfig config) throws ImportParseException,
        UserAbortedException
    {
        try
        {
            connection = config.createConnection();
            connection.open(logger);
        }
        catch(LNSQLException e)
        {
            throw new ImportParseException(e);
        }
    }

    /**
     * Liefert den SQL-String im korrekten Format für den Typ der geöffneten Connection.
     * @param str String, der in Datenbanktypisches SQL umgewandelt werden soll.
     * @return String korrektes SQL String-Literal
     */
    public String getSQLString(String str)
    {
        checkOpen();
        return connection.getSQLString(str);
    }

    public JDBCDatabaseMetaData getMetaData() throws SQLException{
        checkOpen();
        return connection.getMetaData();
    }

    /**
     * @return Liefert das Identifier-Quote String der geöffneten Connection;
     * ein Leerzeichen wird als leerer String geliefert.
     * @throws com.calnolio.lisa.util.ImportParseException
     */
    public String getQuoteString() throws ImportParseException
    {
        checkOpen();
        try
        {
            String result = connection.getMetaData().getIdentifierQuoteString();
            if (result.equals(" "))
            {
                result = "";
            }
            return result;
        }
        catch(SQLException e)
        {
            throw new ImportParseException(e);
        }
    }

    /**
     * Sendet ein Commit an den Datenbankserver, wenn die JDBCConnection
     * nicht im AutoCommit-Modus ist.
     * @throws ImportParseException
     */
    public void commit() throws ImportParseException
    {
        checkOpen();
        try
        {
            if(!connection.isAutoCommit())
            {
                connection.commit();
            }
        }
        catch(SQLException e)
        {
            throw new ImportParseException(e);
        }
    }

    /**
     * Führt eine Abfrage auf der Datenbank aus.
     * @param logger nimmt die Ausgaben auf.
     * @param sql das JDBC SQL Statement
     * @return das JDBCResultSet
     * @throws com.calnolio.lisa.util.ImportParseException
     * Falls ein SQLException aufgetreten ist.
     */
    public JDBCResultSet executeQuery(MessageAppender logger, String sql) throws ImportParseException
    {
        try
        {
            return connection.executeQuery(logger, sql);
        }
        catch(SQLException e)
        {
            throw new ImportParseException(e);
        }
    }
    public void executeQuery2(ProcessLogger logger, String sql, JDBCResultSetHandler2 rowHandler)
        throws ImportParseException, UserAbortedException
    {
        checkOpen();
        try
        {
            JDBCResultSet resultSet = connection.executeQuery2(logger, sql);
            while (resultSet.next())
            {
                rowHandler.handleRow(resultSet);
            }
            try
            {
                // getStatement() wird nicht von jedem ResultSet unterstützt
                Statement statement = resultSet.getStatement();
                if (statement != null)
                {
                    statement.close();
                }
            }
            catch(UnsupportedOperationException e)
            { }
            try
            {
                resultSet.close();
            }
            catch (SQLException ignore)
            { }
        }
        catch (SQLException e)
        {
            final UIUnicodeData message = UITextBlock.textGlobal("%1\n%2")
                .param("%1", UIText.DE(
                    "Fehler beim Ausführen des SQL-Befehls:"))
                .param("%2", TextBlock.safeValueOf(sql)).build();
            throw new ImportParseException(message, e);
        }
    }

    /**
     * Führt eine Abfrage auf der Datenbank aus.
     * @param logger nimmt die Ausgaben auf.
     * @param sql das JDBC SQL Statement
     * @param rowHandler verarbeitet die einzelnen Zeilen; liefert er true, wird abgebrochen.
     * @param description wird vor der Abfrage als Zeile ausgegeben.
     * @throws com.calnolio.lisa.util.ImportParseException
     * Falls ein SQLException aufgetreten ist. Das SQL-Statement wird mit ausgegeben.
     * @see com.calnolio.lisa.jdbc.JDBCResultSetHandler
     */
    public void executeQuery(MessageAppender logger, String sql,
        JDBCResultSetHandler rowHandler,
        @NotNull Data description) throws ImportParseException
    {
        executeQuery(logger, sql, rowHandler, description, 1000);
    }
    /**
     * Führt eine Abfrage auf der Datenbank aus.
     * @param logger nimmt die Ausgaben auf.
     * @param sql das JDBC SQL Statement
     * @param rowHandler verarbeitet die einzelnen Zeilen; liefert er true, wird abgebrochen.
     * @param description wird vor der Abfrage als Zeile ausgegeben.
     * @param recordsPerDot Anzahl Datensätze, nach denen jeweils der Fortschritt ausgegeben wird
     * @throws com.calnolio.lisa.util.ImportParseException
     * Falls ein SQLException aufgetreten ist. Das SQL-Statement wird mit ausgegeben.
     * @see com.calnolio.lisa.jdbc.JDBCResultSetHandler
     */
    public void executeQuery(MessageAppender logger, String sql,
        JDBCResultSetHandler rowHandler,
        @NotNull Data description, int recordsPerDot) throws ImportParseException
    {
        try
        {
            if (logger != null)
            {
                UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();
                builder.appendLine().append(description);
                logger.appendLine(builder.toUITextBlock());
            }
            JDBCResultSet resultSet = executeQuery(logger, sql);

            int i = 0;
            while (resultSet.next())
            {
                i++;
                // Fortschritt
                if ((i % recordsPerDot == 0) && (logger != null))
                {
                    logger.appendLine(Text.valueOf(" "));
                    logger.appendLine(UIText.iif(i == 1).thenDE("%1 Datensatz")
                            .otherwise("%1 Datensätze...").param("%1", i).build());

                }
                if (rowHandler.handleRow(resultSet))
                {
                    break;
                }
            }
            if (logger != null)
            {
                logger.appendLine(Text.valueOf(" "));
                logger.appendLine(UIText.iif(i == 1).thenDE("%1 Datensatz geladen.")
                        .otherwise("%1 Datensätze geladen.").param("%1", i).build());
            }
            Statement statement = null;
            try
            {
                // getStatement() wird nicht von jedem ResultSet unterstützt
                statement = resultSet.getStatement();
            }
            catch(UnsupportedOperationException e)
            { }
            if (statement != null)
            {
                statement.close();
            }
            try
            {
                resultSet.close();
            }
            catch (SQLException ignore)
            { }
        }
        catch (SQLException e)
        {
            final UIUnicodeData message = UITextBlock.textGlobal("%1\n%2")
                .param("%1", UIText.DE(
                    "Fehler beim Ausführen des SQL-Befehls:"))
                .param("%2", TextBlock.safeValueOf(sql)).build();
            throw new ImportParseException(message, e);
        }
    }

    public void executeQueryAppendOnlySingleLine(MessageAppender logger, String sql,
        JDBCResultSetHandler rowHandler,
        @NotNull Data description) throws ImportParseException
    {
        try
        {
            JDBCResultSet resultSet = executeQuery(logger, sql);

            int i = 0;
            while (resultSet.next())
            {
                i++;
                if (rowHandler.handleRow(resultSet))
                {
                    break;
                }
            }
            if (logger != null)
            {
                logger.appendLine(UIText.textGlobal("%1 %2")
                    .param("%1", description)
                    .param("%2", UIText.iif(i == 1).thenDE("%1 Datensatz geladen.")
                            .otherwise("%1 Datensätze geladen.").param("%1", i).build()).build()
                );
            }
            Statement statement = null;
            try
            {
                // getStatement() wird nicht von jedem ResultSet unterstützt
                statement = resultSet.getStatement();
            }
            catch(UnsupportedOperationException e)
            { }
            if (statement != null)
            {
                statement.close();
            }
            try
            {
                resultSet.close();
            }
            catch (SQLException ignore)
            { }
        }
        catch (SQLException e)
        {
            final UIUnicodeData message = UITextBlock.textGlobal("%1\n%2")
                .param("%1", UIText.DE(
                    "Fehler beim Ausführen des SQL-Befehls:"))
                .param("%2", TextBlock.safeValueOf(sql)).build();
            throw new ImportParseException(message, e);
        }
    }

    /**
     * Führt ein Insert, Update oder Delete Kommando durch.
     * @param logger nimmt die Ausgaben auf.
     * @param sql das zu interpretierende SQL Statement
     * @return das Ergebnis von {@link com.calnolio.lisa.jdbc.JDBCConnection#executeUpdate}.
     * @throws com.calnolio.lisa.util.ImportParseException
     */
    public int executeUpdate(MessageAppender logger, String sql) throws ImportParseException
    {
        checkOpen();
        try
        {
            return connection.executeUpdate(logger, sql);
        }
        catch(LNSQLException e)
        {
            throw new ImportParseException(e);
        }
    }


    /**
     * Erzeugt ein PreparedStatement für den übergebenen SQL-Befehl.
     * @param sql String JDBC SQL Befehl
     * @return JDBCPreparedStatement
     * @throws ImportParseException
     */
    public JDBCPreparedStatement prepareStatement(String sql) throws ImportParseException
    {
        checkOpen();
        try
        {
            return connection.prepareStatement(sql);
        }
        catch(SQLException e)
        {
            throw new ImportParseException(e);
        }
    }


    /**
     * Schließt die JDBC-Verbindung.
     */
    public void close()
    {
        if (connection != null)
        {
            connection.close();
        }
    }

    private void checkOpen()
    {
        if (connection == null)
        {
            throw new IllegalStateException("connection not yet opend!");
        }
    }


}
