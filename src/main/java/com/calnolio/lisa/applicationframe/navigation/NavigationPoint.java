/*
 * Base of all navigation targets. It holds a display name and symbol and records validity through
 * an attached NavigationException, which the NavigationException constructor sets on its point.
 * Subclasses implement navigate and equality, and the manager checks isValid before navigating.
 */
package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.resources.SymbolOwner;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;

import java.io.Serializable;

import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

/**
 * A navigation point defines a location to navigate to.
 */
public abstract class NavigationPoint implements Serializable, SymbolOwner {

	private NameData name;
	private Symbol symbol = Symbol.NIL;
	private NavigationException navigationException;

	protected NavigationPoint(@NotNull NameData name) {
		this.name = name;
	}

	@NotNull
	public NameData getName() {
		return name;
	}

	public void setName(@NotNull NameData name) {
		this.name = name;
	}

	public void setSymbol(@NotNull Symbol symbol) {
		this.symbol = symbol;
	}

	@Override
	@NotNull
	public Symbol getSymbol() {
		return symbol;
	}

	public boolean isValid() {
		return navigationException == null;
	}

	public NavigationException getNavigationException() {
		// Throws for a valid point, so callers must test isValid first, as dispatchNavigation
		// does.
		if (isValid()) {
			throw new IllegalStateException("do not call if valid!");
		}
		return navigationException;
	}

	@Override
	public abstract int hashCode();

	@Override
	public abstract boolean equals(Object obj);

	protected abstract void navigate(UIContext context, NavigationObserver navigationObserver);

	protected Section getTargetSection(UIContext context) {
		// The context argument is ignored; the default reads the current section of whichever UI
		// container the UIController singleton reports as current.
		return UIController.getInstance().getCurrentUIContainer().getSectionManager().getCurrentSection();
	}

	void setNavigationException(NavigationException navigationException) {
		this.navigationException = navigationException;
	}
}
