package com.calnolio.lisa.widgets.complexdata;

import com.calnolio.lisa.report.HyperlinkHandler;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.DataInputBuilderTools;

import ln.base_data.Data;
import ln.base_data.other.UserDefinedDataType;
import ln.base_encode.Encodings;

/**
 * Opens a data input dialog for a value encoded in a report hyperlink.
 */
public class SimpleTableReportViewerDataHyperlinkHandler implements HyperlinkHandler{

	private final UIContext context;

	public SimpleTableReportViewerDataHyperlinkHandler(UIContext context){
		this.context = context;
	}

	@Override
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void handleHyperlink(String urlEnc){
		// An undecodable string throws IllegalStateException to the caller.
		Data<?> data = Encodings.decodeThrowIllegalStateException(urlEnc, Data.class);
		// The dialog type is derived from the decoded value's own data type; the raw types join the
		// unknown type of the value with the type of the dialog.
		DataInputBuilderTools.showDialog(context, (UserDefinedDataType) UserDefinedDataType.valueOf(data.getDataType()), (Data) data);
	}
}
