/*
 * Builds a server key store from the bytes of a generated Java key store and checks its
 * certificate, self-signed state and server use. It then stores the key store in persistent form
 * and restores it. The restored store serves TLS while a client socket from the original sends one
 * byte. A wrong store password is refused on construction.
 */
package com.calnolio.lisa.web.shared;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.web.server.LNKeyStoreContainer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.Test;

/**
 * A server key store as the server keeps it: loaded from its Java key store bytes, stored in its own persistent form
 * and read back, and used for a TLS connection on loopback; a wrong password is refused.
 */
class LNKeyStoreTest {

	@Test
	void keyStoreIsKeptAndServesTLS() throws Exception {
		TestKeys keys = new TestKeys("CN=lisa-test, O=Test, C=DE");
		// The same password is passed for store and key, matching how TestKeys wrote them.
		LNKeyStore keyStore = new LNKeyStoreContainer(keys.keyStore, TestKeys.PASSWORD, TestKeys.PASSWORD).create();
		assertEquals(keys.certificate, keyStore.getCertificate());
		assertTrue(keyStore.isSelfSigned());
		assertTrue(keyStore.isSSLServerCertificate());
		// For this single self-signed certificate the chain check must not throw.
		keyStore.validateCertificateChain();

		LNKeyStore restored = new LNKeyStore(keyStore.toPersistent());
		assertEquals(keys.certificate, restored.getCertificate());

		InetAddress loopback = InetAddress.getLoopbackAddress();
		// Port 0 lets the system pick a free port, and both sockets are closed when the block
		// ends.
		try (SSLServerSocket server = restored.createSSLServerSocket(0, loopback); SSLSocket client = keyStore.createSSLSocket()) {
			// accept blocks, so the server side runs on another thread and returns the first byte
			// it reads. Any failure is wrapped, so the future completes exceptionally.
			CompletableFuture<Integer> received = CompletableFuture.supplyAsync(() -> {
				try (var socket = server.accept()) {
					return socket.getInputStream().read();
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			// Connects with a five-second limit. The write that follows starts the TLS handshake,
			// so receiving 42 shows the handshake succeeded.
			client.connect(new InetSocketAddress(loopback, server.getLocalPort()), 5000);
			client.getOutputStream().write(42);
			client.getOutputStream().flush();
			assertEquals(42, received.get(10, TimeUnit.SECONDS));
		}

		// The same bytes with a wrong store password must be refused.
		assertThrows(LNKeyStoreNotValidException.class, () -> new LNKeyStore(keys.keyStore, "falsch".toCharArray(), TestKeys.PASSWORD));
	}
}
