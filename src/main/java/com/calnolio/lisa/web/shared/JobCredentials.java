/*
 * Password credentials for jobs, created only through the static factory because the constructor
 * is private. The factory converts the user name with makeValidName and parses the password text
 * into a hash. A null password text leaves the password null, which the setter also allows.
 */
package com.calnolio.lisa.web.shared;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;

import ln.base_data.text.Name;
import ln.imdb.string.WrongCharacterException;

import org.jetbrains.annotations.Nullable;

/**
 * Credentials used for tasks.
 */
public class JobCredentials extends Credentials implements Credentials.PasswordCredentials {

	private PasswordHash password;

	public static JobCredentials createTaskCredentials(String userNameText, String passwordText) throws WrongCharacterException {
		PasswordHash password = null;
		if (passwordText != null) {
			password = PasswordHashes.parse(passwordText);
		}
		return new JobCredentials(makeValidName(userNameText), password);
	}

	private JobCredentials(Name userName, PasswordHash password) {
		setUserName(userName);
		this.password = password;
	}

	@Nullable
	@Override
	public PasswordHash getPassword() {
		return password;
	}

	@Override
	public void setPassword(@Nullable PasswordHash password) {
		this.password = password;
	}

}
