/*
 * Input builder for DirectoryURI values, shown in an embedded LNFileNameEditor set to directory
 * mode. Reading parses the editor's name-field text as a URIPath, and writing puts the path string
 * back through the inherited setFileName logic. The chooser dialog is opened by
 * DirectoryURIChooserDialogCreator.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNFileNameEditor;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.filechooser.AbstractFileChooserDialogBuilder;
import com.calnolio.lisa.widgets.filechooser.DirectoryURIChooserDialogCreator;
import com.calnolio.lisa.widgets.filechooser.FileSelectionMode;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.base_data.uri.DirectoryURI;
import ln.base_data.uri.URIPath;
import ln.base_encode.DecodingException;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

class DirectoryURIInputBuilder extends AbstractFileNameInputBuilder<DirectoryURI> {

  DirectoryURIInputBuilder(DataField.FieldMode mode) {
    super(mode);
  }

  @Override
  protected LNFileNameEditor createFileChooser() {
	// Built once by the superclass constructor and only when the mode has a GUI.
	return new LNFileNameEditor.LNFileNameEditorBuilder(LNFileNameEditor.FileNameEditorMode.MODE_DIRECTORY)
		.asEmbedded()
		.withDefaultFilters()
		.ignoreNameFieldUpdates()
		.build();
  }

  @Override
  protected DataType<DirectoryURI> getDataType() {
    return DirectoryURI.TYPE;
  }

  /**
   * Empty text and text that fails to decode both map to NIL; for example, "" gives NIL without
   * trying to decode. The inherited setComponentData compares against this result, so setting NIL
   * while the editor shows undecodable text leaves that text in place.
   */
  @Override
  protected DirectoryURI getComponentData() {
	try {
	  String fileNameString = getFileNameText();
	  return StringUtil.isEmpty(fileNameString) ?
		  DirectoryURI.NIL :
		  DirectoryURI.valueOf(URIPath.TYPE.decode(fileNameString));
	} catch (DecodingException e) {
	  return DirectoryURI.NIL;
	}
  }

  @Override
  protected String getFileString(DirectoryURI data) {
    // Inverse of getComponentData: the path's string value becomes the editor text.
    return data.getPath().stringValue();
  }

  @Override
  protected ComplexDataResult<DirectoryURI> showDialog(UIContext context,
													   @NotNull Data currentValue,
													   Mode mode,
													   DataFieldRenderingHints renderingHints,
													   DirectoryURI data) {
    // The dialog starts from currentValue; the data argument and rendering hints are not passed
    // on. The config allows directory selection only and lists no file extensions.
    return DirectoryURIChooserDialogCreator.showDialog(
        context,
        currentValue,
        null,
        new AbstractFileChooserDialogBuilder.ExtensionsDialogConfig(
            UIText.DE("OK"),
            FileSelectionMode.DIRECTORY,
            new String[0],
            0
        ),
        mode
	);
  }
}
