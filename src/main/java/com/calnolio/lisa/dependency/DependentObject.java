package com.calnolio.lisa.dependency;

/**
 * All objects to compute the dependencies tree must implement this interface
 */
public interface DependentObject<T extends DependentObject> {
	/**
	 * The implementing object must check if the current object depends (in some sense) on the given object (other).
	 * <p>(A has a reference to B: B is a dependency for the current object A)
	 *
	 * Also the method may return true if the objects depends on some action done on the given object. (e.g. removing an object
	 * may corrupt in some way the current object)
	 *
	 * Note: if the method returns true for some object o for the current object (A.isDependent(o) == true),
	 * then the depth of A must be great than the depth of returned object o
	 *
	 * @param other object to check: return true if the current object depends on this parameter
	 * @return true if the object depends on the other
	 */
	boolean isDependent(T other);
}
