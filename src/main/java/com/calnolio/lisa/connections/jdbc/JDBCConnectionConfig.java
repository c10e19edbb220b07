/*
 * Holds the settings of one JDBC connection and strips the project's custom properties out of the
 * driver URL. Both full constructors call parseUrl. parseUrl first stores the given string in url,
 * then for each known key calls extractProperty, which cuts that property out of url and returns
 * its value. Quoted keys also need the value wrapped in double quotes, and the quotes are dropped.
 * When a key is absent or malformed, its field stays null and the matching getter returns the
 * caller's default. Malformed values are reported through Logger.fatal.
 */
package com.calnolio.lisa.connections.jdbc;

import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_encode.OTPEncryptedString;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Special modified URLs for the connection drivers and code for their parsing.
 */
public class JDBCConnectionConfig {

    /**
     * Each key is searched for anywhere in the URL and removed once found. The value must be true
     * or false, compared case-insensitively.
     */
    private static String debugMetadataKey = "calnolio.debug.metadata";

    /**
     * Values for these keys must be double-quoted in the URL. For example,
     * calnolio.identifier.prefix="[" yields [.
     */
    private static String identifierPrefixKey = "calnolio.identifier.prefix";
    private static String identifierPostfixKey = "calnolio.identifier.postfix";

    private static String stringPrefixKey = "calnolio.string.prefix";
    private static String stringPostfixKey = "calnolio.string.postfix";

    private final String driverJavaClassName;
    // driver URL; may be modified by the properties given below
    private String url;
    private final String userName;
    /**
     * The password is kept in an OTPEncryptedString and read back through get(). Each constructor
     * sets it exactly once.
     */
    private final OTPEncryptedString password = new OTPEncryptedString();
    private final String sessionId;
    private final String catalogName;
    private final String schemaName;

    // special URL properties:
    // whether metadata used for model calculation should be logged and dumped (for debugging purposes)
    private boolean debugMetaData;

    // if set, the connection cannot be used for any modifying processes
    private boolean readOnly;

    /**
     * These four stay null when the URL lacks the matching key, so the getters fall back to the
     * default passed in.
     */
    private String identifierPrefix;
    private String identifierPostfix;
    private String stringPrefix;
    private String stringPostfix;

    public JDBCConnectionConfig(@NotNull JDBCDatabaseConfig jdbcDatabaseConfig, boolean readOnly) {
        this.driverJavaClassName = jdbcDatabaseConfig.getDriverJavaClassName();
        // This must run before getUrl is used, because parseUrl assigns url and removes the custom
        // properties from it.
        this.parseUrl(jdbcDatabaseConfig.getUrl());
        this.userName = jdbcDatabaseConfig.getUserName();
        this.password.set(jdbcDatabaseConfig.getPassword());
        this.sessionId = jdbcDatabaseConfig.getSessionId();
        this.catalogName = jdbcDatabaseConfig.getCatalogName();
        this.schemaName = jdbcDatabaseConfig.getSchemaName();
        this.readOnly = readOnly;
    }

    public JDBCConnectionConfig(String driverJavaClassName, String url, String userName, String password, String catalogName, String schemaName, boolean readOnly) {
        // Delegates with a null session id.
        this(driverJavaClassName, url, userName, password, catalogName, schemaName, readOnly, null);
    }

    public JDBCConnectionConfig(String driverJavaClassName,
                                String url,
                                String userName,
                                String password,
                                String catalogName,
                                String schemaName,
                                boolean readOnly,
                                String sessionId) {
        this.driverJavaClassName = driverJavaClassName;
        this.parseUrl(url);
        this.userName = userName;
        this.password.set(password);
        this.sessionId = sessionId;
        this.catalogName = catalogName;
        this.schemaName = schemaName;
        this.readOnly = readOnly;
    }

    public String getDriverJavaClassName() {
        return driverJavaClassName;
    }

    public String getUrl() {
        return url;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return this.password.get();
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public String getSchemaName() {
        return schemaName;
    }

    public boolean isDebugMetaData() {
        return this.debugMetaData;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public String getIdentifierPrefix(String defaultValue) {
        return this.identifierPrefix == null ? defaultValue : this.identifierPrefix;
    }

    public String getIdentifierPostfix(String defaultValue) {
        return this.identifierPostfix == null ? defaultValue : this.identifierPostfix;
    }

    public String getStringPrefix(String defaultValue) {
        return this.stringPrefix == null ? defaultValue : this.stringPrefix;
    }

    public String getStringPostfix(String defaultValue) {
        return this.stringPostfix == null ? defaultValue : this.stringPostfix;
    }

    private void parseUrl(String originalUrl) {
        // url is assigned first because extractProperty reads and rewrites this field, not the
        // argument.
        this.url = originalUrl;

        // Reset first so that an absent key means false.
        this.debugMetaData = false;
        String debugMetadata = this.extractProperty(debugMetadataKey);
        if (debugMetadata != null) {
            if (debugMetadata.equalsIgnoreCase("true")) {
                this.debugMetaData = true;
            } else if (!debugMetadata.equalsIgnoreCase("false")) {
                Logger.fatal((Data) Text.safeValueOf("could not parse URL property ' " + debugMetadataKey + ": " + originalUrl));
            }
        }

        // Each call removes its key from url, so later lookups and getUrl see a shorter URL.
        this.identifierPrefix = this.extractQuotedProperty(identifierPrefixKey);
        this.identifierPostfix = this.extractQuotedProperty(identifierPostfixKey);
        this.stringPrefix = this.extractQuotedProperty(stringPrefixKey);
        this.stringPostfix = this.extractQuotedProperty(stringPostfixKey);
    }

    /**
     * Removes the property from the URL and returns its value, or {@code null} if absent or malformed.
     */
    private String extractProperty(String property) {
        int index = this.url.indexOf(property);
        // Index 0 is excluded because a separator character must come before the key.
        if (index != -1 && index != 0) {
            // The character just before the key is the separator, for example ';' in
            // "jdbc:x;calnolio.debug.metadata=true;a=b".
            char separator = this.url.charAt(index - 1);
            // The next occurrence of the same separator ('&' after '?') ends the value; -1 means the
            // property runs to the end of the URL.
            int index2 = this.url.indexOf((int) (separator == '?' ? '&' : separator), index);
            // Saved because url is rewritten before the value is cut out of the original. For the
            // '?' separator, "jdbc:x?k=v&a=b" becomes "jdbc:x?a=b".
            String originalUrl = this.url;
            // Removes the separator plus the property and keeps the next separator (or keeps '?' and
            // drops the following '&'). For example "jdbc:x;k=v;a=b" becomes "jdbc:x;a=b".
            this.url = this.url.substring(0, index - 1) + (index2 == -1 ? "" : separator == '?' ? "?" + this.url.substring(index2 + 1) : this.url.substring(index2, this.url.length()));
            // The value runs from the end of the key to the next separator, or to the URL's end.
            // For key k in "jdbc:x;k=v;a=b" it is "=v". A key at the very end of the URL gives
            // null.
            String value = (index2 == -1) ? ((originalUrl.length() == index + property.length()) ? null : originalUrl.substring(index + property.length())) : originalUrl.substring(index + property.length(), index2);
            // The value must start with '=' and have at least one more character. A lone "=" or a
            // missing '=' reaches the fatal log and returns null, though the property has already
            // been removed from url.
            if (value != null && value.startsWith("=") && value.length() >= 2) {
                return value.substring(1);
            }
            Logger.fatal((Data) Text.safeValueOf("could not parse URL property ' " + property + "' ('=' missing): " + originalUrl));
        }

        return null;
    }

    /**
     * Returns the text between the double quotes, so a value written as "x" with its quotes gives
     * x. A value without both quotes is logged and returns null.
     */
    private String extractQuotedProperty(String property) {
        String value = extractProperty(property);

        if (value != null) {
            if (value.length() >= 2 && (value.startsWith("\"") && value.endsWith("\""))) {
                return value.substring(1, value.length() - 1);
            }
            Logger.fatal((Data) Text.safeValueOf("could not parse URL property ' " + property + "(must be \"..\"): " + this.url));
        }

        return null;
    }
}
