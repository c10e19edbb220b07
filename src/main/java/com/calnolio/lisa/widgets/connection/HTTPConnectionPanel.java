/*
 * Edits an HTTP connection configuration (URL, timeout, user, password) in a one-column sheet and
 * builds an HTTPConnectionConfig back from the edited values. The fields uri, user, password and
 * timeoutInSeconds are the only state: setData fills them, the anonymous CellFormula reads them
 * into cells and writes edits back, and getConnectionData converts them again. Each accepted edit
 * fires PROPERTY_VALUE_CHANGE and rebuilds the whole sheet through refreshSheet, whose row order
 * must match the row indices in the formula.
 */
package com.calnolio.lisa.widgets.connection;

import com.calnolio.lisa.datawrapper.data.DataTypeCellFormatFactory;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.sheet.Cell;
import com.calnolio.lisa.widgets.sheet.CellFormula;
import com.calnolio.lisa.widgets.sheet.Column;
import com.calnolio.lisa.widgets.sheet.LabelCell;
import com.calnolio.lisa.widgets.sheet.Row;
import com.calnolio.lisa.widgets.sheet.Sheet;
import com.calnolio.lisa.widgets.sheet.SheetTable;
import com.calnolio.lisa.widgets.table.LNCellBorderStyle;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import ln.base_data.connection.HTTPConnectionConfig;
import ln.base_data.i18n.UIText;
import ln.base_data.num.Int32;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.VarChar;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class HTTPConnectionPanel extends InnerFormPanel implements IndividualFirstLineOwner {

	/**
	 * The cell formats are built once in static initialisers and shared by all panel instances.
	 */
	private static final LNCellFormat stringFormat;

	static {
		stringFormat = DataTypeCellFormatFactory.STRING_FORMAT_LEFT.cloneFormat();
	}

	private static final LNCellFormat labelFormat;

	static {
		labelFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
		// labelFormat is used only for label cell 1 in refreshSheet.
		labelFormat.setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
	}

	private static final LNCellFormat timeoutFormat;

	static {
		timeoutFormat = CalnoLioConnectionConfigPanel.TIMEOUT_FORMAT.cloneFormat();
		timeoutFormat.setBorderStyle(LNCellFormat.BOTTOM_BORDER, LNCellBorderStyle.BLACK);
	}

	private static final LNCellFormat passwordFormat;

	static {
		passwordFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
		// The password row edits through LNPasswordField and is formatted by its
		// CellContentFormatter.
		passwordFormat.setCellEditor(new LNPasswordField());
		passwordFormat.setCellContentFormatter(new LNPasswordField.CellContentFormatter());
	}

	/**
	 * Zero is both the initial value and the value set when the timeout cell is cleared to null.
	 */
	public static final int DEFAULT_TIMEOUT_IN_SECONDS = 0;
	
	/**
	 * The event's new value is a fixed string, so listeners must read the current data through
	 * getConnectionData.
	 */
	public static final String PROPERTY_VALUE_CHANGE = "httpServerConfigValueChanged";

	private String uri;
	private String user;
	private Password password = Password.NIL;
	private int timeoutInSeconds = DEFAULT_TIMEOUT_IN_SECONDS;
	private final Sheet sheet;

	private final CellFormula formula = new CellFormula() {

		public boolean setValue(Cell cell, Object value) {
			// Only column 0 holds values; returning false rejects the edit without firing or
			// refreshing.
			if (cell.getColumnIndex() != 0) {
				return false;
			}
			switch (cell.getRowIndex()) {
				case 0 :
					uri = (String) value;
					break;
				case 1 :
					// The integer cell delivers a Number; null resets to 0, and intValue
					// truncates, e.g. 12.9 becomes 12.
					timeoutInSeconds = value == null ? DEFAULT_TIMEOUT_IN_SECONDS : ((Number) value).intValue();
					break;
				case 2 :
					user = (String) value;
					break;
				case 3 :
					password = value == null ? Password.NIL : Password.valueOf((String) value);
					break;
				default :
					// Any index above 3 means the sheet layout and this formula no longer agree.
					throw new IllegalArgumentException("invalid row index: " + cell.getRowIndex() + "!");
			}
			// Every accepted edit rebuilds the whole sheet from the updated fields.
			firePropertyChange(PROPERTY_VALUE_CHANGE, null, "Test");
			refreshSheet();
			return true;
		}

		public Object getValue(Cell cell) {
			switch (cell.getRowIndex()) {
				case 0 :
					// A LabelCell in the same row gets the caption instead of the stored value.
					if (cell instanceof LabelCell) {
						return UIText.DE("URL");
					}
					return uri;
				case 1 :
					if (cell instanceof LabelCell) {
						return UIText.DE("Timeout");
					}
					return new NaturalFormattedNumber(timeoutInSeconds, false);
				case 2 :
					if (cell instanceof LabelCell) {
						return UIText.DE("Benutzer (DE:EZ)");
					}
					return user;
				case 3 :
					if (cell instanceof LabelCell) {
						return UIText.DE("Kennwort");
					}
					return password;
				default :
					throw new IllegalArgumentException("invalid row index: "+cell.getRowIndex()+"!");
			}
		}

	};

	/**
	 * Null data keeps the defaults (null URL and user, NIL password, timeout 0); refreshSheet
	 * still runs so the four rows exist.
	 */
	public HTTPConnectionPanel(@Nullable HTTPConnectionConfig data) {
		this.sheet = new Sheet();
		SheetTable table = new SheetTable(sheet);
		table.setAutoCalcPreferredColumnWidth(true);
		FormLayout layout = FormLayout.createEmbeddedDefault(this);
		layout.add(0, 0, table, FormAlignment.BOTH_FILL);
		layout.addColumnToFillIfSpaceAvailable(0);
		if (data != null) {
			setData(data);
		}
		refreshSheet();
	}

	@Override
	public FirstLineSize getFirstLineSize() {
		return new FirstLineSize(0, 0);
	}

	public void setData(@NotNull HTTPConnectionConfig data) {
		// The URI is kept in its encoded string form and only wrapped back into a VarChar by
		// getUri.
		this.uri = data.getUri().encode();
		this.user = data.getUser().stringValue();
		this.password = data.getPassword();
		this.timeoutInSeconds = data.getTimeoutInSeconds().intValue();
		refreshSheet();
	}
	
	public HTTPConnectionConfig getConnectionData() {
		// A null user becomes Name.NIL and a null URL becomes VarChar.NIL, so cleared cells map to
		// NIL values rather than null.
		return HTTPConnectionConfig.valueOf(getUri(), user == null ? Name.NIL : Name.valueOf(user), password, Int32.valueOf(timeoutInSeconds));
	}

	private void refreshSheet() {
		// Each call clears and rebuilds the column, rows and formats; the formula is set again
		// after clear.
		sheet.clear();
		sheet.setFormula(formula);
		
		Column column = sheet.addColumn();
		column.setMinimumColumnWidth(100);
		column.setCellType(LNTableCellType.STRING_CELL_TYPE);
		
		// Rows must be added in the order the formula indexes them: 0 URL, 1 timeout, 2 user, 3
		// password.
		Row row = sheet.addRow();
		row.getCell(0).setFormat(stringFormat);
		row.getCell(0).setCellType(LNTableCellType.STRING_CELL_TYPE);
		
		row = sheet.addRow();
		row.getCell(0).setFormat(timeoutFormat);
		row.getCell(0).setCellType(LNTableCellType.INTEGER_CELL_TYPE);

		row = sheet.addRow();
		// The user row uses the factory format directly instead of a static copy.
		row.getCell(0).setFormat(DataTypeCellFormatFactory.STRING_FORMAT_LEFT);
		row.getCell(0).setCellType(LNTableCellType.STRING_CELL_TYPE);
		
		row = sheet.addRow();
		row.getCell(0).setFormat(passwordFormat);
		row.getCell(0).setCellType(LNTableCellType.NO_COPY_PASTE_SUPPORTED);
		
		// Row labels are added only after all four rows exist.
		sheet.addRowLabels();
		sheet.getRowLabels(0).getLabelCell(1).setFormat(labelFormat);
		// Announces the rebuilt sheet once, after every row and format is in place.
		sheet.fireSheetChanged();
	}
	
	private VarChar getUri() {
		return uri == null ? VarChar.NIL : VarChar.valueOf(uri);
	}
	
}
