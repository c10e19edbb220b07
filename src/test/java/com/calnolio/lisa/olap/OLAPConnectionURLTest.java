/*
 * Checks how OLAPConnectionURL.parseFromURL splits a URL into host, port, path, timeout and SSL
 * flag. It also checks that a URL with another scheme, with no scheme, or with a port that is not
 * a number throws OLAPAPIException.
 */
package com.calnolio.lisa.olap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OLAPConnectionURLTest {

	@Test
	void hostPortPathAndTimeoutAreTakenApart() throws OLAPAPIException {
		OLAPConnectionURL url = OLAPConnectionURL.parseFromURL("http://localhost:8085/olap/msmdpump.dll;timeout=30;x=1");
		assertEquals("localhost", url.getHost());
		assertEquals(8085, url.getPort());
		// The leading slash is dropped and the timeout=30 option is taken out of the path, while
		// the other option x=1 stays in it.
		assertEquals("olap/msmdpump.dll;x=1", url.getUrl());
		assertEquals(30, url.getTimeoutInSec());
		assertFalse(url.useSSL());

		// The upper-case scheme is still recognized.
		OLAPConnectionURL secure = OLAPConnectionURL.parseFromURL("HTTPS://cube.example/xmla");
		assertTrue(secure.useSSL());
		// With no port given, HTTPS gets 443, and with no timeout option the timeout is -1.
		assertEquals(443, secure.getPort());
		assertEquals("xmla", secure.getUrl());
		assertEquals(-1, secure.getTimeoutInSec());
	}

	@Test
	void otherProtocolsAndBadPortsAreRefused() {
		assertThrows(OLAPAPIException.class, () -> OLAPConnectionURL.parseFromURL("ftp://host/x"));
		// A host and port with no scheme are refused.
		assertThrows(OLAPAPIException.class, () -> OLAPConnectionURL.parseFromURL("localhost:80"));
		assertThrows(OLAPAPIException.class, () -> OLAPConnectionURL.parseFromURL("http://host:port/x"));
	}
}
