package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorClipboardContent;
import com.calnolio.lisa.doc.editor.HTMLEditorUtils;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.util.clipboard.HyperlinkClipboardContent;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_log.Logger;

import org.jetbrains.annotations.NotNull;

/**
 * Die Aktion zum Einfügen der Zwischenablage in das HTMLEditor-Dokument.
 * Die Zwischenablage kann internen HTML-Code, einen Hyperlink, reinen Text oder ein Bild enthalten.
 * Reiner Text wird unformatiert eingefügt, wobei jede Zeile zu einem eigenen Absatz wird.
 * <br>
 * Die Tabulatoren werden {@linkplain #tabs dabei zu einem Leerzeichen}.
 *
 */
@SuppressWarnings("WeakerAccess")
public class PasteAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable {
	/** Zeichen, die bei unformatiertem Einfügen durch ein Leerzeichen ersetzt werden. */
	static private final String[] tabs = {"\t"};

	/**
	 * Der Konstruktor für diese Aktion.
	 *
	 * @param editor Der {@link HTMLEditor}, auf dem diese Aktion ausgeführt wird.
	 */
	@SuppressWarnings("AutoBoxing")
	public PasteAction(HTMLEditor editor) {
		super(editor, UIText.DE("Einfügen (DE:Kopieren)"), Symbol.PASTE_16, "paste-from-clipboard", LNKeyStroke.PASTE);
	}

	@Override
	@NotNull
	public Data getRepeatName() {
		return getName();
	}

	@Override
	public boolean isEnabled() {
		if (!super.isEnabled())
			return false;
		if (HTMLEditorClipboardContent.containsCalnoLioHTML()) {
			// Internal HTML is checked before the other formats and decides the result alone, even
			// if the clipboard also holds plain text.
			return editor.getPopupMenuBuilder().isPastable(editor, HTMLEditorClipboardContent.fromClipboard());
		}
		if (HyperlinkClipboardContent.containsHyperlink())
			return true;
		if (HTMLEditorClipboardContent.containsString())
			return true;
		if (HTMLEditorClipboardContent.containsImage())
			return true;
		return false;
	}

	@Override
	protected void doExecute(ActionEvent event) {
		int counter = 0;

		// Retry the paste until it succeeds, giving up after the sixth failed attempt
		while (true) {
			try {
				counter++;
				pasteFromClipboard();
				break;
			} catch (IllegalStateException sax) {
				Logger.fatal(Text.valueOf("Exception!"), sax);
				if (counter > 5) {
					Logger.fatal(sax);
					break;
				}
				try {
					// Wait half a second before the next attempt
					Thread.sleep(500);
				} catch (InterruptedException i) {
					Logger.fatal(i);
				}
			}
		}

	}

	private void pasteFromClipboard() {
		// The branch order sets the priority: internal HTML, then hyperlink, then string, then
		// image.
		if (HTMLEditorClipboardContent.containsCalnoLioHTML()) {
			HTMLEditorClipboardContent content = HTMLEditorClipboardContent.fromClipboard();
			HTMLEditorUtils.paste(editor, content.getFirstContents(), content.getBlocks(), content.getLastContents());
			return;
		} else if (HyperlinkClipboardContent.containsHyperlink()) {
			pasteContents(HyperlinkClipboardContent.fromClipboard());
			return;
		} else if (HTMLEditorClipboardContent.containsString()) {
			String string = HTMLEditorClipboardContent.stringFromClipboard();
			List<MediaContent> contents = new ArrayList<>();
			// The text is split on "\n" only, so a "\r" from CRLF text stays at the end of each
			// line; a null string pastes nothing.
			String[] lines = string != null ? string.split("\n") : new String[0];
			for (String line : lines) {
				contents.add(new TextContent(replaceTabs(line, " ")));
			}
			pasteContents(contents);
			return;
		} else if (HTMLEditorClipboardContent.containsImage()) {
			HTMLEditorUtils.insertImage(editor, HTMLEditorClipboardContent.imageFromClipboard());
			return;
		}
	}

	/**
	 * Ersetzt die Tab-Zeichen der übergebenen Zeichenkette durch die gegebenen
	 * Leerzeichen.
	 *
	 * @param text Der reine Text, bei dem Tabs ersetzt werden sollen.
	 * @param blank Die gewünschten Leerzeichen.
	 * @return Einen neuen String mit den ersetzten Tabs.
	 */
	private String replaceTabs(String text, String blank) {
		for (String tab : tabs) {
			// replaceAll reads each entry as a regular expression, so entries of tabs must be
			// valid patterns.
			text = text.replaceAll(tab, blank);
		}
		return text;
	}

	/**
	 * Fügt die übergebenen Content-Elemente als Absätze ein.
	 * <p>
	 * Das erste und das letzte Element werden hierbei in Text/Bilder-Arrays eingefügt.
	 *
	 * @param contents Die einzufügenden Elemente.
	 */
	private void pasteContents(List<? extends MediaContent> contents) {
		MediaContent[] firstParagraph = null;
		MediaContent[] lastParagraph = null;
		// The list is changed in place. The first item goes into the current paragraph and the
		// last item starts the final paragraph. Everything left over becomes whole paragraphs; for
		// example, 4 lines give first, 2 blocks and last.
		if (contents.size() >= 1) {
			firstParagraph = new MediaContent[]{contents.remove(0)};
		}
		if (contents.size() >= 1) {
			lastParagraph = new MediaContent[]{contents.remove(contents.size() - 1)};
		}
		ParagraphBlock[] paragraphBlocks = null;
		if (!contents.isEmpty()) {
			ParagraphStyle style = editor.getSelection().getFocusedParagraphElement().getParagraphStyle();
			// The middle paragraphs keep the focused paragraph's style unless that style says the
			// next paragraph should be standard, in which case null is passed.
			String nextParaStyleId = style.isNextParagraphStandard() ? null : style.getId();
			paragraphBlocks = new ParagraphBlock[contents.size()];
			for (int blockIndex = 0; blockIndex < paragraphBlocks.length; blockIndex++) {
				paragraphBlocks[blockIndex] = new ParagraphBlock(nextParaStyleId, contents.get(blockIndex));
			}
		}
		HTMLEditorUtils.paste(editor, firstParagraph, paragraphBlocks, lastParagraph);
	}

}
