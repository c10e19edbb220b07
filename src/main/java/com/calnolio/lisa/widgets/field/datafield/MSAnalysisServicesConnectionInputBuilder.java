/*
 * Two-way mapping between MSAnalysisServicesConnectionConfig data and the panel's
 * JDBCDatabaseConfig, registered as ConnectionType.MS_ANALYSIS_SERVICES in the constructor and in
 * getConnectionType. Driver class, URI, user, password and catalog cross the mapping. The schema
 * is passed as null to the panel and never read back. The base class calls these converters for
 * both the embedded panel and the dialog.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;

import ln.base_data.DataType;
import ln.base_data.connection.MSAnalysisServicesConnectionConfig;
import ln.base_data.jdbc.ConnectionType;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;

/**
 * {@link ComplexDataInputBuilder} for {@link MSAnalysisServicesConnectionConfig}
 * values.
 */
class MSAnalysisServicesConnectionInputBuilder extends
    AbstractConnectionInputBuilder<MSAnalysisServicesConnectionConfig> {

  MSAnalysisServicesConnectionInputBuilder(UIContext context, DataField.FieldMode mode) {
    // Must agree with getConnectionType, which the base class hands to the dialog.
    super(context, ConnectionType.MS_ANALYSIS_SERVICES, mode);
  }

  @Override
  protected DataType<MSAnalysisServicesConnectionConfig> getDataType() {
    return MSAnalysisServicesConnectionConfig.TYPE;
  }

  @Override
  protected ConnectionType getConnectionType() {
    return ConnectionType.MS_ANALYSIS_SERVICES;
  }

  @Override
  public JDBCDatabaseConfig toJDBCDatabaseConfig(MSAnalysisServicesConnectionConfig data) {
    Name driverJavaClassName = data.getDriverJavaClassName();
    Text jdbcURI = data.getJdbcURI();
    Name userName = data.getUserName();
    Password password = data.getPassword();
    Name catalog = data.getCatalog();
    return new JDBCDatabaseConfig(
        driverJavaClassName.isNIL() ? null : driverJavaClassName.stringValue(),
        jdbcURI.isNIL() ? null : jdbcURI.stringValue(),
        userName.isNIL() ? null : userName.stringValue(),
        password.isNIL() ? null : password.stringValue(),
        catalog.isNIL() ? null : catalog.stringValue(),
        null
    );
  }

  @Override
  public MSAnalysisServicesConnectionConfig toData(JDBCDatabaseConfig jdbcDatabaseConfig) {
    String driverJavaClassName = jdbcDatabaseConfig.getDriverJavaClassName();
    String url = jdbcDatabaseConfig.getUrl();
    String catalog = jdbcDatabaseConfig.getCatalogName();
    String userName = jdbcDatabaseConfig.getUserName();
    String password = jdbcDatabaseConfig.getPassword();
    // valueOf expects driver, URL, catalog, user, password, so catalog comes before user here even
    // though the constructor above takes user first.
    return MSAnalysisServicesConnectionConfig.valueOf(
        Name.safeValueOf(driverJavaClassName),
        Text.safeValueOf(url),
        Name.safeValueOf(catalog),
        Name.safeValueOf(userName),
        password == null
            ? Password.NIL
            : Password.valueOf(password)
    );
  }
}
