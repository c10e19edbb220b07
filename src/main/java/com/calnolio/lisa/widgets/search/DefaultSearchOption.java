/*
 * Search option holding a fixed label and an optional flag. Its enabled state starts true and only
 * setOption changes it, so a caller wanting it off must call setOption(false).
 */
package com.calnolio.lisa.widgets.search;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class DefaultSearchOption implements SearchOption {

	private final Data text;
	private final boolean optional;
	private boolean enabled = true;

	public DefaultSearchOption(@NotNull Data text, boolean optional) {
		this.text = text;
		this.optional = optional;
	}

	@Override
	public Data getText() {
		return text;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public void setOption(boolean value) {
		this.enabled = value;
	}

	@Override
	public boolean isOptional() {
		return optional;
	}
}
