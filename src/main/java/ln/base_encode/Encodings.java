package ln.base_encode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Base64;

import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;

import org.jetbrains.annotations.NotNull;

/**
 * Data values as text: the binary form of {@link Data#streamObject} (type ID and value) in Base64, which fits into
 * an XML attribute or a URL and is read back without knowing the type.
 */
public final class Encodings {

	private Encodings() {
	}

	/**
	 * @return the value with its type as text
	 */
	@NotNull
	public static String encodeToXML(@NotNull Data data) {
		// streamObject writes the type ID before the value, so decodeObject can find the type
		// again.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			data.streamObject(out);
		} catch (IOException e) {
			// Writing into memory throws no IOException of its own; one from streamObject is
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
		// The standard Base64 alphabet with '+', '/' and '=' padding; tryDecodeFromXML uses the
		// matching standard decoder.
		return encodeBase64(out.toByteArray());
	}

	/**
	 * Reads a value written by {@link #encodeToXML(Data)} and checks its class.
	 * @throws DecodingException if the text holds no such value
	 */
	@NotNull
	public static <T> T tryDecodeFromXML(@NotNull String encoded, @NotNull Class<T> expectedClass) throws DecodingException {
		Data data;
		try {
			// Bad Base64 shows up as IllegalArgumentException. All three kinds of failure become
			// one DecodingException that carries the text.
			data = decodeObject(new ByteArrayInputStream(Base64.getDecoder().decode(encoded)));
		} catch (IllegalArgumentException | IOException | InvalidDataException e) {
			throw DecodingException.notDecodable(encoded, e);
		}
		// A value of another type decodes without error but is refused here, with a
		// ClassCastException as cause.
		if (!expectedClass.isInstance(data)) {
			throw DecodingException.notDecodable(encoded, new ClassCastException(data.getClass().getName() + " is no " + expectedClass.getName()));
		}
		return expectedClass.cast(data);
	}

	/**
	 * Reads a value written by {@link #encodeToXML(Data)}.
	 * @throws IllegalArgumentException if the text holds no value
	 */
	@NotNull
	public static Data decodeFromXML(@NotNull String encoded) {
		try {
			// Data.class accepts a value of any type.
			return tryDecodeFromXML(encoded, Data.class);
		} catch (DecodingException e) {
			throw new IllegalArgumentException(e.getMessage(), e);
		}
	}

	/**
	 * Like {@link #tryDecodeFromXML}, for texts that must hold a value.
	 * @throws IllegalStateException if the text holds no value of the class
	 */
	@NotNull
	public static <T> T decodeThrowIllegalStateException(@NotNull String encoded, @NotNull Class<T> expectedClass) {
		try {
			return tryDecodeFromXML(encoded, expectedClass);
		} catch (DecodingException e) {
			throw new IllegalStateException(e.getMessage(), e);
		}
	}

	/**
	 * Reads a value written by {@link Data#streamObject}.
	 */
	@NotNull
	public static Data decodeObject(@NotNull InputStream in) throws IOException, InvalidDataException {
		return AbstractDataType.decodeObject(in);
	}

	@NotNull
	public static String encodeBase64(@NotNull byte[] bytes) {
		return Base64.getEncoder().encodeToString(bytes);
	}

	/**
	 * @return the text URL-encoded as UTF-8 (spaces as "+")
	 */
	@NotNull
	public static String tokenToURLEncoded(@NotNull String token) {
		// This is form encoding: "a b/c" gives "a+b%2Fc", while URIEncodings.encode for a path
		// segment gives "a%20b%2Fc".
		return URLEncoder.encode(token, StandardCharsets.UTF_8);
	}

	/**
	 * @return a new random key of the given number of bytes for {@link OTPEncryptedString}s
	 */
	@NotNull
	public static byte[] generateOTPKey(int length) {
		// length must be at least 1 for use with OTPEncryptedString, whose xor takes i %
		// key.length. A negative length throws NegativeArraySizeException.
		byte[] key = new byte[length];
		// SecureRandom rather than Random because the bytes are used as a key.
		new SecureRandom().nextBytes(key);
		return key;
	}
}
