/*
 * Lets a data field show a Symbol as a label and change it through a cascading symbol chooser
 * dialog. The plain FIELD mode is turned into EDIT_LINK before the base class sees it. In GUI
 * modes the component is a small form holding the symbol label and an edit hyperlink. Clicking the
 * link opens the chooser on the current value, stores a result that was not canceled, and then
 * calls changeListener directly, so doRegister and doDeregister have nothing to attach. Table
 * cells show the symbol as an icon label.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.CascadingSymbolChooserDialogCreator;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;

import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * DataInputBuilder for {@link Symbol}s
 */
class SymbolInputBuilder extends ComplexDataInputBuilder<Symbol>
{
	/**
	 * Null along with label when the mode has no GUI; setComponentData uses label without a check,
	 * so it needs a GUI mode.
	 */
	private final InnerFormPanel formPanel;
	private final LNLabel label;

	SymbolInputBuilder( UIContext uic, DataField.FieldMode mode )
	{
		// The mode is remapped before super, so getMode() below reports EDIT_LINK for a FIELD
		// request rather than the mode as passed.
		super( toEditMode( mode ) );
		if( getMode().hasGUI() )
		{
			label = LNLabel.createEmptyText();
			formPanel = new InnerFormPanel();
			LNHyperlink link = new LNHyperlink( UIText.DE( "Bearbeiten" ) );
			// The lambda captures uic, so the chooser opens in the same UI context the builder was
			// created with.
			link.addActionListener( e -> openChooser( uic ) );
			HorizontalFormFlowLayout horizontalLayout = HorizontalFormFlowLayout.createEmbeddedDefault( formPanel );
			horizontalLayout.addColumn( label );
			horizontalLayout.addColumn( link );
		}
		else
		{
			formPanel = null;
			label = null;
		}
	}

	@Override
	protected DataType<Symbol> getDataType()
	{
		return Symbol.TYPE;
	}
	
	@Override
	protected Symbol getComponentData()
	{
		// The label only displays the symbol and holds no value to read back, so every call
		// throws.
		throw new UnsupportedOperationException( "SymbolInputBuilder has no component data!" );
	}

	@Override
	protected void setComponentData( Symbol data )
	{
		if( data.isNIL() )
			label.setText( data );
		else
			label.setText( Text.NIL );
		
		// The symbol is set on the label on every call, whichever text branch ran, NIL included.
		label.setSymbol( data );
	}
	
	
	/*
	 * Renderer / editor
	 */
	
	@Override
	protected boolean isSingleCellPaintable( Object row )
	{
		// Every row counts as paintable in a single cell, whatever its content.
		return true;
	}
	
	@Override
	protected JComponent getEditorComponent( Symbol data )
	{
		// A NIL symbol gets no editor component; any other symbol gets an icon label with no text.
		return !data.isNIL() ? LNLabel.createIcon( data, Text.NIL ) : null;
	}

	@Override
	protected ComplexDataResult<Symbol> showDialog( UIContext uic, @NotNull Data fieldText, Mode mode,
													DataFieldRenderingHints renderHints, Symbol data )
	{
		return 	CascadingSymbolChooserDialogCreator.showDialog( uic, fieldText, mode, data );
	}


	@Override
	protected void doRegister()
	{
		//nothing to do
	}

	@Override
	protected void doDeregister()
	{
		//nothing to do
	}

	@Override
	protected JComponent getComponent()
	{
		return formPanel;
	}
	
	private static DataField.FieldMode toEditMode( DataField.FieldMode mode )
	{
		// Only FIELD is changed; every other mode passes through as given.
		if( mode == DataField.FieldMode.FIELD )
			return DataField.FieldMode.EDIT_LINK;
		
		return mode;
	}
	
	private void openChooser( UIContext uic )
	{
		ComplexDataResult<Symbol> result = CascadingSymbolChooserDialogCreator.showDialog(
			uic, UIText.DE( "Bearbeiten" ), Mode.WRITE, doGetData() );
		
		// A canceled dialog leaves the value untouched and fires nothing.
		if( !result.wasDialogCanceled() )
		{
			doSetData( result.getResult() );
			// Both the old and the new value in the event are the freshly stored data, since the
			// previous value is not kept before doSetData.
			changeListener.propertyChange( new PropertyChangeEvent( this,
				"value", getData(), getData() ) );
		}
	}
}
