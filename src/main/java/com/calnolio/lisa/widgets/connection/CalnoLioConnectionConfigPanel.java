/*
 * Shows and edits a server connection configuration as a one-column sheet of seven rows: host,
 * port, database, SSL, timeout, user name and password. A link below the sheet tests the
 * connection. The panel's fields hold the current values. The anonymous CellFormula reads those
 * fields to render cells, and it writes parsed edits back into them. After each accepted edit it
 * fires PROPERTY_VALUE_CHANGED with a freshly built config and refreshes the link. The sheet is
 * only built in setData, so the one-argument constructor leaves it without rows until setData is
 * called.
 */
package com.calnolio.lisa.widgets.connection;

import com.calnolio.lisa.application.ApplicationConfig;
import com.calnolio.lisa.datawrapper.data.DataTypeCellFormatFactory;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.field.NaturalFormattedNumberField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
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

import java.awt.Font;
import java.io.IOException;
import java.util.ServiceLoader;

import ln.base_connection.HTTPConnection;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_data.i18n.UIText;
import ln.base_data.num.URIPort;
import ln.base_data.text.ID;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.URIHost;
import ln.base_lang.VM;
import ln.base_util.StringUtil;

import calnolio.service.connection.ConnectionService;

/**
 * Config panel for the application server connection configuration
 */
public class CalnoLioConnectionConfigPanel extends ConnectionStylePanel {

	/**
	 * Fired after every accepted cell edit, with null as the old value and the config from
	 * getConnectionData as the new value.
	 */
	public static final String PROPERTY_VALUE_CHANGED = "lnApplicationServerConfigValueChanged";
	
	/**
	 * Built once in the static block and shared by every panel instance.
	 */
	public static final LNCellFormat PORT_FORMAT;
	public static final LNCellFormat TIMEOUT_FORMAT;
	public static final LNCellFormat SSL_FORMAT;
	public static final LNCellFormat PASSWORD_FORMAT;
	
	/**
	 * Current edit state: the formula reads these fields for display and writes them on edit, and
	 * getConnectionData assembles them into a config.
	 */
	private URIHost host = URIHost.NIL;
	private URIPort port = URIPort.NIL;
	private ID database;	
	private boolean ssl;
	/**
	 * isConfigComplete accepts only 0 to 500, the same range the TIMEOUT_FORMAT editor allows.
	 */
	private int timeout;	
	private String user;	
	private Password password = Password.NIL;

	private final UIContext context;
	private final Sheet sheet = new Sheet();
	/**
	 * Ignores the argument, so the link's usability always follows isConfigComplete, whoever calls
	 * setUsable.
	 */
	private final LNHyperlink testLink = new LNHyperlink((Data) UIText.DE("Verbindung testen")) {
		@Override
		public void setUsable(boolean usable) {
			super.setUsable(isConfigComplete());
		}
	};
	/**
	 * Row indices 0 to 6 map to host, port, database, SSL, timeout, user and password, in the same
	 * order buildSheet creates the rows.
	 */
	private final CellFormula cellFormula = new CellFormula() {
		@Override
		public Object getValue(Cell cell) {
			if(cell instanceof LabelCell) {				
				// Row 5 starts the credentials block, so its label gets the same top border as its
				// value cell in buildSheet.
				if(cell.getRowIndex() == 5) {
					LNCellFormat format = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_LEFT.cloneFormat();
					format.setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
					cell.setFormat(format);
				}
				switch(cell.getRowIndex()) {
					case 0: return UIText.DE("Host");
					case 1: return UIText.DE("Port");
					case 2: return UIText.DE("Datenbank");
					case 3: return UIText.DE("SSL");
					case 4: return UIText.DE("Timeout");
					case 5: return UIText.DE("Benutzername");
					case 6: return UIText.DE("Kennwort");
				}
			} else {
				switch(cell.getRowIndex()) {
					case 0: return host.stringValue();
					case 1: return new NaturalFormattedNumber(port.intValue(), false);
					case 2: return database.stringValue();
					case 3: return ssl;
					case 4: return new NaturalFormattedNumber(timeout, false);
					case 5: return user;
					case 6: return password;
				}
			}
			// Reached for any row index outside 0 to 6, for label and value cells alike.
			throw new IllegalArgumentException("invalid row index: " + cell.getRowIndex() + "!");
		}	
		@Override
		public boolean setValue(Cell cell, Object value) {			
			// Edits are applied only for column index 0; any other column is refused with false.
			if(cell.getColumnIndex() == 0) {
				try {
					switch(cell.getRowIndex()) {
						case 0:
							host = (value == null) ? URIHost.NIL : URIHost.tryValueOf((String)value);
							break;
						case 1:
							// Null or 0 clears the port to NIL, because the editor's range starts
							// at 0. For example, entering 0 gives NIL, while entering 8080 gives a
							// parsed URIPort.
							port = ((value == null) || (((Number)value).intValue() == 0)) ? URIPort.NIL : URIPort.tryValueOf(((Number)value).intValue());
							break;
						case 2:
							database = (value == null) ? ID.NIL : ID.tryValueOf((String)value);
							break;
						case 3:
							ssl = (value == null) ? false : (Boolean)value;
							// Turning SSL on while no port is set fills in 443; turning SSL off
							// leaves the port unchanged.
							if(ssl && port.isNIL()) {
								port = URIPort.valueOf(443);
							}
							break;
						case 4:
							timeout = (value == null) ? 0 : ((Number)value).intValue();
							break;
						case 5:
							user = (String)value;
							break;
						case 6:
							password = (value == null) ? Password.NIL : Password.tryValueOf((String)value);
							break;
						default:
							throw new IllegalArgumentException("invalid row index: " + cell.getRowIndex() + "!");
					}
					// Reached only after a successful parse. A failing tryValueOf throws before
					// the assignment, so the field keeps its old value, no event fires, and false
					// is returned.
					firePropertyChange(PROPERTY_VALUE_CHANGED, null, getConnectionData());
					updateTestButton();
					return true;
				} catch(InvalidDataException e) {
					return false;
				}
			}
			return false;
		}
	};
	
	static {
		PORT_FORMAT = LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();
		// The port editor is limited to 0 to 65535, and the timeout editor below to 0 to 500.
		PORT_FORMAT.setCellEditor(new NaturalFormattedNumberField(new NaturalFormattedNumber(0L, false), 0.0, 65535.0));
		TIMEOUT_FORMAT = LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();
		TIMEOUT_FORMAT.setCellEditor(new NaturalFormattedNumberField(new NaturalFormattedNumber(0L, false), 0.0, 500.0));
		SSL_FORMAT = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
		// One checkbox instance serves as both editor and renderer for SSL cells.
		LNCheckBox checkBox = new LNCheckBox();
		SSL_FORMAT.setCellEditor(checkBox);
		SSL_FORMAT.setCellRenderer(checkBox.getCellRenderer());
		PASSWORD_FORMAT = SMTPConnectionPanel.createPasswordFormat();
	}
	
	public CalnoLioConnectionConfigPanel(UIContext context) {
		this.context = context;
		// The sheet goes in the first layout row, with the test link under it anchored northwest.
		SheetTable table = new SheetTable(sheet);	
		FormLayout layout = FormLayout.createEmbeddedDefault(this);
		layout.add(0, 0, table);
		layout.add(1, 0, testLink, FormAlignment.NORTHWEST);
		// getConnectionData runs at click time, so the test uses whatever values are entered at
		// that moment.
		testLink.addActionListener(event -> testConnection(this.context, getConnectionData()));
		updateTestButton();
	}
	
	public CalnoLioConnectionConfigPanel(UIContext context, CalnoLioConnectionConfig serverConfig) {
		this(context);
		setData(serverConfig);
	}
	
	/**
	 * Static method to test the connection specified, including user credentials
	 */
	private static void testConnection(UIContext context, CalnoLioConnectionConfig config) {		
		// The ConnectionService comes from VM.getServiceThrowError, given a supplier that loads it
		// with ServiceLoader from this class's loader. Try-with-resources closes the connection on
		// success and on failure.
		try (HTTPConnection connection = VM.getServiceThrowError(ConnectionService.class, () -> ServiceLoader.load(ConnectionService.class, CalnoLioConnectionConfigPanel.class.getClassLoader())).createHTTPConnection(config, ApplicationConfig.get().getWebProxyConfig())){
			connection.open();
			// Success means this GET for the configured database returned without an exception;
			// the response itself is not examined.
			connection.executeGet(Text.tryValueOf("/info?database=" + config.getDatabase().stringValue() + "&permission=RES"), "text/csv");
			LNOptionPane.showInformationMessage(context.getXWindow(), (Data) UIText.DE("Verbindung testen"), (Data) UIText.DE("Die Verbindung konnte erfolgreich hergestellt werden!"));
		} catch(InvalidDataException | IOException e) {			
			LNExceptionDialogCreator.newDialog(context)
							.withTitle((Data) UIText.DE("Verbindung testen"))
							.withMessage((Data) UIText.DE("Beim Aufbau der Verbindung ist ein Fehler aufgetreten!"))
							.withThrowable(e)
							.show();		
		}
	}
	
	/**
	 * @return The {@link CalnoLioConnectionConfig} as specified by the user
	 */
	public CalnoLioConnectionConfig getConnectionData() {
		// A null user becomes Name.NIL; the other fields are passed as they stand.
		return CalnoLioConnectionConfig.valueOf(host, port, database, ssl, timeout, (user == null) ? Name.NIL : Name.valueOf(user), password);		
	}
	
	/**
	 * Sets the {@link CalnoLioConnectionConfig} to be displayed by the panel
	 */
	public void setData(CalnoLioConnectionConfig config) {
		// Copies every field first, so buildSheet and updateTestButton see the complete new state.
		host = config.getHost();
		port = config.getPort();
		database = config.getDatabase();
		ssl = config.isSSL();
		timeout = config.getTimeout();
		user = config.getUser().stringValue();
		password = config.getPassword();		
		buildSheet();
		updateTestButton();
	}
	
	@Override
	public void setHyperlinkFont(Font font) {
		testLink.setFont(font);
	}
	
	private void buildSheet() {
		// Clearing first means repeated setData calls rebuild the seven rows instead of appending
		// more.
		sheet.clear();
		sheet.setFormula(cellFormula);

		// Rows must be added in the order the formula's switch expects: host, port, database, SSL,
		// timeout, user and password.
		Column column = sheet.addColumn();
		column.setMinimumColumnWidth(100);
		column.setCellType(LNTableCellType.STRING_CELL_TYPE);
		Row row = sheet.addRow();
		row.getCell(0).setFormat(DataTypeCellFormatFactory.STRING_FORMAT_LEFT);	
		row.getCell(0).setCellType(LNTableCellType.STRING_CELL_TYPE);
		row = sheet.addRow();		
		row.getCell(0).setFormat(PORT_FORMAT);	
		row.getCell(0).setCellType(LNTableCellType.INTEGER_CELL_TYPE);
		row = sheet.addRow();
		row.getCell(0).setFormat(DataTypeCellFormatFactory.STRING_FORMAT_LEFT);	
		row.getCell(0).setCellType(LNTableCellType.STRING_CELL_TYPE);
		row = sheet.addRow();
		row.getCell(0).setFormat(SSL_FORMAT);
		row.getCell(0).setCellType(LNTableCellType.BOOLEAN_CELL_TYPE);
		row = sheet.addRow();
		row.getCell(0).setFormat(TIMEOUT_FORMAT);
		row.getCell(0).setCellType(LNTableCellType.INTEGER_CELL_TYPE);
		row = sheet.addRow();
		// A cloned format carries the top border that separates the credential rows from the
		// server rows.
		LNCellFormat cellFormat = DataTypeCellFormatFactory.STRING_FORMAT_LEFT.cloneFormat();
		cellFormat.setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
		row.getCell(0).setFormat(cellFormat);		
		row.getCell(0).setCellType(LNTableCellType.STRING_CELL_TYPE);
		row = sheet.addRow();
		row.getCell(0).setFormat(PASSWORD_FORMAT);
		// The password cell uses the no-copy-paste cell type.
		row.getCell(0).setCellType(LNTableCellType.NO_COPY_PASTE_SUPPORTED);
		sheet.addRowLabels();
		// Listeners are told about the change only after all rows and row labels exist.
		sheet.fireSheetChanged();
	}
	
	private boolean isConfigComplete() {
		// Port and SSL are not required. For example, host, database, timeout 30, user and
		// password set gives true, while timeout 600 or an empty user gives false.
		return !host.isNIL() && !database.isNIL() && (timeout >= 0 && timeout <= 500) && !StringUtil.isEmpty(user) && !password.isNIL();
	}
	
	private void updateTestButton() {
		testLink.setUsable(isConfigComplete());
	}
	
}
