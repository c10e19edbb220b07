/*
 * Builds username/password credentials through overloaded create factories that all end in the
 * five-argument variant. String inputs become a PasswordHash through PasswordHashes.parse and a
 * Name through makeValidName. A WrongCharacterException from those steps is reported as an
 * INVALID_USER_OR_PASSWORD LNAuthenticateException. Overloads that leave them out default to
 * SessionHandlingType.ABORT and the two-factor code "noAuthCode". A null password leaves the hash
 * unset, which isMethodQueryLogin reads as a login without a password.
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;

import ln.base_data.text.Name;
import ln.imdb.string.ModelKey;
import ln.imdb.string.WrongCharacterException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * PlainCredentials represents the credentials received in the form of username/password.
 */
public class PlainCredentials extends DatabaseCredentials implements Credentials.PasswordCredentials {

	/**
	 * The ModelKey is built after the try block, so an exception thrown while building it is not
	 * mapped to INVALID_USER_OR_PASSWORD.
	 */
	public static PlainCredentials create(final String modelKey, String userName, String password, String twoFactorAuthCode, final SessionHandlingType sessionHandlingType) throws LNAuthenticateException, WrongCharacterException {
		PasswordHash passwordHash = null;
		Name userNameText = null;
		try {
			// A null password is allowed and simply yields no hash.
			if (password != null) {
				passwordHash = PasswordHashes.parse(password);
			}
			userNameText = makeValidName(userName);
		} catch (WrongCharacterException e) {
			throw new LNAuthenticateException(LNAuthenticateException.ErrorType.INVALID_USER_OR_PASSWORD);
		}
		return create(new ModelKey(modelKey), userNameText, passwordHash, twoFactorAuthCode, sessionHandlingType);
	}

	public static PlainCredentials create(final ModelKey modelKey, String userName, @Nullable String password) throws LNAuthenticateException {
		PasswordHash passwordHash = null;
		Name userNameText = null;
		try {
			if (password != null) {
				passwordHash = PasswordHashes.parse(password);
			}
			userNameText = makeValidName(userName);
			return create(modelKey, userNameText, passwordHash);
		} catch (WrongCharacterException e) {
			throw new LNAuthenticateException(LNAuthenticateException.ErrorType.INVALID_USER_OR_PASSWORD);
		}
	}

	/**
	 * The password is already hashed, so only the user name is checked; as in the first overload,
	 * the ModelKey is built outside the try block.
	 */
	public static PlainCredentials create(final String modelKey, String userName, PasswordHash password) throws LNAuthenticateException, WrongCharacterException {
		Name userNameText = null;
		try {
			userNameText = makeValidName(userName);
		} catch (WrongCharacterException e) {
			throw new LNAuthenticateException(LNAuthenticateException.ErrorType.INVALID_USER_OR_PASSWORD);
		}
		return create(new ModelKey(modelKey), userNameText, password);
	}

	public static PlainCredentials create(final ModelKey modelKey, final @NotNull Name userName, PasswordHash password) throws LNAuthenticateException {
		// Defaults the session handling to ABORT and, through the next overload, the two-factor
		// code to "noAuthCode".
		return create(modelKey, userName, password, SessionHandlingType.ABORT);
	}

	public static PlainCredentials create(final ModelKey modelKey, final @NotNull Name userName, PasswordHash password, final SessionHandlingType sessionHandlingType) throws LNAuthenticateException {
		return create(modelKey, userName, password, "noAuthCode", sessionHandlingType);
	}

	public static PlainCredentials create(final ModelKey modelKey, String userName, @Nullable String password, final SessionHandlingType sessionHandlingType) throws LNAuthenticateException {
		PasswordHash passwordHash = null;
		Name userNameText = null;
		try {
			if (password != null) {
				passwordHash = PasswordHashes.parse(password);
			}
			userNameText = makeValidName(userName);
			return create(modelKey, userNameText, passwordHash, sessionHandlingType);
		} catch (WrongCharacterException e) {
			throw new LNAuthenticateException(LNAuthenticateException.ErrorType.INVALID_USER_OR_PASSWORD);
		}
	}

	public static PlainCredentials create(final ModelKey modelKey, final @NotNull Name userName, PasswordHash passwordHash, final String twoFactorAuthCode, final SessionHandlingType sessionHandlingType) throws LNAuthenticateException {
		// Every factory path ends here, so these checks cover all overloads. userName must not be
		// null, because only a NIL name is caught.
		if (modelKey == null) {
			throw new LNAuthenticateException(LNAuthenticateException.ErrorType.MODEL_KEY_MISSING);
		}
		if (userName.isNIL()) {
			throw new LNAuthenticateException(LNAuthenticateException.ErrorType.USER_NAME_MISSING);
		}

		// The two-factor code is fixed at construction. The password is set afterwards and only
		// when present, so a null hash leaves the field null.
		PlainCredentials creds = new PlainCredentials(modelKey, sessionHandlingType, twoFactorAuthCode);
		creds.setUserName(userName);
		if (passwordHash != null) {
			creds.setPassword(passwordHash);
		}
		return creds;
	}

	private PasswordHash password;
	private final String twoFactorCode;

	public PlainCredentials(ModelKey modelKey, SessionHandlingType handlingType, String twoFactorCode) {
		super(modelKey, handlingType);
		this.twoFactorCode = twoFactorCode;
	}

	public PlainCredentials(ModelKey modelKey, SessionHandlingType handlingType) {
		// Without a code, the literal "noAuthCode" is stored, the same value the factories use.
		this(modelKey, handlingType, "noAuthCode");
	}

	@Override
	public String getTwoFactorAuthenticationCode() {
		return twoFactorCode;
	}

	@Override
	public void setPassword(@Nullable PasswordHash password) {
		this.password = password;
	}

	@Override
	@Nullable
	public PasswordHash getPassword() {
		return password;
	}

	/**
	 * Plain credentials never report an email identifier or external authentication, unlike
	 * TicketCredentials, which reports external authentication.
	 */
	@Override
	public boolean isEmailIdentifier() {
		return false;
	}

	@Override
	public boolean isExternalAuthenticationCredential() {
		return false;
	}

	public boolean isMethodQueryLogin() {
		// Example: a create call with a valid user name and a null password string returns true
		// here; once any hash is set, it returns false.
		return !getUserName().isNIL() && password == null;
	}
}
