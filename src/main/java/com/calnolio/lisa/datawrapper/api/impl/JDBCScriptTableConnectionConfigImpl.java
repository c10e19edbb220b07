/*
 * Holds JDBC connection settings and keeps the password in an OTPEncryptedString. The settings are
 * filled from a JDBCDatabaseConfig or from another instance, and later from any
 * JDBCConnectionConfig or the individual setters. getJDBCDatabaseConfig turns the fields back into
 * a JDBCDatabaseConfig, so settings can pass back and forth between the two forms.
 */
package com.calnolio.lisa.datawrapper.api.impl;

import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;

import ln.base_encode.OTPEncryptedString;
import ln.source.api.JDBCConnectionConfig;
import ln.source.api.ScriptExecutionException;

public class JDBCScriptTableConnectionConfigImpl implements JDBCConnectionConfig {

    private String driverClassName;
    private String url;
    private String userName;
    private String schemaName;
    private String catalogName;
    private final OTPEncryptedString password;

    public JDBCScriptTableConnectionConfigImpl(JDBCDatabaseConfig config) {
        // The password holder must exist before copyFrom runs, because copyFrom stores the
        // password through it; the holder is final, so later changes replace its content, never
        // the holder itself.
        password = new OTPEncryptedString();
        copyFrom(config);
    }

    public JDBCScriptTableConnectionConfigImpl(JDBCScriptTableConnectionConfigImpl anotherConfig) {
        password = new OTPEncryptedString();
        copyFrom(anotherConfig);
    }

    public void updateConnectionConfig(JDBCConnectionConfig config) throws ScriptExecutionException {
        this.driverClassName = config.getDriverJavaClassName();
        this.url = config.getURL();
        this.userName = config.getUserName();
        this.schemaName = config.getSchemaName();
        this.catalogName = config.getCatalogName();
        // The password is read from the source's JDBCDatabaseConfig; for another instance of this
        // class, that is a freshly built config carrying its decrypted password.
        this.password.set(config.getJDBCDatabaseConfig().getPassword());
    }

    @Override
    public JDBCDatabaseConfig getJDBCDatabaseConfig() {
        // A new JDBCDatabaseConfig is built on every call from the decrypted password, with
        // arguments in the order driver, url, user, password, catalog, schema.
        return new JDBCDatabaseConfig(driverClassName, url, userName, password.get(), catalogName, schemaName);
    }

    @Override
    public String getDriverJavaClassName() {
        return driverClassName;
    }

    @Override
    public String getURL() {
        return url;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public String getSchemaName() {
        return schemaName;
    }

    @Override
    public String getCatalogName() {
        return catalogName;
    }

    public void setDriverJavaClassName(String driverClassName) {
        this.driverClassName = driverClassName;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password.set(password);
    }

    public void setSchemaName(String schemaName) {
        this.schemaName = schemaName;
    }


    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    private void copyFrom(JDBCDatabaseConfig config) {
        driverClassName = config.getDriverJavaClassName();
        url = config.getUrl();
        userName = config.getUserName();
        password.set(config.getPassword());
        schemaName = config.getSchemaName();
        catalogName = config.getCatalogName();
    }

    private void copyFrom(JDBCScriptTableConnectionConfigImpl anotherConfig) {
        driverClassName = anotherConfig.driverClassName;
        url = anotherConfig.url;
        userName = anotherConfig.userName;
        // The decrypted value is stored into this instance's own OTPEncryptedString, so the two
        // configs never share a password holder.
        password.set(anotherConfig.password.get());
        schemaName = anotherConfig.schemaName;
        catalogName = anotherConfig.catalogName;
    }
}
