/*
 * Edits a FileURI as a file path, typed in or picked with an embedded open-file editor.
 * getComponentData decodes the text into a URIPath and wraps it in a FileURI, falling back to
 * FileURI.NIL for empty or undecodable text. getFileString goes the other way by showing the
 * stored path, and dialogs go to FileURIInputBuilder.showDialog.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNFileNameEditor;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.uri.FileURI;
import ln.base_data.uri.URIPath;
import ln.base_encode.DecodingException;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

class FileURIInputBuilder2 extends AbstractFileNameInputBuilder<FileURI>
{
	/**
	 * Constructor
	 * @param fieldMode  The field mode used to determine the behaviour of the input builder.
	 */
	FileURIInputBuilder2( DataField.FieldMode fieldMode )
	{
		super( fieldMode );
	}

	@Override
	protected LNFileNameEditor createFileChooser()
	{
		return new LNFileNameEditor.LNFileNameEditorBuilder( LNFileNameEditor.FileNameEditorMode.MODE_OPEN_FILE )
				.asEmbedded()
				.ignoreNameFieldUpdates()
				.build();
	}

	@Override
	protected DataType<FileURI> getDataType()
	{
		return FileURI.TYPE;
	}

	@Override
	protected FileURI getComponentData()
	{
		try
		{
			String fileName = getFileNameText();
			// Empty text gives NIL without calling the decoder; any other text is parsed by
			// URIPath.TYPE.decode.
			return StringUtil.isEmpty( fileName ) ? FileURI.NIL : FileURI.valueOf( URIPath.TYPE.decode( fileName ) );
		}
		catch( DecodingException ex )
		{
			// Text that cannot be decoded reads back as NIL, the same as an empty field, and no
			// error reaches the caller.
			return FileURI.NIL;
		}
	}

	@Override
	protected String getFileString( FileURI data )
	{
		return data.getPath().stringValue();
	}

	@Override
	protected ComplexDataResult<FileURI> showDialog( UIContext uic, @NotNull Data fieldText, Mode mode,
													DataFieldRenderingHints renderHints, FileURI data )
	{
		// The builder passes itself along; renderHints and data are not forwarded.
		return FileURIInputBuilder.showDialog( this, uic, fieldText, mode );
	}
}
