/*
 * Generates an RSA key pair and issues a certificate for the given subject, signed with its own
 * key and valid for about a day. Key and certificate are stored in a JKS key store, which is
 * serialized to bytes. Both the certificate and the bytes are fixed in the constructor and used by
 * the tests that need a server key or a certificate.
 */
package com.calnolio.lisa.web.shared;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

/**
 * A self-signed key and certificate for the tests, made in memory.
 */
public final class TestKeys {

	/**
	 * Password for both the key store and its key entry.
	 */
	public static final char[] PASSWORD = "geheim".toCharArray();

	/**
	 * Subject and issuer are both the name passed to the constructor.
	 */
	public final X509Certificate certificate;
	/** a Java key store holding the key under the alias "server", store and key protected by {@link #PASSWORD} */
	public final byte[] keyStore;

	public TestKeys(String subject) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// 2048-bit RSA keys.
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		X500Name name = new X500Name(subject);
		long now = System.currentTimeMillis();
		// Serial number 1, with the same name as issuer and subject, signed with SHA256withRSA by
		// its own private key. Validity starts one minute before now, so the certificate is
		// already valid if checked a little earlier, and ends a day after now.
		certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(now - 60_000), new Date(now + 86_400_000L), name, pair.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
		KeyStore store = KeyStore.getInstance("JKS");
		// Loading with null creates an empty store, which has to happen before an entry can be
		// set.
		store.load(null, PASSWORD);
		store.setKeyEntry("server", pair.getPrivate(), PASSWORD, new Certificate[] { certificate });
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The store is written out and kept only as bytes.
		store.store(out, PASSWORD);
		keyStore = out.toByteArray();
	}
}
