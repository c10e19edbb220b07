/*
 * Builds and shows an OK/Cancel dialog for editing one MediaDocument in a DescriptionPanel. The
 * panel is bound to a private one-value model. setData seeds the editor through that model's
 * change event, and getData reads whatever the editor last wrote back. showDialog returns the
 * cancel flag together with that document once show returns.
 */
package com.calnolio.lisa.doc.ui;

import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.panelwidgets.PanelModelSupport;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.complexdata.AbstractComplexDataDialogBuilder;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import ln.base_data.Data;
import ln.ui_data.geom.Size;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

public final class HTMLEditorDialogCreator extends AbstractComplexDataDialogBuilder<MediaDocument> {
	private final String fieldName;
	private final DialogPanelModel model;
	private final DescriptionPanel descriptionPanel;

	public static ComplexDataResult<MediaDocument> showDialog(UIContext context, String key, @NotNull Data data, boolean allowAutomaticChanges, Mode mode, MediaDocument htmlDocument) {
		HTMLEditorDialogCreator builder = new HTMLEditorDialogCreator(context, key, data, mode);
		// Without a document the model stays empty, and getData returns null unless the editor
		// writes one.
		if (htmlDocument != null) {
			builder.setData(htmlDocument);
		}
		// Minimum size is 500 by 300, whatever the shown dialog.
		XOKCancelDialog dialog = builder.getBuilder(context, data, mode, allowAutomaticChanges).minimumSizeFunction(shownDialog -> Size.valueOf(500, 300)).create();
		dialog.show();
		return new ComplexDataResult<>(dialog.isCanceled(), builder.getData());
	}

	private HTMLEditorDialogCreator(UIContext context, String key, @NotNull Data title, Mode mode) {
		super(context, mode);
		this.fieldName = key;
		this.model = new DialogPanelModel();
		// The title is fixed to the given data for the dialog's lifetime.
		this.descriptionPanel = new DescriptionPanel(context, model, fieldName, () -> title);
		layoutPanels();
	}

	@Override
	protected MediaDocument getData() {
		return model.getDocument();
	}

	@Override
	protected void setData(MediaDocument document) {
		model.set(fieldName, document);
	}

	private void layoutPanels() {
		FormPanel descriptionFormPanel = new FormPanel(true);
		final FormLayout fl = descriptionFormPanel.getFormLayout();
		fl.add(0, 0, descriptionPanel, FormAlignment.BOTH_FILL);
		fl.addColumnToFillIfSpaceAvailable(0);
		fl.addRowToFillIfSpaceAvailable(0);

		// Only WRITE mode leaves the editor usable, even though DescriptionPanel marks its editor
		// usable itself.
		descriptionFormPanel.setUsable(getMode() == Mode.WRITE);

		FormLayout formLayout = FormLayout.createEmbeddedDefault(getRootPanel());
		formLayout.add(0, 0, descriptionFormPanel, FormLayout.BOTH_FILL);

		formLayout.addColumnToFillIfSpaceAvailable(0);
		formLayout.addRowToFillIfSpaceAvailable(0);
	}

	/**
	 * Holds one document and ignores the key on get, so every key reads the same value.
	 */
	private static class DialogPanelModel implements PanelModel {
		PanelModelSupport support;
		private MediaDocument document;

		DialogPanelModel() {
			this.support = new PanelModelSupport(this);
		}

		@Override
		public void firePropertyChange(String key) {
			support.firePropertyChange(key);
		}

		@Override
		public void set(String key, Object data) {
			// Any non-MediaDocument value fails the cast; null clears the document.
			document = (MediaDocument) data;
			// Notifies DescriptionSource, which reloads the editor unless it made this change
			// itself.
			this.firePropertyChange(key);
		}

		@Override
		public Object get(String key) {
			return getDocument();
		}

		@Override
		public PropertyChangeFacade getPropertyChangeFacade() {
			return support.getPropertyChangeFacade();
		}

		private MediaDocument getDocument() {
			return document;
		}
	}
}
