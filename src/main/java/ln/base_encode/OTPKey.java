package ln.base_encode;

import java.util.ServiceLoader;

import ln.base_lang.VM;

import org.jetbrains.annotations.NotNull;

/**
 * The program's key for {@link OTPEncryptedString}s.
 */
public final class OTPKey {

	private OTPKey() {
	}

	/**
	 * @return the key of the registered {@link OTPKeyService}
	 * @throws java.util.ServiceConfigurationError if none is registered
	 */
	@NotNull
	public static byte[] get() {
		// The service is looked up with this class's loader and must be visible to it. getOTPKey
		// is asked for the key on every call.
		return VM.getServiceThrowError(OTPKeyService.class, () -> ServiceLoader.load(OTPKeyService.class, OTPKey.class.getClassLoader())).getOTPKey();
	}
}
