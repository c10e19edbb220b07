/*
 * Namespace whose child objects are added and removed at run time.
 */
package calnolio.api.rest.imdb;

public interface DynamicRQLNamespace<T extends RQLObject> extends RQLNamespace {

	int add(T object);
	void remove(T obj);
	
}
