/*
 * Converts a paragraph, a list and a chapter into a Swing component, then collects the text of
 * every label depth-first and checks it in order.
 */
package com.calnolio.lisa.doc.html.document;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.doc.html.ChapterBlock;
import com.calnolio.lisa.doc.html.ListBlock;
import com.calnolio.lisa.doc.html.ListBulletBlock;
import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;

import java.awt.Container;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

class MediaDocumentToComponentConverterTest {

	/**
	 * JLabel is tested before Container because a JLabel is itself a Container, and its text would
	 * be lost if it were walked into.
	 */
	private static void labels(java.awt.Component c, List<String> out) {
		if (c instanceof JLabel) {
			out.add(((JLabel) c).getText());
		} else if (c instanceof Container) {
			for (java.awt.Component child : ((Container) c).getComponents()) {
				labels(child, out);
			}
		}
	}

	/** Paragraphs, lists and unsupported blocks become Swing components, in order. */
	@Test
	void blocksBecomeLabelsInOrder() {
		ParagraphBlock paragraph = new ParagraphBlock(new TextContent("Umsatz "));
		paragraph.addContent(new TextContent("steigt"));
		ListBlock list = new ListBlock(false);
		list.addBullet(new ListBulletBlock(new ParagraphBlock(new TextContent("erstens"))));
		list.addBullet(new ListBulletBlock(new ParagraphBlock(new TextContent("zweitens"))));

		List<String> texts = new ArrayList<>();
		labels(MediaDocumentToComponentConverter.convert(List.<MediaBlock>of(paragraph, list, new ChapterBlock("K")))
				.getSwingComponent(), texts);

		// Each text run becomes its own label, and each list item is preceded by a bullet label.
		// The chapter block has no conversion, so it yields a label naming its class.
		assertEquals(List.of("Umsatz ", "steigt", "\u2022", "erstens", "\u2022", "zweitens",
				"media part " + ChapterBlock.class + " not supported yet!"), texts);
	}
}
