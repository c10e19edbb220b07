/*
 * Public entry points for the package's query dialogs, each delegating straight to a
 * package-private dialog class and returning Optional.empty() when the user cancels.
 * querySecurePassword hands its arguments to PasswordDialog.show, which converts the typed
 * characters with the given PasswordFunction; queryString hands them to StringDialog.show, which
 * checks the text with the validator before letting the commit go ahead.
 */
package com.calnolio.lisa.widgets.querydialogs;

import com.calnolio.lisa.security.SecurePassword;

import java.util.Optional;
import java.util.function.Function;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XWindowContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class QueryDialogs {
	@NotNull
	public static Optional<SecurePassword> querySecurePassword(@NotNull XWindow owner,
	                                                              @Nullable XWindowContext globalXWindowContext,
	                                                                                                @NotNull UIText title,
	                                                                                                @NotNull Data text,
	                                                                                                @NotNull PasswordFunction function) {
		return PasswordDialog.show(owner, globalXWindowContext, title, text, function);
	}

	/**
	 * The validator returns a NIL UIText to accept the text and any other text as the error to
	 * show; here the window context is declared non-null, unlike in the password query.
	 */
	@NotNull
	public static Optional<String> queryString(@NotNull XWindow owner, @NotNull XWindowContext globalXWindowContext,
	                                           @NotNull UIText title, @NotNull UIText prompt,
	                                           @NotNull UIText typePreset,
	                                           @NotNull Function<@NotNull String, @NotNull UIText> validator) {
		return StringDialog.show(owner, globalXWindowContext, title, prompt, typePreset, validator);
	}
}
