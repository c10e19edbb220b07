/*
 * Opens the monitor frame over the running client with a fake provider that keeps the registered
 * listeners in a list the test owns. The test pushes request/response containers straight into the
 * registered listener and reads the URL column of the frame's table. It then closes the frame, by
 * its button or by a window-closing event, and checks that the listener was removed again through
 * the provider.
 */
package com.calnolio.lisa.log.httpmonitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.web.shared.HTTPHost;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.table.LNTable;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ln.base_data.time.point.DateTime;
import ln.ui_x.XWindow;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The connection monitor lists the request/response pairs its provider reports, leaving out those of the blocked
 * (poller) thread, and stops listening when closed.
 */
class HTTPMonitorFrameTest {

	@Test
	@Timeout(60)
	void reportedRequestIsListed() throws Exception {
		XWindow parent = RunningClient.frame().getXWindow();
		List<HTTPRequestResponseListener> listeners = new ArrayList<>();
		HTTPRequestResponseProvider provider = provider(listeners);
		SwingUtilities.invokeAndWait(() -> HTTPMonitorFrame.showHTTPMonitorFrame(parent, provider));
		// The frame is located through the label showing the fake provider's host, and the label's
		// window is the monitor frame.
		Window frame = SwingUtilities.getWindowAncestor(Shown.find(JLabel.class, l -> "http://127.0.0.1:8080".equals(l.getText())));
		// Opening the frame registers exactly one listener with the provider.
		assertEquals(1, listeners.size());

		// The thread name "PollerController" equals the provider's getBlockedThreadName, so this
		// container is the one expected to be left out of the table.
		HTTPRequestResponseContainer poll = new HTTPRequestResponseContainer("/poll", "PollerController", 10, 20, DateTime.NIL, 5);
		HTTPRequestResponseContainer call = new HTTPRequestResponseContainer("/soap/login", "main", 300, 700, DateTime.NIL, 42);
		call.createHTTPRequestContent("POST /soap/login HTTP/1.1", "<login/>", HTTPRequestResponseContainer.XML_CONTENT_TYPE);
		call.createHTTPResponseContent("HTTP/1.1 200 OK", "<ok/>", HTTPRequestResponseContainer.XML_CONTENT_TYPE);
		listeners.get(0).requestProcessed(poll);
		listeners.get(0).requestProcessed(call);

		List<Object> urls = new ArrayList<>();
		// The table model is read on the event thread, and invokeAndWait makes the collected list
		// complete before the assertions run.
		SwingUtilities.invokeAndWait(() -> {
			LNTable table = Shown.in(frame, LNTable.class, t -> true);
			for (int row = 0; row < table.getModel().getRowCount(); row++) {
				urls.add(table.getModel().getDataItem(row, 0));
			}
		});
		// The collected list is the failure message, so a failing run shows which URLs were
		// listed.
		assertTrue(urls.contains("/soap/login"), urls.toString());
		assertFalse(urls.contains("/poll"));

		// "Beenden" is the text of the frame's close button.
		AbstractButton close = Shown.find(AbstractButton.class, b -> "Beenden".equals(b.getText()));
		SwingUtilities.invokeAndWait(close::doClick);
		// The list empties only if closing the frame called removeRequestResponseListener with the
		// registered listener.
		assertTrue(listeners.isEmpty());
		assertFalse(frame.isShowing());
	}

	@Test
	@Timeout(60)
	void closingTheWindowItselfStopsListening() throws Exception {
		XWindow parent = RunningClient.frame().getXWindow();
		List<HTTPRequestResponseListener> listeners = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> HTTPMonitorFrame.showHTTPMonitorFrame(parent, provider(listeners)));
		Window frame = SwingUtilities.getWindowAncestor(Shown.find(JLabel.class, l -> "http://127.0.0.1:8080".equals(l.getText())));
		// Sends the event a window manager sends when the user closes the window, to cover closing
		// without the button.
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		assertTrue(listeners.isEmpty());
	}

	/**
	 * Adding and removing edit the given list, so the test sees every registration. The host and
	 * the blocked thread name are fixed values that the tests match against.
	 */
	private static HTTPRequestResponseProvider provider(List<HTTPRequestResponseListener> listeners) {
		return new HTTPRequestResponseProvider() {
			public void addRequestResponseListener(HTTPRequestResponseListener listener) {
				listeners.add(listener);
			}

			public void removeRequestResponseListener(HTTPRequestResponseListener listener) {
				listeners.remove(listener);
			}

			public HTTPHost getHttpHost() {
				return new HTTPHost("127.0.0.1", 8080, false);
			}

			public String getBlockedThreadName() {
				return "PollerController";
			}
		};
	}
}
