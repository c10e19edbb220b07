package ln.base_encode;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A secret string (e.g. a password) held only as its UTF-8 bytes combined with a one-time-pad key by XOR, so that
 * it never stands in memory or in a dump as plain text. Without a key given, the program's key ({@link OTPKey}) is
 * used. Two instances are equal when their ciphers are.
 */
public final class OTPEncryptedString {

	@NotNull
	private byte[] cipher = new byte[0];

	/**
	 * Sets the string, encrypted with the program's key; null counts as "".
	 */
	public void set(@Nullable String plain) {
		set(plain, OTPKey.get());
	}

	public void set(@Nullable String plain, @NotNull byte[] otpKey) {
		// null and "" both give an empty cipher, so isEmpty cannot tell them apart.
		cipher = xor(plain == null ? new byte[0] : plain.getBytes(StandardCharsets.UTF_8), otpKey);
	}

	/**
	 * @return the string, decrypted with the program's key
	 */
	@NotNull
	public String get() {
		return get(OTPKey.get());
	}

	@NotNull
	public String get(@NotNull byte[] otpKey) {
		// The same XOR undoes the encryption. A key other than the one given to set yields garbled
		// text, not an error.
		return new String(xor(cipher, otpKey), StandardCharsets.UTF_8);
	}

	public boolean isEmpty() {
		return cipher.length == 0;
	}

	@NotNull
	public byte[] getCipher() {
		// A copy, so callers cannot change the stored cipher.
		return cipher.clone();
	}

	public void setCipher(@Nullable byte[] cipher) {
		// Copied in so later changes to the caller's array do not reach this instance; null gives
		// the empty cipher.
		this.cipher = cipher == null ? new byte[0] : cipher.clone();
	}

	/** XOR with the key, repeated if the data is longer. */
	@NotNull
	private static byte[] xor(@NotNull byte[] data, @NotNull byte[] key) {
		byte[] result = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			// The key repeats: with a 4-byte key, data byte 5 uses key[1]. An empty key with
			// non-empty data throws ArithmeticException.
			result[i] = (byte) (data[i] ^ key[i % key.length]);
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// The same text under different keys gives different ciphers, so equality holds only for
		// one key.
		return obj instanceof OTPEncryptedString && Arrays.equals(cipher, ((OTPEncryptedString) obj).cipher);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(cipher);
	}
}
