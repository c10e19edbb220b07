/*
 * Holds an administrator's password hash and two-factor code as a Credentials subtype. The static
 * factory parses a raw password string into a hash, while the constructors take an already parsed
 * hash. The password can be replaced later through the setter, but the two-factor code is fixed
 * once the object is built.
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;

import ln.base_data.text.Name;
import ln.imdb.string.WrongCharacterException;

import org.jetbrains.annotations.Nullable;

/**
 * AdminCredentials
 */
public class AdminCredentials extends Credentials implements Credentials.PasswordCredentials {

    private PasswordHash password;
    private final String twoFactorCode;

    /**
     * A null password stays null and is not parsed. A WrongCharacterException from parsing is
     * reported as INVALID_USER_OR_PASSWORD, so callers see a malformed password the same way as a
     * wrong one.
     */
    public static AdminCredentials create(String password, String twoFactorAuthenticationCode) throws LNAuthenticateException {
        try {
            return new AdminCredentials(password == null? null : PasswordHashes.parse(password), twoFactorAuthenticationCode);
        } catch (WrongCharacterException e) {
            throw new LNAuthenticateException(LNAuthenticateException.ErrorType.INVALID_USER_OR_PASSWORD);
        }
    }


    public AdminCredentials(PasswordHash password, String twoFactorAuthenticationCode) {
        this.password = password;
        this.twoFactorCode = twoFactorAuthenticationCode;
    }

    public AdminCredentials(Name userName, PasswordHash password, String twoFactorAuthenticationCode) {
        this(password, twoFactorAuthenticationCode);
        // The user name is set only through this constructor; the other two leave it untouched.
        setUserName(userName);
    }

    public AdminCredentials() {
        // Starts with both the password and the two-factor code null.
        this((PasswordHash) null, null);
    }

    @Override
    @Nullable
    public PasswordHash getPassword() {
        return this.password;
    }

    @Override
    public void setPassword(@Nullable PasswordHash password) {
        this.password = password;
    }

    @Override
    public String getTwoFactorAuthenticationCode() {
        return this.twoFactorCode;
    }

}
