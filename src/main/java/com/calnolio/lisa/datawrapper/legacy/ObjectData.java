/*
 * Abstract base for data that holds a non-primitive object, with its own abstract Type.
 */
package com.calnolio.lisa.datawrapper.legacy;

public abstract class ObjectData extends Data {

public abstract static class Type extends DataType { }
  }
