/*
 * Runs a web-service exchange without a network. A SOAP request with a login element and one
 * read-only request is turned into bytes and parsed back, and the credentials are derived. A
 * response with OK status and one message is then built, serialized and read again. The client
 * sends a hash encoded from the plain password, and the server turns it into the stored form with
 * the user's salt. The test compares that with the hash computed directly from password and salt.
 */
package com.calnolio.lisa.web.soap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.security.PasswordHashes;
import com.calnolio.lisa.web.shared.Credentials;
import com.calnolio.lisa.web.shared.PlainCredentials;

import java.util.HexFormat;
import java.util.List;

import ln.imdb.string.ModelKey;

import org.junit.jupiter.api.Test;

/**
 * A web-service call as client and server exchange it: the client writes a SOAP request with its login and one
 * request element, the server reads it back and derives the credentials with the user's salt, and the server's
 * response with status and message is read by the client.
 */
class SOAPLoginElementTest {

	@Test
	void loginAndRequestAreWrittenReadAndAnswered() throws Exception {
		SOAPRequest request = new SOAPRequest();
		// The login carries a model key, a user name and an encoded password hash, not the plain
		// password.
		request.getSoapBody().setSoapLoginElement(new SOAPLoginElement(
				PlainCredentials.create(new ModelKey("Demo"), "anna", PasswordHashes.fromChars("geheim".toCharArray()).encode())));
		WebServiceRequest call = new WebServiceRequest("sarah.model", "read");
		call.setReadOnly(true);
		request.getSoapBody().addElement(call);
		// Writing the request to bytes and parsing them again gives what a server receives.
		byte[] sent = request.createHTTPContent();

		SOAPRequest received = new SOAPRequest(sent);
		byte[] salt = HexFormat.of().parseHex("00112233445566778899aabbccddeeff");
		// The first function receives a realm and returns null here; the second returns the fixed
		// salt for any model and user.
		var credentials = received.getSoapBody().getLoginElement().generateCredentials(realm -> null, (modelKey, user) -> salt);
		assertEquals("anna", credentials.getUserName().stringValue());
		assertEquals(PasswordHashes.fromPassword("geheim", salt), ((Credentials.PasswordCredentials) credentials).getPassword());
		SOAPBodyElement[] calls = received.getSoapBody().getSOAPBodyElements(WebServiceRequest.class);
		// Only WebServiceRequest elements are returned, so the login element is not counted.
		assertEquals(1, calls.length, "the login is not among the request elements");
		WebServiceRequest readCall = (WebServiceRequest) calls[0];
		assertEquals("sarah.model", readCall.getRealm());
		assertEquals("read", readCall.getFunction());
		assertTrue(readCall.isReadOnly());

		SOAPResponse response = new SOAPResponse();
		WebServiceResponse answer = new WebServiceResponse(readCall.getRealm(), readCall.getFunction(), WebServiceResponse.OK);
		answer.addMessage("fertig");
		response.getSoapBody().addElement(answer);
		// The response becomes an HTTP response and is parsed back before its elements are read.
		SOAPBodyElement[] answers = new SOAPResponse(response.createHttpResponse()).getSoapBody().getSOAPBodyElements(WebServiceResponse.class);
		// assertInstanceOf checks the type and returns the element already cast.
		WebServiceResponse readAnswer = assertInstanceOf(WebServiceResponse.class, answers[0]);
		assertEquals(WebServiceResponse.OK, readAnswer.getStatusCode());
		assertEquals(List.of("fertig"), readAnswer.getMessages());
	}
}
