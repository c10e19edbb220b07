/*
 * Resource whose parent type is narrowed to a static namespace.
 */
package calnolio.api.rest.imdb;

public interface StaticRQLResource extends RQLResource {

	@Override
	StaticRQLNamespace getParentResource();

}
