/*
 * Converts values to OLAPConnectionConfig and copies five of its fields into a JDBCDatabaseConfig,
 * which is the display and Java value. The API value wraps that config in
 * JDBCScriptTableConnectionConfigImpl. It reports the same value class and type name as the JDBC
 * converter, and SQL storage always throws.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.datawrapper.api.impl.JDBCScriptTableConnectionConfigImpl;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;

import ln.base_data.connection.OLAPConnectionConfig;

class OLAPConnectionConfigConverter
    extends BaseDataConverter<OLAPConnectionConfig> {
  @Override
  public OLAPConnectionConfig convert(Object object) {
    return LisaDataUtils.toOLAPConnectionConfig(object);
  }

  @Override
  public JDBCDatabaseConfig toDisplayableObject(OLAPConnectionConfig object) {
    // No scheme is read from the OLAP config, so null fills the constructor's last slot, where the
    // JDBC converter passes the scheme.
    return new JDBCDatabaseConfig(object.getDriverJavaClassName().stringValue(),
        object.getJdbcURI().stringValue(), object.getUserName().stringValue(),
        object.getPassword().stringValue(), object.getCatalog().stringValue(),
        null);
  }

  @Override
  public JDBCDatabaseConfig getJavaObject(OLAPConnectionConfig object) {
    return toDisplayableObject(object);
  }

  @Override
  public Object getJavaAPIObject(OLAPConnectionConfig object) {
    // Each call wraps a newly built JDBCDatabaseConfig.
    return new JDBCScriptTableConnectionConfigImpl(getJavaObject(object));
  }

  @Override
  public Class getValueClass(OLAPConnectionConfig object) {
    // These match JDBCConnectionConfigConverter, so callers see OLAP and JDBC configs under one
    // value class and type name.
    return ln.source.api.JDBCConnectionConfig.class;
  }

  @Override
  public String getJavaTypeName() {
    return "JDBCConnectionConfig";
  }

  @Override
  public Object toSQLObject(OLAPConnectionConfig object) {
    throw new UnsupportedOperationException(
        "OLAPConnectionConfig cannot be store to Databases!");
  }

}
