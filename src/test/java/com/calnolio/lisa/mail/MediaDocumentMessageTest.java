/*
 * Turns a MediaDocument into a MailMessage through MediaDocumentMessage. MailMessageService then
 * turns that into a MimeMessage in a session with empty properties, so no server is involved. The
 * tests dig into the MIME tree: the first part of the top multipart holds a related multipart,
 * whose first part is the HTML. The first test checks that the image part's content id is
 * referenced from the HTML. The second checks that a column span survives.
 */
package com.calnolio.lisa.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ObjectContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TableBlock;
import com.calnolio.lisa.doc.html.TableDataBlock;
import com.calnolio.lisa.doc.html.TableRowBlock;
import com.calnolio.lisa.doc.html.TextContent;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import ln.base_data.i18n.UIText;
import ln.base_locale.BaseLocaleManager;
import ln.mail.MailMessage;
import ln.mail.MailMessageService;
import ln.mail.MailRecipient;

import org.junit.jupiter.api.Test;

class MediaDocumentMessageTest {

	/** A document becomes an HTML mail whose image travels inline, referenced by its content id. */
	@Test
	void documentBecomesHtmlMailWithInlineImage() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// An 8 by 8 RGB image, written as PNG bytes, is the image content.
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		MediaDocument document = new MediaDocument();
		document.addBlock(new ParagraphBlock(new TextContent("Guten Tag")));
		// The image is wrapped as object content in a paragraph of its own, after the text
		// paragraph.
		document.addBlock(new ParagraphBlock(new ObjectContent(new MediaDocumentImage(1, png.toByteArray(), 8, 8, false, 1f, 1f))));

		MailMessage message = new MediaDocumentMessage(UIText.DE("Bericht"), BaseLocaleManager.getDataFormatContext(),
				document, new MailRecipient("Erika Muster", "erika@example.org"))
				.createMailMessage(BaseLocaleManager.getDataFormatContext());
		MimeMessage mime = (MimeMessage) MailMessageService.createMimeMessage(message, "UTF-8", Session.getInstance(new Properties()));

		// The subject keeps the given text and gains a bracketed prefix in front of it.
		assertEquals("[Northwind] Bericht", mime.getSubject());
		// Top multipart, then its first part, then the related multipart: HTML is part 0 of it and
		// the image part 1.
		MimeMultipart related = (MimeMultipart) ((MimeMultipart) mime.getContent()).getBodyPart(0).getContent();
		String html = (String) related.getBodyPart(0).getContent();
		assertTrue(html.contains("Guten Tag"));
		// The Content-ID header comes in angle brackets.
		String cid = related.getBodyPart(1).getHeader("Content-ID")[0];
		// The substring drops the first and last character, so "<abc>" becomes "abc", which the
		// HTML must reference as "cid:abc".
		assertTrue(html.contains("cid:" + cid.substring(1, cid.length() - 1)));
	}

	/** A table cell spanning two columns keeps its span in the HTML mail. */
	@Test
	void tableCellSpansItsColumnsInTheMail() throws Exception {
		MediaDocument document = new MediaDocument();
		TableBlock table = new TableBlock((byte) 2);
		TableRowBlock head = new TableRowBlock();
		TableDataBlock title = new TableDataBlock(true, "Umsatz");
		// The head row has one cell spanning two columns, above a row of two cells.
		title.setHorizontalSpan(2);
		head.addTableDataBlock(title);
		table.addTableRow(head);
		TableRowBlock row = new TableRowBlock();
		row.addTableDataBlock(new TableDataBlock(false, "März"));
		row.addTableDataBlock(new TableDataBlock(false, "120"));
		table.addTableRow(row);
		document.addBlock(table);

		MailMessage message = new MediaDocumentMessage(UIText.DE("Bericht"), BaseLocaleManager.getDataFormatContext(),
				document, new MailRecipient("Erika Muster", "erika@example.org"))
				.createMailMessage(BaseLocaleManager.getDataFormatContext());
		MimeMessage mime = (MimeMessage) MailMessageService.createMimeMessage(message, "UTF-8", Session.getInstance(new Properties()));

		MimeMultipart related = (MimeMultipart) ((MimeMultipart) mime.getContent()).getBodyPart(0).getContent();
		String html = (String) related.getBodyPart(0).getContent();
		// The HTML is the failure text, so a missing colspan shows the markup produced.
		assertTrue(html.contains("colspan=\"2\""), html);
	}
}
