/*
 * Edits one binary file value held as a FileBinary, which is FileBinary.NIL rather than null when
 * empty. The user can import bytes from disk, export them again or remove them, and can edit the
 * file name and, when no known mime type exists, the mime type text. Every change, whether from
 * the links or from editing either field, goes through setContent. setContent refreshes the
 * fields, the byte count and the enabled and visible state, then fires a BINARY_FILE_DATA property
 * change with the old and new value.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;

import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.other.FileBinary;
import ln.base_data.other.MimeType;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Text;
import ln.base_io_old.IOService;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;

public class FileBinaryPanel extends InnerFormPanel implements Usable, IndividualFirstLineOwner {
	
	/**
	 * Property name fired by setContent; listeners receive the previous and the new FileBinary.
	 */
	public static final String BINARY_FILE_DATA = "binaryFileData";
	
	/**
	 * Import limit in bytes: 100 * 1024 * 1024 = 104,857,600; a larger file is refused before it
	 * is read.
	 */
	private final static int MAX_FILE_SIZE = 100 * 1024 * 1024; // 100 MB
	
	private final UIContext uiContext;
	
	private final LNLabel nameLabel = LNLabel.createCaption(UIText.DE("Name:"));
	private final LNLabel mimeTypeLabel = LNLabel.createCaption(UIText.DE("MimeType:"));
	
	/**
	 * Declared before fileInfoLabel so that its initializer, which calls createFileInfoText,
	 * already sees NIL instead of null.
	 */
	FileBinary content = FileBinary.NIL; // not null !
	/**
	 * Starts false, so import, remove and both fields stay unusable until setUsable(true) is
	 * called.
	 */
	boolean usable = false;
	
	private final LNHyperlink importLink = new LNHyperlink(UIText.DE("Importieren"));
	private final LNHyperlink exportLink = new LNHyperlink(UIText.DE("Exportieren"));
	private final LNHyperlink removeLink = new LNHyperlink(UIText.DE("Entfernen"));
	private final LNLabel fileInfoLabel = LNLabel.createText(createFileInfoText());
	
	private final DataField mimeTypeField;
	private final DataField fileNameField;
	
	private InnerFormPanel innerPanel;
	
	public FileBinaryPanel(UIContext uiContext) {
		this.uiContext = uiContext;
		this.mimeTypeField = new DataField(uiContext, UserDefinedDataType.valueOf(Text.TYPE));
		this.fileNameField = new DataField(uiContext, UserDefinedDataType.valueOf(Text.TYPE));
		
		// An edit in either field rebuilds the whole value from both fields' current data, keeps
		// the existing bytes, and routes the result through setContent.
		PropertyChangeListener listener = event -> setContent(FileBinary.valueOf(
                (Text) fileNameField.getData(), (Text) mimeTypeField.getData(), content.getBytes()));
		
		mimeTypeField.addPropertyChangeListener("dataChanged", listener);
		fileNameField.addPropertyChangeListener("dataChanged", listener);
		
		importLink.addActionListener((event) -> importFile());
		exportLink.addActionListener((event) -> exportFile());
		removeLink.addActionListener((event) -> removeFile());
		
		buildLayout();
	}
	
	public FileBinary getContent() {
		return content;
	}
	
	public void setContent(FileBinary content) {
		final FileBinary oldFileBinary = this.content;
		this.content = content;
		updateFields();
		// A known mime type locks the mime type field; only an unknown one leaves it editable.
		updateEnabledState(content.getMimeType() != null);
		firePropertyChange(BINARY_FILE_DATA, oldFileBinary, content);
	}
	
	public void setUsable(boolean usable) {
		this.usable = usable;
		// Reapplies enablement, because the usable flags set there depend on both this flag and
		// the content.
		updateEnabledState(content.getMimeType() != null);
	}
	
	public boolean isUsable() {
		return usable;
	}
	
	public FirstLineSize getFirstLineSize() {
		// The first argument is 2 when bytes are present and 0 when empty, matching the name and
		// mime type row that updateEnabledState shows only for non-empty content; the second is
		// the current font's line height.
		return new FirstLineSize(content.getLength() > 0 ? 2 : 0, getFontMetrics(getFont()).getHeight());
	}
	
	private void buildLayout() {
		
		// Cells are given as column, row: row 0 holds name and mime type, row 1 holds the byte
		// count and the link panel, which spans columns 2 and 3.
		final FormLayout layout = FormLayout.createEmbeddedDefault(this);
		
		layout.add(0, 0, nameLabel, FormAlignment.LABEL_WEST);
		layout.add(1, 0, fileNameField);
		layout.add(2, 0, mimeTypeLabel, FormAlignment.LABEL_WEST);
		layout.add(3, 0, mimeTypeField);
		
		layout.add(0, 1, LNLabel.createCaption(UIText.DE("Datei:")), FormAlignment.LABEL_WEST);
		layout.add(1, 1, fileInfoLabel);
		layout.add(2, 1, 2, 1, InnerFormPanel.createWithHorizontalEmbeddedDefault(importLink, exportLink, removeLink));
		
		// Column 3, which holds the mime type field, takes any spare width.
		layout.addColumnToFillIfSpaceAvailable(3);
		layout.addRowToFillIfSpaceAvailable(0);
		layout.addRowToFillIfSpaceAvailable(1);
		
		// Here the lock is derived by inferring a mime type from the file name instead of reading
		// content.getMimeType().
		updateEnabledState(MimeType.inferMimeType(content.getFileName().stringValue()) != null);
		
	}
	
	private void updateFields() {
		fileNameField.setData(content.getFileName());
		// A known mime type shows its first type string; otherwise the user-defined mime type text
		// is shown.
		mimeTypeField.setData(content.getMimeType() != null ? Text.valueOf(content.getMimeType().getTypes().get(0))
				: content.getUserDefinedMimeType());
		fileInfoLabel.setText(createFileInfoText());
	}
	
	/**
	 * allowSelection is true when a known mime type exists, and it then keeps the mime type field
	 * unusable.
	 */
	private void updateEnabledState(boolean allowSelection) {
		
		final boolean nonEmpty = content.getLength() > 0;
		
		// The name can be edited only while the panel is usable and bytes are present.
		fileNameField.setUsable(isUsable() && nonEmpty);
		mimeTypeField.setUsable(isUsable() && !allowSelection);
		
		nameLabel.setVisible(nonEmpty);
		fileNameField.setVisible(nonEmpty);
		mimeTypeLabel.setVisible(nonEmpty);
		mimeTypeField.setVisible(nonEmpty);
		
		importLink.setUsable(isUsable());
		// Export depends only on bytes being present, so even an unusable panel can still save its
		// file.
		exportLink.setUsable(nonEmpty);
		exportLink.setVisible(nonEmpty);
		
		removeLink.setUsable(isUsable() && nonEmpty);
		removeLink.setVisible(nonEmpty);
		
		// Resizes the mime type label to its preferred size after its visibility may have changed.
		mimeTypeLabel.setSize(mimeTypeLabel.getPreferredSize());
	}
	
	@NotNull
	private UIText createFileInfoText() {
		// NIL yields "0 Bytes", length 1 the singular "1 Byte", and any other length the plural;
		// for example 2048 gives "2048 Bytes".
		return content.isNIL() ? UIText.DE("0 Bytes")
				: UIText.iif(content.getLength() == 1).
				thenDE("1 Byte").
				otherwise("%1 Bytes").
				param("%1", content.getLength()).build();
	}
	
	private void importFile() {
		
		// A null result means the chooser was cancelled, and nothing changes.
		final File selectedFile = LisaFileSupport.displayOpenFileChooser(UIText.DE("Importieren"), getXWindow());
		
		if (selectedFile != null) {
			try {
				
				// The size is checked on disk before loading, so an oversized file is never read
				// into memory.
				if (selectedFile.length() > MAX_FILE_SIZE) {
					LNOptionPane.showErrorMessage(this, UIName.DE("Importieren"),
							UIText.DE("Die Datei ist zu groß, die maximal unterstützte Dateigröße ist 100 MB!)"));
					return; // file too large
				}
				
				// This local array shadows the content field; the field changes only through
				// setContent on the next line, which also fires the property change.
				final byte[] content = IOService.get().load(selectedFile);
				setContent(FileBinary.valueOf(Text.valueOf(selectedFile.getName()), content));
				LNOptionPane.showInformationMessage(this, UIName.DE("Importieren"), UIText.DE("Die Datei wurde erfolgreich importiert."));
				
			} catch (IOException e) {
				// A failed read leaves the previous content untouched and shows the exception in a
				// dialog.
				LNExceptionDialogCreator.newDialog(uiContext).
						withTitle(UIName.DE("Importieren")).
						withMessage(UIText.DE("Das Importieren der Datei ist fehlgeschlagen!")).
						withThrowable(e).
						show();
			}
		}
	}
	
	
	private void exportFile() {
		
		final byte[] bytes = content.getBytes();
		// Stays empty when the mime type is unknown, so no extensions are passed to the save
		// chooser.
		String[] extensions = new String[0];
		
		if (content.getMimeType() != null) {
			String[] fileExtensions = new String[content.getMimeType().getFileExtensions().size()];
			extensions = content.getMimeType().getFileExtensions().toArray(fileExtensions);
		}
		
		final XWindow target = getXWindow();
		// Passes the current file name, the extensions and 0 to the chooser; a null result means
		// it was cancelled.
		final File selectedFile = LisaFileSupport.displaySaveFileChooser(content.getFileName().stringValue(), extensions, 0, UIText.DE(
				"Exportieren"), target);
		
		if (selectedFile != null) {
			// try-with-resources closes the stream even when the write fails; the whole byte array
			// is written in one call.
			try (FileOutputStream os = new FileOutputStream(selectedFile)) {
				os.write(bytes);
				LNOptionPane.showInformationMessage(this, UIText.DE("Exportieren"), UIText.DE("Die Datei wurde erfolgreich exportiert."));
			} catch (IOException e) {
				LNExceptionDialogCreator.newDialog(uiContext).
						withTitle(UIText.DE("Exportieren")).
						withMessage(UIText.DE("Das Exportieren der Datei ist fehlgeschlagen!")).
						withThrowable(e).
						show();
			}
		}
		
	}
	
	private void removeFile() {
		// Only a confirmed yes clears the value; setContent(NIL) then hides the fields and fires
		// the change.
		if (LNOptionPane.showYesNoDialog(this, UIText.DE("Entfernen"), UIText.DE("Soll die Datei wirklich entfernt werden?"))) {
			setContent(FileBinary.NIL);
		}
	}
}
