package ln.base_encode;

import ln.base_lang.VMService;

/**
 * Supplies the program's key for {@link OTPEncryptedString}s; registered as a java.util.ServiceLoader service.
 */
public interface OTPKeyService extends VMService {

	/**
	 * Must return the same bytes every time; a cipher set under an earlier key would otherwise
	 * decrypt to garbled text.
	 */
	byte[] getOTPKey();
}
