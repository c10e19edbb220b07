/*
 * Cell editor for MediaDocument values that edits them in a dialog from HTMLEditorDialogCreator,
 * forcing read mode when built read-only.
 */
package com.calnolio.lisa.doc.ui;

import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataCellEditor;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

/**
 * HTMLEditor zum Bearbeiten einer Tabellenzelle
 */
public class HTMLEditorCellEditor extends ComplexDataCellEditor<MediaDocument> {
	private static final String DESCRIPTION_KEY = "description";
	private final UIContext context;
	private boolean readOnly = false;

	public HTMLEditorCellEditor(UIContext context) {
		super(context);

		this.context = context;
	}

	public HTMLEditorCellEditor(UIContext context, boolean readOnly) {
		this(context);
		this.readOnly = readOnly;
	}

	@Override
	public boolean isEmptyContent(Object context) {
		MediaDocument htmlDoc = getValidContent(context);
		// Any value that is not a MediaDocument counts as empty, as does an empty document.
		return htmlDoc == null || htmlDoc.isEmpty();
	}

	@Override
	protected ComplexDataResult<MediaDocument> showDialog(UIContext context, @NotNull Data data, Mode mode, boolean allowAutomaticChanges, MediaDocument htmlDocument) {
		// Uses the context given at construction rather than the argument, always passes true for
		// automatic changes, and stores the result under the description key.
		return HTMLEditorDialogCreator.showDialog(this.context, DESCRIPTION_KEY, data, true, readOnly ? Mode.READ : mode, htmlDocument);
	}

	@Override
	protected MediaDocument getValidContent(Object o) {
		if (o instanceof MediaDocument) {
			return (MediaDocument) o;
		}

		return null;
	}

}
