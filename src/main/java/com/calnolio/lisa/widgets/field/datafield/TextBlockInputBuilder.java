/*
 * Edits a TextBlock in a wrapping text area, inline or through TextBlockDialogCreator. A document
 * filter refuses any insertion or replacement that contains a character the TextBlock checks do
 * not admit. getComponentData still falls back to NIL if TextBlock.tryValueOf rejects the text.
 * Value changes are reported on focus loss and on commit or abort through Commitable, each time as
 * a "value" event with null old and new values. The inner area also swaps its border and opacity
 * when it is switched between usable and unusable.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.Commitable;
import com.calnolio.lisa.widgets.LNTextArea;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.complexdata.TextBlockDialogCreator;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.PlainDocument;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.text.TextBlock;
import ln.base_data.text.UnicodeUtil;

import org.jetbrains.annotations.NotNull;

/**
 * DataInputBuilder for {@link TextBlock}s
 */
class TextBlockInputBuilder extends ComplexDataInputBuilder<TextBlock>
{
	/**
	 * Created for every builder regardless of field mode, so the component methods need no GUI
	 * check.
	 */
	private final LNTextArea textArea = new TextBlockTextArea();

	/**
	 * One shared instance, so doDeregister removes exactly the listener that doRegister added.
	 */
	private final FocusAdapter focusListener = new FocusAdapter()
	{
		@Override
		public void focusLost( FocusEvent e )
		{
			TextBlockInputBuilder.this.fireValueChanged();
		}
	};


	public TextBlockInputBuilder( DataField.FieldMode mode )
	{
		super( mode );
	}

	@Override
	protected DataType<TextBlock> getDataType()
	{
		return TextBlock.TYPE;
	}
	
	@Override
	protected TextBlock getComponentData()
	{
		try
		{
			// An InvalidDataException from tryValueOf turns the current text into NIL instead of
			// propagating.
			return TextBlock.tryValueOf( textArea.getText() );
		}
		catch( InvalidDataException e )
		{
			return TextBlock.NIL;
		}
	}

	@Override
	protected void setComponentData( @NotNull TextBlock data )
	{
		textArea.setText( data.stringValue() );
	}
	
	@Override
	protected void doRegister()
	{
		// Changes are reported only on focus loss or commit, not on every keystroke.
		textArea.addFocusListener( focusListener );
	}

	@Override
	protected void doDeregister()
	{
		textArea.removeFocusListener( focusListener );
	}

	@Override
	protected JComponent getComponent()
	{
		return textArea;
	}
	
	@Override
	protected ComplexDataResult<TextBlock> showDialog( UIContext uic, @NotNull Data fieldText, Mode mode,
																DataFieldRenderingHints renderHints, TextBlock data )
	{
		return TextBlockDialogCreator.showDialog( uic, fieldText, mode, data );
	}

	
	/*
	 * Helper methods
	 */
	
	private void fireValueChanged()
	{
		// The event carries null for both old and new values and the text area as its source, so
		// listeners must read the data again to learn the value.
		changeListener.propertyChange( new PropertyChangeEvent(
			textArea, "value", null, null ) );
	}
	
	private class TextBlockTextArea extends LNTextArea implements Commitable
	{
		/**
		 * The border in place before the area was last made unusable, restored when it becomes
		 * usable again.
		 */
		private Border savedBorder;

		private TextBlockTextArea()
		{
			setLineWrap( true );
			setFakePreferredSize( false, false );
	
			setBorder( BorderFactory.getDefaultBorderFactory().createTextFieldBorder( this ) );
	
			AbstractDocument document = new PlainDocument();
			document.setDocumentFilter( new TextBlockDocumentFilter() );
	
			setDocument( document );
		}

		@Override
		public void setUsable( boolean usable )
		{
			// Acting only on a real change keeps a second disable call from saving the empty
			// border over the real one.
			if( isUsable() != usable )
			{
				super.setUsable( usable );
				
				if( usable )
				{
					if( savedBorder != null )
						setBorder( savedBorder );
					
					setOpaque( true );
				}
				else
				{
					Border border = getBorder();
					// A null border is not stored, so an earlier saved border survives.
					if( border != null )
						savedBorder = border;
						
					setBorder(
						BorderFactory.getDefaultBorderFactory().createEmptyBorder(2, 0, 2, 0) );
					
					setOpaque( false );
				}
			}
		}

		@Override
		public void commitEditing()
		{
			TextBlockInputBuilder.this.fireValueChanged();
		}

		@Override
		public void abortEditing()
		{
			// Abort is handled the same as commit: the typed text stays as it is and a value
			// change is fired.
			commitEditing();
		}
	}

	private class TextBlockDocumentFilter extends DocumentFilter
	{
		@Override
		public void insertString( DocumentFilter.FilterBypass fb, int offset, String string, AttributeSet attr )
			throws BadLocationException
		{
			// A rejected string is dropped whole, so a paste with a single disallowed character
			// inserts nothing.
			if( isTextValid( string ) )
				super.insertString( fb, offset, string, attr );
		}

		@Override
		public void replace( DocumentFilter.FilterBypass fb, int offset, int length, String text, AttributeSet attrs )
			throws BadLocationException
		{
			if( isTextValid( text ) )
				super.replace( fb, offset, length, text, attrs );
		}

		private boolean isTextValid( String text )
		{
			// Each char is classified with Character.getType. '\n' is admitted explicitly, because
			// its category is CONTROL rather than a space or line separator type.
			char[] charArray = text.toCharArray();

			for( char c : charArray )
			{
				int type = Character.getType( c );
				if( !UnicodeUtil.isValidForTextBlock( type )
					&& !UnicodeUtil.isSpace( type )
					&& !UnicodeUtil.isLineSeparator( type )
					&& c != '\n' )
					return false;
			}

			return true;
		}
	}
}
