package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.LNGridBagLayout;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class HTMLStructureEditor extends LNPanel implements HTMLEditorStateListener, PropertyChangeListener {

	private HTMLEditor editor;
	private LNTreeTable treeTable;
	private HTMLStructureEditorTreeTableModel model;

	public HTMLStructureEditor(HTMLEditor editor) {
		super();
		// Created before setDocument, which installs the model on it.
		treeTable = new LNTreeTable();

		this.editor = editor;
		// Registered on the editor and never removed here, so the editor keeps this panel
		// reachable.
		editor.addHTMLEditorStateListener(this);
		editor.addPropertyChangeListener("document", this);
		setDocument(editor.getHTMLEditorDocument());

		layoutComponents();
	}

	@Override
	public void propertyChange(PropertyChangeEvent pce) {
		// Swaps in a fresh model for the new document; the cast requires the "document" property
		// to carry an HTMLEditorDocument.
		setDocument((HTMLEditorDocument) pce.getNewValue());
	}

	/**
	 * The editor changes state
	 */
	@Override
	public void editorStateChanged(final byte type) {
		// update on the event dispatch thread
		LNSwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				HTMLEditorSelection sel = editor.getSelection();
				// A selection change is handled as a caret change: the tree selection follows the editor
				// selection and the focused element is marked. Every type ends in a full model
				// reset.
				if (type == HTMLEditorStateListener.TYPE_SELECTION_CHANGED) {
					// caret change
					treeTable.getSelectionModel()
							.setSelection(sel.createTreeTableSelection(), true,
									false);
					model.update(sel.getFocusedCharacterElement());
				}
				model.fireChange();
			}
		});
	}

	public void setDocument(HTMLEditorDocument document) {
		model = new HTMLStructureEditorTreeTableModel(document);
		treeTable.setModel(model);
		treeTable.setFormatModel(model.getFormatModel());

	}

	/**
	 * Layout all the components
	 */
	private void layoutComponents() {
		LNGridBagLayout helper = new LNGridBagLayout(this, new Insets(0, 0, 0, 0), new Insets(0, 0, 0, 0), 0, 0);
		helper.addColumnToFillIfSpaceAvailable(treeTable);
		helper.addRowToFillIfSpaceAvailable(treeTable, 1.0);
		// Fills cell 0,0, which is also the only row and column set to take spare space.
		helper.add(0, 0, treeTable,
				(byte) 9, null);
	}

}
