package ln.base_data.jdbc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.jdbc.urlhandler.ConnectionNodeURLHandler;
import ln.base_data.jdbc.urlhandler.InvalidUrlException;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The databases whose connection settings the program knows: driver class, the form of the URL
 * with its parts (e.g. host and port) and their defaults. A URL form holds its parts as
 * "{Key}"; parts of the URL that follow it as query parameters are added as "?key=value&...".
 * An empty driver string means that the URL alone tells the database. Where the URL of one
 * database starts like that of another, the one with the longer fixed start comes first, since
 * callers take the first database that can handle a URL.
 */
public enum JDBCDatabase {
    H2_Client_Server("H2 (Server)", "org.h2.Driver", "jdbc:h2:tcp://{Host}:{Port}/{Database}", Map.of(DatabaseConfigKey.Port, "9092")),
    H2_File_Based("H2 (Datei)", "org.h2.Driver", "jdbc:h2:{DatabaseFile}", Map.of()),
    PostgreSQL("PostgreSQL", "org.postgresql.Driver", "jdbc:postgresql://{Host}:{Port}/{Database}", Map.of(DatabaseConfigKey.Port, "5432")),
    MySQL("MySQL", "com.mysql.jdbc.Driver", "jdbc:mysql://{Host}:{Port}/{Database}", Map.of(DatabaseConfigKey.Port, "3306")),
    Microsoft_SQL_Server("Microsoft SQL Server", "com.microsoft.sqlserver.jdbc.SQLServerDriver",
            "jdbc:sqlserver://{Host}:{Port};databaseName={Database}", Map.of(DatabaseConfigKey.Port, "1433")),
    Oracle("Oracle", "oracle.jdbc.driver.OracleDriver", "jdbc:oracle:thin:@{Host}:{Port}:{Database}", Map.of(DatabaseConfigKey.Port, "1521")),
    Apache_Derby_Client_Server("Apache Derby (Server)", "org.apache.derby.jdbc.ClientDriver", "jdbc:derby://{Host}:{Port}/{Database}",
            Map.of(DatabaseConfigKey.Port, "1527")),
    Apache_Derby_Embedded("Apache Derby (eingebettet)", "org.apache.derby.jdbc.EmbeddedDriver", "jdbc:derby:{DatabaseDirectory}", Map.of()),
    HSQL_Client_Server_HSQL("HSQL (Server)", "org.hsqldb.jdbcDriver", "jdbc:hsqldb:hsql://{Host}:{Port}/{Database}", Map.of(DatabaseConfigKey.Port, "9001")),
    /**
     * With no driver string, canHandle decides by the URL alone, whatever driver is given.
     */
    Abas("abas", "", "jdbc:abas://{Host}:{Port}/{Database}", Map.of()),
    /**
     * SNC_Mode defaults to false, which buildUrlString leaves out, so a new SAP URL has no query
     * part.
     */
    SAP("SAP", "", "jdbc:calnolio:sap://{Host}:{Port}", Map.of(DatabaseConfigKey.SNC_Mode, Boolean.FALSE),
            DatabaseConfigKey.SNC_Mode, DatabaseConfigKey.SNC_PartnerName, DatabaseConfigKey.SNC_QOP, DatabaseConfigKey.SNC_Name,
            DatabaseConfigKey.SNC_Library),
    MSSSAS2012_Data_Provider("Analysis Services", "", "jdbc:calnolio:as:{XMLAURL}", Map.of()),
    /**
     * canHandle accepts only the driver "connectionnode" (after trimming) for this database.
     */
    CONNECTION_NODE("Verbindung", "connectionnode", ConnectionNodeURLHandler.URL_PREFIX + "{ConnectionNode}", Map.of()),
    /** Any other database: driver and URL are entered as they are. */
    Other("Andere", "", "{Url}", Map.of());

    /**
     * Holds the pattern of a part of a URL form, which the constructor can't take from a field of
     * the enum itself.
     */
    private static final class UrlForm {
        /**
         * Group 1 is the key name. A name in braces that is no DatabaseConfigKey makes valueOf
         * throw while this enum is being initialised.
         */
        static final Pattern PART = Pattern.compile("\\{(\\w+)}");
    }

    /**
     * The settings a database connection may have.
     */
    public enum DatabaseConfigKey {
        Driver("Treiber"),
        Url("URL"),
        Host("Host"),
        Port("Port"),
        Database("Datenbank"),
        DatabaseFile("Datenbankdatei"),
        DatabaseDirectory("Datenbankverzeichnis"),
        XMLAURL("XMLA-URL"),
        ConnectionNode("Verbindung"),
        Username("Benutzer"),
        Password("Kennwort"),
        Catalog("Katalog"),
        Scheme("Schema"),
        CharacterEncoding("Zeichensatz"),
        OtherParams("Weitere Parameter"),
        /**
         * Parsed with Boolean.valueOf, so any value other than "true" in any case reads as false.
         */
        SNC_Mode("SNC", DatabaseConfigValueType.Boolean),
        SNC_PartnerName("SNC-Partnername"),
        SNC_QOP("SNC-Schutzstufe"),
        SNC_Name("SNC-Name"),
        SNC_Library("SNC-Bibliothek");

        /**
         * The kind of value a setting holds.
         */
        public enum DatabaseConfigValueType {
            String,
            Boolean
        }

        private final UIName name;
        private final DatabaseConfigValueType configValueType;

        DatabaseConfigKey(@NotNull String nameDE) {
            this(nameDE, DatabaseConfigValueType.String);
        }

        DatabaseConfigKey(@NotNull String nameDE, @NotNull DatabaseConfigValueType configValueType) {
            this.name = UIName.DE(nameDE);
            this.configValueType = configValueType;
        }

        @NotNull
        public DatabaseConfigValueType getConfigValueType() {
            return configValueType;
        }

        /**
         * The name of the setting for the user.
         */
        @NotNull
        public UIName getNameData() {
            return name;
        }
    }

    private final String displayName;
    private final String driverString;
    private final String urlForm;
    private final Map<DatabaseConfigKey, Object> defaultValues;
    /**
     * Filled by the constructor in the order the parts appear in the URL form.
     */
    private final List<DatabaseConfigKey> urlParts = new ArrayList<>();
    private final List<DatabaseConfigKey> queryParameters;
    private final Pattern urlPattern;

    JDBCDatabase(@NotNull String displayName, @NotNull String driverString, @NotNull String urlForm,
            @NotNull Map<DatabaseConfigKey, Object> defaultValues, @NotNull DatabaseConfigKey... queryParameters) {
        this.displayName = displayName;
        this.driverString = driverString;
        this.urlForm = urlForm;
        this.defaultValues = defaultValues;
        this.queryParameters = List.of(queryParameters);
        // For PostgreSQL the pattern takes Host up to the next ':', Port up to the next '/', and
        // Database the rest of the URL.
        final StringBuilder regex = new StringBuilder();
        final Matcher matcher = UrlForm.PART.matcher(urlForm);
        int end = 0;
        while (matcher.find()) {
            regex.append(Pattern.quote(urlForm.substring(end, matcher.start())));
            final DatabaseConfigKey key = DatabaseConfigKey.valueOf(matcher.group(1));
            urlParts.add(key);
            // Only the single character right after the part bounds it; a part at the end or
            // directly before another part is unbounded.
            final String delimiters = delimitersAfter(matcher.end());
            // Group names drop "_" because Java group names allow only letters and digits;
            // parseConfigMapFromUrl must look them up the same way. Before query parameters the
            // last part stops at '?' so the query is left for its own group.
            regex.append("(?<").append(key.name().replace("_", "")).append('>')
                    .append(delimiters.isEmpty() ? (queryParameters.length > 0 ? "[^?]*" : ".*") : "[^" + Pattern.quote(delimiters) + "]*").append(')');
            end = matcher.end();
        }
        regex.append(Pattern.quote(urlForm.substring(end)));
        // The query is optional, so a URL without any query parameters still matches.
        if (queryParameters.length > 0) regex.append("(?:\\?(?<query>.*))?");
        this.urlPattern = Pattern.compile(regex.toString());
    }

    @NotNull
    private String delimitersAfter(int index) {
        return index < urlForm.length() && urlForm.charAt(index) != '{' ? String.valueOf(urlForm.charAt(index)) : "";
    }

    /**
     * The class name of the driver; "" if the URL alone tells the database.
     */
    @NotNull
    public String getDriverString() {
        return driverString;
    }

    /**
     * The settings that the user enters for this database, in the order of the rows showing them.
     */
    @NotNull
    public List<DatabaseConfigKey> getConfigKeys() {
        final List<DatabaseConfigKey> keys = new ArrayList<>(urlParts);
        // Other's rows are Driver, then Url, its only part, then the user settings.
        if (this == Other) keys.add(0, DatabaseConfigKey.Driver);
        // A connection node needs only the node; user, password, catalog and schema are not asked
        // for.
        if (this != CONNECTION_NODE) {
            keys.addAll(List.of(DatabaseConfigKey.Username, DatabaseConfigKey.Password, DatabaseConfigKey.Catalog, DatabaseConfigKey.Scheme));
        }
        // Of the query parameters only SNC_Mode gets a row; the other SNC settings appear only in
        // getAllConfigKeys.
        if (queryParameters.contains(DatabaseConfigKey.SNC_Mode)) keys.add(DatabaseConfigKey.SNC_Mode);
        return keys;
    }

    /**
     * All settings this database knows, driver, URL and query parameters included.
     */
    @NotNull
    public List<DatabaseConfigKey> getAllConfigKeys() {
        final List<DatabaseConfigKey> keys = new ArrayList<>(getConfigKeys());
        for (DatabaseConfigKey key : queryParameters) {
            if (!keys.contains(key)) keys.add(key);
        }
        // Driver must go in before Url, since Url's index 1 relies on Driver being at index 0.
        // E.g. PostgreSQL gives Driver, Url, Host, Port, Database, Username, and so on.
        if (!keys.contains(DatabaseConfigKey.Driver)) keys.add(0, DatabaseConfigKey.Driver);
        if (!keys.contains(DatabaseConfigKey.Url)) keys.add(1, DatabaseConfigKey.Url);
        return keys;
    }

    @NotNull
    public DatabaseConfigKey getConfigKeyForRow(int row) {
        // A row outside the list of getConfigKeys throws IndexOutOfBoundsException.
        return getConfigKeys().get(row);
    }

    /**
     * The characters that a value of the setting must not hold, since they end its part of the URL.
     */
    @NotNull
    public String getDelimitersAsString(@NotNull DatabaseConfigKey key) {
        // These characters would split or end the query part of the URL.
        if (queryParameters.contains(key)) return "&=?";
        final int index = urlForm.indexOf("{" + key.name() + "}");
        // Adding the name length plus 2 skips past the braces. For "{Host}" at index 18 in the
        // PostgreSQL form, 18 + 4 + 2 = 24 is the ':' after it.
        return index < 0 ? "" : delimitersAfter(index + key.name().length() + 2);
    }

    /**
     * Whether the setting is a part of the URL, so that changing it changes the URL.
     */
    public boolean isUrlChangingProperty(@NotNull DatabaseConfigKey key) {
        // Other's URL is entered as it is, so no setting changes it, not even Url.
        return this != Other && (urlParts.contains(key) || queryParameters.contains(key));
    }

    @NotNull
    public Map<DatabaseConfigKey, Object> getDefaultValues() {
        // Made by Map.of, so unmodifiable; copy it before changing.
        return defaultValues;
    }

    /**
     * The URL of the given settings; a missing part is left empty. For {@link #Other} the URL
     * setting itself.
     */
    @NotNull
    public String buildUrlString(@NotNull Map<DatabaseConfigKey, Object> values) {
        final StringBuilder url = new StringBuilder();
        final Matcher matcher = UrlForm.PART.matcher(urlForm);
        int end = 0;
        while (matcher.find()) {
            url.append(urlForm, end, matcher.start());
            final Object value = values.get(DatabaseConfigKey.valueOf(matcher.group(1)));
            url.append(value == null ? "" : value.toString());
            end = matcher.end();
        }
        url.append(urlForm.substring(end));
        char separator = '?';
        for (DatabaseConfigKey key : queryParameters) {
            final Object value = values.get(key);
            // Null, empty and false values are left out. The first parameter follows '?' and the
            // rest follow '&', keyed by the lower-case name, e.g. "?snc_mode=true&snc_name=x".
            if (value == null || value.toString().isEmpty() || Boolean.FALSE.equals(value)) continue;
            url.append(separator).append(key.name().toLowerCase()).append('=').append(value);
            separator = '&';
        }
        return url.toString();
    }

    /**
     * The settings that the URL holds; empty if the URL is not of the form of this database.
     */
    @NotNull
    public Map<DatabaseConfigKey, Object> parseConfigMapFromUrl(@Nullable String url) {
        if (url == null) return Collections.emptyMap();
        final Matcher matcher = urlPattern.matcher(url);
        // The whole URL must match, not just a prefix.
        if (!matcher.matches()) return Collections.emptyMap();
        final Map<DatabaseConfigKey, Object> values = new LinkedHashMap<>();
        for (DatabaseConfigKey key : urlParts) {
            // The groups are not optional, so every part gets a value, "" if it is empty in the
            // URL.
            values.put(key, matcher.group(key.name().replace("_", "")));
        }
        // The query group is null when the URL has no '?'.
        if (!queryParameters.isEmpty() && matcher.group("query") != null) {
            for (String parameter : matcher.group("query").split("&")) {
                final int separator = parameter.indexOf('=');
                // Pairs without '=' are skipped. Names match in any case, the value is everything
                // after the first '=', and a repeated name keeps the last value.
                if (separator < 0) continue;
                for (DatabaseConfigKey key : queryParameters) {
                    if (key.name().equalsIgnoreCase(parameter.substring(0, separator))) {
                        final String value = parameter.substring(separator + 1);
                        values.put(key, key.getConfigValueType() == DatabaseConfigKey.DatabaseConfigValueType.Boolean ? Boolean.valueOf(value) : value);
                    }
                }
            }
        }
        return values;
    }

    /**
     * Whether the driver and URL are of this database: the driver must match unless this database
     * has no driver string, and the URL must have its form.
     */
    public boolean canHandle(@Nullable String driver, @Nullable String url) {
        // Other never claims a URL, so it is only used when chosen explicitly.
        if (this == Other || url == null) return false;
        if (!driverString.isEmpty() && (driver == null || !driverString.equals(driver.trim()))) return false;
        // Only the fixed start before the first part is checked. Every form but Other's must
        // contain a part, or substring(0, -1) throws.
        return url.startsWith(urlForm.substring(0, urlForm.indexOf('{')));
    }

    /**
     * @throws InvalidUrlException if the URL does not have the form of this database
     */
    public void validateURLForDatabaseType(@NotNull String url) throws InvalidUrlException {
        // Any URL passes for Other.
        if (this != Other && !urlPattern.matcher(url).matches()) {
            throw new InvalidUrlException(UIText.textDE("Die URL hat nicht die Form '%1'.").param("%1", Text.safeValueOf(urlForm)).build());
        }
    }

    /**
     * Links to further information on the databases are not offered.
     */
    public boolean areFurtherInformationsAvailable() {
        return getFurtherInformationUrl() != null;
    }

    @Nullable
    public String getFurtherInformationUrl() {
        return null;
    }

    @Override
    public String toString() {
        return displayName;
    }
}
