/*
 * Converts values to MDXConnectionConfig through LisaDataUtils and presents a config as a
 * JDBCDatabaseConfig built from its driver class, JDBC URI, user, password and catalog. The Java
 * view reuses that JDBCDatabaseConfig, while the API view returns the config itself. SQL storage
 * always throws and pipeline conversion is turned off.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;

import ln.base_data.connection.MDXConnectionConfig;
import ln.source.api.JDBCConnectionConfig;

/**
 * converter for the OLAP connection config class
 */
public class MDXConnectionConfigClassBasedObjectConverter extends BaseDataConverter<MDXConnectionConfig> {

    @Override
    public MDXConnectionConfig convert(Object obj) {
        return LisaDataUtils.toMDXConnectionConfig(obj);
    }


    @Override
    public Object toDisplayableObject(MDXConnectionConfig config) {
        // Each field is read through stringValue; the sixth constructor argument is passed as
        // null.
        return new JDBCDatabaseConfig(config.getDriverJavaClassName().stringValue(), config.getJdbcURI().stringValue(), config.getUserName().stringValue(),
                config.getPassword().stringValue(), config.getCatalog().stringValue(), null);
    }


    @Override
    public Object getJavaObject(MDXConnectionConfig config) {
        return toDisplayableObject(config);
    }

    @Override
    public Object getJavaAPIObject(MDXConnectionConfig config) {
        // Unlike getJavaObject, the original config object is returned here, not a
        // JDBCDatabaseConfig.
        return config;
    }


    @Override
    public Class getValueClass(MDXConnectionConfig config) {
        return JDBCConnectionConfig.class;
    }


    @Override
    public String getJavaTypeName() {
        return "MDXConnectionConfig";
    }


    @Override
    public Object toSQLObject(MDXConnectionConfig obj) {
        throw new UnsupportedOperationException("OLAPConnectionConfig cannot be store to Databases!");
    }


    @Override
    public boolean preventConversionInPipeline() {
        return true;
    }
}
