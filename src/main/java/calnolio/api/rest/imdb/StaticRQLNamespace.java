/*
 * Marker namespace type that adds no members to RQLNamespace.
 */
package calnolio.api.rest.imdb;

public interface StaticRQLNamespace extends RQLNamespace {

}
