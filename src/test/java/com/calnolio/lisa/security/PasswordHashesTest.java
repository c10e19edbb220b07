/*
 * Checks the PasswordHashes factory for an unsalted MD5 hash and a salted PBKDF2 hash. Each hash
 * is built, encoded to text, parsed back and compared by equals, then checked against the right
 * and a wrong password. The salted hash can also be derived from the MD5 bytes.
 */
package com.calnolio.lisa.security;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HexFormat;

import ln.imdb.string.WrongCharacterException;

import org.junit.jupiter.api.Test;

class PasswordHashesTest {

	@Test
	void md5HashIsReadBackAndMatchesOnlyItsPassword() throws WrongCharacterException {
		char[] typed = "password".toCharArray();
		Md5PasswordHash hash = PasswordHashes.fromChars(typed, true);
		// With true, the caller's char array is cleared to zero chars after hashing, as this
		// assertion checks.
		assertArrayEquals(new char[8], typed);
		assertEquals("5f4dcc3b5aa765d61d8327deb882cf99", hash.encode());
		assertEquals(hash, PasswordHashes.parse(hash.encode()));
		// The raw bytes alone rebuild an equal hash.
		assertEquals(hash, PasswordHashes.fromRawBytes(hash.getBytes()));
		assertTrue(hash.matches("password"));
		// Matching is case-sensitive: a changed capital letter does not match.
		assertFalse(hash.matches("Password"));
	}

	@Test
	void saltedHashIsTheSameFromPasswordOrFromItsMd5() throws WrongCharacterException {
		byte[] salt = HexFormat.of().parseHex("00112233445566778899aabbccddeeff");
		Pbkdf2PasswordHash hash = PasswordHashes.fromPassword("geheim", salt);
		assertEquals(64, hash.getBytes().length);
		// Hashing to MD5 first and salting those bytes gives the same 64-byte hash as salting the
		// password directly. A stored MD5 value can therefore be upgraded without the plain
		// password.
		assertEquals(hash, PasswordHashes.withSalt(PasswordHashes.fromChars("geheim".toCharArray()).getBytes(), salt));
		assertEquals(hash, PasswordHashes.parse(hash.encode()));
		assertTrue(hash.matches("geheim"));
		assertFalse(hash.matches("geheim "));

		// Without a given salt the result differs from the fixed-salt hash, yet it still matches
		// the same password.
		Pbkdf2PasswordHash fresh = PasswordHashes.fromPassword("geheim");
		assertNotEquals(hash, fresh);
		assertTrue(fresh.matches("geheim"));
	}

	@Test
	void textThatIsNoHashIsRefused() {
		// Each of plain text, a hex-length string with non-hex characters, and this colon form is
		// refused by parse with WrongCharacterException.
		assertThrows(WrongCharacterException.class, () -> PasswordHashes.parse("geheim"));
		assertThrows(WrongCharacterException.class, () -> PasswordHashes.parse("5f3tgn5n5zp612o13r0516gsj945mzmv"));
		assertThrows(WrongCharacterException.class, () -> PasswordHashes.parse("0011:5f4dcc3b5aa765d61d8327deb882cf99"));
	}
}
