/*
 * Opens the trust dialog for a freshly generated certificate on the event thread and finds its
 * labels. It then opens and closes the details window and confirms with OK; the dialog's answer
 * reaches the test thread through a future. Components are found in the shown windows by their
 * text, and checks on window ancestry tell the main dialog and the details window apart.
 */
package com.calnolio.lisa.web.client;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.web.shared.HTTPHost;
import com.calnolio.lisa.web.shared.TestKeys;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.Shown;

import java.awt.Window;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The question whether to trust a server certificate that could not be verified: it names the server and the issuer,
 * shows the certificate's details on request and answers true on OK.
 */
class TrustCertificateDialogCreatorTest {

	@Test
	@Timeout(60)
	void certificateIsShownAndTrustedOnOK() throws Exception {
		UIContext context = RunningClient.frame().getUIContext();
		// A new key pair with a self-signed certificate, so the issuer's common name is Test-CA.
		TestKeys keys = new TestKeys("CN=Test-CA, O=Test, C=DE");
		CompletableFuture<Boolean> trusted = new CompletableFuture<>();
		// showDialog only returns once answered, so it runs later on the event thread.
		SwingUtilities.invokeLater(() -> trusted.complete(
				TrustCertificateDialogCreator.showDialog(context, keys.certificate, new HTTPHost("127.0.0.1", 8443, true))));
		JLabel server = Shown.find(JLabel.class, l -> "127.0.0.1".equals(l.getText()));
		// The window holding the server label is the dialog; later lookups are limited to it or
		// exclude it.
		Window dialog = SwingUtilities.getWindowAncestor(server);
		// Looks for the issuer's common name in that same window.
		Shown.find(JLabel.class, l -> "Test-CA".equals(l.getText()) && SwingUtilities.getWindowAncestor(l) == dialog);

		LNHyperlink details = Shown.find(LNHyperlink.class, l -> "Zertifikatsdetails anzeigen".equals(l.getText()));
		Shown.clickLink(details);
		// The details window's OK is told from other OK buttons by lying outside the main dialog
		// in a window that has an owner.
		AbstractButton detailsOK = Shown.find(AbstractButton.class, b -> "OK".equals(b.getText()) && SwingUtilities.getWindowAncestor(b) != dialog
				&& SwingUtilities.getWindowAncestor(b).getOwner() != null);
		SwingUtilities.invokeLater(detailsOK::doClick);

		// With the details closed, OK on the main dialog must answer true within ten seconds.
		Shown.clickLater(dialog, "OK");
		assertTrue(trusted.get(10, TimeUnit.SECONDS));
	}
}
