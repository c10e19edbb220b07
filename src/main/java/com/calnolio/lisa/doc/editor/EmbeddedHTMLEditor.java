package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;

/**
 * A specialized HTML editor for being embedded into containers. The difference between this and {@link HTMLEditor} is
 * that the first line size uses the embedded standard font and that the editor is transparent and has no border.
 */
public class EmbeddedHTMLEditor extends HTMLEditor implements IndividualFirstLineOwner
{
	/**
	 * Starts as false, so the button panel stays hidden until setShowButtonPanel(true) is called.
	 */
	private boolean buttonPanelShown;

	/**
	 * Creates a new embedded editor with a specific configuration and the possibility to show an additional button
	 * panel. The editor is not opaque, has no border and request focus is disabled.
	 *
	 * @param uiContext The context the editor is created for.
	 * @param source The document source that provides the content of the editor.
	 * @param config The configuration of the editor.
	 */
	public EmbeddedHTMLEditor(UIContext uiContext, MediaDocumentSource source, HTMLEditorConfig config)
	{
		super(uiContext, source, config);
		buttonPanelShown = false;
		// Together with the null border and null background, this lets the container show through
		// the editor.
		setOpaque(false);
		setBorder(null);
		// Clicks do not pull focus into the editor; it can still get focus in other ways.
		setRequestFocusEnabled(false);
		this.setBackground(null);
	}


	/**
	 * Returns whether the button panel of this editor will be shown or not.
	 *
	 * @return True if the button panel will be shown, else false.
	 */
	@Override
	public boolean showButtonPanel()
	{
		return buttonPanelShown;
	}


	/**
	 * Sets the button panel visibility of this editor. Also see {@link #showButtonPanel()}.
	 *
	 * @param visible The visibility of the button panels.
	 */
	public void setShowButtonPanel(boolean visible)
	{
		buttonPanelShown = visible;
	}


	/**
	 * Returns a first line size built from the top margin of the first html paragraph element and the font height of
	 * the embedded standard font.
	 *
	 * @return The dimension of the first line of this editor.
	 */
	@Override
	public FirstLineSize getFirstLineSize()
	{
		// Uses the first paragraph, so the document is expected to hold at least one paragraph
		// element.
		HTMLEditorDocument.HTMLBlockElement blockElem = getHTMLEditorDocument().getHTMLParagraphElement(0);
		int margin = blockElem.getParagraphStyle().getMargin().top;
		// The height comes from the embedded font, the same font EditorKit picks for this editor
		// class.
		return new FirstLineSize(margin, LookAndFeel.FONT_STANDARD_HTML_EMBEDDED.getFontMetricsHeight());
	}
}
