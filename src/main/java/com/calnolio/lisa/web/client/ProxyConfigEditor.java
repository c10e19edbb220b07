package com.calnolio.lisa.web.client;

import com.calnolio.lib.platform.BrowserSettings;
import com.calnolio.lisa.beans.LNVetoableChangeSupport;
import com.calnolio.lisa.beans.PropertyChangeFacade;
import com.calnolio.lisa.beans.VetoableChangeFacade;
import com.calnolio.lisa.panelwidgets.PanelModel;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.field.NaturalFormattedNumberField;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.seperators.SeparatorFactory;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.beans.PropertyVetoException;

import javax.swing.ButtonGroup;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

/**
 * The user interface for proxy configuration. Supports four
 * modes: do not use a proxy; use the proxy settings of the Manager; use the
 * proxy defined by the browser settings; use an explicitly entered proxy.
 * <p/>
 * The ProxyConfigEditor can be created either for use in a dialog or for use
 * in the disposition section.
 */
public class ProxyConfigEditor
        extends LNPanel
        implements Usable, Usable.Callback {

    /** The form panel containing almost all of the other input elements. */
    private FormPanel form;

    /** User choice: use the proxy given by the Manager. */
    private LNRadioButton managerProxyButton;

    /** User choice: use the proxy given by the browser. */
    private LNRadioButton browserProxyButton;

    /** User choice: use no proxy at all. */
    private LNRadioButton noProxyButton;

    /** User choice: use the proxy manually configured. */
    private LNRadioButton manualProxyButton;

    /** If the browser proxy is used, display the browser proxy info. */
    private LNLabel proxyInfoLabel;

    /** If the browser proxy is used, display the browser proxy exceptions. */
    private LNLabel exceptionLabel;

    /** Label for the proxy server. */
    private LNLabel hostLabel;

    /** Label for the proxy server port. */
    private LNLabel portLabel;

    /** Proxy server (host) name. */
    private StringField hostField;

    /** Proxy server port. */
    private NaturalFormattedNumberField portField;

    /** User choice: use authentication for the proxy. */
    private LNCheckBox authCheckBox;

    /** Label for the user name. */
    private LNLabel userLabel;

    /** Label for the user password. */
    private LNLabel passwordLabel;

    /** The user name to be used, if authentication is used. */
    private StringField userField;

    /** Hidden input for the user password. */
    private LNPasswordField passwordField;

    /** The configuration currently being edited. */
    private ProxyConfig proxyConfig;

    /**
     * The model providing and receiving the configuration. The model's value
     * has to be a ProxyConfig.
     */
    private PanelModel model;

    /** The key used to get/put the value to be edited in/from the model. */
    private String modelKey;

    /** If true, changes of the UI elements will be noticed, forwarded to the
     * config and published to the model. */
    private boolean listening;

    /** The browser proxy settings. Always available but may indicate that
     * they are not available. */
    private BrowserSettings browserSettings;

    /** Single listener to be used with all input components. */
    private EditorListener listener;

    /** If the editor is used in a dialog; adds a separator before the authentication row. */
    private final boolean dialog;

    /** If the editor displays its own title. */
    private final boolean showTitle;

    /**
     * Create a ProxyConfigEditor for use in a dialog.
     */
    public static ProxyConfigEditor createProxyConfigEditorForDialog(BrowserSettings browserSettings, boolean showTitle, @NotNull Data description) {
        return new ProxyConfigEditor(browserSettings, true, showTitle, description);
    }

    /**
     * Create a ProxyConfigEditor for use in the disposition section of the user
     * preferences.
     */
    public static ProxyConfigEditor createProxyConfigEditorForDPSection(BrowserSettings browserSettings) {
        return new ProxyConfigEditor(browserSettings, false, false, Text.NIL);
    }

    private ProxyConfigEditor(BrowserSettings browserSettings, boolean dialog, boolean showTitle, @NotNull Data description) {
        // This editor is the form's Usable.Callback, so the form asks shouldSetUsable before
        // changing a child's usability.
        form = new FormPanel(Text.NIL, true, this);
        managerProxyButton = new LNRadioButton(UIText.DE("Proxy-Einstellungen des CalnoLio.Software Manager"));
        browserProxyButton = new LNRadioButton(UIText.DE("Proxy-Einstellungen des Browsers"));
        noProxyButton = new LNRadioButton(UIText.DE("Keinen Proxy-Server verwenden"));
        manualProxyButton = new LNRadioButton(UIText.DE("Proxy-Einstellungen festlegen"));
        proxyInfoLabel = LNLabel.createEmptyText();
        exceptionLabel = LNLabel.createEmptyText();
        hostLabel = LNLabel.createCaption(UIText.DE("Server:"));
        portLabel = LNLabel.createCaption(UIText.DE("Port:"));

        hostField = new StringField();
        portField = new NaturalFormattedNumberField(
                FormattedNumberField.WIDTH_SMALL_NUMBER_FIELD,
                new NaturalFormattedNumber(80L, false),
                0.0,
                65536.0); // TCP can have that many ports.
        authCheckBox = new LNCheckBox(UIText.DE("Authentifizierung"), false);
        userLabel = LNLabel.createCaption(UIText.DE("Benutzer:"));
        passwordLabel = LNLabel.createCaption(UIText.DE("Kennwort:"));
        userField = new StringField();
        passwordField = new LNPasswordField();

        this.listener = new EditorListener();
        this.browserSettings = browserSettings;
        this.dialog = dialog;
        this.showTitle = showTitle;
        // The browser labels get their text before setProxyConfig, so updateControls shows filled
        // labels in browser mode.
        this.updateProxyInfo();
        // During construction this.proxyConfig is still null, so the equality check never returns
        // early here. Listening is also still false, its field default. No model is set and no
        // change support exists yet, so publishing reaches no one.
        this.setProxyConfig(new ProxyConfig(), true);

        // Runs after setProxyConfig because buildLayout calls setUsable, and through it
        // updateControls, which reads proxyConfig.getUseMode().
        buildLayout(description);
        // Listening is enabled only after the listeners are attached and the layout is built.
        // Events raised during setup therefore do not rebuild the config.
        this.listening = true;
    }

    /** Get the currently edited proxy config. */
    public ProxyConfig getProxyConfig() {
        return this.proxyConfig;
    }

    /**
     * Set the proxy configuration to be edited.
     * @param proxyConfig the configuration to be used.
     * @param focus if true, the button of the selected mode is given the focus.
     */
    public void setProxyConfig(ProxyConfig proxyConfig, boolean focus) {
        // Browser settings are applied before the comparison so that a config differing only in
        // browser-derived parts counts as equal. The early return also ends the loop where
        // publishing to the model comes back through configListener with the same value.
        proxyConfig = proxyConfig.applyBrowserSettings(browserSettings);
        if (Util.equals(this.proxyConfig, proxyConfig)) {
            return;
        }

        ProxyConfig old = this.proxyConfig;
        this.proxyConfig = proxyConfig;
        try {
            // Listening is off while the widgets are loaded one by one. Otherwise each setter
            // would fire applyUiChanges and build a config from a mix of new and old field values.
            // The finally block turns listening back on even if a setter throws.
            listening = false;
            selectMode(proxyConfig.getUseMode(), focus);
            authCheckBox.setSelected(proxyConfig.isUseProxyAuthentication());
            hostField.setStringValue(proxyConfig.getManualProxyHost());
            portField.setFormattedNumber(new NaturalFormattedNumber(proxyConfig.getManualProxyPort(), false));
            userField.setStringValue(proxyConfig.getUserName());
            passwordField.setText(proxyConfig.getPassword());
        } finally {
            listening = true;
        }

        updateControls();
        publishConfig(old);
    }

    @Override
    public void setUsable(boolean usable) {
        form.setUsable(usable);
        updateControls();
    }

    @Override
    public boolean shouldSetUsable(Usable component, boolean usable) {
        // Mode codes: 1 no proxy, 2 manual, 3 browser, 4 Manager. The user field needs
        // authentication checked and any mode except 1. The checkbox is off in modes 1 and 4. Host
        // and port are usable only in mode 2.
        byte useMode = proxyConfig.getUseMode();
        if (component == userField) {
            return (usable && useMode != ProxyConfig.USE_NO_PROXY && authCheckBox.isSelected());
        } else if (component == authCheckBox) {
            return (usable && useMode != ProxyConfig.USE_NO_PROXY && useMode != ProxyConfig.USE_LN_SW_MANAGER);
        } else if (component == portField || component == hostField) {
            return (usable && useMode != ProxyConfig.USE_MANUAL);
        } else if (component == browserProxyButton) {
            return (usable && browserSettings.isAvailable());
        } else {
            return usable;
        }
    }

    @Override
    public boolean isUsable() {
        return form.isUsable();
    }

    @Override
    public boolean isFocusable() {
        if (!isUsable()) {
            return false;
        }
        if (!super.isFocusable()) {
            return false;
        }
        return true;
    }

    /**
     * Set the model to publish the changed configuration to and the key in
     * the model to be used.
     */
    public void setModelAndKey(PanelModel model, String key) {
        if (model == null || key == null) {
            throw new NullPointerException("null not allowed!");
        }

        // Rebinding to the same model and key does nothing, so no listener is added twice.
        if (model == this.model && this.modelKey == key) {
            return;
        }

        if (this.model != null) {
            // The listener is removed from the previous model so that model no longer pushes
            // configs into this editor.
            this.model.getPropertyChangeFacade().removePropertyChangeListener(modelKey, configListener);
        }

        this.model = model;
        this.modelKey = key;
        this.model.getPropertyChangeFacade().addPropertyChangeListener(modelKey, configListener);
        // The model's value for the key must be a ProxyConfig. A null value fails when
        // applyBrowserSettings is called on it.
        setProxyConfig((ProxyConfig)this.model.get(modelKey), true);
    }

    /** Create the layout. */
    private void buildLayout(@NotNull Data description) {
        setUsable(true); // Set all components to usable.
        if (showTitle) {
            form.setTitle(UIText.DE("Proxy-Einstellungen bearbeiten"));
        }

        FormLayout formLayout = FormLayout.createDefault(form);

        // Selecting one button in the group also deselects another, and both fire
        // "property/selection". Only the newly selected button triggers applyUiChanges, so
        // currentUseMode sees a consistent group.
        noProxyButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection", event -> {
            if (noProxyButton.isSelected()) {applyUiChanges();}
        });
        managerProxyButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection", event -> {
            if (managerProxyButton.isSelected()) {applyUiChanges();}
        });
        browserProxyButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection", event -> {
            if (browserProxyButton.isSelected()) {applyUiChanges();}
        });
        this.manualProxyButton.getPropertyChangeFacade().addPropertyChangeListener("property/selection", event -> {
            if (this.manualProxyButton.isSelected()) {
                applyUiChanges();
            }
        });
        hostField.addPropertyChangeListener("value", listener);
        portField.addPropertyChangeListener("value", listener);
        authCheckBox.getPropertyChangeFacade().addPropertyChangeListener("property/selected", listener);
        userField.addPropertyChangeListener("value", listener);
        passwordField.addPropertyChangeListener("value", listener);
        // The document listener reports each keystroke in the password. A "value" change alone may
        // not arrive while typing.
        passwordField.getDocument().addDocumentListener(listener);

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(managerProxyButton);
        buttonGroup.add(browserProxyButton);
        buttonGroup.add(noProxyButton);
        buttonGroup.add(manualProxyButton);
        proxyInfoLabel.setForeground(LookAndFeel.COLOR_FOREGROUND_BLUE);
        exceptionLabel.setForeground(LookAndFeel.COLOR_FOREGROUND_BLUE);

        int row = 0;
        InnerFormPanel browserProxy = new InnerFormPanel();
        HorizontalFormFlowLayout browserProxyLayout = HorizontalFormFlowLayout.createEmbeddedDefault(browserProxy);
        browserProxyLayout.addColumn(proxyInfoLabel);
        browserProxyLayout.addFillableColumn(exceptionLabel);

        if (!description.isNIL()) {
            // When a description is given, it spans all five columns above the radio buttons and
            // shifts every later row down by one.
            formLayout.add(0, row++, 5, 1, new MultiLineLabel(description), FormAlignment.HORIZONTAL_FILL);
        }
        formLayout.add(0, row, managerProxyButton, FormPanel.WEST); row++;

        formLayout.add(0, row, browserProxyButton, FormPanel.WEST);
        // The browser proxy info spans the four columns to the right of its button, which are the
        // same columns that hold host and port in the manual row.
        formLayout.add(1, row, 4, 1, browserProxy, FormPanel.HORIZONTAL_FILL);
        row++;

        formLayout.add(0, row, noProxyButton, FormPanel.WEST); row++;

        formLayout.add(0, row, manualProxyButton, FormPanel.WEST);
        formLayout.add(1, row, hostLabel, FormPanel.LABEL_WEST);
        formLayout.add(2, row, hostField, FormPanel.WEST);
        formLayout.add(3, row, portLabel, FormPanel.LABEL_WEST);
        formLayout.add(4, row, 2, 1, portField, FormPanel.WEST);
        row++;

        // In a dialog, a separator row sits between the manual proxy row and the authentication
        // row.
        if (dialog) {
            formLayout.add(0, row, 5, 1, SeparatorFactory.createJSeparator(), FormPanel.HORIZONTAL_FILL);
            ++row;
        }

        formLayout.add(0, row, authCheckBox, FormPanel.WEST);
        formLayout.add(1, row, userLabel, FormPanel.LABEL_WEST);
        formLayout.add(2, row, userField, FormPanel.WEST);
        formLayout.add(3, row, passwordLabel, FormPanel.LABEL_WEST);
        formLayout.add(4, row, passwordField, FormPanel.WEST);

        // Column 4 holds the port and password fields and takes up any extra width.
        formLayout.addColumnToFillIfSpaceAvailable(4);
        formLayout.setHideMode(FormLayout.HideMode.REMOVE_NOTHING);

        VerticalFormFlowLayout lineLayout = VerticalFormFlowLayout.createEmbeddedDefault(this);
        lineLayout.addFillableRow(form);
    }

    /** Set the components enabled that are actually useable. */
    private void updateControls() {
        byte useMode = proxyConfig.getUseMode();
        // This flag holds the authentication checkbox state, not whether any proxy is used.
        boolean useProxy = authCheckBox.isSelected();
        noProxyButton.setUsable(form.isUsable());
        managerProxyButton.setUsable(form.isUsable());
        browserProxyButton.setUsable(form.isUsable() && browserSettings.isAvailable());
        manualProxyButton.setUsable(form.isUsable());
        proxyInfoLabel.setEnabled(form.isUsable() && browserSettings.isAvailable() && useMode == ProxyConfig.USE_BROWSER);
        exceptionLabel.setEnabled(form.isUsable() && browserSettings.isAvailable() && useMode == ProxyConfig.USE_BROWSER);
        hostLabel.setEnabled(form.isUsable() && useMode == ProxyConfig.USE_MANUAL);
        hostField.setUsable(form.isUsable() && useMode == ProxyConfig.USE_MANUAL);
        hostField.setEnabled(form.isUsable() && useMode == ProxyConfig.USE_MANUAL);
        portLabel.setEnabled(form.isUsable() && useMode == ProxyConfig.USE_MANUAL);
        portField.setUsable(form.isUsable() && useMode == ProxyConfig.USE_MANUAL);
        portField.setEnabled(form.isUsable() && useMode == ProxyConfig.USE_MANUAL);
        // Authentication is offered in modes 2 and 3 only.
        authCheckBox.setUsable(form.isUsable() && useMode != ProxyConfig.USE_NO_PROXY && useMode != ProxyConfig.USE_LN_SW_MANAGER);
        // User and password stay unusable in mode 1 even if the checkbox is still checked from an
        // earlier mode.
        boolean authUsable = form.isUsable() && useMode != ProxyConfig.USE_NO_PROXY && useProxy;

        // Visibility depends only on the mode, not on form usability, so a disabled form still
        // shows the fields of the current mode.
        proxyInfoLabel.setVisible(useMode == ProxyConfig.USE_BROWSER);
        exceptionLabel.setVisible(useMode == ProxyConfig.USE_BROWSER);
        portField.setVisible(useMode == ProxyConfig.USE_MANUAL);
        portLabel.setVisible(useMode == ProxyConfig.USE_MANUAL);
        hostField.setVisible(useMode == ProxyConfig.USE_MANUAL);
        hostLabel.setVisible(useMode == ProxyConfig.USE_MANUAL);
        userLabel.setEnabled(authUsable);
        userField.setUsable(authUsable);
        userLabel.setVisible(useProxy && useMode != ProxyConfig.USE_NO_PROXY);
        userField.setVisible(useProxy && useMode != ProxyConfig.USE_NO_PROXY);
        passwordLabel.setEnabled(authUsable);
        passwordField.setUsable(authUsable);
        passwordLabel.setVisible(useProxy && useMode != ProxyConfig.USE_NO_PROXY);
        passwordField.setVisible(useProxy && useMode != ProxyConfig.USE_NO_PROXY);
    }

    /**
     * Publish the current config as the new one after it was aligned with the
     * browser settings.
     * @param old The previous config.
     */
    private void publishConfig(ProxyConfig old) {
        // Listeners of this editor are notified first, then the model is updated. An unchanged
        // model value passed back through configListener is caught by the equality check.
        fireLNPropertyChange("value", old, proxyConfig);
        if (model != null) {
            model.set(modelKey, proxyConfig);
        }
    }

    /**
     * Select one of the proxy types.
     * @param mode 1: no proxy, 2: manual configuration, 3: browser proxy, 4: Manager proxy.
     */
    private void selectMode(byte mode, boolean focus) {
        switch (mode) {
            case ProxyConfig.USE_NO_PROXY:
                noProxyButton.setSelected(true);
                if (focus) {
                    // Focus is requested later so the request comes after pending events and
                    // layout of the newly selected state.
                    LNSwingUtilities.invokeLater(noProxyButton::requestFocusInWindow);
                }
                break;
            case ProxyConfig.USE_LN_SW_MANAGER:
                managerProxyButton.setSelected(true);
                if (focus) {
                    LNSwingUtilities.invokeLater(managerProxyButton::requestFocusInWindow);
                }
                break;
            // If browser settings are unavailable, mode 3 falls back to selecting "no proxy". The
            // stored config keeps mode 3 until the next UI change rebuilds it.
            case ProxyConfig.USE_BROWSER:
                if (browserSettings.isAvailable()) {
                    browserProxyButton.setSelected(true);
                    if (focus) {
                        LNSwingUtilities.invokeLater(browserProxyButton::requestFocusInWindow);
                    }
                    // Each branch ends with its own break, so control never falls through into
                    // case 2.
                    break;
                } else {
                    noProxyButton.setSelected(true);
                    if (focus) {
                        LNSwingUtilities.invokeLater(noProxyButton::requestFocusInWindow);
                    }
                    break;
                }
            case ProxyConfig.USE_MANUAL:
                manualProxyButton.setSelected(true);
                if (focus) {
                    LNSwingUtilities.invokeLater(manualProxyButton::requestFocusInWindow);
                }
                break;
            // Any byte other than 1 to 4 is rejected.
            default:
                throw new IllegalArgumentException("unknown mode: " + mode);
        }
    }

    /** Determine the mode selected by the GUI (as far as possible). */
    private byte currentUseMode() {
        if (noProxyButton.isSelected()) {
            return 1;
        } else if (managerProxyButton.isSelected()) {
            return 4;
        } else if (browserProxyButton.isSelected()) {
            return 3;
        } else if (manualProxyButton.isSelected()) {
            return 2;
        } else {
            // This is reached only when no button in the group is selected. selectMode always
            // selects one before listening starts.
            throw new IllegalArgumentException("snh: no button selected!");
        }
    }

    /** Update the proxy info from the browser proxy settings. */
    private void updateProxyInfo() {
        UIText settings;
        UIText info = UIText.NIL;
        UIText tooltip = UIText.NIL;
        // Exception text and tooltip are filled only when the browser reports an enabled proxy
        // with a non-empty no-proxy list. In every other case they are reset to NIL, so no stale
        // text from an earlier call remains.
        if (browserSettings.isAvailable()) {
            if (browserSettings.isProxyEnabled()) {
                settings = UIText.GLOBAL(browserSettings.getProxyServer() + ":" + browserSettings.getProxyPort());

                Data noProxyHosts = browserSettings.getNoProxyHostsLabel();
                if (!noProxyHosts.isNIL()) {
                    info = UIText.textDE("Ausnahme: %1").param("%1", noProxyHosts).build();
                    // TRANSLATION: explains the list of hosts in a tool tip. Hosts in
                    // this list do not use a proxy server.
                    tooltip = UIText.DE("Für Adressen, die entsprechend beginnen, wird kein Proxy-Server verwandt.");
                }
                proxyInfoLabel.setText(settings);
                exceptionLabel.setText(info);
                exceptionLabel.setToolTipText(tooltip);
            } else {
                settings = UIText.DE("Kein Proxy-Server");
                proxyInfoLabel.setText(settings);
                exceptionLabel.setText(info);
                exceptionLabel.setToolTipText(tooltip);
            }
        } else {
            settings = UIText.DE("Einstellungen nicht verfügbar.");
            proxyInfoLabel.setText(settings);
            exceptionLabel.setText(info);
            exceptionLabel.setToolTipText(tooltip);
        }
    }

    /**
     * Create a proxy config from the ui elements current state and set it as own
     * value, which publishes it. Does nothing while not listening.
     */
    private void applyUiChanges() {
        if (listening) {
            // The port field is bounded from 0 to 65536, so the cast to int cannot overflow. For
            // example, 8080 stays 8080.
            setProxyConfig(new ProxyConfig(currentUseMode(),
                            hostField.getStringValue(),
                            (int)portField.getFormattedNumber().longValue(),
                            authCheckBox.isSelected(),
                            userField.getStringValue(),
                            passwordField.getPasswordString()), false);
        }
    }

    /**
     * Listener to the model value for the key, taking a new configuration
     * from the model into the editor.
     */
    private PropertyChangeListener configListener =
            event -> setProxyConfig((ProxyConfig)event.getNewValue(), false);

    /**
     * Single listener used to react to all changes made on the UI elements.
     */
    private class EditorListener implements PropertyChangeListener, ActionListener, DocumentListener {

        @Override
        public void actionPerformed(ActionEvent event) {
            applyUiChanges();
        }

        @Override
        public void propertyChange(PropertyChangeEvent event) {
            applyUiChanges();
        }

        @Override
        public void insertUpdate(DocumentEvent event) {
            applyUiChanges();
        }

        @Override
        public void removeUpdate(DocumentEvent event) {
            applyUiChanges();
        }

        @Override
        public void changedUpdate(DocumentEvent documentEvent) {
        }
    }

    private PropertyChangeSupport propertyChangeSupport = null;
    private PropertyChangeFacade propertyChangeFacade = null;

    private LNVetoableChangeSupport vetoableChangeSupport = null;
    private VetoableChangeFacade vetoableChangeFacade = null;

    /**
     * Returns the PropertyChangeFacade of this class.
     */
    public PropertyChangeFacade getPropertyChangeFacade() {
        // The change support is created only on first request. Until someone asks for the facade,
        // fireLNPropertyChange does nothing.
        if(propertyChangeSupport == null) {
            propertyChangeSupport = new PropertyChangeSupport(this);
            propertyChangeFacade = new PropertyChangeFacade(propertyChangeSupport);
        }
        return propertyChangeFacade;
    }

    /**
     * Returns the VetoableChangeFacade of this class.
     */
    public VetoableChangeFacade getVetoableChangeFacade() {
        if(vetoableChangeSupport == null) {
            vetoableChangeSupport = new LNVetoableChangeSupport(this);
            vetoableChangeFacade = new VetoableChangeFacade(vetoableChangeSupport);
        }
        return vetoableChangeFacade;
    }

    /**
     * Fires a property change if propertyChangeSupport is not null.
     */
    protected void fireLNPropertyChange(String propertyName, Object oldValue, Object newValue) {
        if (propertyChangeSupport != null) {
            propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
        }
    }

    /**
     * Fires a vetoable change if vetoableChangeSupport is not null.
     */
    protected void fireLNVetoableChange(String propertyName, Object oldValue, Object newValue) throws PropertyVetoException {
        if (vetoableChangeSupport != null) {
            vetoableChangeSupport.fireVetoableChange(propertyName, oldValue, newValue);
        }
    }
}
