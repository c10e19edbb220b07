/*
 * Copies one hyperlink to the clipboard and reads it back. The href must come back exactly as
 * copied.
 */
package com.calnolio.lisa.util.clipboard;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.ui.RunningClient;

import java.util.Collections;

import org.junit.jupiter.api.Test;

class HyperlinkClipboardContentTest {

	@Test
	void aCopiedLinkIsPastedWithItsUrlEscapedOnce() {
		RunningClient.home();
		new HyperlinkClipboardContent(Collections.singletonList(new HyperlinkClipboardContent.Hyperlink("Suche", "https://example.org/?q=lisa&amp;page=2")),
				ClipboardContent.TYPE_COPYHYPERLINK).toClipboard();
		// "&amp;" must come back unchanged: neither escaped a second time nor turned into a bare
		// "&".
		assertEquals("https://example.org/?q=lisa&amp;page=2", HyperlinkClipboardContent.fromClipboard().get(0).getHref());
	}
}
