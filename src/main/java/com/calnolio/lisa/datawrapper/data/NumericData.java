/*
 * Abstract base for numeric values: the four arithmetic operations return new NumericData, and
 * getJavaObject is final, so it always reports getNumberObject's result.
 */
package com.calnolio.lisa.datawrapper.data;

import org.jetbrains.annotations.NotNull;

public abstract class NumericData extends PrimitiveData
{
    public abstract static class Type extends PrimitiveData.Type
    {
    }

    public abstract NumericData invert();
    public abstract NumericData add(NumericData leftOperand);
    public abstract NumericData div(NumericData divisor);
    public abstract NumericData mul(NumericData leftOperand);

    @NotNull
    public abstract Number getNumberObject();

    @Override
    public final Object getJavaObject()
    {
        return getNumberObject();
    }
}
