/*
 * Two-way mapping between JDBCConnectionConfig data and the panel's JDBCDatabaseConfig for plain
 * JDBC connections. All six fields cross the mapping: driver class, URI, user, password, catalog
 * and schema. NIL on the data side becomes null on the panel side, and null becomes NIL going
 * back. The base class runs this pair for both the embedded panel and the dialog.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;

import ln.base_data.DataType;
import ln.base_data.connection.JDBCConnectionConfig;
import ln.base_data.jdbc.ConnectionType;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;

class JDBCConnectionInputBuilder extends AbstractConnectionInputBuilder<JDBCConnectionConfig> {

  JDBCConnectionInputBuilder(UIContext context, DataField.FieldMode mode) {
    // ConnectionType.JDBC matches what getConnectionType returns.
    super(context, ConnectionType.JDBC, mode);
  }

  @Override
  public JDBCDatabaseConfig toJDBCDatabaseConfig(JDBCConnectionConfig data) {
    Name driverJavaClassName = data.getDriverJavaClassName();
	Text jdbcURI = data.getJdbcURI();
	Name userName = data.getUserName();
	Password password = data.getPassword();
	Name catalog = data.getCatalog();
	Name schema = data.getScheme();
    return new JDBCDatabaseConfig(
        driverJavaClassName.isNIL() ? null : driverJavaClassName.stringValue(),
        jdbcURI.isNIL() ? null : jdbcURI.stringValue(),
		userName.isNIL() ? null : userName.stringValue(),
        password.isNIL() ? null : password.stringValue(),
		catalog.isNIL() ? null : catalog.stringValue(),
		schema.isNIL() ? null : schema.stringValue()
	);
  }

  @Override
  public JDBCConnectionConfig toData(JDBCDatabaseConfig jdbcDatabaseConfig) {
    String driverJavaClassName = jdbcDatabaseConfig.getDriverJavaClassName();
    String url = jdbcDatabaseConfig.getUrl();
    String catalog = jdbcDatabaseConfig.getCatalogName();
    String schema = jdbcDatabaseConfig.getSchemaName();
    String userName = jdbcDatabaseConfig.getUserName();
    String password = jdbcDatabaseConfig.getPassword();

    // valueOf takes driver, URL, catalog, schema, user, password, which is not the
    // JDBCDatabaseConfig constructor order, so each argument must stay in its slot.
    return JDBCConnectionConfig.valueOf(
        driverJavaClassName == null
            ? Name.NIL
            : Name.TYPE.convert(VarChar.valueOf(driverJavaClassName)),
        url == null
            ? Text.NIL
            : Text.TYPE.convert(VarChar.valueOf(url)),
        catalog == null
            ? Name.NIL
            : Name.TYPE.convert(VarChar.valueOf(catalog)),
        schema == null
            ? Name.NIL
            : Name.TYPE.convert(VarChar.valueOf(schema)),
        userName == null
            ? Name.NIL
            : Name.TYPE.convert(VarChar.valueOf(userName)),
        password == null
            ? Password.NIL
            : Password.TYPE.convert(VarChar.valueOf(password))
    );
  }

  @Override
  protected DataType<JDBCConnectionConfig> getDataType() {
    return JDBCConnectionConfig.TYPE;
  }

  @Override
  protected ConnectionType getConnectionType() {
    return ConnectionType.JDBC;
  }
}
