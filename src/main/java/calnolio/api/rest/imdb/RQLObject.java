/*
 * Dynamic resource that is also a namespace, with an RQLClass as its parent.
 */
package calnolio.api.rest.imdb;

public interface RQLObject extends DynamicRQLResource, StaticRQLNamespace {

	@Override
	RQLClass getParentResource();

}
