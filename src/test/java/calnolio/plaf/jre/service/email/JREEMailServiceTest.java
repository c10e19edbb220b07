/*
 * Sends a mail through the e-mail service found by the service loader to a GreenMail SMTP server
 * on a local port. It then checks the subject, recipient, sender and body of the single message
 * received. Host, port and sender come from system properties. The test sets them before sending
 * and clears them in the finally block so that other tests see none of them.
 */
package calnolio.plaf.jre.service.email;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.IOException;
import java.util.ServiceLoader;

import javax.mail.internet.MimeMessage;

import ln.base_data.text.EMailAddress;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_lang.VM;

import calnolio.service.email.EMail;
import calnolio.service.email.EMailService;

import org.junit.jupiter.api.Test;

class JREEMailServiceTest {

	@Test
	void sendsThroughTheRegisteredService() throws Exception {
		// With port 0, GreenMail binds a free port, which can be read back after start.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		System.setProperty("mail.smtp.host", "127.0.0.1");
		System.setProperty("mail.from", "lisa@example.org");
		try {
			// Set only after start, because the real port is known only then.
			System.setProperty("mail.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
			EMailService service = VM.getService(EMailService.class, () -> ServiceLoader.load(EMailService.class));
			// The subject contains non-ASCII characters to check that they arrive unchanged.
			service.sendEMail(new EMail(EMailAddress.valueOf("anna@example.org"), Text.valueOf("Bericht für März"), TextBlock.valueOf("Zeile 1\nZeile 2")));

			MimeMessage[] received = smtp.getReceivedMessages();
			assertEquals(1, received.length);
			assertEquals("Bericht für März", received[0].getSubject());
			assertEquals("anna@example.org", received[0].getAllRecipients()[0].toString());
			assertEquals("lisa@example.org", received[0].getFrom()[0].toString());
			// The line break in the body arrives as CRLF, the line ending SMTP uses for text; trim
			// drops trailing line ends.
			assertEquals("Zeile 1\r\nZeile 2", GreenMailUtil.getBody(received[0]).trim());

			// With the server stopped, the next send must fail, and the failure must surface as
			// IOException.
			smtp.stop();
			assertThrows(IOException.class, () -> service.sendEMail(new EMail(EMailAddress.valueOf("anna@example.org"), Text.valueOf("x"), TextBlock.valueOf("y"))));
		} finally {
			// Repeated here so the server also stops when an earlier assertion fails.
			smtp.stop();
			System.clearProperty("mail.smtp.port");
			System.clearProperty("mail.smtp.host");
			System.clearProperty("mail.from");
		}
	}
}
