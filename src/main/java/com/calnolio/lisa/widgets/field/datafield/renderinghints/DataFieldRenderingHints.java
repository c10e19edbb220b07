package com.calnolio.lisa.widgets.field.datafield.renderinghints;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This self-contained class supplies a way to attach RenderingHints to DataField objects.
 *
 * @see DataFieldRenderingHint for more information on RenderingHints
 */
public class DataFieldRenderingHints {

	private final Map<Class<? extends DataFieldRenderingHint>, DataFieldRenderingHint> hints = new HashMap<Class<? extends DataFieldRenderingHint>, DataFieldRenderingHint>();

	/**
	 * Attach the RenderingHint, replacing any hint of the same class.
	 */
	public void addRenderingHint(@NotNull DataFieldRenderingHint hint) {
		// Keyed by the runtime class, so a subclass instance is stored separately from its parent
		// and is not found by the parent class.
		hints.put(hint.getClass(), hint);
	}

	/**
	 * Remove the RenderingHint attached under the given class, if any.
	 */
	public void removeRenderingHint(Class<? extends DataFieldRenderingHint> hintClass) {
		hints.remove(hintClass);
	}

	/**
	 *	Search for the RenderingHint with the class given by parameter. Returns
	 *	the DataFieldRenderingHint instance or null if no
	 * 	such a RenderingHint is attached.
	 */
	@Nullable
	public <T extends DataFieldRenderingHint> T getRenderingHint(Class<T> hintClass) {
		// Unchecked cast; safe as long as every entry is stored under its own class, as
		// addRenderingHint does.
		return (T) hints.get(hintClass);
	}
}
