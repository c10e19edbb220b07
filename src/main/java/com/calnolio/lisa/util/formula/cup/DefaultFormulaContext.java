/*
 * Holds the variable values, variable data types and minimum decimal count that formula evaluation
 * reads through FormulaContext. The static factories copy the given maps into private HashMaps, so
 * later changes to the caller's maps are not seen here. The getters, however, hand out the
 * internal maps themselves. The createForCoreData variant supplies a CoreDataAdapter as its data
 * factory, while the other instances use their OldDataAdapter field. Type caching stays prevented
 * until allowDataTypeCaching is called.
 */
package com.calnolio.lisa.util.formula.cup;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.nodes.CoreDataAdapter;
import com.calnolio.lisa.util.formula.cup.nodes.OldDataAdapter;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DefaultFormulaContext implements FormulaContext
{

    /**
     * One instance per context; the createForCoreData subclass bypasses this field by overriding
     * getDataFactory.
     */
    private final DataFactory dataFactory = new OldDataAdapter();
    private final Map<String, Object> variableValues = new HashMap<>();
    private final Map<String, FormulaResultDataType> variableDataTypes = new HashMap<>();
    private int minDecimals = 0;
    /**
     * Starts true and can only be switched off through allowDataTypeCaching;
     * preventDataTypeCaching is final, so subclasses cannot change this rule.
     */
    private boolean preventTypeCaching = true;

    private DefaultFormulaContext(Map<String, Object> variHashMap,
            Map<String, FormulaResultDataType> dataTypeMap, int minDecimals)
    {
        this.minDecimals = minDecimals;
        this.variableValues.putAll(variHashMap);
        this.variableDataTypes.putAll(dataTypeMap);
    }

    public static DefaultFormulaContext createEmptyContext()
    {
        // Empty immutable maps work here because the constructor only reads them through putAll,
        // so the new context's own maps stay mutable.
        return new DefaultFormulaContext(Collections.emptyMap(), Collections.emptyMap(), 0);
    }

    public static DefaultFormulaContext create(Map<String, Object> variHashMap,
            Map<String, FormulaResultDataType> dataTypeMap)
    {
        return new DefaultFormulaContext(variHashMap, dataTypeMap, 0);
    }

    public static DefaultFormulaContext createForCoreData(Map<String, Object> variHashMap,
            Map<String, FormulaResultDataType> dataTypeMap)
    {
        // Anonymous subclass whose getDataFactory builds a new CoreDataAdapter on every call
        // instead of returning the shared OldDataAdapter field.
        return new DefaultFormulaContext(variHashMap, dataTypeMap, 0)
        {
            @Override
            public DataFactory getDataFactory()
            {
                return new CoreDataAdapter();
            }
        };
    }

    public static DefaultFormulaContext create(Map<String, Object> variHashMap,
            Map<String, FormulaResultDataType> dataTypeMap, int minDecimals)
    {
        return new DefaultFormulaContext(variHashMap, dataTypeMap, minDecimals);
    }

    public Map<String, FormulaResultDataType> getVariableDataTypeMap()
    {
        // Returns the live internal map, so types a caller adds to it later are seen by
        // containsVariableInVariableDataTypeMap and getVariableDataType.
        return this.variableDataTypes;
    }

    @Override
    public int getMinDecimals()
    {
        return this.minDecimals;

    }

    @Override
    public boolean containsVariableInVariableDataTypeMap(String key)
    {
        return this.variableDataTypes.containsKey(key);
    }

    @Override
    public Object getVariableValue(String name)
    {
        // An unknown name is a formula error; a variable mapped to null yields null.
        if (!getVariableTranslationMap().containsKey(name))
        {
            throw new FormulaParseException("unknown variable '" + name + "'");
        }
        return getVariableTranslationMap().get(name);
    }

    public Map<String, Object> getVariableTranslationMap()
    {
        return this.variableValues;
    }

    @Override
    public DataFactory getDataFactory()
    {
        return this.dataFactory;
    }

    @Override
    public FormulaResultDataType getVariableDataType(String name)
    {
        // Yields null for a name with no recorded type; unlike getVariableValue, it does not
        // throw.
        return this.variableDataTypes.get(name);
    }

    @Override
    public final boolean preventDataTypeCaching()
    {
        return this.preventTypeCaching;
    }

    public DefaultFormulaContext allowDataTypeCaching()
    {
        this.preventTypeCaching = false;
        // Returns this so it can be chained onto a factory, e.g. create(values,
        // types).allowDataTypeCaching().
        return this;
    }

}
