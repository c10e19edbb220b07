package com.calnolio.lisa.widgets.password;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.ui.UIContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeper of secured password implementations.<br>
 */
public interface PasswordKeeper<T extends UIContext> {
    /**
     * Re-sets viewPassword.
     * @param ctx the current UI context. May be null if the password is null.
     * @param viewPassword The new password saved as a hash value. May be null to reset the password.
     */
    void setViewPassword(@Nullable T ctx, @Nullable PasswordHash viewPassword);

    /**
     * @return the optional password saved as a hash value, never null.
     */
    @NotNull
    OptionalSecurePassword getViewPassword();
}
