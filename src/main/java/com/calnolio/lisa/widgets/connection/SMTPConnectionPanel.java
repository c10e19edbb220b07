/*
 * Edits the settings of one SMTP connection in a one-column sheet of five rows (host, port,
 * encryption, user name, password) and lets the user send a test mail with them. The panel's
 * fields are the model: the anonymous CellFormula reads them to render each cell and writes edited
 * values back, then fires PROPERTY_VALUE_CHANGED with a freshly built SMTPConnectionConfig.
 * setConnectionData fills the fields and builds the sheet rows, so the constructor taking only a
 * context leaves the sheet empty until it is called. The test-mail link asks for sender and
 * recipient in a small dialog, runs SendTestMailTask behind a please-wait dialog and reports
 * failure or success.
 */
package com.calnolio.lisa.widgets.connection;

import com.calnolio.lisa.datawrapper.data.DataTypeCellFormatFactory;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitFactory;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.field.NaturalFormattedNumberField;
import com.calnolio.lisa.widgets.field.StringField;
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

import ln.base_data.InvalidDataException;
import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.num.URIPort;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.URIHost;
import ln.base_util.StringUtil;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.ResultMap;

import org.jetbrains.annotations.NotNull;

/**
 * Form panel for editing SMTP connection data.
 */
public class SMTPConnectionPanel extends ConnectionStylePanel {
    /**
     * Property name fired after each accepted edit; the new value is the SMTPConnectionConfig
     * built from the current fields and the old value is always null.
     */
    public static final String PROPERTY_VALUE_CHANGED = "smtpValueChanged"; //$NON-NLS-1$
    /**
     * Port, encryption and password formats are static, so the same format objects and editors are
     * set on the cells of every panel instance, unlike the host and user name formats, which are
     * cloned on each sheet build.
     */
    private static final LNCellFormat portFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();
    private static final LNCellFormat encryptionFormat;
    private static final LNCellFormat passwordFormat;

    /**
     * Link that starts the test-mail flow; the override passes true whatever is requested, so
     * calling setUsable(false) on it leaves it usable.
     */
    private final LNHyperlink testMailLink = new LNHyperlink(UIText.DE("Test-E-Mail senden")) {
        @Override
        public void setUsable(boolean usable) {
            super.setUsable(true);
        };
    };

    /**
     * Only the test-mail link takes the given font; the sheet's fonts are left as they are.
     */
    @Override
    public void setHyperlinkFont(Font font) {
        testMailLink.setFont(font);
    }

    /**
     * The possible encryption types.
     */
    public enum EncryptionType {

        /**
         * Constant names must match those of SMTPConnectionConfig.EncryptionType, because
         * conversion in both directions goes through name() and valueOf.
         */
        NONE(UIText.DE("keine")), STARTTLS(UIText.GLOBAL("STARTTLS"));

        private final UIText label;

        private EncryptionType(@NotNull UIText label) {
            this.label = label;
        }

        /**
         * Returns the localized label for display rather than the constant name.
         */
        @Override
        public String toString() {
            return DisplayDataFormatContextManager.toDisplayString(label);
        }
    }

    /**
     * Editing state read and written by the formula; when the sheet stores null, host and userName
     * become empty strings and port becomes 0, while encryption itself becomes null.
     */
    String host;
    int port;
    EncryptionType encryption;
    String userName;
    Password password = Password.NIL;
    private final UIContext context;

    static {
        // The port editor accepts whole numbers from 0 to 65535, the TCP port range.
        portFormat.setCellEditor(new NaturalFormattedNumberField(new NaturalFormattedNumber(0L, false), 0.0, 65535.0));
        encryptionFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        encryptionFormat.setCellEditor(new ListSelectionField(EncryptionType.values()));
        passwordFormat = createPasswordFormat();
    }

    private final Sheet sheet = new Sheet();
    /**
     * Maps sheet cells to the panel fields by row index: 0 host, 1 port, 2 encryption, 3 user
     * name, 4 password, which must match the order in which initSheet adds rows.
     */
    private final CellFormula formula = new CellFormula() {

        @Override
        public Object getValue(Cell cell) {
            // Label cells give the row captions; any other cell gives the field value for its row.
            if (cell instanceof LabelCell) {
                // the user name label gets a black border like its value cell
                if (cell.getRowIndex() == 3) {
                    // The format is cloned and set again on every read of this label, giving it
                    // the same black top border that initSheet puts on the user name value cell.
                    LNCellFormat labelFormat = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_LEFT.cloneFormat();
                    labelFormat.setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
                    cell.setFormat(labelFormat);
                }
                switch (cell.getRowIndex()) {
                // caption
                case 0:
                    return (UIText.DE("Server"));
                case 1:
                    return (UIText.DE("Port"));
                case 2:
                    return (UIText.DE("Verschlüsselung"));
                case 3:
                    return (UIText.DE("Benutzername"));
                case 4:
                    return (UIText.DE("Kennwort"));
                default:
                    throw new IllegalArgumentException("invalid row index: " + cell.getRowIndex() + "!");
                }
            } else {
                switch (cell.getRowIndex()) {
                // Host
                case 0:
                    return host;
                // Port
                case 1:
                    // The port is wrapped in the same number type the port editor is built on, so
                    // the editor works on a NaturalFormattedNumber rather than a bare int.
                    return new NaturalFormattedNumber(port, false);
                // Encryption type
                case 2:
                    return encryption;
                // User name
                case 3:
                    return userName;
                // Password
                case 4:
                    return password;
                default:
                    throw new IllegalArgumentException("invalid row index: " + cell.getRowIndex() + "!");
                }
            }
        }

        @Override
        public boolean setValue(Cell cell, Object value) {
            // Only the single value column is writable; any other column returns false and leaves
            // the fields unchanged.
            if (cell.getColumnIndex() == 0) {
                switch (cell.getRowIndex()) {
                // Host
                case 0:
                    host = (String) (value == null ? "" : value); //$NON-NLS-1$
                    break;
                // Port
                case 1:
                    // Any Number is cut to an int by intValue; a null entry resets the port to 0.
                    port = (value == null ? 0 : ((Number) value).intValue());
                    break;
                // Encryption type
                case 2:
                    encryption = (EncryptionType) value;
                    break;
                // User name
                case 3:
                    userName = (String) (value == null ? "" : value); //$NON-NLS-1$
                    break;
                // Password
                case 4:
                    // Null resets to Password.NIL, the value the field starts with.
                    password = value == null ? Password.NIL : Password.valueOf((String) value);
                    break;
                default:
                    throw new IllegalArgumentException("invalid row index: " + cell.getRowIndex() + "!");
                }
                // Every accepted edit builds a full config through getConnectionData; if that
                // raises InvalidDataException, it surfaces here as IllegalArgumentException from
                // the edit itself.
                firePropertyChange(PROPERTY_VALUE_CHANGED, null, getConnectionData());
                return true;
            }
            return false;
        }
    };

    /**
     * Creates new {@link SMTPConnectionPanel}.
     */
    public SMTPConnectionPanel(UIContext context) {
        // The sheet has no rows yet; rows come only from initSheet, which setConnectionData calls.
        this.context = context;
        SheetTable table = new SheetTable(sheet);
        FormLayout layout = FormLayout.createEmbeddedDefault(this);
        layout.add(0, 0, table);
        // The link sits below the table, aligned to the top left of its cell.
        layout.add(1, 0, testMailLink, FormAlignment.NORTHWEST);
        testMailLink.addActionListener(e -> sendTestMail());
    }

    /**
     * Creates new {@link SMTPConnectionPanel} which is initialized by given
     * {@link SMTPConnectionConfig}.
     */
    public SMTPConnectionPanel(UIContext context, SMTPConnectionConfig connectionConfig) {
        this(context);
        setConnectionData(connectionConfig);
    }

    /**
     * Converts host, port and user name to typed values and maps encryption by name; encryption
     * must be non-null here, since its name() is called. InvalidDataException from any conversion
     * is rethrown unchecked as IllegalArgumentException.
     */
    public SMTPConnectionConfig getConnectionData() {
        try {
            return SMTPConnectionConfig.valueOf(URIHost.tryValueOf(host), URIPort.tryValueOf(port),
                    Name.tryValueOf(userName), password,
                    SMTPConnectionConfig.EncryptionType.valueOf(encryption.name()));
        } catch (InvalidDataException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Copies every config value into the fields and rebuilds the sheet, so it also resets the
     * panel; no value-change event is fired here. Enum.valueOf throws IllegalArgumentException if
     * the config's encryption name has no constant in EncryptionType.
     */
    public void setConnectionData(SMTPConnectionConfig data) {
        host = data.getHost().stringValue();
        port = data.getPort().intValue();
        encryption = EncryptionType.valueOf(data.getEncryptionType().name());
        userName = data.getUserName().stringValue();
        password = data.getPassword();
        initSheet();
    }

    private void initSheet() {
        // Clearing first lets repeated calls rebuild the five rows instead of appending more, and
        // the formula is set again after the clear.
        sheet.clear();
        sheet.setFormula(formula);

        // One value column at least 100 wide; the label cells are added only after all rows exist.
        Column column = sheet.addColumn();
        column.setMinimumColumnWidth(100);
        column.setCellType(LNTableCellType.STRING_CELL_TYPE);

        Row row;
        // Host
        row = sheet.addRow();
        row.getCell(0).setFormat(DataTypeCellFormatFactory.STRING_FORMAT_LEFT.cloneFormat());
        row.getCell(0).setCellType(LNTableCellType.STRING_CELL_TYPE);

        // Port
        row = sheet.addRow();
        row.getCell(0).setFormat(portFormat);
        row.getCell(0).setCellType(LNTableCellType.INTEGER_CELL_TYPE);

        // Encryption
        row = sheet.addRow();
        // Encryption gets no explicit cell type; its list editor comes from the shared format.
        row.getCell(0).setFormat(encryptionFormat);

        // User name
        row = sheet.addRow();
        LNCellFormat userNameFormat = DataTypeCellFormatFactory.STRING_FORMAT_LEFT.cloneFormat();
        userNameFormat.setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
        row.getCell(0).setFormat(userNameFormat);
        row.getCell(0).setCellType(LNTableCellType.STRING_CELL_TYPE);

        // Password
        row = sheet.addRow();
        row.getCell(0).setFormat(passwordFormat);
        // The password cell is marked as not supporting copy and paste.
        row.getCell(0).setCellType(LNTableCellType.NO_COPY_PASTE_SUPPORTED);

        // Labels are added once all five rows exist, then a sheet-changed event tells listeners
        // about the rebuilt rows.
        sheet.addRowLabels();
        sheet.fireSheetChanged();
    }

    private void sendTestMail() {
        // Cancel ends the flow without sending anything.
        ResultMap<TestMailDialog.TestMailRole> testMailParams = TestMailDialog.showDialog(context);
        if (testMailParams.wasDialogCanceled()) {
            return;
        }
        String sender = (String) testMailParams.get(TestMailDialog.TestMailRole.SENDER);
        String recipient = (String) testMailParams.get(TestMailDialog.TestMailRole.RECIPIENT);
        // A one-element array is handed to the task so it can pass a failure back; it is read
        // right after the wait dialog returns.
        Exception[] exception = { null };
        SendTestMailTask task = new SendTestMailTask(this, sender, recipient, exception);
        PleaseWaitFactory.showDialog(context, UIText.DE("Die Test-E-Mail wird gesendet..."), task, null);
        if(exception[0] != null) {
            LNExceptionDialogCreator.newDialog(context)
            .withTitle(UIText.DE("Test-E-Mail senden"))
            .withMessage(UIText.DE("Bei der Versendung der Test-E-Mail ist ein Fehler aufgetreten!"))
            .withThrowable(exception[0])
            .show();
            return;
        }
        // Success here means only that sending raised no exception, hence the request to check
        // that the mail arrived.
        LNOptionPane.showInformationMessage(this, UIText.DE("Test-E-Mail senden"),
                UIText.DE("Die Test-E-Mail wurde erfolgreich versandt. Bitte überprüfen Sie auch, ob die E-Mail beim Empfänger angekommen ist!"));
    }

    /**
     * Collects sender and recipient for the test mail and returns them in a ResultMap keyed by
     * TestMailRole.
     */
    private static class TestMailDialog {
        private final LNPanel panel;
        private final StringField senderField;
        private final StringField recipientField;
        enum TestMailRole {
            SENDER, RECIPIENT
        }
        
        /**
         * After dialog.show() returns, builds a result with the canceled flag and both field
         * values; the values are filled in even when the dialog was canceled, so callers must
         * check wasDialogCanceled first.
         */
        public static ResultMap<TestMailRole> showDialog(UIContext context) {
            TestMailDialog dialogForm = new TestMailDialog();
            // OK goes through commit(), which runs the builder's commit action only when both
            // fields are filled.
            XOKCancelDialog dialog = OKCancelDialogBuilder.<ResultMap<TestMailRole>>forOKCancel(context)
                    .owner(context.getXWindow())
                    .title(UIText.DE("Test-E-Mail senden"))
                    .content(dialogForm.panel)
                    .onCommit(dialogForm::commit)
                    .create();
            dialog.show();

            ResultMap<TestMailRole> result = new ResultMap<TestMailDialog.TestMailRole>(dialog.isCanceled());
            result.set(TestMailRole.SENDER, dialogForm.senderField.getStringValue());
            result.set(TestMailRole.RECIPIENT, dialogForm.recipientField.getStringValue());
            return result;
        }

        private TestMailDialog() {
            this.panel = new LNPanel();
            this.senderField = new StringField();
            this.recipientField = new StringField();
            buildForm();
        }

        private void buildForm() {
            FormPanel formPanel = new FormPanel(true);
            formPanel.add(0, 0, 2, 1,
                    LNLabel.createMessageLabel(
                            UIText.DE("Bitte geben Sie den Absender und den Empfänger der Test-E-Mail an!")));
            formPanel.add(0, 1, LNLabel.createCaption(UIText.DE("Absender:")), FormAlignment.LABEL_WEST);
            formPanel.add(1, 1, senderField, FormPanel.HORIZONTAL_FILL);
            formPanel.add(0, 2, LNLabel.createCaption(UIText.DE("Empfänger:")), FormAlignment.LABEL_WEST);
            formPanel.add(1, 2, recipientField, FormPanel.HORIZONTAL_FILL);
            formPanel.addColToFillIfSpaceAvailable(1);
            panel.add(formPanel);
        }

        private String getSender() {
            return senderField.getStringValue();
        }

        private String getRecipient() {
            return recipientField.getStringValue();
        }

        /**
         * Shows an error and skips doCommit when either field is empty, so the dialog's commit
         * step runs only with both addresses given.
         */
        public void commit(Runnable doCommit) {
            if (StringUtil.isEmpty(getSender()) || StringUtil.isEmpty(getRecipient())) {
                LNOptionPane.showErrorMessage(panel, Text.NIL,
                        UIText.DE("Bitte geben Sie den Absender und den Empfänger der Test-E-Mail an!"));
            } else {
                doCommit.run();
            }
        }
    }

    /**
     * Each call returns a new clone of the traversable left format with a password field editor
     * and its matching content formatter.
     */
    static LNCellFormat createPasswordFormat() {

        LNCellFormat result = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        result.setCellEditor(new LNPasswordField());
        result.setCellContentFormatter(new LNPasswordField.CellContentFormatter());
        return result;
    }

}
