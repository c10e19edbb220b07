/*
 * Query interface that formula evaluation uses for variable values and types, the minimum decimal
 * count, the data factory and the type-caching policy.
 */
package com.calnolio.lisa.util.formula.cup;

import com.calnolio.lisa.util.formula.FormulaResultDataType;

public interface FormulaContext
{

    public int getMinDecimals();

    public boolean containsVariableInVariableDataTypeMap(String key);

    public Object getVariableValue(String name);

    public DataFactory getDataFactory();

    public FormulaResultDataType getVariableDataType(String key);

    public boolean preventDataTypeCaching();
}
