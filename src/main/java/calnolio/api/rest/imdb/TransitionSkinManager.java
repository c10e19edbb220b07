/*
 * Single-instance skin manager that uses a resource's path string as its skin name.
 */
package calnolio.api.rest.imdb;

import ln.base_data.other.Skin;
import ln.base_data.text.Name;

import calnolio.api.rest.Resource;
import calnolio.api.rest.Skinnable;

import org.jetbrains.annotations.NotNull;

public enum TransitionSkinManager implements SkinManager {
	INSTANCE;

	@Override
	public Name getNameFor(@NotNull Skinnable skinnable) {
		return nameFromSkinnable(skinnable);
	}

	@Override
	public Skin getSkinFor(@NotNull Skinnable skinnable) {
		return Skin.valueOf(nameFromSkinnable(skinnable));
	}

	private Name nameFromSkinnable(@NotNull Skinnable skinnable) {
		// Only a Resource has a path, so any other kind of skinnable throws IllegalStateException
		// naming its class.
		if (skinnable instanceof Resource) {
			return Name.valueOf(((Resource) skinnable).getPath().stringValue());
		} else {
			throw new IllegalStateException("snh: unknown type of skinnable: " + skinnable.getClass());
		}
	}
}
