package com.calnolio.base.io.encrypted;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

import com.calnolio.base.crypto.CryptoFactory;
import com.calnolio.base.crypto.Key128;
import com.calnolio.base.io.JdkIoBridge;
import com.calnolio.base.io.OpenTunnelFailedException;
import com.calnolio.base.io.bytes.RByteTunnel;
import com.calnolio.base.io.bytes.WByteTunnel;

import org.jetbrains.annotations.NotNull;

/**
 * Encrypting and decrypting byte tunnels. The encrypted form is the key identifier (16 bytes), the initialisation
 * vector (16 bytes) and the cipher text.
 */
public final class EncryptedTunnels {

	private EncryptedTunnels() {
	}

	/**
	 * @return a tunnel that writes the bytes encrypted into the other
	 */
	@NotNull
	public static WByteTunnel create(@NotNull CryptoFactory crypto, @NotNull WByteTunnel target) throws OpenTunnelFailedException {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		try {
			OutputStream out = JdkIoBridge.asJdkOutputStream(target);
			out.write(crypto.getKeyIdentifier().toBytes());
			out.write(iv);
			return JdkIoBridge.asYdkWByteTunnel(new CipherOutputStream(out, crypto.createCipher(Cipher.ENCRYPT_MODE, iv)), "encrypted " + target);
		} catch (IOException | GeneralSecurityException e) {
			throw new OpenTunnelFailedException("Can't encrypt into " + target, e);
		}
	}

	/**
	 * @param lookup gives the crypto of the key the source was encrypted with
	 * @return a tunnel that reads the decrypted bytes of the other
	 */
	@NotNull
	public static RByteTunnel read(@NotNull CryptoFactory.Lookup lookup, @NotNull RByteTunnel source) throws OpenTunnelFailedException {
		try {
			InputStream in = JdkIoBridge.asJdkInputStream(source);
			byte[] keyIdentifier = in.readNBytes(16);
			byte[] iv = in.readNBytes(16);
			if (iv.length != 16) {
				throw new OpenTunnelFailedException("Not encrypted: " + source);
			}
			CryptoFactory crypto = lookup.lookup(Key128.of(keyIdentifier));
			return JdkIoBridge.asYdkRByteTunnel(new CipherInputStream(in, crypto.createCipher(Cipher.DECRYPT_MODE, iv)), "decrypted " + source);
		} catch (IOException | GeneralSecurityException e) {
			throw new OpenTunnelFailedException("Can't decrypt " + source, e);
		}
	}
}
