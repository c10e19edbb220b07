package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.CharacterStyle;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.ParagraphStyle;
import com.calnolio.lisa.doc.view.EditorViewFactory;
import com.calnolio.lisa.util.JREVersion;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.Highlighter;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.StyleSheet;

import jvm.ui_svg.resources.ImageX;

import ln.base_data.Data;
import ln.base_data.text.TextBlock;
import ln.base_log.Logger;

/**
 * A Kit for sharing and using styles in editor.
 */
public class EditorKit extends HTMLEditorKit implements MediaDocumentSource.ChangeListener
{
	// line height (unscaled)
	private static final int LINE_HEIGHT = 1;
	// table border width (unscaled)
	private static final int BORDER_WIDTH = 1;

	private static final int MARGIN_TOP = 5;
	private static final int MARGIN_BOTTOM = 5;
	private static final int MARGIN_LEFT = 20;

	private final HTMLEditor editor;
	private final HTMLEditorHighlightModel highlightModel;

	EditorKit(HTMLEditor editor, HTMLEditorHighlightModel highlightModel)
	{
		this.editor = editor;
		this.highlightModel = highlightModel;

		// Registering in the constructor means every change of the document source triggers
		// documentSourceChanged, which rebuilds the document and style sheet.
		editor.getDocumentSource().addStateListener(this);
	}


	/**
	 * Creates a new HTML editor document with the editor's style sheet, including hyperlink, character and paragraph
	 * styles.
	 */
	@Override
	public Document createDefaultDocument()
	{
		return new HTMLEditorDocument(editor, createStyleSheet(), editor.getUndoableEditHandler());
	}


	/**
	 * Returns the editor's view factory for the views according to the document's tags.
	 *
	 * @return The editor's default view factory
	 */
	@Override
	public ViewFactory getViewFactory()
	{
		return editor.getViewFactory();
	}


	/**
	 * Recreates the editor's document from the {@link MediaDocumentSource document source} of the editor and
	 * re-applies the highlights of the highlight model.
	 */
	@Override
	public void documentSourceChanged()
	{
		// A fresh style sheet is built on each source change so that the character and paragraph
		// styles of the new source are picked up.
		HTMLEditorDocument document = new HTMLEditorDocument(editor, createStyleSheet(), getDocumentSource(), editor
				 .getUndoableEditHandler());
		editor.setDocument(document);

		// Old highlights refer to offsets in the replaced document, so they are cleared before the
		// model's highlights are re-applied to the new one.
		Highlighter highlighter = editor.getHighlighter();
		highlighter.removeAllHighlights();

		if (highlightModel != null)
		{
			// Highlights are taken for the new document, so their offsets match the text that was
			// just set.
			for (Highlighter.Highlight highlight : highlightModel.getHighlights(
					 editor.getHTMLEditorDocument()))
			{
				try
				{
					highlighter.addHighlight(highlight.getStartOffset(), highlight.getEndOffset(),
							 highlight.getPainter());
				}
				catch (BadLocationException e)
				{
					// One highlight with a bad offset is logged and skipped, and the remaining
					// highlights are still added.
					Logger.fatal(e);
				}
			}
		}
	}


	/**
	 * Sets the input style for characters typed into the editor (i.e., the
	 * style of the characters currently at the caret position).
	 *
	 * @param characterStyle character style.
	 */
	public void setInputStyle(CharacterStyle characterStyle)
	{
		// A style without a rule cannot be expressed as attributes, so it is treated like null and
		// clears the character style from the input attributes.
		if ((characterStyle != null) && (characterStyle.getRule() != null))
		{
			MutableAttributeSet editorInputAttributes = getInputAttributes();
			editorInputAttributes.addAttributes(characterStyle.createAttributeSet());
		}
		else
		{
			CharacterStyle.removeCharacterStyle(getInputAttributes());
		}
		// Listeners are told that the input style changed, whether it was set or cleared.
		editor.fireEditorStateChanged(HTMLEditorStateListener.TYPE_INPUT_STYLE_CHANGED);
	}


	/**
	 * Returns the hyperlink cursor or the default cursor if hyperlink mouse navigation is not allowed.
	 */
	@Override
	public Cursor getLinkCursor()
	{
		if (editor.getDocumentSource().isHyperlinkNavigationAvailable())
		{
			// documents source allows hyperlink mouse navigation -> return default link cursor
			return super.getLinkCursor();
		}
		else
		{
			// document source NOT allows hyperlink mouse navigation -> return default cursor
			return Cursor.getDefaultCursor();
		}
	}


	/**
	 * Creates the input attributes for the current element (according to the caret position).
	 */
	@Override
	protected void createInputAttributes(Element element, MutableAttributeSet set)
	{
		// Link and object attributes are stripped so that typing next to a link or embedded object
		// does not extend it into the new text.
		super.createInputAttributes(element, set);
		// drop link and object attributes from the input attributes
		set.removeAttribute(HTML.Tag.A);
		set.removeAttribute("ObjectKey");
		set.removeAttribute(EditorViewFactory.TAG_HYPERLINK);
		set.removeAttribute(EditorViewFactory.TAG_HYPERLINK_TARGET);
		set.removeAttribute(EditorViewFactory.TAG_DOT);

	}


	/**
	 * Returns the document source.
	 */
	private MediaDocumentSource getDocumentSource()
	{
		return editor.getDocumentSource();
	}


	/**
	 * Creates a style sheet and provides several styles to display formatted html.
	 */
	private StyleSheet createStyleSheet()
	{
		String rule;

		UIScaleContext context = editor.getUIScaleContext();

		// The local constants shadow the unscaled class constants; from here on, every rule uses
		// the scaled values.
		final int LINE_HEIGHT = context.scaleValue(EditorKit.LINE_HEIGHT);
		final int BORDER_WIDTH = context.scaleValue(EditorKit.BORDER_WIDTH);

		final int MARGIN_TOP = context.scaleValue(EditorKit.MARGIN_TOP);
		final int MARGIN_BOTTOM = context.scaleValue(EditorKit.MARGIN_BOTTOM);
		final int MARGIN_LEFT = context.scaleValue(EditorKit.MARGIN_LEFT);

		StyleSheet sSheet = new StyleSheet();

		LNFont font;
		if (editor instanceof EmbeddedHTMLEditor)
		{
			font = LookAndFeel.FONT_STANDARD_HTML_EMBEDDED;
		}
		else
		{
			font = LookAndFeel.FONT_STANDARD_HTML;
		}
		UIScaleContext fontContext = editor.getUIScaleContext();
		Font awtFont = font.getAWTFont();
		// Only the size is scaled, and the rules below use the scaled size, while the family name
		// comes from the unscaled font.
		Font scaledFont = awtFont.deriveFont(fontContext.scaleFontSize(awtFont.getSize()));

		// paragraph
		rule = buildRule("p", "font-family:" + font.getFontName() + ", sans-serif; font-style:normal; font-size:" + scaledFont
				 .getSize() + "; text-decoration:none; line-height:" + LINE_HEIGHT + "; margin-top:" + MARGIN_TOP
				 + "; margin-bottom:" + MARGIN_BOTTOM
				 + "; ");
		addRule(sSheet, rule);

		// hyperlink
		rule = buildRule(EditorViewFactory.TAG_HYPERLINK.toString(), "font-weight: bold");
		addRule(sSheet, rule);

		// hyperlink target
		rule = buildRule(EditorViewFactory.TAG_HYPERLINK_TARGET.toString(), "font-weight: bold; color:maroon");
		addRule(sSheet, rule);

		// dot tag
		rule = buildRule(EditorViewFactory.TAG_DOT.toString(), "font-weight: bold; color:maroon;");
		addRule(sSheet, rule);

		// list item
		rule = buildRule("li", "font-family:Verdana, sans-serif; font-style:normal; font-weight:normal; font-size:11; line-height:1");
		// This list item rule is followed by a second "li" rule further down, which sets the font
		// size and margins again.
		addRule(sSheet, rule);

		// table

		final String borderColor = LookAndFeel.toCSSColor(Color.gray);

		// table with no border
		rule = buildRule("table.empty", "border-width: " + 0);
		addRule(sSheet, rule);

		// header cell of a table with no border
		rule = buildRule("th.empty", "background-color: " + LookAndFeel.toCSSColor(LookAndFeel.COLOR_BORDER_LIGHT_GREY) +
				 "; color: black");
		addRule(sSheet, rule);

		// table with an outer border
		rule = buildRule("table.outer", "border-color: " + borderColor + "; border-style: solid; border-width: " +
				 BORDER_WIDTH);
		addRule(sSheet, rule);

		// header cell of a table with an outer border
		rule = buildRule("th.outer", "background-color: " + LookAndFeel.toCSSColor(LookAndFeel.COLOR_BORDER_LIGHT_GREY) +
				 "; color: black");
		addRule(sSheet, rule);

		// table with cell borders
		rule = buildRule("table.cell", "border-color: " + borderColor + "; border-style: outset; border-width:" +
				 BORDER_WIDTH);
		addRule(sSheet, rule);

		// header cell with a border
		rule = buildRule("th.cell", "border-color: " + borderColor + "; border-style: inset; border-width: " + BORDER_WIDTH +
				 "; background-color: " + LookAndFeel.toCSSColor(LookAndFeel.COLOR_BORDER_LIGHT_GREY) +
				 "; color: black");
		addRule(sSheet, rule);

		// cell with a border
		rule = buildRule("td.cell", "border-color: " + borderColor + "; border-style: inset; border-width: " + BORDER_WIDTH);
		addRule(sSheet, rule);

		// horizontal lines: Java 6 uses borders on the cells
		if (JREVersion.current().getFeature() == 6)
		{
			rule = buildRule("table.horizontal", "border-color: " + borderColor + "; border-style: outset; border-width: " + BORDER_WIDTH);
			addRule(sSheet, rule);
			// header cell with a border
			rule = buildRule("th.horizontal", "border-color: " + borderColor + "; border-style: inset; border-width: " + BORDER_WIDTH +
					 "; background-color: " + LookAndFeel.toCSSColor(LookAndFeel.COLOR_BORDER_LIGHT_GREY) +
					 "; color: black");
			addRule(sSheet, rule);
			// cell with a border
			rule = buildRule("td.horizontal", "border-color: " + borderColor + "; border-style: inset; border-width: " + BORDER_WIDTH);
			addRule(sSheet, rule);
		}
		// otherwise the lines are painted as borders of the rows and header cells
		else
		{
			// table with no border
			rule = buildRule("table.horizontal", "border-width: " + 0);
			addRule(sSheet, rule);

			// table row with a border-top and border-bottom
			rule = buildRule("tr.horizontal", "border-color: " + borderColor + "; border-style: solid; border-width:" + BORDER_WIDTH +
					 "; border-top:0; border-right: 0; border-left: 0");
			addRule(sSheet, rule);

			// header cell with a border-top and border-bottom
			rule = buildRule("th.horizontal", "border-color: " + borderColor + "; border-style: solid; border-width: " + BORDER_WIDTH +
					 "; border-right: 0; border-left: 0; background-color: " + LookAndFeel
					 .toCSSColor(
							 LookAndFeel.COLOR_BORDER_LIGHT_GREY) + "; color: black");
			addRule(sSheet, rule);
		}

		// list
		rule = buildRule("ul", "margin-top: " + MARGIN_TOP + "; margin-bottom: " + MARGIN_BOTTOM + "; margin-left: " +
				 MARGIN_LEFT +
				 "; list-style-type: disc;    list-style-image: " + ImageX.Image_Bullet.getFileName());
		addRule(sSheet, rule);

		rule = buildRule("ol", "margin-top: " + MARGIN_TOP + "; margin-bottom: " + MARGIN_BOTTOM + "; margin-left: " +
				 MARGIN_LEFT +
				 "; list-style-type: decimal; list-style-image: none");
		addRule(sSheet, rule);

		// adjust line spacing in li block level to prevent big space after every li-element
		rule = buildRule("li", "font-size: " + (scaledFont.getSize() - fontContext.scaleValue(3)) +
				 "; margin-left: 0; margin-right:" +
				 " 0; margin" +
				 "-top: 0; margin-bottom: 0");
		addRule(sSheet, rule);

		// adjust margin in li-p block level to prevent big space in li-elements
		rule = buildRule("li p", "margin-top: 0; margin-bottom: 0");
		addRule(sSheet, rule);


		// chapter
		rule = buildRule("chapter", buildMarginRule(10, 10, 10, 10, fontContext));
		addRule(sSheet, rule);

		// nested chapter
		rule = buildRule("chapter chapter", buildMarginRule(10, 10, 0, 0, fontContext));
		addRule(sSheet, rule);

		// info
		rule = buildRule("info", buildMarginRule(30, 40, 30, 0, fontContext));
		addRule(sSheet, rule);

		// character styles
		CharacterStyle[] characterStyles = getDocumentSource().getEditorCharacterStyles();
		for (int i = 0; i < characterStyles.length; i++)
		{
			rule = characterStyles[i].getRule();
			if(rule != null)
			{
				addRule(sSheet, rule);
			}
		}

		// paragraph styles
		ParagraphStyle[] paragraphStyles = getDocumentSource().getEditorParagraphStyles();
		for (int i = 0; i < paragraphStyles.length; i++)
		{
			rule = paragraphStyles[i].getRule();
			if (rule != null)
			{
				addRule(sSheet, rule);
			}
		}

		// base URL for image references
		sSheet.setBase(ImageX.getImageURLBase());
		return sSheet;
	}


	private String buildRule(String key, String value)
	{
		return key + " {" + value + "}";
	}


	/**
	 * The arguments come in top, left, bottom, right order; each value is scaled before it is
	 * written into the rule.
	 */
	private String buildMarginRule(int top, int left, int bottom, int right, UIScaleContext context)
	{
		return "margin-top:" + context.scaleValue(top) + ";" +
			"margin-left:" + context.scaleValue(left) + ";" +
			"margin-bottom:" + context.scaleValue(bottom) + ";" +
			"margin-right:" + context.scaleValue(right) + ";";
	}


	private void addRule(StyleSheet sSheet, String rule)
	{
		try
		{
			sSheet.addRule(rule);
		}
		catch (RuntimeException e)
		{
			// A rule that the style sheet rejects is logged and skipped, so one bad style does not
			// stop the style sheet from being built.
			Logger.fatal((Data) TextBlock.safeValueOf("could not add rule: '" + rule + "', due to: " + e.getClass() + ": " + e.getMessage()));
		}
	}
}
