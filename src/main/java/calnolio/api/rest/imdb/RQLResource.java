/*
 * Persistent resource whose parent type is narrowed to RQLResource.
 */
package calnolio.api.rest.imdb;

import calnolio.api.rest.PersistentResource;

public interface RQLResource extends PersistentResource {

	@Override
	RQLResource getParentResource();
}
