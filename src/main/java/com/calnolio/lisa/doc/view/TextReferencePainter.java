/*
 * Shows a text reference as a read-only embedded HTML editor drawn into the document and covered
 * with diagonal hatching. The constructor builds that editor once over the referenced document and
 * fixes its bounds at its preferred size, so later measuring and painting reuse those bounds and
 * ignore edit mode and UI scale.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.SimpleMediaDocumentSource;
import com.calnolio.lisa.doc.editor.EmbeddedHTMLEditor;
import com.calnolio.lisa.doc.editor.ReadOnlyHTMLEditorConfig;
import com.calnolio.lisa.doc.embedded.MediaDocumentTextReference;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Graphics;

import javax.swing.JComponent;

/**
 * Painter for {@link MediaDocumentTextReference} objects. 
 */
public class TextReferencePainter extends MediaDocumentObjectPainter<MediaDocumentTextReference> {

	/**
	 * The swing component used to paint the embedded text.
	 */
	private final JComponent component;
	
	/**
	 * Constructor.
	 * @param view The view
	 * @param obj The object instance
	 */
	TextReferencePainter(MediaObjectView view, MediaDocumentTextReference obj) {
		super(view, obj);
		// Called after super(), since getDocumentSource reads the view stored by the base
		// constructor.
		MediaDocument mediaDocument = obj.getMediaDocument(getDocumentSource());
		
		SimpleMediaDocumentSource mediaSource = new SimpleMediaDocumentSource();
		mediaSource.setMediaDocument(mediaDocument);
		component = new EmbeddedHTMLEditor(UIController.getInstance().getCurrentUIContainer().getUIContext(), mediaSource, new ReadOnlyHTMLEditorConfig());//TODO what context to use?
		// The panel gives the component a parent container; painting happens directly through
		// paint(g) in paintContent.
		new LNPanel().add(component);
		// These bounds are set only here, and measureWidth and measureHeight return them.
		component.setBounds(0, 0, component.getPreferredSize().width, component.getPreferredSize().height);
		
	}

	@Override
	void resetPaintHandler() {
	}

	@Override
	float getBaselineRatio(Graphics g, UIScaleContext uiScaleContext) {
		return 0f;
	}

	@Override
	int measureWidth(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		return component.getWidth();
	}

	@Override
	int measureHeight(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		return component.getHeight();
	}

	@Override
	void paintContent(Graphics g, boolean edit, UIScaleContext uiScaleContext) {
		component.paint(g);
		// The hatch lines run past the component's rectangle, so clipping keeps them inside it.
		g.clipRect(0, 0, component.getWidth(), component.getHeight());
		g.setColor(LookAndFeel.COLOR_BORDER_DARK_GREY);
		// Each line goes from (0, i) to (i, 0) every 10 pixels; running i up to height + width
		// lets the diagonals reach the far corner. For a 30x20 component, i takes 10, 20, 30 and
		// 40.
		for (int i = 10; i < component.getHeight() + component.getWidth(); i= i+10) {
			g.drawLine(0, i, i,0);
		}
	}

}
