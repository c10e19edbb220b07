/*
 * Edits a FileSystemConnectionConfig as a file path, reusing the file name editor handling of
 * AbstractFileNameInputBuilder. An embedded open-file editor without filters supplies the text.
 * LisaDataUtils.toFileSystemConnectionConfig turns that text into a config, getFileString turns a
 * config back into its URI path, and dialogs go through FileSystemInputBuilder.showDialog.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNFileNameEditor;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.connection.FileSystemConnectionConfig;

import org.jetbrains.annotations.NotNull;

/**
 * {@link DataInputBuilder} for {@link FileSystemConnectionConfig} data type.
 */
class FileSystemConnectionConfigInputBuilder extends AbstractFileNameInputBuilder<FileSystemConnectionConfig>
{

	/**
	 * Constructor
	 * @param fieldMode  The field mode used to determine the behaviour of the input builder.
	 */
	FileSystemConnectionConfigInputBuilder( DataField.FieldMode fieldMode )
	{
		super( fieldMode );
	}
	
	@Override
	protected LNFileNameEditor createFileChooser()
	{
		// Open-file mode with no filter set, so the editor offers no file type restriction.
		return new LNFileNameEditor.LNFileNameEditorBuilder( LNFileNameEditor.FileNameEditorMode.MODE_OPEN_FILE )
				.asEmbedded()
				.ignoreNameFieldUpdates()
				.build();
	}
	
	@Override
	protected DataType<FileSystemConnectionConfig> getDataType()
	{
		return FileSystemConnectionConfig.TYPE;
	}
	
	@Override
	protected FileSystemConnectionConfig getComponentData()
	{
		// All conversion of the raw text, empty text included, is left to LisaDataUtils; this
		// builder adds no checks of its own.
		return LisaDataUtils.toFileSystemConnectionConfig( getFileNameText() );
	}

	@Override
	protected String getFileString( FileSystemConnectionConfig data )
	{
		// The text shown in the field is the path of the config's file URI.
		return data.getFileURI().getPath().stringValue();
	}

	@Override
	protected ComplexDataResult<FileSystemConnectionConfig> showDialog( UIContext uic, @NotNull Data fieldText, Mode mode,
																DataFieldRenderingHints renderHints, FileSystemConnectionConfig data )
	{
		// Passes this builder, not renderHints or data, to the shared dialog code.
		return FileSystemInputBuilder.showDialog( this, uic, fieldText, mode );
	}
}
