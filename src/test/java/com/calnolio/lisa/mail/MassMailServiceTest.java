/*
 * Sends mails through MassMailService to an SMTP server run by GreenMail inside the test. A
 * service built with true takes one sender for a list of mails and reports each recipient through
 * a completion service. A service built with false takes a map from sender to mails and returns
 * futures. Both are finished before the server's received messages are checked for count and
 * sender.
 */
package com.calnolio.lisa.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletionService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;

import ln.mail.MailAccountConfig;
import ln.mail.MailMessage;
import ln.mail.MailRecipient;

import org.junit.jupiter.api.Test;

class MassMailServiceTest {

	/**
	 * The body text is added through a callback that receives the mixed multipart.
	 */
	private static MailMessage mail(String name, String email) {
		MailMessage message = new MailMessage("Einladung");
		message.addRecipient(new MailRecipient(name, email));
		message.addMailPart(mixed -> {
			MimeBodyPart part = new MimeBodyPart();
			part.setText("Guten Tag " + name, "UTF-8");
			mixed.addBodyPart(part);
		});
		return message;
	}

	@Test
	void sendsEveryMailAndReportsItsRecipientOrSender() throws Exception {
		// Port 0 lets the server pick a free port, which is read back when the account is built.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			MailAccountConfig account = new MailAccountConfig("127.0.0.1", smtp.getSmtp().getPort(), null, null, false);

			MassMailService oneSender = new MassMailService(account, true);
			CompletionService<MailRecipient> done = oneSender.createMassMailCompletionService(
					List.of(mail("Anna", "anna@example.org"), mail("Bernd", "bernd@example.org")), "verein@example.org");
			Set<String> sentTo = new HashSet<>();
			// poll waits up to 20 seconds for each mail. A timeout gives null and fails the test
			// on get.
			for (int i = 0; i < 2; i++) {
				sentTo.add(done.poll(20, TimeUnit.SECONDS).get().getEmail());
			}
			assertEquals(Set.of("anna@example.org", "bernd@example.org"), sentTo);
			// On the one-sender service, the by-sender form throws IllegalStateException, even for
			// an empty map.
			assertThrows(IllegalStateException.class, () -> oneSender.createMassMailCompletionService(Map.of()));
			oneSender.finishMassMailSending();

			MassMailService bySender = new MassMailService(account, false);
			List<Future<Void>> futures = bySender.createMassMailCompletionService(
					Map.of("kasse@example.org", List.of(mail("Carla", "carla@example.org"))));
			for (Future<Void> future : futures) {
				// Each future is waited on for up to 20 seconds, so all sends are done before the
				// service is finished.
				future.get(20, TimeUnit.SECONDS);
			}
			bySender.finishMassMailSending();

			MimeMessage[] received = smtp.getReceivedMessages();
			// Two mails from the first service plus one from the second make three.
			assertEquals(3, received.length);
			Set<String> senders = new HashSet<>();
			for (MimeMessage message : received) {
				senders.add(((InternetAddress) message.getFrom()[0]).getAddress());
			}
			// The From address of each message is the sender passed for it, one sender per
			// service.
			assertEquals(Set.of("verein@example.org", "kasse@example.org"), senders);
		} finally {
			smtp.stop();
		}
	}
}
