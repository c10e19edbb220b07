/*
 * Wraps a JDBCDatabaseConfig as a Data value whose type is JDBC_CONNECTION or OLAP_CONNECTION.
 * Type.get hands out one shared Type per kind from a static map. The XML constructor instead
 * rebuilds a Type from the "parameterDataType" attribute that the type's getXMLElement writes. The
 * Type turns configs, connection configs and semicolon-separated strings into values, and falls
 * back to a lazily created null value holding a default config. A value cannot go to SQL and
 * serializes only as a nested "Config" element.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;

import java.util.HashMap;
import java.util.Map;

import ln.source.api.JDBCConnectionConfig;
import ln.source.api.JDBCDatabaseConfigProvider;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class JDBCConnectionData extends ObjectData
{
    private final Type dataType;
    private JDBCDatabaseConfig config;

    public JDBCConnectionData(Type dataType, JDBCDatabaseConfig config)
    {
        this.dataType = dataType;
        this.config = config;
    }

    public JDBCDatabaseConfig getJavaObject()
    {
        return config;
    }

    public DataType getDataType()
    {
        return dataType;
    }

    public Object toDisplayableObject()
    {
        return config;
    }

    public Object toSQLObject()
    {
        // Always throws, so any attempt to store this column in a database fails.
        throw new UnsupportedOperationException("JDBCConnectionData cannot be store to Databases!");
    }

    public String toString()
    {
        return config.toString();
    }

    public LNElement getXMLElement(String name, boolean anonymized)
    {
        LNElement element = new LNElement(name);
        // Anonymized output drops the Config child, and fromXMLElement then builds a default
        // config, so the connection details are not restored.
        if (!anonymized)
            element.addChild(config.getXMLElement("Config"));
        return element;
    }

    public int compareTo(Data o)
    {
        // Always 0, so all connection values rank as equal in any ordering.
        return 0;
    }

    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        JDBCConnectionData That = (JDBCConnectionData) o;

        // Only the config decides equality; the dataType field is not compared.
        return config.equals(That.config);
    }

    public int hashCode()
    {
        return config.hashCode();
    }

    public static class Type extends ObjectData.Type
    {
        private static final Map<ParameterDataType, Type> typeCache = new HashMap<>();

        public static Type get(ParameterDataType parameterDataType)
        {
            // Any other kind is rejected with IllegalArgumentException before the cache is
            // touched.
            if ((parameterDataType != ParameterDataType.JDBC_CONNECTION)
                    && (parameterDataType != ParameterDataType.OLAP_CONNECTION))
                throw new IllegalArgumentException("illegal parameterDataType: " + parameterDataType);
            Type dataType = typeCache.get(parameterDataType);
            if (dataType == null)
            {
                dataType = new Type(parameterDataType);
                typeCache.put(parameterDataType, dataType);
            }

            return dataType;
        }

        public Type(LNElement element)
        {
            // A missing attribute defaults to JDBC_CONNECTION, and an unknown name makes
            // ParameterDataType.valueOf throw. This path does not apply the two-kind check used in
            // get.
            this.parameterType = ParameterDataType.valueOf(XMLUtil.getString(element, "parameterDataType", ParameterDataType.JDBC_CONNECTION.toString()));
        }

        private Type(ParameterDataType parameterDataType)
        {
            this.parameterType = parameterDataType;
        }

        private final ParameterDataType parameterType;

        private transient JDBCConnectionData cachedNullValue;

        public String getName()
        {
            return parameterType.name();
        }

        public JDBCConnectionData nullValue()
        {
            // Built once per Type on the first call and reused afterwards; the field is transient,
            // so it is left out of serialization.
            if (cachedNullValue != null)
                return cachedNullValue;

            cachedNullValue = new JDBCConnectionData(this, new JDBCDatabaseConfig());
            return cachedNullValue;
        }

        public Data fromJavaObject(Object javaObject)
        {
            if (javaObject instanceof JDBCDatabaseConfig)
                return new JDBCConnectionData(this, (JDBCDatabaseConfig) javaObject);
            // connection configs are stored via the JDBC database config they provide
            if(javaObject instanceof JDBCConnectionConfig)
            {
                // The cast requires the connection config to also be a JDBCDatabaseConfigProvider
                // returning a JDBCDatabaseConfig; otherwise a ClassCastException is thrown.
                JDBCDatabaseConfig config = (JDBCDatabaseConfig)((JDBCDatabaseConfigProvider)javaObject).getJDBCDatabaseConfig();
                return new JDBCConnectionData(this, config);
            }
            if (javaObject instanceof String){
                // The limit of -1 keeps trailing empty fields, so "a;b;c;d;e;" yields six parts
                // with an empty last one. Exactly six parts go to the constructor in order; any
                // other count yields the null value.
                String[] tmp = ((String)javaObject).split(";", -1);
                return tmp.length == 6 ? 
                        new JDBCConnectionData(this, new JDBCDatabaseConfig(tmp[0], tmp[1], tmp[2], tmp[3], tmp[4], tmp[5])) : 
                            nullValue();
            }
            return nullValue();
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element)
        {
            LNElement config = element.getChild("Config");
            JDBCDatabaseConfig jdbcDatabaseConfig = config == null ? new JDBCDatabaseConfig() : new JDBCDatabaseConfig(config);
            return new JDBCConnectionData(this, jdbcDatabaseConfig);
        }

        public LNElement getXMLElement(String name)
        {
            LNElement xmlElement = super.getXMLElement(name);
            xmlElement.setAttribute("parameterDataType", parameterType.toString());
            return xmlElement;
        }

        public boolean equals(Object o)
        {
            // Any two Type instances are equal whatever their parameter kind, which matches the
            // constant hashCode.
            return o instanceof Type;
        }

        public int hashCode()
        {
            return -38;
        }

        public ParameterDataType getParameterDataType()
        {
            return parameterType;
        }
    }
}
