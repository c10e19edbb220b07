/*
 * Two-way mapping between MDXConnectionConfig data and the panel's JDBCDatabaseConfig. Only five
 * fields cross the mapping: driver class, URI, user, password and catalog; the schema slot is
 * always null. The base class uses this pair for both the embedded panel and the dialog.
 * ConnectionType.MDX is passed to the base constructor and also returned by getConnectionType.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;

import ln.base_data.DataType;
import ln.base_data.connection.MDXConnectionConfig;
import ln.base_data.jdbc.ConnectionType;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;

/**
 * {@link ComplexDataInputBuilder} for {@link MDXConnectionConfig} values.
 */
class MDXConnectionInputBuilder extends AbstractConnectionInputBuilder<MDXConnectionConfig> {

  MDXConnectionInputBuilder(UIContext context, DataField.FieldMode mode) {
    super(context, ConnectionType.MDX, mode);
  }

  @Override
  public JDBCDatabaseConfig toJDBCDatabaseConfig(MDXConnectionConfig data) {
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
  public MDXConnectionConfig toData(JDBCDatabaseConfig jdbcDatabaseConfig) {
    String driverJavaClassName = jdbcDatabaseConfig.getDriverJavaClassName();
    String url = jdbcDatabaseConfig.getUrl();
    String catalog = jdbcDatabaseConfig.getCatalogName();
    String userName = jdbcDatabaseConfig.getUserName();
    String password = jdbcDatabaseConfig.getPassword();
    // Argument order is driver, URL, catalog, user, password, unlike the constructor order used in
    // toJDBCDatabaseConfig.
    return MDXConnectionConfig.valueOf(
        Name.safeValueOf(driverJavaClassName),
        Text.safeValueOf(url),
        Name.safeValueOf(catalog),
        Name.safeValueOf(userName),
        password == null
            ? Password.NIL
            : Password.valueOf(password)
    );
  }

  @Override
  protected DataType<MDXConnectionConfig> getDataType() {
    return MDXConnectionConfig.TYPE;
  }

  @Override
  protected ConnectionType getConnectionType() {
    return ConnectionType.MDX;
  }
}
