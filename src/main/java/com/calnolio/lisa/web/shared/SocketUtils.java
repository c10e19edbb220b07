package com.calnolio.lisa.web.shared;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_log.Logger;

public class SocketUtils {

	public static class ServerCertificateNotTrustedException extends Exception {

		private final X509Certificate errorCertificate;

		ServerCertificateNotTrustedException(X509Certificate errorCertificate) {
			this.errorCertificate = errorCertificate;
		}

		public X509Certificate getErrorCertificate() {
			return errorCertificate;
		}

	}

	/* provide our SSLContext with one single trust manager instance */
	private static SSLContext sslContext;
	private static LNTrustManager trustManager;
	private static InetAddress[] loopbackAddresses;
	private static InetAddress[] nonLoopbackAddresses;

	static {
		try {
			sslContext = SSLContext.getInstance("SSL");
			trustManager = new LNTrustManager();
			sslContext.init(null, new TrustManager[] {trustManager}, null);

			/* we're providing our SSLContext with one single trust manager instance as
			* single default SSLSocketFactory; if this succeeds any new
			* HttpsURLConnection will automatically use our trust manager! */
			try {
				/* this line only works with a security manager that allows us to set a
				* new socket factory */
				HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
			} catch (SecurityException e) {
				Logger.fatal((Data) Text.valueOf("no permission to set ssl socket factory, connections may fail!"), e);
			}
		} catch (Exception e) {
			Logger.fatal(e);
			sslContext = null;
			trustManager = null;
		}

		try {
			loopbackAddresses = listInet4Addresses(true);
			nonLoopbackAddresses = listInet4Addresses(false);
		} catch (SocketException e) {
			// addresses are looked up again on demand
		}
	}

	private static SSLSocketFactory getSslSocketFactory() {
		if (sslContext == null) {
			return (SSLSocketFactory) SSLSocketFactory.getDefault();
		}
		return sslContext.getSocketFactory();
	}

	/**
	 * @param port The port the socket will listen to. Note that a socket listening on port
	 *             0 will choose any free port.
	 * @return The ServerSocket
	 * @throws IOException If the socket could not be created on given port.
	 */
	public static ServerSocket createServerSocket(int port) throws IOException {
		return new ServerSocket(port);
	}

	/**
	 * Adds a self signed server-certificate to the global application trust manager.
	 * @param x509Certificate certificate that identifies the server
	 * @throws IOException              if an error occurs while handling input/output
	 * @throws NoSuchAlgorithmException if algorithm to check the cert is not available
	 * @throws KeyStoreException        if no key store is available
	 * @throws CertificateException     if certificate cannot be loaded
	 */
	public static void addTrustedCertificate( X509Certificate x509Certificate) throws IOException, NoSuchAlgorithmException, KeyStoreException, CertificateException {
		if (trustManager != null) {
			trustManager.saveCertificate(x509Certificate);
		} else {
			throw new CertificateException("Can't add certificate, LNTrustManager not installed!");
		}
	}


	/**
	 * @return The name of the host, or "unknown", if a name cannot be determined.
	 */
	public static String getHostName() {
		String hostnameFQDN = "";
		try {
			InetAddress inetAddress = InetAddress.getLocalHost();
			hostnameFQDN = inetAddress.getHostName();
		} catch (UnknownHostException e) {
			hostnameFQDN = "unknown";
		}
		return hostnameFQDN;
	}


	public static InetAddress getLocalLoopbackAddress() throws SocketException {
		InetAddress[] interfaceAddresses = getCachedAddresses(true);
		if (interfaceAddresses.length == 0) {
			Logger.fatal((Data) Text.valueOf("No loopback address found. Resetting to default..."));
			return null;
		} else if (interfaceAddresses.length == 1){
			return interfaceAddresses[0];
		} else {
			for (InetAddress add : interfaceAddresses) {
				if (add instanceof Inet4Address) {
					return add;
				}
			}

			return interfaceAddresses[0];
		}
	}


	private static InetAddress[] getCachedAddresses(boolean loopback) throws SocketException {
		if (loopback && loopbackAddresses != null) {
			return loopbackAddresses;
		} else if (!loopback && nonLoopbackAddresses != null) {
			return nonLoopbackAddresses;
		} else {
			return listInet4Addresses(loopback);
		}
	}

	/**
	 * Get all inet4 addresses of the machine's interfaces
	 */
	private static InetAddress[] listInet4Addresses(boolean checkLoopback) throws SocketException {
		ArrayList<InetAddress> list = new ArrayList<>();

		Enumeration<NetworkInterface> e = NetworkInterface.getNetworkInterfaces();
		while(e.hasMoreElements())
		{
			NetworkInterface n = e.nextElement();
			if ((!checkLoopback) || n.isLoopback()) {
				Enumeration<InetAddress> ee = n.getInetAddresses();
				while (ee.hasMoreElements()) {
					InetAddress i = ee.nextElement();
					if (i instanceof Inet4Address) {
						list.add(i);
					}
				}
			}
		}

		return list.toArray(new InetAddress[list.size()]);
	}
}
