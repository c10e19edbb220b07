/*
 * Gives persisted resources a URI identity built from their path, and a delete step that first
 * asks the current dependency manager whether killing this object is vetoed.
 */
package calnolio.api.rest;

import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;
import ln.base_data.uri.URI;
import ln.base_data.uri.URIAuthority;
import ln.imdb.Persistent;
import ln.imdb.veto.DependencyManager;
import ln.imdb.veto.KillingVetoable;

@Persistent
public interface PersistentResource extends Resource, KillingVetoable {

  default URI getIdentifier() {
    // Uses the LN scheme with a nil authority, query and fragment, so only the path varies between
    // resources.
    return URI.valueOf(URIScheme.LN, URIAuthority.NIL, getPath(), VarChar.NIL, VarChar.NIL);
  }

  default void delete() {
    DependencyManager.current().checkKillingVetoedAndThrow(this);
  }

}
