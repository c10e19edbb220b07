/*
 * Collects the editor's actions for hyperlinks, hyperlink targets and embedded images, each as a
 * nested HTMLEditorAction whose doExecute reads the current selection or a given
 * MediaDocumentImage, asks the user through a dialog, and writes the answer back. Both hyperlink
 * actions share showLinkDialog from their base class. It uses the form-based HyperlinkDialog with
 * a cross-reference choice when the editor config allows it, or a plain two-field dialog
 * otherwise. The resulting HyperlinkContent is filled into the action and then either inserted at
 * the caret or put in place of the selected element. Image actions change a property of their
 * image and call fireDocumentChanged, while copy and save render the image to a BufferedImage.
 */
package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.doc.MediaDocumentHyperlink;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorAction;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.embedded.AbstractMediaDocumentImage;
import com.calnolio.lisa.doc.embedded.MediaDocumentImage;
import com.calnolio.lisa.doc.embedded.MediaDocumentImageEditor;
import com.calnolio.lisa.doc.html.HyperlinkContent;
import com.calnolio.lisa.doc.html.HyperlinkContentUtil;
import com.calnolio.lisa.doc.html.HyperlinkTargetContent;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.util.clipboard.ClipboardContent;
import com.calnolio.lisa.util.clipboard.ImageClipboardContent;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.combobox.DefaultLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.dialogs.LNNumberInputDialogCreator;
import com.calnolio.lisa.widgets.dialogs.LNOneInputDialogCreator;
import com.calnolio.lisa.widgets.dialogs.LNTwoInputDialogCreator;
import com.calnolio.lisa.widgets.field.PercentageNumberField;
import com.calnolio.lisa.widgets.field.StringField;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_util.OfficeUtil;
import ln.base_util.Util;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.DialogResult;
import ln.ui_x.frame.XFrame;

import org.jetbrains.annotations.NotNull;

/**
 * This class bundles editor actions for hyperlinks, hyperlink targets and embedded images.
 */
public class EditorActions
{
	/**
	 * Abstract base class for hyperlink actions.
	 */
	private static abstract class HyperlinkActionBase extends HTMLEditorAction
	{
		HyperlinkActionBase(HTMLEditor editor, @NotNull Data name, String iconId)
		{
			super(editor, name, iconId);
		}

		/**
		 * Opens a dialog for creating or editing a link.
		 *
		 * @param link The link/URL
		 * @param optionalText Text to display instead of the link (may be null)
		 * @param title Title of the dialog
		 * @return The new hyperlink content object or null if the dialog was canceled
		 */
		HyperlinkContent showLinkDialog(String link, String optionalText, @NotNull Data title, 
			CrossReference crossReference)
		{
			editor.requestFocusInWindow();
			
			if (editor.getConfig().isCrossReferenceAvailable()) {
				// dialog with cross-reference selection
				
				UIContainer uiContainer = editor.getUIContext().getUiContainer();
				// The returned map uses the keys "href", "optionalText" and
				// "crossReferenceCombobox", exactly as HyperlinkDialog.getResult fills them.
				HyperlinkDialog.DialogOutcome<Map<String, Object>> result = HyperlinkDialog.showDialog(uiContainer, getUIContext(), title, link, 
						optionalText, crossReference);
				if (result.wasDialogCanceled())
					return null;
				
				Map<String, Object> values = result.getValue();
				link = (String) values.get("href");
				optionalText = (String) values.get("optionalText");
				if (optionalText == null || optionalText.isEmpty())
					optionalText = link;
				
				CrossReference selectedCrossReference = (CrossReference) values.get("crossReferenceCombobox");
				
  
				// Only the display text has the database part removed from internal URLs; the href
				// itself is kept as the user entered it.
				return new HyperlinkContent(HyperlinkContentUtil.removeDatabaseFromInternalUrlIfInSameDatabase(optionalText), link, Text.NIL, selectedCrossReference);
				
			} else {
				// simple two-field dialog
						
				String[] linkAndOptionalText = LNTwoInputDialogCreator
					.showDialog(title, UIText.DE("Link:"), link, UIText.DE("Text (optional):"), optionalText, getUIContext());
			
				// A null array means the two-field dialog was canceled, which the caller sees as a
				// null result.
				if (linkAndOptionalText == null)
					return null;
				link = linkAndOptionalText[0];
				optionalText = linkAndOptionalText[1];
		
				// A missing link shows an error and reopens the dialog recursively, keeping the
				// entered text but clearing the link and resetting the cross-reference to
				// DO_NOT_RESOLVE; each further empty submit recurses again.
				if (link == null)
				{
					LNOptionPane.showErrorMessage(editor.getXWindow(), title, 
						UIText.DE("Bitte geben Sie eine URL für den Hyperlink an!"));
					return showLinkDialog(null, optionalText, title, CrossReference.DO_NOT_RESOLVE);
				}
		
				// Without a display text the link itself becomes the visible text.
				return new HyperlinkContent(optionalText == null ? link : optionalText, link);
			}

		}
	}

	/**
	 * Inserts a new hyperlink
	 */
	public static class NewHyperlinkAction extends HyperlinkActionBase implements HTMLEditorAction.Repeatable
	{
		public NewHyperlinkAction(HTMLEditor editor)
		{
			super(editor, UIText.DE("Link"), "InsertHyperlinkAction");
			setSymbol(Symbol.SYNCHRONIZE_16);
		}

		@Override
		@NotNull
		public Data getRepeatName()
		{
			return UIText.DE("Link");
		}

		@Override
		protected void doExecute(ActionEvent e)
		{
			String link;
			String optionalText;
			MediaDocumentHyperlink clipboardLink = editor.getDocumentSource().getHyperlinksFromClipboard();
			if (clipboardLink != null)
			{
				link = HyperlinkContentUtil.removeDatabaseFromInternalUrlIfInSameDatabase(clipboardLink.getHref());
				optionalText = HyperlinkContentUtil.removeDatabaseFromInternalUrlIfInSameDatabase(clipboardLink.getText());
			}
			else
			{
				link = "http://";
				optionalText = editor.getSelectedText();
			}
			HyperlinkContent content = showLinkDialog(link, optionalText, 
				UIText.DE("Link einfügen"), CrossReference.DO_NOT_RESOLVE);
			if (content != null)
			{
				// The content is loaded into this action first; removing the selection afterwards
				// makes the new link replace any selected text, and the caret dot read after the
				// removal is the insert position.
				content.fill(this);
				removeSelection();
				insertContent(getSelection().getDot());
			}
		}
	}
	
	/**
	 * Hyperlink editing.
	 */
	public static class EditHyperlinkAction extends HyperlinkActionBase 
	{
		EditHyperlinkAction(HTMLEditor editor)
		{
			super(editor, UIText.DE("Bearbeiten"), "EditHyperlinkAction");
		}

		@Override
		protected void doExecute(ActionEvent e)
		{
			
			// Requires at least one selected character element; with an empty array this index
			// throws ArrayIndexOutOfBoundsException. Only the first element is edited.
			HTMLEditorDocument.HTMLCharacterElement element = getSelection().getSelectedCharacterElements()[0];
			
			String link = HyperlinkContentUtil.getHref(element);
			String optionalText = HyperlinkContentUtil.getText(element);
			// The element's current cross-reference is passed to the dialog so the combobox starts
			// on it.
			CrossReference crossReference = HyperlinkContentUtil.getCrossReference(element);
			
			
			HyperlinkContent content = showLinkDialog(link, optionalText, UIText.DE("Bearbeiten"), crossReference);
			if (content != null)
			{
				content.fill(this);
				// The element is swapped in place instead of a new link being inserted at the
				// caret.
				replaceContent(element);
			}
			
		}
	}

	/**
	 * Implements the action to create a new hyperlink target.
	 */
	public static class NewHyperlinkTargetAction extends HTMLEditorAction implements HTMLEditorAction.Repeatable
	{
		public NewHyperlinkTargetAction(HTMLEditor editor)
		{
			super(editor, UIText.DE("Textmarke"), "InsertHyperlinkTargetAction", null);
		}

		@Override
		@NotNull
		public Data getRepeatName()
		{
			return UIText.DE("Textmarke einfügen");
		}

		@Override
		protected void doExecute(ActionEvent e)
		{
			// The selected text prefills the name of the new target.
			LNOneInputDialogCreator.Result result = LNOneInputDialogCreator.showDialog(getUIContext(), UIText.DE("Textmarke einfügen"), UIText.DE("Name der Textmarke:"),
				(Data) Text.safeValueOf(editor.getSelectedText()), -1, -1);
			// A canceled dialog and a null string both end the action without touching the
			// document.
			String name = !result.wasDialogCanceled() ? result.getString() : null;
			if (name == null)
				return;

			// Like new links, the target replaces any selected text and is inserted at the caret
			// dot.
			new HyperlinkTargetContent(name).fill(this);
			removeSelection();
			insertContent(getSelection().getDot());
		}
	}

	/**
	 * Implements the action to edit an existing hyperlink target.
	 */
	public static class EditHyperlinkTargetAction extends HTMLEditorAction 
	{
		EditHyperlinkTargetAction(HTMLEditor editor)
		{
			super(editor, UIText.DE("Textmarke bearbeiten"), "EditHyperlinkAction");
		}

		@Override
		protected void doExecute(ActionEvent e)
		{
			// Same precondition as link editing: at least one selected character element, and only
			// the first one is renamed.
			HTMLEditorDocument.HTMLCharacterElement element = getSelection().getSelectedCharacterElements()[0];
			String name = HyperlinkTargetContent.getName(element);
			LNOneInputDialogCreator.Result result = LNOneInputDialogCreator.showDialog(getUIContext(), UIText.DE("Textmarke bearbeiten"), UIText.DE("Name:"),
				Text.safeValueOf(name), -1, -1);
			name = !result.wasDialogCanceled() ? result.getString() : null;
			if (name == null)
				return;

			new HyperlinkTargetContent(name).fill(this);
			replaceContent(element);
		}
	}

	/**
	 * Implements the action to open or edit the given image.
	 */
	public static class EditMediaDocumentImageAction extends HTMLEditorAction
	{
		private final MediaDocumentImage image;
		private final boolean open;

		public EditMediaDocumentImageAction(HTMLEditor editor, MediaDocumentImage image, boolean open)
		{
			// The open flag chooses the label "Öffnen" or "Bearbeiten" and is passed on to the
			// image editor dialog.
			super(editor, open ? UIText.DE("Öffnen") : UIText.DE("Bearbeiten"), "EditDocumentImageAction", null);
			this.image = image;
			this.open = open;
		}

		@Override
		public boolean isEnabled()
		{
			// The action can only run once the image has finished loading.
			return image.getLoadingState() == AbstractMediaDocumentImage.LoadingState.LOADED;
		}

		@Override
		protected void doExecute(ActionEvent e)
		{
			// A document change is fired only when the image editor reports one, so opening and
			// closing without edits leaves the document unmodified.
			if (MediaDocumentImageEditor.show(editor.getXWindowOrNull(), getUIContext(), image, open).hasChanged())
				getDocument().fireDocumentChanged();
		}
	}

	/**
	 * Implements the action to toggle the "show border" property of the given image.
	 */
	public static class ToggleShowBorderMediaDocumentImageAction extends HTMLEditorAction
	{
	
		private final MediaDocumentImage image;

		ToggleShowBorderMediaDocumentImageAction(HTMLEditor editor, MediaDocumentImage image)
		{
			super(editor, UIText.DE("Rahmen"));
			this.image = image;
			// The action shows as a checkbox whose checked state is taken from the image's border
			// flag once, when the action is constructed.
			setCheckBox(true);
			setSelected(image.isShowBorder());
		}

		@Override
		public boolean isEnabled()
		{
			return image.getLoadingState() == AbstractMediaDocumentImage.LoadingState.LOADED;
		}

		@Override
		protected void doExecute(ActionEvent e)
		{
			// Flips the flag from whatever it is now, independent of the checkbox state, and
			// notifies the document.
			image.setShowBorder(!image.isShowBorder());
			getDocument().fireDocumentChanged();
		}
	}

	/**
	 * Implements an action to change the zoom factor of the given image.
	 */
	public static class EditZoomFactorMediaDocumentImageAction extends HTMLEditorAction
	{
		private final MediaDocumentImage image;

		EditZoomFactorMediaDocumentImageAction(HTMLEditor editor, MediaDocumentImage image)
		{
			// The label embeds the current zoom factor as a percentage, formatted once at
			// construction, so it is correct only if the action is rebuilt after a change.
			super(
				editor,
				UIText.textDE("Zoom-Faktor (%1)")
					.param("%1", 
						new PercentageNumber(image.getZoomFactor(), 0, true).toData())
					.build());
			this.image = image;
		}

		@Override
		public boolean isEnabled()
		{
			return image.getLoadingState() == AbstractMediaDocumentImage.LoadingState.LOADED;
		}

		@Override
		protected void doExecute(ActionEvent e)
		{
			// The current factor is kept so it can prefill the dialog and be compared after it
			// closes.
			float zoomFactor = image.getZoomFactor();
			LNNumberInputDialogCreator.PercentageNumberResult result = 
				LNNumberInputDialogCreator
					.showDialog(
						getUIContext().getXWindow(),
						getUIContext(),
						(Data) UIText.DE("Zoom-Faktor"),
						(Data) UIText.DE("Bitte geben Sie den neuen Zoom-Faktor in Prozent ein:"),
						new PercentageNumber(zoomFactor, 0, true),
						0.05,
						2d, PercentageNumberField.WIDTH_SMALL_NUMBER_FIELD);
			// Cancel and an empty number are treated the same: nothing changes.
			FormattedNumber percentage = !result.wasDialogCanceled() ? result.getNumber() : null;
			if (percentage == null)
				return;

			float newZoomFactor = percentage.floatValue();
			// Entering the same value skips the setter and the change event, so the document is
			// not marked modified; Float.compare also treats NaN as equal to NaN.
			if (Float.compare(zoomFactor, newZoomFactor) == 0)
				return;
			
			image.setZoomFactor(newZoomFactor);
			getDocument().fireDocumentChanged();
		}
	}

	/**
	 * Implements an action to change the PDF zoom factor of the given image.
	 */
	public static class EditZoomFactorPdfDocumentImageAction extends HTMLEditorAction
	{
		private final MediaDocumentImage image;

		EditZoomFactorPdfDocumentImageAction(HTMLEditor editor, MediaDocumentImage image)
		{
			// Same as the image zoom action, but for the separate PDF zoom factor property.
			super(
				editor,
				UIText.textDE("Zoom-Faktor im PDF-Dokument (%1)")
					.param("%1", 
						new PercentageNumber(image.getPdfZoomFactor(), 0, true).toData())
					.build());
			this.image = image;
		}

		@Override
		public boolean isEnabled()
		{
			return image.getLoadingState() == AbstractMediaDocumentImage.LoadingState.LOADED;
		}

		@Override
		protected void doExecute(ActionEvent e)
		{
			float pdfZoomFactor = image.getPdfZoomFactor();
			LNNumberInputDialogCreator.PercentageNumberResult result = 
				LNNumberInputDialogCreator
					.showDialog(
						getUIContext().getXWindow(),
						getUIContext(),
						UIText.DE("Zoom-Faktor im PDF-Dokument"),
						UIText.DE("Bitte geben Sie den neuen Zoom-Faktor im PDF-Dokument in Prozent ein:"),
						new PercentageNumber(pdfZoomFactor, 0, true),
						0.05,
						2d, PercentageNumberField.WIDTH_SMALL_NUMBER_FIELD);
			FormattedNumber percentage = !result.wasDialogCanceled() ? result.getNumber() : null;
			if (percentage == null)
				return;

			float newPdfZoomFactor = percentage.floatValue();
			// An unchanged PDF zoom factor returns before setPdfZoomFactor and
			// fireDocumentChanged.
			if (Float.compare(pdfZoomFactor, newPdfZoomFactor) == 0)
				return;
			
			image.setPdfZoomFactor(newPdfZoomFactor);
			getDocument().fireDocumentChanged();
		}
	}

	/**
	 * Implements an action for copying the given image to the clipboard.
	 */
	public static class CopyAsImageToClipboardAction extends HTMLEditorAction
	{
		private final MediaDocumentImage image;

		CopyAsImageToClipboardAction(HTMLEditor editor, MediaDocumentImage image)
		{
			super(editor, UIText.DE("Als Grafik kopieren"));
			setSymbol(Symbol.IMAGE_16);
			this.image = image;
		}

		@Override
		public boolean isEnabled()
		{
			// Unlike the edit actions, copying is offered whatever the image's loading state is.
			return true;
		}

		@Override
		protected void doExecute(ActionEvent e)
		{
			BufferedImage bufferedImage = image.createImage(editor.getDocumentSource(), false, false, false);
			new ImageClipboardContent(bufferedImage, ClipboardContent.TYPE_COPY).toClipboard();
		}
	}

	public static class SaveImageAction extends HTMLEditorAction
	{
		private final MediaDocumentImage image;

		SaveImageAction(HTMLEditor editor, MediaDocumentImage image)
		{
			super(editor, UIText.DE("Als Grafik speichern"));
			setSymbol(Symbol.SAVE_16);
			this.image = image;
		}

		@Override
		public boolean isEnabled()
		{
			return true;
		}

		@Override
		protected void doExecute(ActionEvent e)
		{	
			XFrame wnd = getUIContext().getUiContainer().getXWindow();
			// The save chooser offers png and jpg; a null file means the user canceled.
			File file = LisaFileSupport.displaySaveFileChooser(new String[] { "png", "jpg" }, UIText.DE("Als Grafik speichern"), wnd);

			if (file == null)
				return;

			String ext = LisaFileSupport.getExtension(file);
			// The last createImage flag is true for every extension except "jpg", so "png" gives
			// true and "jpg" gives false. Rendering happens before the extension fallback below,
			// so a file "pic.bmp" is rendered with the flag true.
			BufferedImage bufferedImage = image.createImage(editor.getDocumentSource(), false, false, !Util.equals(ext, "jpg"));
			try
			{
				// Any missing or other extension falls back to PNG encoding under the chosen file
				// name, so "pic.bmp" receives PNG data.
				if (ext == null || !(ext.equals("jpg") || ext.equals("png")))
					ext = "png";

				ImageIO.write(bufferedImage, ext, file);
				// Only reached if ImageIO.write did not throw; the file is then added to the
				// recent items and a confirmation naming it is shown.
				OfficeUtil.getPlatformDependencyInstance().addToRecentItems(file);
				LNOptionPane.showInformationMessage(getUIContext().getUiContainer(), getName(),
					UIText.textDE("Die Grafik wurde unter dem Namen '%1' gespeichert!").param("%1", (Data) Text.safeValueOf(file.getName())).build());
			}
			catch (IOException ex)
			{
				// Write failures are reported to the user with the exception's message, and the
				// action ends without adding the file to the recent items.
				LNOptionPane.showErrorMessage(getUIContext().getXWindow(), UIText.DE("Als Grafik speichern"),
					UITextBlock.textDE("Beim Speichern der Datei ist folgender Fehler aufgetreten:\n%1").param("%1", LNException.getMessageDataFrom(ex)).build());
			}
		}
	}
	
	
	/**
	 * Form for the cross-reference variant of the link dialog: fields for href, optional text and
	 * a cross-reference combobox in one FormPanel. showDialog creates an instance, wraps its panel
	 * in an OK/Cancel dialog with onCommit as the commit check, and collects the field values
	 * after the modal dialog closes.
	 */
	private static final class HyperlinkDialog {

		private final LNLabel linkLabel = LNLabel.createOuterHeadline(UIText.NIL);
		private final LNLabel textLabel = LNLabel.createOuterHeadline(UIText.NIL);
	    private final StringField hrefField = new StringField();
	    private final StringField optionalTextField = new StringField();
	    private final LNLabel crossReferenceLabel = LNLabel.createOuterHeadline(UIText.NIL);
	    private final ListSelectionField crossReferenceCombobox;
	    private final FormPanel formPanel = new FormPanel(true);
	    
	    private final String initialOptionalText;
	    private final String initialHref;
       
		private final List<CrossReference> crossReferences;
		
		/**
		 * Not added to the layout; it serves only as the owner of the error message shown by
		 * onCommit.
		 */
		private final FormPanel dialogPanel = new FormPanel(true);
		
		/**
		 * Shows the dialog using its {@link DialogBuilder}.
		 *
		 * @return a {@link DialogOutcome}.
		 */
		public static DialogOutcome<Map<String, Object>> showDialog(UIContainer uiContainer, UIContext uiContext, @NotNull Data title, 
				String initialHref, String initialOptionalText, CrossReference crossReference)  {
						
			HyperlinkDialog hyperlinkDialog = new HyperlinkDialog(initialHref, initialOptionalText, crossReference);
			
			XOKCancelDialog dialog = DialogBuilder.forOKCancel(uiContext)
					.owner(uiContainer.getXWindowOrNull())
					.title(title)
					.content(hyperlinkDialog.formPanel)
					.onCommit(hyperlinkDialog::onCommit)
					.create();
			
			dialog.show();
			
			// getResult is read even when the dialog was canceled; callers must check
			// wasDialogCanceled before using the value.
			return new DialogOutcome<>(dialog.isCanceled(), hyperlinkDialog.getResult());
		}
		
        HyperlinkDialog(String initialHref, String initialOptionalText, CrossReference initialCrossRef) {
        	
        	  this.initialHref = initialHref;
        	  this.initialOptionalText = initialOptionalText;
        	  this.crossReferences = new ArrayList<>();
        	  // The order of this list sets the combobox order and the indices used by
        	  // setSelectedIndex.
        	  this.crossReferences.add(CrossReference.END_OF_LINE);
        	  this.crossReferences.add(CrossReference.INLINE);
        	  this.crossReferences.add(CrossReference.DO_NOT_RESOLVE);
        	  
        	  this.crossReferenceCombobox = new ListSelectionField(new DefaultLNComboBoxModel(crossReferences));
        	  // indexOf yields -1 for any cross-reference not in the list, such as null, and that
        	  // -1 is passed straight to setSelectedIndex.
        	  this.crossReferenceCombobox.setSelectedIndex(crossReferences.indexOf(initialCrossRef));
        	  
        	buildLayout();
        }
          
        private void buildLayout() {
        	
            linkLabel.setText(UIText.DE("Link:"));
            textLabel.setText(UIText.DE("Text (optional):"));
            crossReferenceLabel.setText(UIText.DE("Querverweise:"));
            
            hrefField.setText(initialHref);
            // The listener is registered after the initial text is set, so the starting href does
            // not pass through onHrefChanged; it reacts to every property change of the field, not
            // just text changes.
            hrefField.addPropertyChangeListener(this::onHrefChanged);     
            hrefField.setMinimumSize(new Dimension(300, 0));
            
            optionalTextField.setText(initialOptionalText);
            optionalTextField.setMinimumSize(new Dimension(300, 0));
            
  		
			// Labels and fields stack in column 0, rows 0 to 5, and column 0 takes any extra
			// width.
			formPanel.add(0, 0, linkLabel);
			formPanel.add(0, 1, hrefField, FormPanel.HORIZONTAL_FILL);		
			formPanel.add(0, 2, textLabel);
			formPanel.add(0, 3, optionalTextField, FormPanel.HORIZONTAL_FILL);
			formPanel.add(0, 4, crossReferenceLabel, FormPanel.HORIZONTAL_FILL);
			formPanel.add(0, 5, crossReferenceCombobox, FormPanel.HORIZONTAL_FILL);
			formPanel.addColToFillIfSpaceAvailable(0);
        }
        
        private void onHrefChanged(PropertyChangeEvent e) {
        	InternalURL internalUrl = InternalURL.parseInternalReference(hrefField.getText());
      	
            
        	// The cross-reference choice is shown only for a parsable internal reference without
        	// an "anchor" value. External URLs, unparsable text and anchored references reset the
        	// selection to DO_NOT_RESOLVE and hide the row.
        	if (internalUrl != null && internalUrl.getString("anchor") == null) {
        		crossReferenceLabel.setVisible(true);
        		crossReferenceCombobox.setVisible(true);
        		crossReferenceCombobox.setUsable(true);
        	}
        	else {
        		crossReferenceCombobox.setSelectedIndex(crossReferences.indexOf(CrossReference.DO_NOT_RESOLVE));
        		crossReferenceLabel.setVisible(false);
        		crossReferenceCombobox.setVisible(false);
        	}
        }

        public void onCommit(Runnable okRunnable) {
        	// A null or empty href shows an error and does not run okRunnable, so the dialog is
        	// not committed; text made only of spaces passes.
        	if (hrefField.getText() == null || hrefField.getText().isEmpty() || hrefField.getText().equals("")) {
        		LNOptionPane.showErrorMessage(dialogPanel, UIName.DE("Fehler"), UIText.DE("Bitte geben Sie eine URL für den Hyperlink an!"));
        	}
        	else
        		okRunnable.run();
        }
        
        public HashMap<String, Object> getResult() {
        	
        	HashMap<String, Object> result = new HashMap<>();
        	result.put("href", hrefField.getText());
        	result.put("optionalText", optionalTextField.getText());
        	// This key name is what showLinkDialog reads back and casts to CrossReference.
        	result.put("crossReferenceCombobox", crossReferenceCombobox.getSelectedItem());
        	
        	return result;	
        }
        
        /**
         * Pairs the canceled flag kept by DialogResult with a typed value, here the field map.
         */
        static class DialogOutcome<T> extends DialogResult {

    		T value;
    		
    		DialogOutcome(boolean canceled, T value) {
    			super(canceled);
    			this.value = value;
    		}
    		
    		T getValue() {
    			return value;
    		}
    	}
	}
}
