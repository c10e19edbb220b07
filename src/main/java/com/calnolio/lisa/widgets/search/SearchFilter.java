/*
 * Base for search filters: a labelled option that starts inactive and is always optional. Its
 * accessors are final, so subclasses supply only applyFilter, which SearchProvider calls after the
 * dialog is confirmed.
 */
package com.calnolio.lisa.widgets.search;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public abstract class SearchFilter implements SearchOption {
	
	private boolean active = false;

	private final Data text;

	protected SearchFilter(@NotNull Data text) {
		this.text = text;
	}

	public abstract void applyFilter();

	
	@Override
	public final Data getText() {
		return text;
	}

	@Override
	public final boolean isEnabled() {
		return active;
	}

	@Override
	public final void setOption(boolean value) {
		this.active = value;
	}

	@Override
	public final boolean isOptional() {
		return true;
	}
}
