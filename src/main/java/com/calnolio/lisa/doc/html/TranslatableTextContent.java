/*
 * Text content that renders a UIText through the display format context instead of a fixed string.
 * Saved XML holds the encoded UIText in a textData attribute, and elements lacking it are read
 * through the German legacy converter.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.locale.legacy.GermanStringToDataLegacy;

import java.util.List;
import java.util.stream.Collectors;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_encode.Encodings;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class TranslatableTextContent extends TextContent {
	
	/**
	 * Defaults to UIText.NIL; the public constructors pass an empty string to the superclass and
	 * keep the real text here.
	 */
	private UIText text = UIText.NIL;
	
	TranslatableTextContent(LNElement element, MediaDocument.PersistentSource src) {
		super(element, src);
		readTextData(element, src);
	}
	
	public TranslatableTextContent(@NotNull UIText text) {
		super("");
		this.text = text;
	}
	
	public TranslatableTextContent(@NotNull UIText text, String id) {
		super("", id);
		this.text = text;
	}

	@Override
	public String getText() {
		return DisplayDataFormatContextManager.toDisplayString((Data) text);
	}

	@Override
	public TextContent strip() {
		// Keeps the same UIText but switches the id to the normal-content id.
		return new TranslatableTextContent(text, MediaDocumentSource.ID_C_NORMAL);
	}

	@Override
	public String getName() {
		return "translatableTextContent";
	}

	@Override
	void appendText(StringBuilder sb, boolean fullContext) {
		sb.append(getText());		
	}

	@Override
	LNElement toElement() {
		LNElement element = super.toElement();
		element.setAttribute("textData", Encodings.encodeToXML((Data) text));
		return element;
	}
	
	private void readTextData(LNElement element, MediaDocument.PersistentSource src) {
		if(XMLUtil.containsAttribute(element, "textData")) {
			this.text = (UIText) Encodings.decodeFromXML(XMLUtil.getString(element, "textData"));
		}
		else {
			readLegacyText(element, src);
		}
	}
	
	private void readLegacyText(LNElement element, MediaDocument.PersistentSource src) {
		// super.getText() bypasses this class's rendering override and reads the superclass text
		// loaded from the element; each param child's value attribute is collected, in order, as a
		// parameter.
		this.text = GermanStringToDataLegacy.convertToUIText(super.getText(), (List) element.getChildren("param")
				.stream().map(param -> XMLUtil.getString(param, "value")).collect(Collectors.toList()));
	}

}
