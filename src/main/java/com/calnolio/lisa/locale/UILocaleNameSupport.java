package com.calnolio.lisa.locale;

import ln.base_data.i18n.UIName;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

/**
 * Supplies a fixed translatable name as a section name; a change of the UI language makes listeners read it
 * again in the new language.
 */
public final class UILocaleNameSupport extends DefaultExplorerDetailSectionNameSupport implements Localizable {

	@NotNull
	private final UIName name;

	public UILocaleNameSupport(@NotNull UIName name) {
		// The name is set before registering, because a locale change may call localeChanged as
		// soon as this is registered.
		this.name = name;
		// Held weakly by the locale manager, as long as the section holds this support.
		UILocaleManager.getInstance().addLocalizableWeakReference(this);
	}

	@NotNull
	@Override
	public NameData getName() {
		return name;
	}

	@Override
	public void activate() {
		// nothing to activate
	}

	@Override
	public void deactivate() {
		// nothing to deactivate
	}

	@Override
	public void localeChanged() {
		// The name itself is fixed; listeners read getName again and show it in the new language.
		fireNameChange();
	}
}
