/*
 * Turns the typed password characters into a SecurePassword; a thrown LNCheckedException is shown
 * to the user by the dialog.
 */
package com.calnolio.lisa.widgets.querydialogs;

import com.calnolio.lisa.security.SecurePassword;

import ln.base_data.exception.LNCheckedException;

import org.jetbrains.annotations.NotNull;

@FunctionalInterface
public interface PasswordFunction {
	@NotNull
	SecurePassword calculate(@NotNull char[] password) throws LNCheckedException;
}
