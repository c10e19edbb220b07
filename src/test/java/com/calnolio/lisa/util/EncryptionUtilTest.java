/*
 * Checks a round trip through EncryptionUtil. Bytes written to an encrypting stream under a
 * password hash are read back only through a decrypting stream built from the same password and
 * salt; another password fails.
 */
package com.calnolio.lisa.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnolio.lisa.security.PasswordHash;
import com.calnolio.lisa.security.PasswordHashes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class EncryptionUtilTest {

	/**
	 * The encrypting stream is closed by try-with-resources before toByteArray is called, so
	 * anything it still buffers reaches the byte array.
	 */
	private static byte[] encrypt(byte[] plain, PasswordHash passwordHash) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (OutputStream encrypting = EncryptionUtil.encrypt(out, passwordHash)) {
			encrypting.write(plain);
		}
		return out.toByteArray();
	}

	@Test
	void onlyTheSamePasswordReadsTheDataBack() throws IOException {
		byte[] plain = "Umsatz 2024: 1.234,56 €".getBytes(StandardCharsets.UTF_8);
		byte[] salt = new byte[16];
		byte[] encrypted = encrypt(plain, PasswordHashes.fromPassword("geheim", salt));
		// The start of the output differs from the plain text, so the bytes are not stored as they
		// are.
		assertFalse(Arrays.equals(plain, Arrays.copyOf(encrypted, plain.length)));

		try (InputStream in = EncryptionUtil.decryptedStream(new ByteArrayInputStream(encrypted), PasswordHashes.fromPassword("geheim", salt))) {
			assertArrayEquals(plain, in.readAllBytes());
		}
		// A different password must fail, either while opening or while reading; any Exception
		// type is accepted.
		assertThrows(Exception.class, () -> {
			try (InputStream in = EncryptionUtil.decryptedStream(new ByteArrayInputStream(encrypted), PasswordHashes.fromPassword("falsch", salt))) {
				assertArrayEquals(plain, in.readAllBytes());
			}
		});
	}
}
