/*
 * Lets the user choose one kind of generic detail outline from a combo box and edit it in a form
 * of typed data fields, keeping in currentOutline a GenericDetailOutline built from the selection
 * and the field contents. Choosing an option shows only the rows that kind uses and rebuilds the
 * outline, every field edit rebuilds it as well, and each rebuild fires
 * PROPERTY_GENERIC_DETAIL_OUTLINE_CHANGED. setData works the other way: it fills the fields from a
 * given outline while the selection listener is detached, so loading data bypasses the selection
 * path. The delete button resets every field to NIL.
 */
package com.calnolio.lisa.widgets.field.datafield.any;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.combobox.DefaultLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.LNComboBox;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.num.Int64;
import ln.base_data.other.Accounts;
import ln.base_data.other.GenericDetailOutline;
import ln.base_data.other.Items;
import ln.base_data.other.Postings;
import ln.base_data.other.Symbol;
import ln.base_data.other.TransactionCurrencyAccounts;
import ln.base_data.other.TransactionCurrencyValues;
import ln.base_data.other.UUID;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;
import ln.base_data.time.point.Date;

import org.jetbrains.annotations.NotNull;

public class GenericDetailOutlineSelectionPanel extends InnerFormPanel {

    /**
     * Property name fired on every rebuild of currentOutline; listeners can take the new outline
     * from the event or from getData.
     */
    public static final String PROPERTY_GENERIC_DETAIL_OUTLINE_CHANGED = "genericDetailOutlineChanged";

    /**
     * Kinds of detail outline offered in the combo box; toString turns each label into display
     * text through the display format context, and that is the text the combo shows for the entry.
     */
    private enum DetailOutlineOption {
        NONE(UIText.GLOBAL("-")),
        ITEMS(UIText.DE("Einzelposten")),
        ACCOUNTS(UIText.DE("Kontennachweis")),
        TRANSACTION_CURRENCY_VALUES(UIText.DE("Wert je TW")),
        TRANSACTION_CURRENCY_ACCOUNTS(UIText.DE("Kontennachweis je TW")),
        POSTINGS(UIText.DE("Einzelbeleg mit Kontennachweis"));

        private final UIText label;

        private DetailOutlineOption(@NotNull UIText label) {
            this.label = label;
        }

        @Override
        public String toString() {
            return DisplayDataFormatContextManager.toDisplayString(label);
        }
    }

    /**
     * Shared by every panel and handed to each panel's combo model, which lists the entries in
     * this order; here TRANSACTION_CURRENCY_ACCOUNTS comes before TRANSACTION_CURRENCY_VALUES,
     * unlike the enum's declaration order.
     */
    private static List<DetailOutlineOption> choices = new ArrayList<>(6);

    static {
        choices.add(DetailOutlineOption.NONE);
        choices.add(DetailOutlineOption.ITEMS);
        choices.add(DetailOutlineOption.ACCOUNTS);
        choices.add(DetailOutlineOption.TRANSACTION_CURRENCY_ACCOUNTS);
        choices.add(DetailOutlineOption.TRANSACTION_CURRENCY_VALUES);
        choices.add(DetailOutlineOption.POSTINGS);
    }

    private final LNComboBox selector;
    private final DefaultLNComboBoxModel model;
    private final LNButton deleteButton;
    /**
     * Held in a field so that the same listener instance can be removed and added again around
     * setData; removal matches by equality, and a new lambda would not match.
     */
    private final PropertyChangeListener selectionListener;

    private final LNLabel textLabel;
    private final LNLabel valueInBWLabel;
    private final LNLabel descriptionLabel;
    private final LNLabel accountLabel;
    private final LNLabel transactionCurrencyLabel;
    private final LNLabel valueInTWLabel;
    private final LNLabel idLabel;
    private final LNLabel dateLabel;
    private final LNLabel reportingCurrencyLabel;
    private final DataField textField;
    private final DataField localCurrencyValueField;
    private final DataField accountDescriptionField;
    private final DataField accountCodeField;
    private final DataField transactionCurrencyField;
    private final DataField transactionCurrencyValueField;
    private final DataField idField;
    private final DataField dateField;
    private final DataField localCurrencyField;

    /**
     * Starts as NIL, the value updateOutlineFromFields builds for NONE; getData returns this field
     * and setData compares against it.
     */
    private GenericDetailOutline currentOutline = GenericDetailOutline.NIL;

    public GenericDetailOutlineSelectionPanel(UIContext uiContext) {
        super();
        this.selector = new ListSelectionField();
        this.deleteButton = LNButton.createToolbarButton(Text.NIL, Symbol.DELETE_16, UIText.DE("Löschen"));


        this.textLabel = LNLabel.createCaption(UIText.DE("Text"));
        this.valueInBWLabel = LNLabel.createCaption(UIText.DE("Wert in BW"));
        this.accountLabel = LNLabel.createCaption(UIText.DE("Konto"));
        this.descriptionLabel = LNLabel.createCaption(UIText.DE("Bezeichnung"));
        this.transactionCurrencyLabel = LNLabel.createCaption(UIText.DE("Transaktionswährung"));
        this.valueInTWLabel = LNLabel.createCaption(UIText.DE("Wert in TW"));
        this.idLabel = LNLabel.createCaption(UIText.DE("ID"));
        this.dateLabel = LNLabel.createCaption(UIText.DE("Datum"));
        this.reportingCurrencyLabel = LNLabel.createCaption(UIText.DE("Berichtswährung"));

        // The data type each field is created with decides which cast updateOutlineFromFields
        // applies to its getData result, so the type here and the cast there must agree.
        this.textField = new DataField(uiContext, VarChar.TYPE);
        this.localCurrencyValueField = new DataField(uiContext, Int64.TYPE);
        this.accountDescriptionField = new DataField(uiContext, VarChar.TYPE);
        this.accountCodeField = new DataField(uiContext, VarChar.TYPE);
        this.transactionCurrencyField = new DataField(uiContext, UUID.TYPE);
        this.transactionCurrencyValueField = new DataField(uiContext, Int64.TYPE);
        this.idField = new DataField(uiContext, VarChar.TYPE);
        this.dateField = new DataField(uiContext, ln.base_data.time.point.Date.TYPE);
        this.localCurrencyField = new DataField(uiContext, UUID.TYPE);

        // An edit in any of the nine fields rebuilds the outline from all fields for the selected
        // option, whichever field changed.
        textField.addPropertyChangeListener("dataChanged", evt -> updateOutlineFromFields());
        localCurrencyValueField.addPropertyChangeListener("dataChanged", evt -> updateOutlineFromFields());
        accountDescriptionField.addPropertyChangeListener("dataChanged", evt -> updateOutlineFromFields());
        accountCodeField.addPropertyChangeListener("dataChanged", evt -> updateOutlineFromFields());
        transactionCurrencyField.addPropertyChangeListener("dataChanged", evt -> updateOutlineFromFields());
        transactionCurrencyValueField.addPropertyChangeListener("dataChanged", evt -> updateOutlineFromFields());
        idField.addPropertyChangeListener("dataChanged", evt -> updateOutlineFromFields());
        dateField.addPropertyChangeListener("dataChanged", evt -> updateOutlineFromFields());
        localCurrencyField.addPropertyChangeListener("dataChanged", evt -> updateOutlineFromFields());

        this.model = new DefaultLNComboBoxModel(choices);
        // Runs when the model reports a new selection: it shows the rows for the new option and
        // then rebuilds the outline. updateOutlineFromFields has already fired once with null as
        // the old value, so the old outline is saved first to give this second event a real old
        // value; a selection change therefore produces two events.
        this.selectionListener = evt -> {
            applyOptionVisibility((DetailOutlineOption) selector.getSelectedItem());
            GenericDetailOutline oldValue = currentOutline;
            updateOutlineFromFields();
            this.firePropertyChange(PROPERTY_GENERIC_DETAIL_OUTLINE_CHANGED, oldValue, currentOutline);
        };

        selector.setModel(model);
        selector.activate();

        // buildLayout reads the current selection to set the initial visibility, so the model must
        // be set before it; the selection listener is attached last so that nothing during
        // construction reaches it.
        buildLayout();
        attachSelectionListener();
    }

    /**
     * Returns the outline last built from the fields or last passed to setData, without rebuilding
     * it.
     */
    public GenericDetailOutline getData() {
        return this.currentOutline;
    }

    /**
     * spec must be non-null, since populateFields calls spec.equals on it. An outline equal to
     * currentOutline is ignored, leaving the fields as they are.
     */
    public void setData(GenericDetailOutline spec) {
        if (!currentOutline.equals(spec)) {
            // Detaching keeps populateFields' call to model.setSelectedItem from running
            // selectionListener, which would rebuild the outline and fire events while the fields
            // are only partly filled.
            detachSelectionListener();
            populateFields(spec);
            // Assigned after the fields are filled, so getData returns spec itself even if a field
            // listener rebuilt the outline during populateFields.
            currentOutline = spec;
            attachSelectionListener();
            // Needed because selectionListener, which normally updates visibility, was detached
            // while the option changed.
            applyOptionVisibility((DetailOutlineOption) this.selector.getSelectedItem());
        }
    }

    /**
     * Attach and detach must use the same "selectionChanged" property name on the model's facade,
     * or detaching would leave the listener registered.
     */
    private void attachSelectionListener() {
        model.getPropertyChangeFacade().addPropertyChangeListener("selectionChanged", selectionListener);
    }

    private void detachSelectionListener() {
        model.getPropertyChangeFacade().removePropertyChangeListener("selectionChanged", selectionListener);
    }

    /**
     * Puts a selector panel above a two-column detail panel, with captions in column 0 and fields
     * in column 1. row advances only when a field is added, so each caption shares its row with
     * its field.
     */
    private void buildLayout() {
        InnerFormPanel detailFormPanel = new InnerFormPanel();
        FormLayout detailFormLayout = FormLayout.createNoGap(detailFormPanel);
        int row = 0;
        detailFormLayout.add(row, 0, reportingCurrencyLabel, FormAlignment.CENTER);
        detailFormLayout.add(row++, 1, localCurrencyField, FormAlignment.CENTER);
        detailFormLayout.add(row, 0, idLabel, FormAlignment.CENTER);
        detailFormLayout.add(row++, 1, idField, FormAlignment.CENTER);
        detailFormLayout.add(row, 0, textLabel, FormAlignment.CENTER);
        detailFormLayout.add(row++, 1, textField, FormAlignment.CENTER);
        detailFormLayout.add(row, 0, accountLabel, FormAlignment.CENTER);
        detailFormLayout.add(row++, 1, accountCodeField, FormAlignment.CENTER);
        detailFormLayout.add(row, 0, descriptionLabel, FormAlignment.CENTER);
        detailFormLayout.add(row++, 1, accountDescriptionField, FormAlignment.CENTER);
        detailFormLayout.add(row, 0, transactionCurrencyLabel, FormAlignment.CENTER);
        detailFormLayout.add(row++, 1, transactionCurrencyField, FormAlignment.CENTER);
        detailFormLayout.add(row, 0, valueInTWLabel, FormAlignment.CENTER);
        detailFormLayout.add(row++, 1, transactionCurrencyValueField, FormAlignment.HORIZONTAL_FILL);
        detailFormLayout.add(row, 0, valueInBWLabel, FormAlignment.CENTER);
        detailFormLayout.add(row++, 1, localCurrencyValueField, FormAlignment.CENTER);
        detailFormLayout.add(row, 0, dateLabel, FormAlignment.CENTER);
        detailFormLayout.add(row++, 1, dateField, FormAlignment.CENTER);
        // row has already moved past the date row here, so the delete button sits in column 1
        // below all the fields.
        detailFormLayout.add(row, 1, deleteButton, FormAlignment.NORTHWEST);

        InnerFormPanel selectorFormPanel = new InnerFormPanel();
        FormLayout selectorFormLayout = FormLayout.createEmbeddedDefault(selectorFormPanel);
        selectorFormLayout.add(0, 0, LNLabel.createCaption(UIText.DE("Interner Detailaufriss:")), FormAlignment.LABEL_WEST);
        selectorFormLayout.add(1, 0, selector, FormAlignment.CENTER);

        FormLayout thisLayout = FormLayout.createEmbeddedDefault(this);
        row = 0;
        thisLayout.add(0, row++, selectorFormPanel);
        thisLayout.add(0, row, detailFormPanel);

        // Hides the rows the initial selection does not use; with no item selected, switching on
        // the null enum would throw NullPointerException.
        applyOptionVisibility((DetailOutlineOption) selector.getSelectedItem());

        // Clearing leaves the selected option unchanged and empties only the field contents.
        deleteButton.addActionListener(e -> clearFields());
    }

    /**
     * Maps each option to row flags. For example, ACCOUNTS passes (false, true, true, false,
     * false), which shows the BW value, the account code and the description, plus the reporting
     * currency and delete button that setFieldVisibility turns on whenever any flag is set. NONE
     * hides everything, including the delete button.
     */
    private void applyOptionVisibility(DetailOutlineOption selected) {
        switch (selected) {
            case NONE: {
                setFieldVisibility(false, false, false, false, false);
                break;
            }
            case ITEMS: {
                setFieldVisibility(true, true, false, false, false);
                break;
            }
            case ACCOUNTS: {
                setFieldVisibility(false, true, true, false, false);
                break;
            }
            case TRANSACTION_CURRENCY_VALUES: {
                setFieldVisibility(false, true, false, true, false);
                break;
            }
            case TRANSACTION_CURRENCY_ACCOUNTS: {
                setFieldVisibility(false, true, true, true, false);
                break;
            }
            case POSTINGS: {
                setFieldVisibility(true, true, true, true, true);
                break;
            }
            default:
                throw new IllegalArgumentException("snh - unknown detailoutline");
        }
    }


    /**
     * The last flag controls the ID and date rows. Each field is shown together with its caption;
     * the account flag covers both code and description, and the transaction currency flag covers
     * both currency and value.
     */
    private void setFieldVisibility(boolean text, boolean valueInBW, boolean account, boolean transactionCurrency, boolean textCurrencySpecified) {
        // Shown whenever any other row is visible, since every option except NONE builds its
        // outline from the reporting currency field.
        deleteButton.setVisible(text || valueInBW || account || transactionCurrency || textCurrencySpecified);
        localCurrencyField.setVisible(text || valueInBW || account || transactionCurrency || textCurrencySpecified);
        reportingCurrencyLabel.setVisible(text || valueInBW || account || transactionCurrency || textCurrencySpecified);

        textLabel.setVisible(text);
        valueInBWLabel.setVisible(valueInBW);
        accountLabel.setVisible(account);
        descriptionLabel.setVisible(account);
        transactionCurrencyLabel.setVisible(transactionCurrency);
        valueInTWLabel.setVisible(transactionCurrency);
        idLabel.setVisible(textCurrencySpecified);
        dateLabel.setVisible(textCurrencySpecified);

        textField.setVisible(text);
        localCurrencyValueField.setVisible(valueInBW);
        accountDescriptionField.setVisible(account);
        accountCodeField.setVisible(account);
        transactionCurrencyField.setVisible(transactionCurrency);
        transactionCurrencyValueField.setVisible(transactionCurrency);
        idField.setVisible(textCurrencySpecified);
        dateField.setVisible(textCurrencySpecified);
    }



    /**
     * Rebuilds currentOutline from the field contents for the option selected in the model. It is
     * called on every field change and from selectionListener, and it always ends by firing
     * PROPERTY_GENERIC_DETAIL_OUTLINE_CHANGED.
     */
    private void updateOutlineFromFields() {
        // Computed up front for every option, but only the three transaction-currency options
        // consult these flags.
        boolean transactionCurrencyEqualsBW = transactionCurrencyField.getData().equals(localCurrencyField.getData());
        boolean transactionValueEqualsBW = transactionCurrencyValueField.getData().equals(localCurrencyValueField.getData());

        // The selection is read from the model; a null selection would make the switch throw
        // NullPointerException.
        DetailOutlineOption selected = (DetailOutlineOption) model.getSelectedItem();
        switch (selected) {
            case NONE: {
                // NONE ignores the field contents entirely, so values left in hidden fields do not
                // reach the outline.
                this.currentOutline = GenericDetailOutline.NIL;
                break;
            }
            case ITEMS: {
                // The casts assume each field holds the type it was created with. clearFields resets
                // each field with a NIL of that same type.
                this.currentOutline = GenericDetailOutline.valueOf(Items.valueOf((UUID) localCurrencyField.getData(), (Int64) localCurrencyValueField.getData(), (VarChar) textField.getData()));
                break;
            }
            case ACCOUNTS: {
                // ACCOUNTS, like ITEMS, has no equality check and takes the local currency fields
                // as entered.
                this.currentOutline = GenericDetailOutline.valueOf(Accounts.valueOf((VarChar) accountCodeField.getData(), (VarChar) accountDescriptionField.getData(), (UUID) localCurrencyField.getData(), (Int64) localCurrencyValueField.getData()));
                break;
            }
            case TRANSACTION_CURRENCY_VALUES: {
                // same currency as the reporting currency but a different value yields an empty outline
                if (transactionCurrencyEqualsBW && !transactionValueEqualsBW) {
                    this.currentOutline = GenericDetailOutline.valueOf(TransactionCurrencyValues.NIL);
                } else {
                    this.currentOutline = GenericDetailOutline.valueOf(TransactionCurrencyValues.valueOf((UUID) transactionCurrencyField.getData(), (Int64) transactionCurrencyValueField.getData(),
                            (UUID) localCurrencyField.getData(), (Int64) localCurrencyValueField.getData()));
                }
                break;
            }
            case TRANSACTION_CURRENCY_ACCOUNTS: {
                // Same rule as for TRANSACTION_CURRENCY_VALUES: with the transaction currency
                // equal to the local currency, a TW value of 100 and a BW value of 120 yield
                // TransactionCurrencyAccounts.NIL, while 100 and 100 build a full outline.
                if (transactionCurrencyEqualsBW && !transactionValueEqualsBW) {
                    this.currentOutline = GenericDetailOutline.valueOf(TransactionCurrencyAccounts.NIL);
                } else {
                    this.currentOutline = GenericDetailOutline.valueOf(TransactionCurrencyAccounts.valueOf((VarChar) accountCodeField.getData(), (VarChar) accountDescriptionField.getData(), (UUID) transactionCurrencyField.getData(),
                            (Int64) transactionCurrencyValueField.getData(), (UUID) localCurrencyField.getData(), (Int64) localCurrencyValueField.getData()));
                }
                break;
            }
            case POSTINGS: {
                // Postings follow the same rule, so a posting whose currencies match but whose
                // values differ becomes Postings.NIL even when ID, date and text are filled.
                if (transactionCurrencyEqualsBW && !transactionValueEqualsBW) {
                    this.currentOutline = GenericDetailOutline.valueOf(Postings.NIL);
                } else {
                    this.currentOutline = GenericDetailOutline.valueOf(Postings.valueOf((VarChar) idField.getData(), (VarChar) accountCodeField.getData(), (VarChar) accountDescriptionField.getData(),
                            (UUID) transactionCurrencyField.getData(), (Int64) transactionCurrencyValueField.getData(), (UUID) localCurrencyField.getData(), (Int64) localCurrencyValueField.getData(), (Date) dateField.getData(), (VarChar) textField.getData()));
                }
                break;
            }
            default:
                throw new IllegalArgumentException("snh - unknown detailoutline");
        }
        // The old value is null, so if the inherited firePropertyChange follows java.beans rules,
        // the event is not dropped as unchanged even when the new outline equals the previous one.
        this.firePropertyChange(PROPERTY_GENERIC_DETAIL_OUTLINE_CHANGED, null, this.getData());
    }

    /**
     * Clears first so that fields the new kind does not use keep no values from an earlier
     * outline, then selects the matching option and fills only that kind's fields. A non-NIL
     * outline that matches no branch leaves every field cleared and the selection unchanged.
     */
    private void populateFields(GenericDetailOutline spec) {
        clearFields();
        if (spec.equals(GenericDetailOutline.NIL)) {
            model.setSelectedItem(DetailOutlineOption.NONE);
        } else {
            // The local currency and its value are read without a cast, through the common type
            // returned by spec.getData(); each branch sets them last.
            if (spec.getData() instanceof Items) {
                model.setSelectedItem(DetailOutlineOption.ITEMS);
                textField.setData(((Items) spec.getData()).getText());
                localCurrencyValueField.setData(spec.getData().getLocalCurrencyValue());
                localCurrencyField.setData(spec.getData().getLocalCurrency());
            } else if (spec.getData() instanceof Accounts) {
                model.setSelectedItem(DetailOutlineOption.ACCOUNTS);
                accountCodeField.setData(((Accounts) spec.getData()).getAccountCode());
                accountDescriptionField.setData(((Accounts) spec.getData()).getAccountDescription());
                localCurrencyValueField.setData(spec.getData().getLocalCurrencyValue());
                localCurrencyField.setData(spec.getData().getLocalCurrency());
            } else if (spec.getData() instanceof TransactionCurrencyValues) {
                model.setSelectedItem(DetailOutlineOption.TRANSACTION_CURRENCY_VALUES);
                transactionCurrencyField.setData(((TransactionCurrencyValues) spec.getData()).getTransactionCurrency());
                transactionCurrencyValueField.setData(((TransactionCurrencyValues) spec.getData()).getTransactionCurrencyValue());
                localCurrencyValueField.setData(spec.getData().getLocalCurrencyValue());
                localCurrencyField.setData(spec.getData().getLocalCurrency());
            } else if (spec.getData() instanceof TransactionCurrencyAccounts) {
                model.setSelectedItem(DetailOutlineOption.TRANSACTION_CURRENCY_ACCOUNTS);
                transactionCurrencyField.setData(((TransactionCurrencyAccounts) spec.getData()).getTransactionCurrency());
                transactionCurrencyValueField.setData(((TransactionCurrencyAccounts) spec.getData()).getTransactionCurrencyValue());
                accountCodeField.setData(((TransactionCurrencyAccounts) spec.getData()).getAccountCode());
                accountDescriptionField.setData(((TransactionCurrencyAccounts) spec.getData()).getAccountDescription());
                localCurrencyValueField.setData(spec.getData().getLocalCurrencyValue());
                localCurrencyField.setData(spec.getData().getLocalCurrency());
            } else if (spec.getData() instanceof Postings) {
                model.setSelectedItem(DetailOutlineOption.POSTINGS);
                transactionCurrencyField.setData(((Postings) spec.getData()).getTransactionCurrency());
                transactionCurrencyValueField.setData(((Postings) spec.getData()).getTransactionCurrencyValue());
                accountCodeField.setData(((Postings) spec.getData()).getAccountCode());
                accountDescriptionField.setData(((Postings) spec.getData()).getAccountDescription());
                idField.setData(((Postings) spec.getData()).getId());
                dateField.setData(((Postings) spec.getData()).getDate());
                textField.setData(((Postings) spec.getData()).getText());
                localCurrencyValueField.setData(spec.getData().getLocalCurrencyValue());
                localCurrencyField.setData(spec.getData().getLocalCurrency());
            }
        }
    }


    /**
     * Resets every field to NIL, whatever option is selected. The local currency value field is
     * reset with Int64.NIL, the type it was created for.
     */
    private void clearFields() {
        transactionCurrencyField.setData(UUID.NIL);
        transactionCurrencyValueField.setData(Int64.NIL);
        accountCodeField.setData(VarChar.NIL);
        accountDescriptionField.setData(VarChar.NIL);
        idField.setData(VarChar.NIL);
        dateField.setData(Date.NIL);
        textField.setData(VarChar.NIL);
        localCurrencyValueField.setData(Int64.NIL);
        localCurrencyField.setData(UUID.NIL);
    }
}
