/*
 * Abstract base for non-primitive data values and their abstract type descriptor.
 */
package com.calnolio.lisa.datawrapper.data;

public abstract class ObjectData extends Data
{
    public abstract static class Type extends DataType
    {
    }
}
