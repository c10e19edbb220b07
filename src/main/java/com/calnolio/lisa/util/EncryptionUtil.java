/*
 * Wraps input and output streams in AES ciphers, keyed either by the KEY constant or by
 * caller-supplied key bytes such as a password hash. Every cipher comes from getDefaultCipher,
 * which uses only the first 16 key bytes. Reading goes through DecryptingInputStream, which
 * delegates to a CipherInputStream. Data written through an encrypting stream is read back through
 * decryptedStream with the same key bytes.
 */
package com.calnolio.lisa.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.calnolio.lisa.security.PasswordHash;

import org.jetbrains.annotations.NotNull;

public class EncryptionUtil {

	private static final String KEY = "REPLACE_WITH_SECRET_KEY";
	
	@Deprecated
	public static InputStream encrypt(InputStream is) {
		// Reading from the returned stream yields the encrypted bytes of is, because the wrapped
		// cipher runs in encrypt mode even though the wrapper class is the decrypting one.
		return new DecryptingInputStream(is, getDefaultCipher(Cipher.ENCRYPT_MODE, KEY.getBytes(StandardCharsets.UTF_8)));
	}

	public static OutputStream encrypt(OutputStream os) {
		return new CipherOutputStream(os, getDefaultCipher(Cipher.ENCRYPT_MODE, KEY.getBytes(StandardCharsets.UTF_8)));
	}

	/**
	 * Encrypt the given stream with the key of the given password hash
	 *
	 * @param outputStream the stream to encrypt
	 * @param passwordHash the user password hash which is used as cryptographic key
	 * @return an encrypting stream
	 */
	public static OutputStream encrypt(OutputStream outputStream, @NotNull PasswordHash passwordHash) {
		// Only the first 16 bytes of the hash act as key, so decryption needs a hash whose first
		// 16 bytes match.
		return new CipherOutputStream(outputStream, getDefaultCipher(Cipher.ENCRYPT_MODE, passwordHash.getBytes()));
	}

	public static InputStream decryptedStream(InputStream is) {
		return new DecryptingInputStream(is);
	}

	public static InputStream decryptedStream(InputStream is, PasswordHash passwordHash) {
		return decryptedStream(is, passwordHash.getBytes());
	}

	public static InputStream decryptedStream(InputStream input, byte[] key) {
		return new DecryptingInputStream(input, key);
	}

	public static Cipher getDefaultCipher(int mode, @NotNull byte[] key) {
		try {
			// use first 16 bytes for AES 128
			SecretKeySpec aesKey = new SecretKeySpec(key, 0, 16, "AES");
			// The name "AES" gives no mode or padding, so the provider default applies, and writer
			// and reader must run on providers with the same default.
			Cipher cipher = Cipher.getInstance("AES");
			cipher.init(mode, aesKey);
			return cipher;
		} catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException e) {
			// Rethrows checked setup exceptions unchecked, so the stream factories need no throws
			// clause.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Forwards every InputStream call to the inner CipherInputStream; close is the only method
	 * that behaves differently.
	 */
	private static class DecryptingInputStream extends InputStream {
		private final CipherInputStream cipherStream;
		
		private DecryptingInputStream(InputStream is) {
			cipherStream = new CipherInputStream(is, getDefaultCipher(Cipher.DECRYPT_MODE, KEY.getBytes(StandardCharsets.UTF_8)));
		}

		private DecryptingInputStream(InputStream is, Cipher cipher) {
			cipherStream = new CipherInputStream(is, cipher);
		}

		private DecryptingInputStream(InputStream is, byte[] key) {
			Cipher cipher = getDefaultCipher(Cipher.DECRYPT_MODE, key);
			if (cipher != null) {
				cipherStream = new CipherInputStream(is, getDefaultCipher(Cipher.DECRYPT_MODE, key));
			} else {
				throw new UnsupportedOperationException("Cipher was not initialized");
			}
		}

		@Override
		public int read() throws IOException {
			return cipherStream.read();
		}
		
		@Override
		public int read(@NotNull byte[] b) throws IOException {
			return cipherStream.read(b);
		}
		
		@Override
		public int read(@NotNull byte[] b, int off, int len) throws IOException {
			return cipherStream.read(b, off, len);
		}
		
		@Override
		public long skip(long n) throws IOException {
			return cipherStream.skip(n);
		}
		
		@Override
		public int available() throws IOException {
			return cipherStream.available();
		}
		
		@Override
		public synchronized void mark(int readlimit) {
			cipherStream.mark(readlimit);
		}
		
		@Override
		public synchronized void reset() throws IOException {
			cipherStream.reset();
		}
		
		@Override
		public boolean markSupported() {
			return cipherStream.markSupported();
		}
		
		@Override
		public void close() throws IOException {
			try {
				cipherStream.close();
			} catch (IOException x) {
				Throwable cause = x.getCause();
				// Closing finishes the cipher, which can fail on a final block with wrong padding.
				// Only that exact failure is swallowed, so such a stream still closes without an
				// error, while any other IOException propagates.
				if (!(cause instanceof BadPaddingException) || !cause.getMessage().equals("Given final block not properly padded")) {
					throw x;
				}
			}
		}
	}
}
