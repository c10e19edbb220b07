package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.widgets.LNPanel;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * Default-Implementierung für <code>Perspective</code>
 */
public class DefaultPerspective implements Perspective {
	/**
	 * Held as given; the constructor does not check it for null, though callers such as
	 * PerspectiveTab call methods on it.
	 */
	private final LNPanel component;
	private final Data title;

	/**
	 * Erstellt eine neue <code>DefaultPerspective</code> und setzt die übergebenen Informationen
	 * ein.
	 * 
	 * @param component die <code>LNPanel</code> mit dem Inhalt dieser <code>Perspective</code>
	 * @param title der Titel dieser <code>Perspective</code>
	 */
	public DefaultPerspective(final LNPanel component, @NotNull final Data title) {
		// Only the title is marked @NotNull; neither value is copied or checked here.
		this.component = component;
		this.title = title;
	}

	@Override
	public LNPanel getComponent() {
		return this.component;
	}

	@Override
	@NotNull
	public Data getPerspectiveTitle() {
		return this.title;
	}

}
