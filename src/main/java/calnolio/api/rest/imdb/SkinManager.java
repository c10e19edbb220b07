/*
 * Maps a skinnable to a skin name, and the default method builds the skin from that name.
 */
package calnolio.api.rest.imdb;

import ln.base_data.other.Skin;
import ln.base_data.text.Name;

import calnolio.api.rest.Skinnable;

import org.jetbrains.annotations.NotNull;

public interface SkinManager {

	Name getNameFor(@NotNull Skinnable skinnable);

	default Skin getSkinFor(@NotNull Skinnable skinnable) {
		return Skin.valueOf(getNameFor(skinnable));
	}

}
