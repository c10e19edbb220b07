package com.calnolio.lisa.security;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import ln.base_data.text.TextBlock;
import ln.imdb.string.WrongCharacterException;

import org.jetbrains.annotations.NotNull;

/**
 * Creates {@link PasswordHash}es: {@link Md5PasswordHash} from a password alone, {@link Pbkdf2PasswordHash} from a
 * password and a salt. A PBKDF2 hash is derived from the MD5 hash of the password, so a client that sends only the
 * MD5 hash (see {@link #withSalt(byte[], byte[])}) gets the same hash as one that sends the password.
 */
public final class PasswordHashes {

	/**
	 * Separates the salt's hex digits from the hash's hex digits in the text form.
	 */
	static final char SALT_SEPARATOR = ':';

	private static final int MD5_LENGTH = 16;
	private static final int PBKDF2_LENGTH = 64;
	private static final int SALT_LENGTH = 16;
	private static final int PBKDF2_ITERATIONS = 10000;

	private static final SecureRandom RANDOM = new SecureRandom();

	private PasswordHashes() {
	}

	/**
	 * Reads the text form of a hash, as written by {@link PasswordHash#encode()}.
	 *
	 * @throws WrongCharacterException if the text is no such form
	 */
	@NotNull
	public static PasswordHash parse(@NotNull String text) throws WrongCharacterException {
		try {
			final int separator = text.indexOf(SALT_SEPARATOR);
			// No colon and 32 hex digits (16 bytes) means an MD5 hash.
			if (separator < 0 && text.length() == 2 * MD5_LENGTH) {
				return fromRawBytes(HexFormat.of().parseHex(text));
			}
			// A salt of at least one byte, then exactly 128 hex digits (64 bytes). The salt may be
			// any length; any other text is rejected below.
			if (separator > 0 && text.length() - separator - 1 == 2 * PBKDF2_LENGTH) {
				return fromSaltedHash(HexFormat.of().parseHex(text, separator + 1, text.length()),
						HexFormat.of().parseHex(text, 0, separator));
			}
		} catch (IllegalArgumentException e) {
			throw new WrongCharacterException(TextBlock.safeValueOf("Invalid password hash: " + e.getMessage()));
		}
		throw new WrongCharacterException(TextBlock.safeValueOf("Invalid password hash."));
	}

	@NotNull
	public static Md5PasswordHash fromChars(@NotNull char[] password) {
		// This overload leaves the given characters as they are.
		return new Md5PasswordHash(md5(password));
	}

	/**
	 * @param clearPassword whether the given characters are overwritten once hashed
	 */
	@NotNull
	public static Md5PasswordHash fromChars(@NotNull char[] password, boolean clearPassword) {
		final Md5PasswordHash hash = fromChars(password);
		if (clearPassword) {
			Arrays.fill(password, '\0');
		}
		return hash;
	}

	/**
	 * @param md5Hash the 16 bytes of an MD5 hash
	 */
	@NotNull
	public static Md5PasswordHash fromRawBytes(@NotNull byte[] md5Hash) {
		return new Md5PasswordHash(md5Hash);
	}

	/**
	 * The hash of the given password with a new random salt.
	 */
	@NotNull
	public static Pbkdf2PasswordHash fromPassword(@NotNull String password) {
		final byte[] salt = new byte[SALT_LENGTH];
		// A new 16-byte salt for each call, so equal passwords give different hashes.
		RANDOM.nextBytes(salt);
		return fromPassword(password, salt);
	}

	@NotNull
	public static Pbkdf2PasswordHash fromPassword(@NotNull String password, @NotNull byte[] salt) {
		return fromPassword(password.toCharArray(), salt);
	}

	@NotNull
	public static Pbkdf2PasswordHash fromPassword(@NotNull char[] password, @NotNull byte[] salt) {
		return withSalt(md5(password), salt);
	}

	/**
	 * @param md5Hash the MD5 hash of a password, as {@link Md5PasswordHash#getBytes()} gives it
	 * @param salt    the salt to derive the PBKDF2 hash with
	 */
	@NotNull
	public static Pbkdf2PasswordHash withSalt(@NotNull byte[] md5Hash, @NotNull byte[] salt) {
		// The PBKDF2 password is the MD5 hash as 32 lowercase hex characters. A client deriving it
		// must hex-encode the same way. The key length is 64 × 8 = 512 bits.
		final PBEKeySpec spec = new PBEKeySpec(HexFormat.of().formatHex(md5Hash).toCharArray(), salt,
				PBKDF2_ITERATIONS, PBKDF2_LENGTH * 8);
		try {
			return fromSaltedHash(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA512").generateSecret(spec).getEncoded(), salt);
		} catch (GeneralSecurityException e) {
			// A missing algorithm is a platform fault, not a caller's error.
			throw new IllegalStateException(e);
		} finally {
			// Clears the spec's copy of the hex characters, even when deriving fails.
			spec.clearPassword();
		}
	}

	/**
	 * @param hash the 64 bytes of a hash derived as {@link #withSalt(byte[], byte[])} does
	 * @param salt the salt it was derived with
	 */
	@NotNull
	public static Pbkdf2PasswordHash fromSaltedHash(@NotNull byte[] hash, @NotNull byte[] salt) {
		return new Pbkdf2PasswordHash(hash, salt);
	}

	@NotNull
	private static byte[] md5(@NotNull char[] password) {
		// The password is hashed as UTF-8 bytes.
		final ByteBuffer bytes = StandardCharsets.UTF_8.encode(CharBuffer.wrap(password));
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bytes);
			return digest.digest();
		} catch (GeneralSecurityException e) {
			throw new IllegalStateException(e);
		} finally {
			// The whole backing array is zeroed, even if hashing fails, so the encoded password
			// does not stay in memory.
			Arrays.fill(bytes.array(), (byte) 0);
		}
	}
}
