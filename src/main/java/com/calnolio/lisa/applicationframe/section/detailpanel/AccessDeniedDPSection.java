/*
 * Stands in for a detail-panel section the user may not open, showing the model's access-denied
 * document vertically centred in a read-only HTML editor. Title, tooltip, symbol, help id and
 * model class all come from the wrapped section, so it presents itself as that section. The
 * document source is filled in the constructor. The editor and layout are built only in
 * initDPSection, which needs the detail-panel context to be set first because the editor is
 * created with it.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.doc.SimpleMediaDocumentSource;
import com.calnolio.lisa.doc.editor.EditableHTMLEditor;
import com.calnolio.lisa.doc.editor.ReadOnlyHTMLEditorConfig;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class AccessDeniedDPSection extends NonScrollingDPSection {
	/**
	 * A single form panel holds the whole layout, and setUsableComponents toggles it as one unit.
	 */
	private final FormPanel formPanel = new FormPanel(true);
	private final SimpleMediaDocumentSource documentSource = new SimpleMediaDocumentSource();
	private EditableHTMLEditor editor;
	private final DPSection wrappedSection;

	public AccessDeniedDPSection (DPSectionModel model, DPSection section) {
		setDPSectionModel(model);
		this.wrappedSection = section;
		this.documentSource.setMediaDocument(model.getAccessDeniedMediaDocument());
		this.documentSource.setHyperlinkHandler(model.getAccessDeniedHyperlinkHandler());
	}

	@Override
	public void initDPSection() {
		// The editor is created here rather than in the constructor because this.context is only
		// available once setDetailPanelContext has run.
		editor = new EditableHTMLEditor(this.context, documentSource, new ReadOnlyHTMLEditorConfig());
		buildLayout();
	}

	@Override
	public Class getDPSectionModelClass() {
		return wrappedSection.getDPSectionModelClass();
	}

	@Override
	public void setUsableComponents (boolean bool) {
		formPanel.setUsable(bool);
	}

	@Override
	public @Nullable HelpID getHelpID () {
		return wrappedSection.getHelpID();
	}

	@Override
	public @NotNull Data getTooltip () {
		return wrappedSection.getTooltip();
	}
	@Override
	public @NotNull Data getTitle () {
		return wrappedSection.getTitle();
	}

	@Override
	public @NotNull Symbol getSymbol () {
		return wrappedSection.getSymbol();
	}

	private void buildLayout () {
		// Empty row to push the message document down
		formPanel.add(0, 0, new InnerFormPanel());
		// The editor sits in the middle row and fills both directions.
		formPanel.add(0, 1, editor, FormPanel.BOTH_FILL);
		// Empty row to push the message document up
		formPanel.add(0, 2, new InnerFormPanel());
		// Fill empty space in columns and rows
		formPanel.addColToFillIfSpaceAvailable(0);
		// Rows 0 and 2 each take half of any spare height, which keeps the editor centred, while
		// column 0 takes any spare width.
		formPanel.addRowToFillIfSpaceAvailable(0, 0.5);
		formPanel.addRowToFillIfSpaceAvailable(2, 0.5);
		// Puts the finished form panel into this section using the detail panel's vertical flow
		// layout.
		VerticalFormFlowLayout.createForDetailPanel(this).addRow(formPanel);
	}

}
