/*
 * Shows a help tip in a non-modal dialog: a caption with the 48-pixel help icon and the given
 * title sits above a scrollable, read-only HTML editor that renders the supplied document. The
 * static showDialog creates the instance, whose constructor lays out the form panel. It then hands
 * that panel to an OK/cancel builder with the cancel button hidden, so OK is the only button
 * offered. The title appears on the caption label, not as the window title.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.ReadOnlyHTMLEditorConfig;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;

import javax.swing.BorderFactory;

import jvm.ui_svg.resources.ImageX;

import ln.base_data.Data;
import ln.ui_x.XComponent;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a panel containing a standard help badge, placed next to a small
 * bit of help text which can contain HTML
 * 
 *
 */
public final class HelpTipDialogCreator {

	private final FormPanel formPanel = new FormPanel(true);
	private final UIContext uiContext;

	/**
	 * Displays a non-modal help tip dialog.
	 */
	public static void showDialog(@NotNull XComponent parent, @NotNull UIContext uiContext,
			@NotNull Data title, @NotNull MediaDocumentSource document) {
		HelpTipDialogCreator helpTipDialog = new HelpTipDialogCreator(uiContext, title, document);
		// The owner is the parent's window, and nothing is read back after show, so the creator
		// keeps no state that the caller needs.
		DialogBuilder.forOKCancel(uiContext).owner(parent.getXWindow()).content(helpTipDialog.formPanel)
				.notModal()
				.cancelButtonHidden()
				.create().show();

	}

	private HelpTipDialogCreator(@NotNull UIContext uiContext, @NotNull Data title, @NotNull MediaDocumentSource document) {
		this.uiContext = uiContext;
		buildContent(title, document);
	}

	private void buildContent(@NotNull Data title, @NotNull MediaDocumentSource document) {
		HTMLEditor htmlEditor = new HTMLEditor(uiContext, document, new ReadOnlyHTMLEditorConfig());
		// Minimum and maximum share the 500-pixel width, so the layout can vary only the height,
		// between 200 and 500 pixels.
		htmlEditor.setMinimumSize(new Dimension(500,200));
		htmlEditor.setMaximumSize(new Dimension(500, 500));
		LNLabel labelWithIcon = new LNLabel(ImageX.Help_48.getIcon());
		// Gaps are converted through the editor's UI scale context, so the spacing follows display
		// scaling. The minor gap pads the caption above and below.
		int gapPixels = FormGap.MINOR_GAP.getPixels(htmlEditor.getUIScaleContext());
		labelWithIcon.setBorder(BorderFactory.createEmptyBorder(gapPixels, 0, gapPixels, 0));
		labelWithIcon.setText(title);
		labelWithIcon.setIconTextGap(FormGap.DEFAULT_GAP.getPixels(htmlEditor.getUIScaleContext()));
		labelWithIcon.setFont(LookAndFeel.FONT_VIEW_TITLE);
		formPanel.add(0, 0, labelWithIcon);
		formPanel.add(0, 1, LNScrollPane.create(htmlEditor), FormLayout.BOTH_FILL);
		// Row 1 and column 0 take all spare space, so enlarging the dialog grows the scroll pane
		// around the editor, not the caption.
		formPanel.addRowToFillIfSpaceAvailable(1, 1.0);
		formPanel.addColToFillIfSpaceAvailable(0, 1.0);
		LNSwingUtilities.updateUsability(formPanel, null, false);
	}
}
