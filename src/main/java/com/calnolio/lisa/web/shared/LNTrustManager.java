/*
 * Validates TLS certificate chains by first asking the platform's default X509 trust manager. A
 * server chain that it rejects is still accepted if its leaf certificate is found in
 * trustedCerts.jks in the configuration directory. saveCertificate writes certificates to that
 * file and isCertificateStored reads it; both get the path from getTrustStoreFile, which caches
 * the directory in configDir. If a server chain is neither trusted by default nor stored, the
 * ValidatorException thrown carries the leaf certificate, so it can later be passed to
 * saveCertificate.
 */
package com.calnolio.lisa.web.shared;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import ln.application.Application;
import ln.base_io_old.util.filehandling.FileSupport;
import ln.base_log.Logger;

/**
 * LNTrustManager is a custom TrustManager that, besides the default checks, also accepts
 * server certificates stored in a local trust store.
 */
public class LNTrustManager implements X509TrustManager {

	/**
	 * Every load and store of the trust store file uses this same password array, so changing it
	 * would make files written before the change unreadable.
	 */
	private static final char[] emptyPassword = {};

	/**
	 * This runs before the constructor body, which is why the constructor declares the lookup
	 * exceptions; if it fails, construction fails.
	 */
	private final X509TrustManager defaultTrustManager = loadDefaultTrustManager();

	private File configDir;

	LNTrustManager() throws NoSuchProviderException, NoSuchAlgorithmException, KeyStoreException {

	}

	@Override
	public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		defaultTrustManager.checkClientTrusted(chain, authType);
	}

	@Override
	public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
		// Only server chains fall back to the local store; client chains get the default trust
		// manager's result alone.
		try {
			defaultTrustManager.checkServerTrusted(chain, authType);
		} catch (CertificateException e) {
			// An unreadable or missing store file counts as "not stored", so the original failure
			// is rethrown.
			if (!isCertificateStored(chain)) {
				throw new ValidatorException(e.getMessage(), chain[0], e);
			}
		}
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return new X509Certificate[0];
	}

	void saveCertificate(final X509Certificate certificate) throws KeyStoreException, IOException, NoSuchAlgorithmException, CertificateException {
		File trustStoreFile = getTrustStoreFile();

		KeyStore keyStore = KeyStore.getInstance("");
		// Loading the existing file first keeps earlier entries, because the whole file is
		// rewritten below.
		if (trustStoreFile.exists()) {
			try (FileInputStream fis = new FileInputStream(trustStoreFile)) {
				keyStore.load(fis, emptyPassword);
			}
		} else {
			keyStore.load(null, emptyPassword);
		}
		// The alias is the current time in milliseconds, so each save adds a separate entry
		// instead of replacing an older one.
		keyStore.setCertificateEntry(String.valueOf(System.currentTimeMillis()), certificate);

		try (FileOutputStream fos = new FileOutputStream(trustStoreFile)) {
			keyStore.store(fos, emptyPassword);
			fos.flush();
		}
	}

	void setConfigDir(File configDir) {
		this.configDir = configDir;
	}

	/**
	 * Gets the default X509TrustManager.
	 */
	private X509TrustManager loadDefaultTrustManager() throws NoSuchProviderException, NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance("", "");
		// A null KeyStore makes the factory use the JRE's default trust material.
		tmf.init((KeyStore)null);
		// Returns the first X509TrustManager the factory yields and ignores any others.
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}

		throw new NoSuchAlgorithmException("Default trustmanager not found!");
	}

	/**
	 * Checks whether certificate is already stored in /[CONFIG]/trustedCerts.jks.
	 */
	private boolean isCertificateStored(final X509Certificate[] chain) {
		File trustStoreFile = getTrustStoreFile();

		boolean isStored = false;
		if (trustStoreFile.exists()) {
			FileInputStream fis = null;
			try {
				KeyStore trustedKeyStore = KeyStore.getInstance("");

				fis = new FileInputStream(trustStoreFile);
				trustedKeyStore.load(fis, emptyPassword);
				// Only chain[0], the leaf, is looked up; getCertificateAlias returns null when no
				// entry holds an equal certificate.
				isStored = trustedKeyStore.getCertificateAlias(chain[0]) != null;
			} catch (Exception e) {
				// Any failure is logged and isStored stays false, so the caller rejects the chain.
				Logger.fatal(e);
			} finally {
				FileSupport.close(fis);
			}
		}
		return isStored;
	}

	private File getTrustStoreFile() {
		// If no directory was set, or the set one no longer exists, this falls back to the
		// application's config directory and keeps that choice for later calls.
		if (this.configDir == null || !this.configDir.exists()) {
			this.configDir = Application.getApplicationPaths().getConfigDir();
		}
		return new File(this.configDir, "trustedCerts.jks");
	}

}
