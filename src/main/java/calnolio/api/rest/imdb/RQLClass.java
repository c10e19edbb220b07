package calnolio.api.rest.imdb;

import com.calnolio.base.collection.iterate.ObjectIterable;

/**
 * Class of RQL objects that are both its children and what it iterates over.
 */
public interface RQLClass<T extends RQLObject> extends StaticRQLResource, DynamicRQLNamespace<T>, ObjectIterable<T> {

	/**
	 * Add the object to this class.
	 * 
	 * @param obj the object to add.
	 */
	@Override
	int add(T obj);
	
	/**
	 * Remove the object from this class.
	 * 
	 * @param obj the object to remove
	 */
	@Override
	void remove(T obj);

}
