/*
 * Sends mail through a local GreenMail SMTP server and checks what arrives. The helper builds a
 * message with a subject, the given recipients and one HTML body part, added by a callback on the
 * mixed multipart. Each test starts its own server and registers a login. It stops the server in
 * finally, so a failed assertion does not leave the server running.
 */
package ln.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import javax.mail.MessagingException;
import javax.mail.SendFailedException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.junit.jupiter.api.Test;

class MailMessageServiceTest {

	private static MailMessage message(MailRecipient... recipients) {
		MailMessage message = new MailMessage("Monatsbericht März");
		for (MailRecipient recipient : recipients) {
			message.addRecipient(recipient);
		}
		// The callback gets the multipart and adds the part to it. The received message shows this
		// part as its only body part.
		message.addMailPart(mixed -> {
			MimeBodyPart part = new MimeBodyPart();
			part.setText("<p>Hallo</p>", "UTF-8", "html");
			mixed.addBodyPart(part);
		});
		return message;
	}

	/** A message with a body part is sent over SMTP, with login, and arrives as sent. */
	@Test
	void sendsMessageWithPartsThroughAuthenticatedAccount() throws Exception {
		// Port 0 lets the server pick a free port, which is read back through getSmtp for the
		// account.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			smtp.setUser("reports@example.org", "bot", "geheim");
			// The account logs in with the user name and password registered just above, so the
			// server accepts the login.
			MailAccountConfig account = new MailAccountConfig("127.0.0.1", smtp.getSmtp().getPort(), "bot", "geheim", false);
			new MailMessageService(account).sendMail(message(new MailRecipient("Erika Muster", "erika@example.org")),
					"reports@example.org");

			MimeMessage[] received = smtp.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("Monatsbericht März", received[0].getSubject());
			// The recipient's display name and address arrive as separate fields.
			InternetAddress to = (InternetAddress) received[0].getAllRecipients()[0];
			assertEquals("Erika Muster", to.getPersonal());
			assertEquals("erika@example.org", to.getAddress());
			MimeMultipart mixed = (MimeMultipart) received[0].getContent();
			assertEquals(1, mixed.getCount());
			assertEquals("<p>Hallo</p>", mixed.getBodyPart(0).getContent());
		} finally {
			smtp.stop();
		}
	}

	/** A message without recipients is refused before anything is sent; a wrong password is refused by the server. */
	@Test
	void refusesMessageWithoutRecipientsAndWrongLogin() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			smtp.setUser("reports@example.org", "bot", "geheim");
			int port = smtp.getSmtp().getPort();
			MailMessageService service = new MailMessageService(new MailAccountConfig("127.0.0.1", port, "bot", "geheim", false));
			assertThrows(SendFailedException.class, () -> service.sendMail(message(), "reports@example.org"));

			MailMessageService wrong = new MailMessageService(new MailAccountConfig("127.0.0.1", port, "bot", "falsch", false));
			// A wrong password fails with the more general MessagingException. This recipient has
			// no display name.
			assertThrows(MessagingException.class,
					() -> wrong.sendMail(message(new MailRecipient(null, "erika@example.org")), "reports@example.org"));
			// Neither attempt delivered a message.
			assertEquals(0, smtp.getReceivedMessages().length);
		} finally {
			smtp.stop();
		}
	}
}
