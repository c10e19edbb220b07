package com.calnolio.lisa.datawrapper.legacy;

/**
 * Data Base class for all primitive types data types.
 */
public abstract class PrimitiveData extends Data {

    /**
     * Base type for primitive wrappers, which also expose their Java wrapper class name.
     */
    public abstract static class Type extends DataType {
        /**
         * Returns the name of the Java wrapper class of this data type.
         *
         * @return the Java class name.
         */
        public abstract String getJavaClassName();
    }
}
