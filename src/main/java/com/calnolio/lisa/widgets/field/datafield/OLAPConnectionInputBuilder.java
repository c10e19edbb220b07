/*
 * Two-way mapping between OLAPConnectionConfig data and the panel's JDBCDatabaseConfig, bound to
 * ConnectionType.OLAP in both the constructor and getConnectionType. The mapping covers driver
 * class, URI, user, password and catalog, with the panel's schema slot left null. The base class
 * calls these converters for both the embedded panel and the dialog.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;

import ln.base_data.DataType;
import ln.base_data.connection.OLAPConnectionConfig;
import ln.base_data.jdbc.ConnectionType;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;

/**
 * {@link ComplexDataInputBuilder} for {@link OLAPConnectionConfig}
 * values.
 */
class OLAPConnectionInputBuilder extends AbstractConnectionInputBuilder<OLAPConnectionConfig> {

  OLAPConnectionInputBuilder(UIContext context, DataField.FieldMode mode) {
    // Kept equal to getConnectionType so the panel and the dialog edit the same connection type.
    super(context, ConnectionType.OLAP, mode);
  }

  @Override
  public JDBCDatabaseConfig toJDBCDatabaseConfig(OLAPConnectionConfig data) {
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
  public OLAPConnectionConfig toData(JDBCDatabaseConfig jdbcDatabaseConfig) {
    String driverJavaClassName = jdbcDatabaseConfig.getDriverJavaClassName();
    String url = jdbcDatabaseConfig.getUrl();
    String catalog = jdbcDatabaseConfig.getCatalogName();
    String userName = jdbcDatabaseConfig.getUserName();
    String password = jdbcDatabaseConfig.getPassword();
    // Arguments follow driver, URL, catalog, user, password, which differs from the
    // JDBCDatabaseConfig constructor order above.
    return OLAPConnectionConfig.valueOf(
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
  protected DataType<OLAPConnectionConfig> getDataType() {
    return OLAPConnectionConfig.TYPE;
  }

  @Override
  protected ConnectionType getConnectionType() {
    return ConnectionType.OLAP;
  }
}
