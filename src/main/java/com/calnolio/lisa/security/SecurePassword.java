package com.calnolio.lisa.security;

/**
 * A password in a form that does not give the password itself away.
 *
 * @see PasswordHash
 */
public interface SecurePassword {
}
