/*
 * Converts values to MSAnalysisServicesConnectionConfig through LisaDataUtils and presents a
 * config as a JDBCDatabaseConfig built from its driver class, JDBC URI, user, password and
 * catalog. The Java view reuses that object and the API view returns the config itself. Writing to
 * SQL always throws, and pipeline conversion is turned off.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;

import ln.base_data.connection.MSAnalysisServicesConnectionConfig;

/**
 * converter for the OLAP connection config class
 */
public class MSAnalysisServicesConnectionConfigClassBasedObjectConverter extends BaseDataConverter<MSAnalysisServicesConnectionConfig> {

    @Override
    public MSAnalysisServicesConnectionConfig convert(Object obj) {
        return LisaDataUtils.toMSAnalysisServicesConnectionConfig(obj);
    }


    @Override
    public Object toDisplayableObject(MSAnalysisServicesConnectionConfig config) {
        return new JDBCDatabaseConfig(config.getDriverJavaClassName().stringValue(), config.getJdbcURI().stringValue(), config.getUserName().stringValue(),
                config.getPassword().stringValue(), config.getCatalog().stringValue(), null);
    }


    @Override
    public Object getJavaObject(MSAnalysisServicesConnectionConfig config) {
        // Each call builds a new JDBCDatabaseConfig through toDisplayableObject.
        return toDisplayableObject(config);
    }

    @Override
    public Object getJavaAPIObject(MSAnalysisServicesConnectionConfig config) {
        return config;
    }


    @Override
    public Class getValueClass(MSAnalysisServicesConnectionConfig config) {
        // The value class is MSAnalysisServicesConnectionConfig, the type that getJavaAPIObject
        // returns.
        return MSAnalysisServicesConnectionConfig.class;
    }


    @Override
    public String getJavaTypeName() {
        return "MSAnalysisServicesConnectionConfig";
    }


    @Override
    public Object toSQLObject(MSAnalysisServicesConnectionConfig obj) {
        throw new UnsupportedOperationException("MSAnalysisConnectionConfig cannot be store to Databases!");
    }


    @Override
    public boolean preventConversionInPipeline() {
        return true;
    }
}
