/*
 * Converts values to JDBCConnectionConfig and copies its six fields as strings into a
 * JDBCDatabaseConfig. That config is both the display and the Java value. The API value wraps it
 * in JDBCScriptTableConnectionConfigImpl, and SQL storage always throws.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.datawrapper.api.impl.JDBCScriptTableConnectionConfigImpl;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;

import ln.base_data.connection.JDBCConnectionConfig;

class JDBCConnectionConfigConverter
    extends BaseDataConverter<JDBCConnectionConfig> {
  @Override
  public JDBCConnectionConfig convert(Object object) {
    return LisaDataUtils.toJDBCConnectionConfig(object);
  }

  @Override
  public JDBCDatabaseConfig toDisplayableObject(JDBCConnectionConfig object) {
    // Arguments go in the constructor's order: driver class, JDBC URI, user, password, catalog,
    // scheme. Each call builds a new JDBCDatabaseConfig.
    return new JDBCDatabaseConfig(object.getDriverJavaClassName().stringValue(),
        object.getJdbcURI().stringValue(), object.getUserName().stringValue(),
        object.getPassword().stringValue(), object.getCatalog().stringValue(),
        object.getScheme().stringValue());
  }

  @Override
  public JDBCDatabaseConfig getJavaObject(JDBCConnectionConfig object) {
    return toDisplayableObject(object);
  }

  @Override
  public Object getJavaAPIObject(JDBCConnectionConfig object) {
    // getJavaObject builds a new JDBCDatabaseConfig on each call, so every API wrapper gets its
    // own instance.
    return new JDBCScriptTableConnectionConfigImpl(getJavaObject(object));
  }

  @Override
  public Class getValueClass(JDBCConnectionConfig object) {
    // The value class is the API interface, while the type name is given as the plain string
    // "JDBCConnectionConfig".
    return ln.source.api.JDBCConnectionConfig.class;
  }

  @Override
  public String getJavaTypeName() {
    return "JDBCConnectionConfig";
  }

  @Override
  public Object toSQLObject(JDBCConnectionConfig object) {
    throw new UnsupportedOperationException(
        "JDBCConnectionData cannot be store to Databases!");
  }

}
