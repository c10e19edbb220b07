/*
 * Calls the check method of each password dialog mode directly with the old hash, the typed old
 * password and the new password typed twice, without showing a dialog. Correct input must yield
 * the hash of the new password, or null in reset mode. Each mistyped case must throw
 * LNCheckedException.
 */
package com.calnolio.lisa.widgets.password;

import static com.calnolio.lisa.widgets.password.DefaultPasswordDialogCreator.DialogMode.CHANGE_PASSWORD_MODE;
import static com.calnolio.lisa.widgets.password.DefaultPasswordDialogCreator.DialogMode.RESET_PASSWORD_MODE;
import static com.calnolio.lisa.widgets.password.DefaultPasswordDialogCreator.DialogMode.SET_PASSWORD_MODE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;

import ln.base_data.exception.LNCheckedException;

import org.junit.jupiter.api.Test;

/**
 * The checks of the password dialog's modes on what the user typed into its fields.
 */
class DefaultPasswordDialogCreatorTest {

	private static char[] c(String s) {
		return s.toCharArray();
	}

	@Test
	void typedPasswordsAreCheckedPerMode() throws Exception {
		// Set mode takes no old hash or old password; two matching entries yield the hash built
		// from them.
		assertEquals(PasswordHashes.fromChars(c("Geheim1")), SET_PASSWORD_MODE.checkAndGetCorrectPassword(null, null, c("Geheim1"), c("Geheim1")));
		// The old hash comes from fromPassword, while the typed old password is passed as chars;
		// the two must match for the new hash to come back.
		PasswordHash old = PasswordHashes.fromPassword("Alt123");
		assertEquals(PasswordHashes.fromChars(c("Neu456")), CHANGE_PASSWORD_MODE.checkAndGetCorrectPassword(old, c("Alt123"), c("Neu456"), c("Neu456")));
		// Reset mode gets no new password and returns null once the old password matches.
		assertNull(RESET_PASSWORD_MODE.checkAndGetCorrectPassword(PasswordHashes.fromChars(c("Alt123")), c("Alt123"), null, null));
	}

	@Test
	void mistypedPasswordsAreRefused() {
		PasswordHash old = PasswordHashes.fromChars(c("Alt123"));
		// The refused cases, in order: a repeat that differs, the old password in the wrong case,
		// a new password equal to the old one, and a reset with no old hash and an empty password.
		assertThrows(LNCheckedException.class, () -> SET_PASSWORD_MODE.checkAndGetCorrectPassword(null, null, c("Geheim1"), c("Geheim2")));
		assertThrows(LNCheckedException.class, () -> CHANGE_PASSWORD_MODE.checkAndGetCorrectPassword(old, c("alt123"), c("Neu456"), c("Neu456")));
		assertThrows(LNCheckedException.class, () -> CHANGE_PASSWORD_MODE.checkAndGetCorrectPassword(old, c("Alt123"), c("Alt123"), c("Alt123")));
		assertThrows(LNCheckedException.class, () -> RESET_PASSWORD_MODE.checkAndGetCorrectPassword(null, c(""), null, null));
	}
}
