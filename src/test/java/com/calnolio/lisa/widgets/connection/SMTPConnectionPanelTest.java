/*
 * Starts a GreenMail SMTP server on the loopback address and opens the SMTP settings dialog
 * pointed at it, then walks through the dialog's test-mail flow. Confirming with both addresses
 * empty brings up an error message in a separate window. After a sender and a recipient are typed,
 * the mail is sent and a success message is confirmed. The server's received messages must then
 * hold exactly one mail with the expected subject and recipient. The server is stopped in finally,
 * so a failing step does not leave it running.
 */
package com.calnolio.lisa.widgets.connection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.complexdata.SMTPConnectionConfigDialogCreator;
import com.calnolio.lisa.widgets.field.StringField;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.net.InetAddress;

import javax.mail.internet.MimeMessage;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_data.i18n.UIText;
import ln.base_data.num.URIPort;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.URIHost;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class SMTPConnectionPanelTest {

	/**
	 * Setting the text alone does not change the field's value; commitEditing pushes it in.
	 * Callers run this on the event thread through invokeAndWait.
	 */
	private static void type(StringField field, String text) {
		field.setText(text);
		field.commitEditing(); // as when the focus leaves the field
	}

	/** The SMTP dialog's test mail asks for both addresses (refusing empty ones) and sends the mail through its server. */
	@Test
	@Timeout(60)
	void testMailIsSentThroughTheEnteredServer() throws Exception {
		UIContainer frame = RunningClient.frame();
		// The same loopback address is used to bind the server and as the configured host, so the
		// test mail stays on this machine.
		String loopback = InetAddress.getLoopbackAddress().getHostAddress();
		// Port 0 lets the server choose a free port, and the config reads the real port back after
		// start. That is why start must run before the config is built.
		GreenMail server = new GreenMail(new ServerSetup(0, loopback, ServerSetup.PROTOCOL_SMTP));
		server.start();
		try {
			SMTPConnectionConfig config = SMTPConnectionConfig.valueOf(URIHost.valueOf(loopback),
					URIPort.valueOf(server.getSmtp().getPort()), Name.NIL, Password.valueOf(""), SMTPConnectionConfig.EncryptionType.NONE);
			// The dialog's result is not used; the dialog is closed at the end by disposing the
			// window that holds the link.
			SwingUtilities.invokeLater(() -> SMTPConnectionConfigDialogCreator.showDialog(frame.getUIContext(), UIText.DE("E-Mail-Server"), Mode.WRITE, config));
			LNHyperlink link = Shown.find(LNHyperlink.class, l -> "Test-E-Mail senden".equals(l.getText()));
			Shown.clickLink(link);
			// The first string field found after the link is clicked is treated as the sender
			// field of the test-mail prompt.
			StringField sender = Shown.find(StringField.class);
			Shown.clickLater(sender, "OK");
			String missing = "Bitte geben Sie den Absender und den Empfänger der Test-E-Mail an!";
			// The label must sit in a window other than the sender's, so the error dialog is
			// matched rather than a label inside the prompt itself.
			JLabel error = Shown.find(JLabel.class, l -> missing.equals(l.getText())
					&& SwingUtilities.getWindowAncestor(l) != SwingUtilities.getWindowAncestor(sender));
			assertNotSame(SwingUtilities.getWindowAncestor(error), SwingUtilities.getWindowAncestor(sender));
			Shown.clickLater(error, "OK");

			// The recipient is whichever string field is not the sender.
			StringField recipient = Shown.find(StringField.class, f -> f != sender);
			SwingUtilities.invokeAndWait(() -> {
				type(sender, "buchhaltung@example.org");
				type(recipient, "chef@example.org");
			});
			Shown.clickLater(sender, "OK");
			// The match uses startsWith because only the opening sentence of the success message
			// is fixed. The received messages are checked after this message has been found.
			Shown.clickLater(Shown.find(JLabel.class, l -> String.valueOf(l.getText()).startsWith("Die Test-E-Mail wurde erfolgreich versandt.")), "OK");

			MimeMessage[] mails = server.getReceivedMessages();
			assertEquals(1, mails.length);
			assertEquals("Test-E-Mail", mails[0].getSubject());
			assertEquals("chef@example.org", mails[0].getAllRecipients()[0].toString());
			// The settings dialog stays open after the test mail, so its window is disposed here
			// on the event thread.
			SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(link).dispose());
		} finally {
			server.stop();
		}
	}
}
