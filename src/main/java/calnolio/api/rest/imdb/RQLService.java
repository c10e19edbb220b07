/*
 * Marker type for static resources that declares no members of its own.
 */
package calnolio.api.rest.imdb;

public interface RQLService extends StaticRQLResource {

}
