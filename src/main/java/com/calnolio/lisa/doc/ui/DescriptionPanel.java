/*
 * Panel that shows one editable HTML editor filling its whole area, bound to a single key of a
 * PanelModel through the nested DescriptionSource. That source acts both as the editor's document
 * source and as its configuration. It reads the document from the model, pushes editor changes
 * back into it, and refreshes the editor when the model reports a change. A flag blocks that
 * refresh while the source itself is writing, so an edit does not echo back into the editor.
 * Hyperlinks are opened as user actions in the current UI container.
 */
package com.calnolio.lisa.doc.ui;

import com.calnolio.lisa.doc.AbstractMediaDocumentSource;
import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.MediaDocumentSourceHyperlinkHandler;
import com.calnolio.lisa.doc.editor.EditableHTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorConfig;
import com.calnolio.lisa.doc.editor.TextTemplate;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.FileLoaderObserver;
import com.calnolio.lisa.doc.embedded.MediaDocumentFile;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.filehandling.FileUtil;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.EnumSet;
import java.util.Set;

import ln.base_data.Data;
import ln.base_io_old.IOService;

import org.jetbrains.annotations.NotNull;

public class DescriptionPanel extends InnerFormPanel {

	/**
	 * Package visible so FixedSizeDescriptionPanel can resize it.
	 */
	final EditableHTMLEditor editor;

	public DescriptionPanel(UIContext uiContext, PanelModel panelModel, final String modelKey, TitleSupplier titleSupplier) {

		final DescriptionSource source = new DescriptionSource(panelModel, modelKey, titleSupplier);
		// Set on the source before the editor is built from it.
		source.setHyperlinkHandler(new MediaDocumentSourceHyperlinkHandler() {
			@Override
			public boolean isHyperlinkNavigationAvailable() {
				return true;
			}

			@Override
			public void handleHyperlink(UIContext uiContext, String s) {
				// Uses the current container's context, not the uiContext argument.
				UIContext context = UIController.getInstance().getCurrentUIContainer().getUIContext();
				AbstractUserAction e = UIController.getInstance().createOpenHyperlinkUserAction(context, s, false);
				// When no action exists for the link, clicking it does nothing.
				if (e != null) {
					e.executeNow(null);
				}
			}
		});

		// The source fills both arguments, as media document source and as HTMLEditorConfig.
		this.editor = new EditableHTMLEditor(uiContext, source, source);
		editor.setUsable(true);

		buildLayout();
	}

	public EditableHTMLEditor getDescriptionHTMLEditor() {
		return editor;
	}

	private void buildLayout() {
		FormLayout formLayout = FormLayout.createEmbeddedDefault(this);
		formLayout.add(0, 0, editor, FormAlignment.BOTH_FILL);
		formLayout.addColumnToFillIfSpaceAvailable(0);
		formLayout.addRowToFillIfSpaceAvailable(0);
	}

	private static final class DescriptionSource extends AbstractMediaDocumentSource implements HTMLEditorConfig {

		private final PanelModel model;
		private final String key;
		private final TitleSupplier titleSupplier;
		private boolean notifyEnabled = true;

		private DescriptionSource(PanelModel panelModel, final String key, TitleSupplier titleSupplier) {

			this.model = panelModel;
			this.key = key;
			this.titleSupplier = titleSupplier;
			// Reacts to a change of any property of the model, not only the bound key.
			panelModel.getPropertyChangeFacade().addPropertyChangeListener(e -> {
				if (notifyEnabled) {
					fireDocumentSourceChanged();
				}
			});

			fireDocumentSourceChanged();// initialize documentSource
		}

		@Override
		public MediaDocument getMediaDocument() {
			// A value under the key that is not a MediaDocument fails with ClassCastException;
			// null passes through.
			return (MediaDocument) model.get(key);
		}

		@Override
		public void loadAsynchronously(MediaDocumentFile mediaDocumentFile, File file, FileLoaderObserver fileLoaderObserver) {
			try {
				byte[] zip = mediaDocumentFile.getData();
				// Stored file data is zipped and is unpacked before being written to the target
				// file.
				byte[] bytes = FileUtil.unzip(zip);
				IOService.get().saveAndClose(bytes, new FileOutputStream(file));
				fileLoaderObserver.succeeded(file);
			} catch (IOException e) {
				// Only IOException reaches the observer; other exceptions propagate to the caller.
				fileLoaderObserver.failed(e);
			}
		}

		@Override
		public void loadAsynchronously(AbstractMediaDocumentImage abstractMediaDocumentImage) {
			throw new UnsupportedOperationException();
		}

		@Override
		public FileAvailability getMediaDocumentFileAvailability() {
			return FileAvailability.YES_LOAD_NOW_AUTOMATICALLY;
		}

		@Override
		public byte getMediaDocumentIconAvailableType() {
			return ICON_AVAILABLE_CHOOSABLE_16;
		}

		@Override
		public void changedByEditor(MediaDocumentSource.EditorCallback editorCallback) {
			if (editorCallback.isValid()) {
				// Suppresses the model listener during this write so the editor is not told to
				// reload its own change.
				notifyEnabled = false;
				model.set(key, editorCallback.createMediaDocument(false));
				notifyEnabled = true;
			}
		}

		@Override
		public boolean isFatObjectsAllowed() {
			return true;
		}

		@Override
		public Set<HTMLEditorElement> getAvailableElementsToCreate() {
			final EnumSet<HTMLEditorElement> elementSet = EnumSet.allOf(HTMLEditorElement.class);
			elementSet.remove(HTMLEditorElement.TEXT_TEMPLATE);
			elementSet.remove(HTMLEditorElement.DOT);
			elementSet.remove(HTMLEditorElement.TODO);
			return elementSet;
		}

		@Override
		public boolean shouldShowButtonsPanel() {
			return true;
		}

		@Override
		public TextTemplate getTextTemplate(String s) {
			// No templates are served; text template creation is removed from the offered elements
			// above.
			return null;
		}

		@Override
		public TextTemplate showTextTemplateEditor(UIContext uiContext) {
			return null;
		}

		@Override
		@NotNull
		public Data getMediaDocumentTitle() {
			return titleSupplier.getMediaDocumentTitle();
		}
	}
}
