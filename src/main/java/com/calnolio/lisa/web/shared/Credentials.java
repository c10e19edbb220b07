package com.calnolio.lisa.web.shared;

import com.calnolio.lisa.security.PasswordHash;

import java.util.Optional;

import ln.base_data.InvalidDataException;
import ln.base_data.text.Name;
import ln.base_data.text.TextBlock;
import ln.imdb.string.WrongCharacterException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * What a client logs in with: a user name, none by default, and what the subclass adds to it.
 */
public abstract class Credentials {

	/**
	 * Credentials that hold a password (as its hash).
	 */
	public interface PasswordCredentials {

		@Nullable
		PasswordHash getPassword();

		void setPassword(@Nullable PasswordHash password);
	}

	/**
	 * Never null; NIL stands for no user name.
	 */
	@NotNull
	private Name userName = Name.NIL;

	/**
	 * @param userName a user name as typed; null or empty gives {@link Name#NIL}
	 * @throws WrongCharacterException if the name holds a character that a name must not hold
	 */
	@NotNull
	public static Name makeValidName(@Nullable String userName) throws WrongCharacterException {
		try {
			// Trimmed so that blanks typed before or after a name do not make another name.
			return Name.tryValueOf(userName == null ? null : userName.trim());
		} catch (InvalidDataException e) {
			// The message quotes the input as typed, untrimmed.
			throw new WrongCharacterException(TextBlock.safeValueOf("Invalid user name: " + userName));
		}
	}

	@NotNull
	public Name getUserName() {
		return userName;
	}

	public void setUserName(@NotNull Name userName) {
		this.userName = userName;
	}

	/**
	 * @return the code of the second authentication factor, null if these credentials carry none
	 */
	@Nullable
	public String getTwoFactorAuthenticationCode() {
		// Subclasses that carry a second factor override this.
		return null;
	}

	/**
	 * @return the token of an external authentication, empty if these credentials carry none
	 */
	public Optional<String> getToken() {
		return Optional.empty();
	}
}
