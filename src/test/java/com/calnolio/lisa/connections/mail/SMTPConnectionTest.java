/*
 * Checks SMTPConnection against a GreenMail SMTP server on a free local port. A connection with
 * the right password opens, sends one message and closes, and the message arrives with its subject
 * intact. A second connection with a wrong password fails on open. The server is stopped in
 * finally, so a failed assertion does not leave it running.
 */
package com.calnolio.lisa.connections.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;

import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_data.num.URIPort;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.URIHost;
import ln.mail.MailMessage;
import ln.mail.MailRecipient;

import org.junit.jupiter.api.Test;

class SMTPConnectionTest {

	/**
	 * Builds an unopened connection to the GreenMail server's actual port as user bot with no
	 * encryption. Only the password differs between the two cases.
	 */
	private static SMTPConnection connect(GreenMail smtp, String password) {
		return new SMTPConnection(SMTPConnectionConfig.valueOf(URIHost.valueOf("127.0.0.1"), URIPort.valueOf(smtp.getSmtp().getPort()),
				Name.valueOf("bot"), Password.valueOf(password), SMTPConnectionConfig.EncryptionType.NONE));
	}

	@Test
	void aMessageIsSentWithLoginAndAWrongPasswordIsRefused() throws Exception {
		// Port 0 lets the server pick a free port, which connect reads back through
		// getSmtp().getPort().
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			// Registers the login bot with password geheim. The first connection uses that
			// password and the second does not match it.
			smtp.setUser("reports@example.org", "bot", "geheim");
			SMTPConnection connection = connect(smtp, "geheim");
			// Before open, getConnectionInfo throws IOException.
			assertThrows(IOException.class, connection::getConnectionInfo, "not opened yet");
			connection.open();
			MailMessage message = new MailMessage("Bericht März");
			message.addRecipient(new MailRecipient("Erika Muster", "erika@example.org"));
			message.addMailPart(mixed -> {
				MimeBodyPart part = new MimeBodyPart();
				part.setText("Hallo", "UTF-8");
				mixed.addBodyPart(part);
			});
			connection.sendMessageThrowIOException(message, "UTF-8");
			connection.close();
			assertFalse(connection.isOpened());
			MimeMessage[] received = smtp.getReceivedMessages();
			assertEquals(1, received.length);
			// The subject contains a non-ASCII umlaut, and it must come back unchanged after
			// encoding.
			assertEquals("Bericht März", received[0].getSubject());

			// The wrong password is refused already at open, before any message is sent.
			assertThrows(IOException.class, connect(smtp, "falsch")::open);
		} finally {
			smtp.stop();
		}
	}
}
