package com.calnolio.lisa.useraction;

import com.calnolio.lisa.ui.UIContext;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Factory for user actions related to a specific context.
 * 
 * @see UserAction
 */
@FunctionalInterface
public interface UserActionFactory {

	/**
	 * Returns the actions for the given context; the result must not be null.
	 */
	@NotNull
	Set<UserAction> createUserActions(@NotNull UIContext uiContext);
}
