/*
 * Marker type that adds no members to RQLResource.
 */
package calnolio.api.rest.imdb;

public interface RQLNamespace extends RQLResource {
	
	
}
