/*
 * Wraps a JDBC database configuration as a data value whose Type also marks it as either a JDBC or
 * an OLAP connection. Type.get keeps one Type per allowed kind, and each Type lazily builds its
 * own null value around an empty config. Values are built from a config object, a provider of one,
 * a six-field semicolon string or an XML element, and are written to XML as a Config child while
 * the Type writes its parameterDataType attribute. Values cannot be turned into an SQL object.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;

import java.util.HashMap;
import java.util.Map;

import ln.source.api.JDBCConnectionConfig;
import ln.source.api.JDBCDatabaseConfigProvider;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class JDBCConnectionData extends ObjectData {
	  /**
	   * The Type that built this value, which decides whether it reports itself as a JDBC or an
	   * OLAP connection.
	   */
	  private final Type type;
	  private JDBCDatabaseConfig config;

public JDBCConnectionData(Type type, JDBCDatabaseConfig config) {
super();
this.type = type;
this.config = config;
}

@Override
public JDBCDatabaseConfig getJavaObject() {
	    return config;
	  }

	  @Override
	  public DataType getDataType() {
	    return this.type;
	  }

	  @Override
	  public Object toDisplayableObject() {
	    return this.config;
	  }

	  @Override
	  public Object toSQLObject() {
	    // Always throws, so a column of this type cannot be written to a database through
	    // toSQLObject.
	    throw new UnsupportedOperationException("JDBCConnectionData cannot be stored to Databases!");
	  }

	  @Override
	  public String toString() {
	    return config.toString();
	  }

	  @Override
	  public LNElement getXMLElement(String name, boolean omitValue) {
	    LNElement result = new LNElement(name);
	    // With omitValue the element stays empty, and fromXMLElement then falls back to a default
	    // config.
	    if (!omitValue)
	      result.addChild(config.getXMLElement("Config"));
	    return result;
	  }

	  @Override
	  public int compareTo(Data data) {
		  // Every pair compares equal, so sorting on this column gives no ordering between rows.
		  return 0;
	  }

	  @Override
	  @SuppressWarnings("SimplifiableIfStatement")
	  public boolean equals(Object o) {
	    if (this == o) return true;
	    if (o == null || getClass() != o.getClass()) return false;

	    JDBCConnectionData that = (JDBCConnectionData) o;

	    // Equality and hashCode depend only on the config, not on whether the Type is JDBC or
	    // OLAP.
	    return this.config.equals(that.config);
	  }

	  @Override
	  public int hashCode() {
	    return config.hashCode();
	  }

	  public static class Type extends ObjectData.Type {
	    /**
	     * Built on first use by nullValue and kept per Type; being transient, Java serialization
	     * skips it.
	     */
	    private transient JDBCConnectionData nullData;

	    /**
	     * One shared Type per allowed ParameterDataType, filled on demand by get.
	     */
	    private static final Map<ParameterDataType, Type> instances = new HashMap<ParameterDataType, Type>();

	    public static Type get(ParameterDataType parameterDataType) {
	      // Only JDBC_CONNECTION and OLAP_CONNECTION are accepted; any other value, null included,
	      // throws IllegalArgumentException.
	      if (parameterDataType != ParameterDataType.JDBC_CONNECTION
	          && parameterDataType != ParameterDataType.OLAP_CONNECTION) {
	        throw new IllegalArgumentException("illegal parameterDataType: " + parameterDataType);
	      }
	      Type result = instances.get(parameterDataType);
	      if (result == null) {
	        result = new Type(parameterDataType);
	        instances.put(parameterDataType, result);
	      }
	      return result;
	    }

	    public Type(LNElement element) {
	      super();
	      // Reads the parameterDataType attribute that getXMLElement writes, defaulting to
	      // JDBC_CONNECTION; an unknown name makes Enum.valueOf throw IllegalArgumentException. A
	      // Type built here is not put into the instances map.
	      this.parameterDataType = ParameterDataType.valueOf(XMLUtil.getString(element, "parameterDataType", ParameterDataType.JDBC_CONNECTION.toString()));
	    }

	    private final ParameterDataType parameterDataType;

	    private Type(ParameterDataType parameterDataType) {
	      this.parameterDataType = parameterDataType;
	    }

	    @Override
	    public String getName() {
	      return this.parameterDataType.name();
	    }

	    @Override
	    public String getJavaTypeName() {
	      return "JDBCConnectionConfig";
	    }

	    @Override
	    public JDBCConnectionData nullValue() {
	      // Each Type keeps its own null value, so JDBC and OLAP columns get separate empty-config
	      // instances.
	      if (this.nullData == null) this.nullData = new JDBCConnectionData(this, new JDBCDatabaseConfig());
	      return this.nullData;
	    }

	    @Override
	    public Data fromJavaObject(Object obj) {
	      // This check comes first, so a config object is wrapped as it is.
	      if(obj instanceof JDBCDatabaseConfig) {
	        return new JDBCConnectionData(this, (JDBCDatabaseConfig)obj);
	      }
	      if (obj instanceof JDBCConnectionConfig) {
	        // The object must also be a JDBCDatabaseConfigProvider whose config is a
	        // JDBCDatabaseConfig, otherwise the casts throw ClassCastException.
	        JDBCDatabaseConfig jdbcDatabaseConfig = (JDBCDatabaseConfig) ((JDBCDatabaseConfigProvider) obj).getJDBCDatabaseConfig();
	        return new JDBCConnectionData(this, jdbcDatabaseConfig);
	      } else if (obj instanceof String) {
	        // The -1 limit keeps trailing empty fields, so a;b;c;d;e; splits into six fields with
	        // the last one empty. Exactly six fields are needed, else the null value is returned.
	        String[] args = ((String) obj).split(";", -1);
	        if (args.length != 6) return nullValue();
	        return new JDBCConnectionData(this, new JDBCDatabaseConfig(args[0], args[1], args[2], args[3], args[4], args[5]));
	      } else {
	        // Null and any other type give the shared null value rather than an error.
	        return nullValue();
	      }
	    }

	    @Override
	    public Data fromXMLElement(@NotNull LNElement element) {
	      LNElement configElement = element.getChild("Config");
	      // A missing Config child yields a new default config, not the null value instance.
	      JDBCDatabaseConfig config = configElement == null ? new JDBCDatabaseConfig() : new JDBCDatabaseConfig(configElement);
	      return new JDBCConnectionData(this, config);
	    }

	    @Override
	    public LNElement getXMLElement(String name) {
	      LNElement result = super.getXMLElement(name);
	      // Lets Type(LNElement) restore the same kind when the XML is read back.
	      result.setAttribute("parameterDataType", this.parameterDataType.toString());
	      return result;
	    }

	    @Override
	    public boolean equals(Object o) {
	      // Any two types of this class are equal, so a JDBC type equals an OLAP type, and the
	      // column type check in MutableInputDataRow.set does not tell them apart.
	      return o instanceof Type;
	    }

	    @Override
	    public int hashCode() {
	      return -38;
	    }

	    @Override
	    public ParameterDataType getParameterDataType() {
	      return parameterDataType;
	    }

	  }
}
