package com.calnolio.lisa.datawrapper.data;

/** 
 * Base class for an atomic data value.
 */
public abstract class PrimitiveData extends Data {
  
  /**
   * A primitive type must name the Java class its values map to.
   */
  public static abstract class Type extends DataType {

    /**
     * @return the fully qualified name of the java class this type maps to
     */
    public abstract String getJavaClassName();
    
  }
}
