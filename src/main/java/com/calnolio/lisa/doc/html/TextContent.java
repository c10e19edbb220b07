package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.pdf.GenericPdfParagraph;
import com.calnolio.lisa.doc.pdf.GenericPdfWriterContext;

import java.io.IOException;
import java.util.Objects;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTML;

import ln.base_data.Data;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A run of text in one character style; a <code>null</code> style id is the normal style. In the persistent form
 * only the length of the text is stored, the text itself comes from the document's text stream.
 */
public class TextContent extends MediaContent {

	private String text;
	private String characterStyleId;
	/** Passed along with the text to the PDF writer, e.g. a page marker of a chapter headline. */
	private Object userObject;

	TextContent(LNElement element, MediaDocument.PersistentSource source) {
		characterStyleId = XMLUtil.getString(element, "characterStyle", null);
		// The text is taken from the document's text stream in element order, by the length
		// toElement wrote. Reading out of order shifts the text of every later content.
		text = source.nextText(XMLUtil.getInteger(element, "length"));
	}

	public TextContent(@NotNull String text) {
		this(text, MediaDocumentSource.ID_C_NORMAL);
	}

	public TextContent(@NotNull String text, @Nullable String characterStyleId) {
		this.text = text;
		this.characterStyleId = characterStyleId;
	}

	/** Shows the data in the display format context. */
	public TextContent(@NotNull Data data) {
		this(data, MediaDocumentSource.ID_C_NORMAL);
	}

	public TextContent(@NotNull Data data, @Nullable String characterStyleId) {
		this(DisplayDataFormatContextManager.toDisplayString(data), characterStyleId);
	}

	public TextContent(@NotNull Data data, @NotNull DataFormatContext formatContext) {
		this(DisplayDataFormatContextManager.toDisplayString(data, formatContext), MediaDocumentSource.ID_C_NORMAL);
	}

	@Override
	public void fill(FillContext context) {
		context.getBuffer().addContent(getText(), createAttributes(context.getMediaDocumentSource()));
	}

	@Override
	public void fill(GenericPdfWriterContext context, GenericPdfParagraph paragraph) throws IOException {
		paragraph.addText(getText(), characterStyleId, userObject);
	}

	@Override
	public AttributeSet createAttributes(MediaDocumentSource source) {
		SimpleAttributeSet attributes = new SimpleAttributeSet();
		attributes.addAttribute(StyleConstants.NameAttribute, HTML.Tag.CONTENT);
		if (characterStyleId != null) {
			// Styles are looked up in the "editor" set; an unknown id adds no style attributes,
			// only the content tag.
			CharacterStyle style = source.getCharacterStyle("editor", characterStyleId);
			if (style != null) {
				attributes.addAttributes(style.createAttributeSet());
			}
		}
		return attributes;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public String getPrintableText() {
		return getText();
	}

	@Override
	int getTextLength() {
		return getText().length();
	}

	/**
	 * Removes the text from start to end; ParagraphBlock passes offsets relative to this content.
	 */
	@Override
	public void remove(int start, int end) {
		// Offsets are relative to this text; they need 0 <= start <= end <= length, or substring
		// throws.
		text = text.substring(0, start) + text.substring(end);
	}

	public void addText(String more) {
		text += more;
	}

	public String getCharacterStyleID() {
		return characterStyleId;
	}

	public void setCharacterStyleID(@Nullable String characterStyleId) {
		this.characterStyleId = characterStyleId;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	/**
	 * @return this text in the normal character style
	 */
	public TextContent strip() {
		// The user object is not carried over, and this content is left unchanged.
		return new TextContent(getText(), MediaDocumentSource.ID_C_NORMAL);
	}

	/** Text in the normal style is plain. */
	@Override
	boolean isEmptyContent() {
		// This depends only on the style, so a null style counts as empty even when there is text.
		return characterStyleId == null;
	}

	@Override
	public String getName() {
		return "textContent";
	}

	@Override
	final LNElement toXMLElement() {
		return toElement();
	}

	LNElement toElement() {
		LNElement element = new LNElement(getName());
		if (characterStyleId != null) {
			element.setAttribute("characterStyle", characterStyleId);
		}
		// Only the length is stored; the text itself goes into the text stream.
		element.setAttribute("length", XMLUtil.toString(getTextLength()));
		return element;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		TextContent that = (TextContent) o;
		// The user object takes no part in equality or the hash.
		return Objects.equals(getText(), that.getText()) && Objects.equals(characterStyleId, that.characterStyleId);
	}

	@Override
	public int hashCode() {
		return Objects.hash(getText(), characterStyleId);
	}
}
