/*
 * Looks up a skin for an object through the skin manager of the current database root.
 */
package calnolio.api.rest;

import ln.base_data.other.Skin;
import ln.base_data.text.Name;
import ln.base_data.text.NameData;
import ln.imdb.DatabaseAccess;

public interface Skinnable {

  default Skin getSkin() {
    // The root of the current database must be a PersistentResourceRoot, otherwise the cast throws
    // a ClassCastException.
    return ((PersistentResourceRoot) DatabaseAccess.current().getRoot()).getSkinManager().getSkinFor(this);
  }

  Name getName();

  default NameData.NameDataType getNameDataType() {
    return Name.TYPE;
  }

}
