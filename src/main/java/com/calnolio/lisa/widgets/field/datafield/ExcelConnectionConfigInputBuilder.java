/*
 * Edits an ExcelConnectionConfig as a file name, using the file name editor handling of
 * AbstractFileNameInputBuilder. The chooser is an embedded save-file editor limited to the Excel
 * file filter. Text in it becomes a config through getComponentData, a config becomes text again
 * through getFileString, and the dialog path goes to ExcelConnectionConfigDialogCreator.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.widgets.LNFileNameEditor;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import java.util.Collections;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.connection.ExcelConnectionConfig;
import ln.base_data.text.VarChar;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

/**
 * {@link DataInputBuilder} for {@link ExcelConnectionConfig} data type.
 */
class ExcelConnectionConfigInputBuilder extends AbstractFileNameInputBuilder<ExcelConnectionConfig>
{

	/**
	 * Constructor
	 * @param fieldMode  The field mode used to determine the behaviour of the input builder.
	 */
	ExcelConnectionConfigInputBuilder( DataField.FieldMode fieldMode )
	{
		super( fieldMode );
	}
	
	@Override
	protected LNFileNameEditor createFileChooser()
	{
		// A new editor is built on every call, with the single Excel filter as its only file
		// filter.
		return new LNFileNameEditor.LNFileNameEditorBuilder( LNFileNameEditor.FileNameEditorMode.MODE_SAVE_FILE )
				.asEmbedded()
				.withFilters( Collections.singletonList( LisaFileSupport.EXCEL_FILE_FILTER ) )
				.ignoreNameFieldUpdates()
				.build();
	}
	
	@Override
	protected DataType<ExcelConnectionConfig> getDataType()
	{
		return ExcelConnectionConfig.TYPE;
	}
	
	@Override
	protected ExcelConnectionConfig getComponentData()
	{
		String fileName = getFileNameText();
		// An empty name yields ExcelConnectionConfig.NIL instead of a config wrapping empty text;
		// any other text is wrapped unchanged, without checking its extension.
		return StringUtil.isEmpty( fileName ) ? ExcelConnectionConfig.NIL : ExcelConnectionConfig.valueOf( VarChar.valueOf( fileName ) );
	}

	@Override
	protected String getFileString( ExcelConnectionConfig data )
	{
		// The stored file name is shown as plain text, so a config built from typed text shows
		// that same text again.
		return data.getFileName().stringValue();
	}

	@Override
	protected ComplexDataResult<ExcelConnectionConfig> showDialog( UIContext uic, @NotNull Data fieldText, Mode mode,
																DataFieldRenderingHints renderHints, ExcelConnectionConfig data )
	{
		// The builder passes itself to the dialog creator; renderHints and data are not forwarded.
		return ExcelConnectionConfigDialogCreator.showDialog( this, uic, fieldText, mode );
	}
}
