/*
 * A Swing form panel for choosing a JDBC database type and editing its connection settings in a
 * one-column sheet. Every setting lives in configValues, keyed by DatabaseConfigKey. The sheet's
 * cellFormula reads and writes that map, and it maps each row to a key through the currently
 * selected JDBCDatabase. Cell edits, connection-node changes, new configs from setConfig and most
 * selector changes end in refreshAndFireChange. It refreshes labels and link visibility, rebuilds
 * the sheet, drops keys the selected database does not use, and fires a JDBC_CONFIG property
 * change with the old and new config. The selector's item listener is attached only between
 * activate and deactivate.
 */
package com.calnolio.lisa.jdbc;

import com.calnolio.lib.platform.PlatformUtil;
import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.applicationframe.navigation.NavigationPoint;
import com.calnolio.lisa.connections.jdbc.test.JDBCTestFrame;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.ValidationException;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNHyperlink;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNLabelOrHyperlink;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.combobox.DefaultLNComboBoxModel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.combobox.SelectionField;
import com.calnolio.lisa.widgets.dialogs.LNExceptionDialogCreator;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.field.RestrictedStringField;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.layout.FirstLineSize;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.IndividualFirstLineOwner;
import com.calnolio.lisa.widgets.selectionsearch.DefaultSearchResult;
import com.calnolio.lisa.widgets.sheet.Cell;
import com.calnolio.lisa.widgets.sheet.CellFormula;
import com.calnolio.lisa.widgets.sheet.Column;
import com.calnolio.lisa.widgets.sheet.LabelCell;
import com.calnolio.lisa.widgets.sheet.Row;
import com.calnolio.lisa.widgets.sheet.RowLabels;
import com.calnolio.lisa.widgets.sheet.Sheet;
import com.calnolio.lisa.widgets.sheet.SheetTable;
import com.calnolio.lisa.widgets.table.LNCellBorderStyle;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTableCellType;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.base_data.jdbc.ConnectionType;
import ln.base_data.jdbc.JDBCDatabase;
import ln.base_data.jdbc.JDBCDatabase.DatabaseConfigKey;
import ln.base_data.jdbc.urlhandler.ConnectionNodeURLHandler;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_io_old.util.FileExecutionException;
import ln.base_util.StringUtil;
import ln.base_util.exception.NotSupportedException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Panel, um ein JDBCDatabaseConfig-Objekt darzustellen und zu ändern.
 */
public class JDBCConfigPanel extends InnerFormPanel implements Usable, IndividualFirstLineOwner {
  /**
   * Der Name des JavaBeans-Property für Änderungen an der JDBC-Konfiguration.
   */
  public static final String JDBC_CONFIG = "JDBCConfig";

  /**
   * Three sub-panels. The sheet panel holds the parameter table and the action links, the info
   * panel holds the driver and URL lines, and the connection panel holds the connection-node
   * choice. setConnectionNodeMode shows either the sheet and info panels or the connection panel.
   */
  private final InnerFormPanel sheetPanel = new InnerFormPanel();
  private final InnerFormPanel infoPanel = new InnerFormPanel();
  private final InnerFormPanel connectionPanel = new InnerFormPanel();

  /**
   * The text is set in updateVisibility, and the link is visible only while the SNC_Mode value in
   * configValues is true.
   */
  private final LNHyperlink sncHyperlink = new LNHyperlink();
  private final LNHyperlink furtherInfoLink = new LNHyperlink(UIText.DE("Weitere Informationen"));
  private final LNHyperlink testConnectionLink = new LNHyperlink(UIText.DE("Verbindung testen"));
  private final LNHyperlink analyzeDatabaseLink = new LNHyperlink(UIText.DE("Datenbank analysieren"));
  private final LNHyperlink changePasswordLink = new LNHyperlink(UIText.DE("Kennwort ändern"));

  private final LNLabel urlCaption = LNLabel.createCaption(UIText.DE("URL:"));
  /**
   * Both value labels are refilled from configValues in updateVisibility; driverLabel only while a
   * non-connection-node database is selected.
   */
  private final LNLabel urlLabel = LNLabel.createEmptyText();

  private final LNLabel driverCaption = LNLabel.createCaption(UIText.DE("Treiber:"));
  private final LNLabel driverLabel = LNLabel.createEmptyText();

  /**
   * setTitle hides this label when the title is NIL, and getFirstLineSize then measures the
   * selector instead.
   */
  private final LNLabel titleLabel = LNLabel.createMenuLabel(Text.NIL, true);

  /**
   * The sheet holds no values of its own: cellFormula computes every cell from configValues on
   * read and writes edits back into the map.
   */
  private final Sheet parameterSheet = new Sheet();
  private final SheetTable parameterTable = new SheetTable(parameterSheet);

  /**
   * The single store of the edited configuration. getConfig reads six of its keys as Strings; the
   * remaining keys, such as port, flags or SNC settings, feed the sheet and the URL built by the
   * selected JDBCDatabase.
   */
  private final Map<DatabaseConfigKey, Object> configValues = new HashMap<>();

  private final LNLabel databaseCaption = LNLabel.createCaption(UIText.DE("Datenbank:"));
  private final ConnectionType connectionType;
  /**
   * Created in buildLayout rather than at declaration. It must exist before fillParameterSheet
   * runs, because the sheet rows are derived from its selected item.
   */
  private SelectionField databaseSelector;

  private final LNLabel connectionCaption = LNLabel.createCaption(UIText.DE("Verbindung:"));
  private final LNHyperlink chooseLink = new LNHyperlink(UIText.DE("Bitte wählen"));
  /**
   * Placed in the same grid cell as chooseLink; updateConnectionNodeLink makes only one of the two
   * visible at a time.
   */
  private final LNLabelOrHyperlink connectionNodeLabel = new LNLabelOrHyperlink();
  private final LNHyperlink removeLink = new LNHyperlink(UIText.DE("Entfernen"));
  /**
   * The last resolved connection node. The click handler of connectionNodeLabel navigates to it;
   * removing the node hides the label but leaves this field as it is.
   */
  private NavigationPoint connectionNodePoint;

  /**
   * Der UIContext; kann von Unterklassen auch später gesetzt werden.
   */
  protected UIContext context;
  private boolean usable;

  /**
   * Optional; used only by showTestFrame to transform the config before the analysis frame opens.
   */
  private Parameterizer parameterizer;
  /**
   * Filled once in the constructor, with or without the CONNECTION_NODE entry depending on the
   * constructor used.
   */
  private final DefaultLNComboBoxModel databaseModel;
  private final ConfigPanelListener listener = new ConfigPanelListener();

  /**
   * Set only by the connection-node constructor. When this field or navigationResolver is null,
   * the choose link does nothing.
   */
  @Nullable
  private Supplier<? extends DefaultSearchResult> searchResultSupplier;

  @Nullable
  private Function<String, NavigationPoint> navigationResolver;

  /**
   * When null, the analyze link is always shown and the password link only for drivers of the FWH
   * type. When set, its result additionally gates both links, and it changes how showTestFrame
   * obtains the config.
   */
  @Nullable
  private Supplier<Boolean> configCheckSupplier;

  /**
   * Maps a cell to its key via selectedDatabase.getConfigKeyForRow(rowIndex). Label cells show the
   * key's name, and value cells show the map entry for that key, which is null if the key is
   * absent.
   */
  private final CellFormula cellFormula = new CellFormula() {
    @Override
    public Object getValue(final Cell cell) {
      final int rowIndex = cell.getRowIndex();
      final JDBCDatabase selectedDatabase = (JDBCDatabase) databaseSelector.getSelectedItem();
      if (cell instanceof LabelCell) {
        return UIText.GLOBAL(selectedDatabase.getConfigKeyForRow(rowIndex).toString());
      }
      else {
        return configValues.get(selectedDatabase.getConfigKeyForRow(rowIndex));
      }
    }

    @Override
    public boolean setValue(final Cell cell, final Object value) {
      // Only column 0 is editable. Returning false for any other column, or for a rejected value,
      // leaves configValues unchanged.
      if (cell.getColumnIndex()==0) {
        // Captured before the map changes, so the fired property change carries the value from
        // before the edit.
        final JDBCDatabaseConfig oldConfig = getConfig();
        final JDBCDatabase selectedDatabase = (JDBCDatabase) databaseSelector.getSelectedItem();
        final DatabaseConfigKey configKey = selectedDatabase.getConfigKeyForRow(cell.getRowIndex());
        Object newValue = value;

        // Cleared cells store FALSE for Boolean keys and "" for String keys instead of null.
        if (configKey.getConfigValueType()==DatabaseConfigKey.DatabaseConfigValueType.Boolean && newValue==null) {
          configValues.put(configKey, Boolean.FALSE);
        }
        else if (configKey.getConfigValueType()==DatabaseConfigKey.DatabaseConfigValueType.String && newValue==null) {
          configValues.put(configKey, "");
        }
        else {
          if (newValue instanceof String) {
            String stringValue = (String) newValue;
            // Surrounding whitespace and trailing empty lines are removed before validation, so "
            // 5432 " is stored as "5432".
            stringValue = StringUtil.trimAndRemoveLastEmptyLines(stringValue.trim());
            // The Port key accepts digits only. "\\d*" also matches the empty string, so a blank
            // port is accepted, while "54a" is rejected.
            if (configKey == DatabaseConfigKey.Port && !stringValue.matches("\\d*")) {
              return false;
            }

            // If the value contains any delimiter character the selected database declares for
            // this key, the whole edit is rejected. With delimiters ";" the value "a;b" returns
            // false.
            for (final char c : selectedDatabase.getDelimitersAsString(configKey).toCharArray()) {
              if (stringValue.indexOf(c)>=0) {
                return false;
              }
            }
            newValue = stringValue;
          }

          configValues.put(configKey, newValue);
        }

        // For keys that take part in the URL, the URL is rebuilt from the whole map, so the info
        // label and getConfig reflect the edit.
        if (selectedDatabase.isUrlChangingProperty(configKey)) {
          configValues.put(DatabaseConfigKey.Url, selectedDatabase.buildUrlString(configValues));
        }
        refreshAndFireChange(oldConfig);
        return true;
      }
      return false;
    }
  };

  /**
   * Erstellt ein JDBC-Config-Panel.
   *
   * @param context der UIContext
   * @param configCheckSupplier steuert die Anzeige von "Datenbank analysieren" und "Kennwort ändern"
   */
  public JDBCConfigPanel(final UIContext context, @Nullable Supplier<Boolean> configCheckSupplier) {
    // The title is NIL and the type is IMPORT, without the connection-node option. The supplier is
    // assigned after the delegate constructor has built the layout; it is first read at the next
    // updateVisibility.
    this(context, Text.NIL, ConnectionType.IMPORT);
    this.configCheckSupplier = configCheckSupplier;
  }

  /**
   * Erstellt ein JDBC-Config-Panel ohne die Verbindungsknoten-Option.
   *
   * @param context der UIContext
   * @param name der Titel
   */
  public JDBCConfigPanel(final UIContext context, @NotNull final Data name) {
    this(context, name, ConnectionType.IMPORT);
  }

  /**
   * Erstellt ein JDBC-Config-Panel ohne die Verbindungsknoten-Option.
   *
   * @param context der UIContext
   * @param name der Titel
   * @param connectionType der Verbindungstyp nach deren kompatibler Treiber gesucht werden soll
   */
  public JDBCConfigPanel(final UIContext context, @NotNull final Data name, final ConnectionType connectionType) {
    this(context, name, connectionType, false);
  }

  /**
   * Erstellt ein JDBC-Config-Panel mit der Möglichkeit, in der Datenbankauswahl
   * ein Verbindungsknoten anzugeben.
   *
   * @param context der UIContext
   * @param connectionType der Verbindungstyp nach deren kompatibler Treiber gesucht werden soll
   * @param searchResultSupplier ein Supplier, der ein Suchergebnis oder <code>null</code> liefert.
   * @param navigationResolver Resolver, der zu einem Pfad den Navigationspunkt liefert. Liefert er
   *          <code>null</code>, wird kein Verbindungsknoten gesetzt.
   */
  public JDBCConfigPanel(final UIContext context, final ConnectionType connectionType,
      @Nullable final Supplier<? extends DefaultSearchResult> searchResultSupplier,
      @Nullable Function<String, NavigationPoint> navigationResolver) {
    // Both callbacks are assigned after the delegate constructor finishes, so they are null during
    // buildLayout.
    this(context, Text.NIL, connectionType, true);
    this.searchResultSupplier = searchResultSupplier;
    this.navigationResolver = navigationResolver;
  }

  /**
   * Erstellt ein JDBC-Config-Panel.
   *
   * @param context der UIContext
   * @param name der Titel
   * @param connectionType der Verbindungstyp nach deren kompatibler Treiber gesucht werden soll
   * @param shouldIncludeConnectionNode ob die Verbindungsknoten-Option hinzugefügt werden soll.
   */
  private JDBCConfigPanel(final UIContext context, @NotNull final Data name, final ConnectionType connectionType,
      final boolean shouldIncludeConnectionNode) {
    this.connectionType = connectionType;
    if (shouldIncludeConnectionNode) {
      // With the connection-node option, every available connection, CONNECTION_NODE included,
      // goes into the model.
      databaseModel = new DefaultLNComboBoxModel(connectionType.getAvailableConnections());
    }
    else {
      // The array is copied into an ArrayList because the fixed-size list from Arrays.asList would
      // throw UnsupportedOperationException on removeIf when an element matches.
      final List<JDBCDatabase> list = new ArrayList<>(Arrays.asList(connectionType.getAvailableConnections()));
      list.removeIf(JDBCDatabase.CONNECTION_NODE::equals);
      databaseModel = new DefaultLNComboBoxModel(list.toArray(new JDBCDatabase[list.size()]));
    }
    this.context = context;
    // isNullContextAllowed is called from this constructor, so a subclass override runs before the
    // subclass's own fields are initialized and must not depend on them.
    if (context==null && !isNullContextAllowed()) throw new IllegalArgumentException("This exception has to be thrown, because the UIContext has to be initialized. "
        + "Otherwise you have to be an instance of class PanelJDBCConfigPanel, which gets the UIContext at a later point!"); //$NON-NLS-1$

    // The layout and the first sheet come from the model's initial selection. setTitle then sets
    // the title label's visibility.
    buildLayout();
    setTitle(name);
  }

  /**
   * Setzt den Namen des Panels. Dieser wird oberhalb der Komponente angezeigt.
   *
   * @param text der darzustellende Name
   */
  public void setTitle(@NotNull final Data text) {
    this.titleLabel.setText(text);
    this.titleLabel.setVisible(!text.isNIL());
  }

  /**
   * The item listener is added last, so selection changes made during activation are not handled.
   * Each call should be paired with deactivate, which removes the listener again.
   */
  public final void activate() {
    this.databaseSelector.activate();
    doActivate();
    this.databaseSelector.addItemListener(listener);
  }

  public final void deactivate() {
    this.databaseSelector.deactivate();
    doDeActivate();
    this.databaseSelector.removeItemListener(listener);
  }

  @Override
  public void setUsable(final boolean usable) {
    this.usable = usable;
    this.parameterTable.setUsable(usable);
    this.databaseSelector.setUsable(usable);
    this.removeLink.setUsable(usable);
    this.chooseLink.setUsable(usable);
    this.furtherInfoLink.setUsable(true);
    this.sncHyperlink.setUsable(usable);
    this.testConnectionLink.setUsable(true);
    this.analyzeDatabaseLink.setUsable(true);
    this.changePasswordLink.setUsable(usable);
  }

  @Override
  public boolean isUsable() {
    return usable;
  }

  /**
   * Gibt die eingestellte JDBC-Konfiguration zurück.
   *
   * @return Die eingestellte JDBC-Konfiguration.
   */
  public JDBCDatabaseConfig getConfig() {
    // Commits a cell edit still in progress first, so the value goes through cellFormula.setValue
    // into the map before it is read. These six keys hold Strings or null.
    this.parameterTable.commitCellEditing();
    return new JDBCDatabaseConfig((String) configValues.get(DatabaseConfigKey.Driver),
        (String) configValues.get(DatabaseConfigKey.Url),
        (String) configValues.get(DatabaseConfigKey.Username),
        (String) configValues.get(DatabaseConfigKey.Password),
        (String) configValues.get(DatabaseConfigKey.Catalog),
        (String) configValues.get(DatabaseConfigKey.Scheme));
  }

  /**
   * Setzt den Parameterizer, mit dem die Konfiguration vor dem Analysieren der Datenbank parametrisiert wird.
   *
   * @param parameterizer der Parameterizer
   */
  public void setParameterizer(final Parameterizer parameterizer) {
    this.parameterizer = parameterizer;
  }

  /**
   * Setzt das JDBCDatabaseConfig-Objekt, das im Panel angezeigt werden soll.
   *
   * @param config das anzuzeigende Objekt
   */
  public void setConfig(final JDBCDatabaseConfig config) {
    // The database type is detected from driver and URL. Values parsed from the URL come first;
    // the URL, the driver and the explicit fields of config then overwrite them.
    JDBCDatabaseConfig oldConfig = getConfig();
    final String url = config.getUrl();
    final JDBCDatabase jdbcType = findDatabase(config.getDriverJavaClassName(), url);

    // Clearing first drops values left over from the previously selected database.
    this.configValues.clear();
    this.configValues.putAll(jdbcType.parseConfigMapFromUrl(url));

    // Die folgenden beiden überschreiben die vorher gelesenen Werte.
    this.configValues.put(DatabaseConfigKey.Url, url);
    this.configValues.put(DatabaseConfigKey.Driver, config.getDriverJavaClassName());

    // Das überschreibt nun auch die Werte aus der URL.
    this.configValues.put(DatabaseConfigKey.Username, config.getUserName());
    this.configValues.put(DatabaseConfigKey.Password, config.getPassword());
    this.configValues.put(DatabaseConfigKey.Catalog, config.getCatalogName());
    this.configValues.put(DatabaseConfigKey.Scheme, config.getSchemaName());

    // The model is selected only after the map is filled, so an active item listener sees the new
    // values.
    this.databaseModel.setSelectedItem(jdbcType);
    refreshAndFireChange(oldConfig);
  }

  /**
   * Prüft die eingestellte Konfiguration und zeigt bei Fehlern eine Meldung an.
   * @return ob die gesetzten Parameter in der Config korrekt sind
   */
  public boolean validateProperties() {
    // Returns false and shows the validation message when getConfig().validate() throws
    // ValidationException.
    try {
      getConfig().validate();
      return true;

    } catch (final ValidationException e) {
      LNOptionPane.showErrorMessage(this, UIText.DE("Datenbank"), LNException.getMessageDataFrom(e));
      return false;
    }
  }

  @Override
  public FirstLineSize getFirstLineSize() {
    // With a visible title, the first line is the title's font height; for example, a height of 16
    // gives FirstLineSize(0, 16). Without a title, the selector's own first-line size is used.
    int topPadding = 0;
    if (this.titleLabel.isVisible()) {
      topPadding = this.titleLabel.getFontMetrics(this.titleLabel.getFont()).getHeight();
    }
    else {
      return this.databaseSelector.getFirstLineSize();
    }
    return new FirstLineSize(0, topPadding);
  }

  /**
   * Überträgt die übergebene Font auf alle Links in diesem Panel.
   */
  public void setHyperlinkFont(final Font font) {
    this.furtherInfoLink.setFont(font);
    this.sncHyperlink.setFont(font);
    this.testConnectionLink.setFont(font);
    this.analyzeDatabaseLink.setFont(font);
    this.changePasswordLink.setFont(font);
  }

  /**
   * Überträgt die übergebene Font auf alle Labels in diesem Panel.
   */
  public void setLabelFont(final Font font) {
    this.urlCaption.setFont(font);
    this.urlLabel.setFont(font);
    this.driverCaption.setFont(font);
    this.driverLabel.setFont(font);
    this.titleLabel.setFont(font);
    this.databaseCaption.setFont(font);
    this.databaseSelector.setFont(font);
  }

  // Protected //

  /**
   * Für Unterklassen: Speichert den Kontext in diesem Panel.
   *
   * @param context der UIContext
   */
  protected final void setContext(final UIContext context) {
    this.context = context;
  }

  /**
   * Muss überschrieben werden, falls in einer Unterklasse der Kontext erst später gesetzt wird.
   */
  protected boolean isNullContextAllowed() {
    return false;
  }

  /**
   * Von Unterklassen überschreibbar zum Aktivieren des Panels.
   */
  protected void doActivate() {
  }

  /**
   * Von Unterklassen überschreibbar zum Deaktivieren des Panels
   * (z.B. um Listener zu entfernen).
   */
  protected void doDeActivate() {
  }

  /*
   * Zeigt ein neues Testfenster an.
   */
  protected void showTestFrame() {
    JDBCDatabaseConfig config = null;
    // Credentials are asked for unless a supplier is set and the driver is of the FWH type; in
    // that case the current config is used as is. A null config skips the frame.
    if (this.configCheckSupplier == null || !isFwhDriver()) {
      config = askCredentials();
    }
    else {
      config = getConfig();
    }
    if (config != null) {
      // The parameterizer is applied only here, after the credentials are obtained.
      if (this.parameterizer != null) {
        config = this.parameterizer.getParameterizedDatabaseConfig(config);
      }

      JDBCTestFrame.createAndCheckConnectionAndShowTestFrame(this.context, this, config);
    }
  }

  private void buildLayout() {
    // The selector is created first because fillParameterSheet reads its selection.
    this.databaseSelector = new ListSelectionField(this.databaseModel);

    fillParameterSheet();
    this.parameterTable.setAutoCalcPreferredColumnWidth(true);

    final InnerFormPanel databasePanel = new InnerFormPanel();
    FormLayout dbLayout = FormLayout.createEmbeddedDefault(databasePanel);
    dbLayout.add(0, 0, this.databaseCaption, FormAlignment.LABEL_WEST);
    dbLayout.add(1, 0, this.databaseSelector);
    dbLayout.addColumnToFillIfSpaceAvailable(1);

    FormLayout l = FormLayout.createEmbeddedDefault(this.sheetPanel);
    // The table spans five rows of column 0; the five links are stacked in column 1 beside it.
    l.add(0, 0, 1, 5, this.parameterTable, FormLayout.BOTH_FILL);
    l.add(1, 0, this.testConnectionLink, FormLayout.LABEL_EAST);
    l.add(1, 1, this.analyzeDatabaseLink, FormLayout.NORTHWEST);
    l.add(1, 2, this.changePasswordLink, FormLayout.NORTHWEST);
    l.add(1, 3, this.furtherInfoLink, FormLayout.NORTHWEST);
    l.add(1, 4, this.sncHyperlink, FormLayout.SOUTHWEST);
    l.setColumnToCrunchIfNecessary(0, 20);
    l.addColumnToFillIfSpaceAvailable(0);
    l.setHideMode(FormLayout.HideMode.REMOVE_NOTHING);

    FormLayout l2 = FormLayout.createEmbeddedDefault(this.infoPanel);
    l2.add(0, 0, this.driverCaption);
    l2.add(1, 0, this.driverLabel, FormLayout.HORIZONTAL_FILL);
    l2.add(0, 1, this.urlCaption);
    l2.add(1, 1, this.urlLabel, FormLayout.HORIZONTAL_FILL);

    FormLayout connectionFormLayout = FormLayout.createEmbeddedDefault(this.connectionPanel);
    connectionFormLayout.add(0, 0, this.connectionCaption);
    // chooseLink and connectionNodeLabel share cell (1,0), and updateConnectionNodeLink keeps only
    // one of them visible.
    connectionFormLayout.add(1, 0, this.chooseLink);
    connectionFormLayout.add(1, 0, this.connectionNodeLabel);
    connectionFormLayout.add(2, 0, this.removeLink);

    this.chooseLink.addActionListener(listener);
    this.removeLink.addActionListener(listener);
    // connectionNodePoint is read when the label is clicked, not when the listener is registered.
    this.connectionNodeLabel.addActionListener((e) ->
        this.context.navigateTo(this.connectionNodePoint));

    final FormLayout layout = FormLayout.createEmbeddedDefault(this);
    layout.add(0, 0, 2, 1, this.titleLabel, FormLayout.HORIZONTAL_FILL);
    layout.add(0, 1, databasePanel);
    // The connection panel and the sheet panel share row 2, and setConnectionNodeMode makes only
    // one of them visible.
    layout.add(0, 2, this.connectionPanel);
    layout.add(0, 2, 2, 1, this.sheetPanel);
    layout.add(0, 3, 2, 1, this.infoPanel);
    layout.addColumnToFillIfSpaceAvailable(0);
    layout.setColumnToCrunchIfNecessary(0, 20);

    // One listener handles every link and tells them apart by event source.
    this.testConnectionLink.addActionListener(this.listener);
    this.analyzeDatabaseLink.addActionListener(this.listener);
    this.changePasswordLink.addActionListener(this.listener);
    this.furtherInfoLink.addActionListener(this.listener);
    this.sncHyperlink.addActionListener(this.listener);
  }

  private void fillParameterSheet() {
    // The sheet is rebuilt from scratch each time, with one row per config key of the selected
    // database. The order of the branches below matters, because the first match decides a row's
    // editor.
    this.parameterSheet.clear();
    this.parameterSheet.setFormula(this.cellFormula);
    final Column c = this.parameterSheet.addColumn();
    c.setMinimumColumnWidth(100);
    c.setCellType(LNTableCellType.STRING_CELL_TYPE);
    final JDBCDatabase selectedDatabase = (JDBCDatabase) this.databaseSelector.getSelectedItem();
    for (final DatabaseConfigKey key : selectedDatabase.getConfigKeys()) {
      if (key == DatabaseConfigKey.Password) {
        // Passwortfeld, in dem Kopieren und Einfügen nicht unterstützt wird
        Row row = this.parameterSheet.addRow();
        // The password row gets a password editor and cell formatter, and its cell type turns off
        // copy and paste.
        row.getCell(0).setFormat(createPasswordFormat());
        row.getCell(0).setCellType(LNTableCellType.NO_COPY_PASTE_SUPPORTED);

      }
      else if (key == DatabaseConfigKey.Port) {
          parameterSheet.addRow().getCell(0).setFormat(createModeFormat(DelimiterMode.ONLY_DIGITS));

      }
      else if (key == DatabaseConfigKey.Catalog || key == DatabaseConfigKey.Username) {
        // Catalog and Username rows get a black top border; the row labels get the same border in
        // the second loop.
        this.parameterSheet.addRow().getCell(0).setFormat(createStringFormat(true));
      }
      else if (key == DatabaseConfigKey.OtherParams || key == DatabaseConfigKey.Scheme || key == DatabaseConfigKey.XMLAURL ||
          selectedDatabase == JDBCDatabase.Other
          ) {
        this.parameterSheet.addRow().getCell(0).setFormat(createStringFormat(false));
      }
      else if (key.getConfigValueType()==DatabaseConfigKey.DatabaseConfigValueType.Boolean) {
        final Cell cell = this.parameterSheet.addRow().getCell(0);
        cell.setFormat(createBooleanFormat());
        cell.setCellType(LNTableCellType.BOOLEAN_CELL_TYPE);
      }
      else if (key == DatabaseConfigKey.CharacterEncoding ) {
        parameterSheet.addRow().getCell(0).setFormat(createModeFormat(DelimiterMode.WITHOUT_ALL_DELIMITERS));

      }
      else if(key == DatabaseConfigKey.DatabaseDirectory || key == DatabaseConfigKey.DatabaseFile) {
        parameterSheet.addRow().getCell(0).setFormat(createModeFormat(DelimiterMode.WITHOUT_SEMICOLON_DELIMITER));

      }
      else {
        // The editor excludes the database's declared delimiters for this key. With no declared
        // delimiters, it falls back to excluding ':', '/', ';' and '?' while still allowing '&'.
        final String delimiters = selectedDatabase.getDelimitersAsString(key);
        if (delimiters.length()==0) {
          this.parameterSheet.addRow().getCell(0).setFormat(createModeFormat(DelimiterMode.WITHOUT_ALL_DELIMITERS_EXCEPT_AND));
        }
        else {
          this.parameterSheet.addRow().getCell(0).setFormat(createDelimiterFormat(delimiters));
        }
      }
    }
    final RowLabels labels = this.parameterSheet.addRowLabels();
    // A second loop is needed because label cells exist only after addRowLabels; the row count
    // equals the number of config keys added above.
    for (int i = 0; i<this.parameterSheet.getRowCount(); i++) {
      final DatabaseConfigKey key = selectedDatabase.getConfigKeyForRow(i);
      if (key == DatabaseConfigKey.Catalog || key == DatabaseConfigKey.Username) {
        // Rahmen an den Zeilenbeschriftungen von Katalog und Benutzername
        final LabelCell labelCell = labels.getLabelCell(i);
        final LNCellFormat format = LNCellFormatFactory.FORMAT_NONE_TRAVERSABLE_LEFT.cloneFormat();
        format.setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
        labelCell.setFormat(format);
      }
    }
    // Notifies the table that the structure changed, so rows and labels are redrawn for the new
    // key list.
    this.parameterSheet.fireSheetChanged();
  }

  private void updateVisibility() {
    // In connection-node mode, the node's object ID is taken from the URL and resolved to a
    // navigation point. Without an ID or a resolver, the point stays null and the choose link is
    // shown.
    if (JDBCDatabase.CONNECTION_NODE.equals(this.databaseSelector.getSelectedItem())) {
      setConnectionNodeMode(true);
      NavigationPoint connectionNodePoint = null;
      final Long connectionNodeObjectID = ConnectionNodeURLHandler.getConnectionNodeObjectIDFromURLOrNull((String) this.configValues.get(DatabaseConfigKey.Url));
      if (connectionNodeObjectID != null && this.navigationResolver != null) {
        connectionNodePoint = this.navigationResolver.apply(InternalURL.create(connectionNodeObjectID).toString());
      }
      updateConnectionNodeLink(connectionNodePoint);
    }
    else {
      setConnectionNodeMode(false);
      this.driverLabel.setText(Text.safeValueOf((String) this.configValues.get(DatabaseConfigKey.Driver)));
      this.furtherInfoLink.setVisible(((JDBCDatabase)this.databaseSelector.getSelectedItem()).areFurtherInformationsAvailable());
    }

    // The SNC link appears only when SNC_Mode is true; an absent key counts as false.
    final boolean smcModeExist = (Boolean) this.configValues.getOrDefault(DatabaseConfigKey.SNC_Mode, false);
    this.sncHyperlink.setVisible(smcModeExist);
    this.sncHyperlink.setText(smcModeExist ? UIText.textDE("%1 konfigurieren").param("%1", Text.valueOf("SNC")).build() : Text.NIL);

    // The password link needs a driver of the FWH type and, when a supplier is set, a true result
    // from it.
    boolean showChangePasswordEnabled = false;
    if (this.configCheckSupplier == null) {
      showChangePasswordEnabled = isFwhDriver();
    }
    else {
      showChangePasswordEnabled =  this.configCheckSupplier.get() && isFwhDriver();
    }
    this.changePasswordLink.setVisible(showChangePasswordEnabled);

    // The analyze link is shown unless a supplier is set and returns false.
    boolean showAnalyseButton = true;
    if (this.configCheckSupplier != null) {
      showAnalyseButton = this.configCheckSupplier.get();
    }
    this.analyzeDatabaseLink.setVisible(showAnalyseButton);

    this.urlLabel.setText(Text.safeValueOf((String) this.configValues.get(DatabaseConfigKey.Url)));
  }

  /**
   * Shows either the connection-node panel or the sheet and info panels, never both.
   */
  private void setConnectionNodeMode(final boolean connectionNodeMode) {
    if (connectionNodeMode) {
      this.sheetPanel.setVisible(false);
      this.infoPanel.setVisible(false);
      this.connectionPanel.setVisible(true);
    }
    else {
      this.sheetPanel.setVisible(true);
      this.infoPanel.setVisible(true);
      this.connectionPanel.setVisible(false);
    }
  }

  /**
   * The first enum constant whose canHandle accepts driver and URL wins, so the enum order decides
   * between types that overlap. Unmatched configs fall back to the MS SSAS provider for that
   * connection type, otherwise to Other.
   */
  private JDBCDatabase findDatabase(final String driver, final String url) {
    for (final JDBCDatabase t : JDBCDatabase.values()) {
      if (t.canHandle(driver, url)) {
        return t;
      }
    }
    if (this.connectionType == ConnectionType.MS_ANALYSIS_SERVICES) {
      return JDBCDatabase.MSSSAS2012_Data_Provider;
    }
    return JDBCDatabase.Other;
  }

  /**
   * Character restrictions for value editors; ModeValidator maps each mode to the characters it
   * allows.
   */
  private enum DelimiterMode {
    WITHOUT_ALL_DELIMITERS, WITHOUT_SEMICOLON_DELIMITER, WITHOUT_ALL_DELIMITERS_EXCEPT_AND, ONLY_DIGITS
  }

  /**
   * The shared factory format is cloned, so each row gets its own editor without changing the
   * factory's format.
   */
  private LNCellFormat createModeFormat(DelimiterMode mode) {
    LNCellFormat f = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
    final RestrictedStringField cellEditor = new RestrictedStringField(new ModeValidator(mode));
    f.setCellEditor(cellEditor);
    return f;
  }

  private LNCellFormat createDelimiterFormat(final String delimiters) {
    final LNCellFormat f = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
    final RestrictedStringField cellEditor = new RestrictedStringField(new DelimiterValidator(delimiters));
    f.setCellEditor(cellEditor);
    return f;
  }

  private LNCellFormat createBooleanFormat() {
    final LNCellFormat f = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
    final LNCheckBox cellEditor = new LNCheckBox();
    f.setCellEditor(cellEditor);
    // One checkbox serves as both editor and renderer, centered in the cell.
    f.setCellRenderer(cellEditor.getCellRenderer());
    f.setHorizontalAlignment(LNCellFormat.CENTER_ALIGNMENT);
    return f;
  }

  private LNCellFormat createStringFormat(final boolean hasBorderSouth) {
    final LNCellFormat f = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
    final StringField cellEditor = new StringField();
    f.setCellEditor(cellEditor);
    if (hasBorderSouth) {
      f.setBorderStyle(LNCellFormat.TOP_BORDER, LNCellBorderStyle.BLACK);
    }
    return f;
  }

  private LNCellFormat createPasswordFormat() {
    final LNCellFormat f = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
    final LNPasswordField cellEditor = new LNPasswordField();
    f.setCellEditor(cellEditor);
    f.setCellContentFormatter(new LNPasswordField.CellContentFormatter());
    return f;
  }

  /**
   * Opens the credentials dialog seeded with the current config and returns that config with the
   * entered credentials.
   */
  private JDBCDatabaseConfig askCredentials() {
    return JDBCConnectionCredentialsDialogCreator
        .showDialog(this.context.getXWindow(), this.context, getConfig())
        .getConfigWithNewCredentials();
  }

  private void refreshAndFireChange(final JDBCDatabaseConfig oldConfig) {
    // Labels and the sheet are refreshed for the current selection before the key pruning below.
    this.updateVisibility();
    this.fillParameterSheet();
    JDBCDatabase selectedDatabase = (JDBCDatabase) this.databaseSelector.getSelectedItem();
    assert selectedDatabase != null;

    final List<DatabaseConfigKey> allConfigKeys;
    if (selectedDatabase == JDBCDatabase.CONNECTION_NODE) {
      allConfigKeys = List.of();
    }
    else {
      allConfigKeys = selectedDatabase.getAllConfigKeys();
    }
    // Keys outside the selected database's full key list are removed, except Url, Driver and
    // ConnectionNode. For CONNECTION_NODE the list is empty, so only those three survive.
    this.configValues.keySet().removeIf(key -> !allConfigKeys.contains(key) && key != DatabaseConfigKey.Url && key != DatabaseConfigKey.Driver && key != DatabaseConfigKey.ConnectionNode);

    // For SAP without SNC mode, the four SNC settings are dropped. The URL is rebuilt without
    // them, and the labels are refreshed again because the URL changed.
    if (selectedDatabase == JDBCDatabase.SAP && !((Boolean)this.configValues.getOrDefault(DatabaseConfigKey.SNC_Mode, Boolean.FALSE))) {
      final List<DatabaseConfigKey> sncConfigKeys = Arrays.asList(DatabaseConfigKey.SNC_PartnerName, DatabaseConfigKey.SNC_QOP, DatabaseConfigKey.SNC_Name, DatabaseConfigKey.SNC_Library);
      this.configValues.entrySet().removeIf(entry -> sncConfigKeys.contains(entry.getKey()));
      this.configValues.put(DatabaseConfigKey.Url, selectedDatabase.buildUrlString(this.configValues));
      updateVisibility();
    }

    // Fired last, with a config read after every change to the map above.
    firePropertyChange(JDBC_CONFIG, oldConfig, getConfig());
  }

  /**
   * A resolved point shows its name as a link with a remove link; null shows only the choose link.
   */
  private void updateConnectionNodeLink(@Nullable final NavigationPoint point) {
    if (point!=null) {
      chooseLink.setVisible(false);
      this.connectionNodeLabel.setVisible(true);
      this.connectionNodeLabel.setText(point.getName());
      this.connectionNodePoint = point;
      this.removeLink.setVisible(true);
    }
    else {
      chooseLink.setVisible(true);
      this.connectionNodeLabel.setVisible(false);
      this.removeLink.setVisible(false);
    }
  }

  /**
   * Loads the driver class by name, which with Class.forName also initializes it. The result is
   * true only for subtypes of CalnoLioFWHDriver; a null or unknown class name gives false.
   */
  private boolean isFwhDriver() {
    String driver = (String) this.configValues.get(DatabaseConfigKey.Driver);
    try {
      if (driver == null) {
        return false;
      }
      Class<?> driverClass = Class.forName(driver);
      return CalnoLioFWHDriver.class.isAssignableFrom(driverClass);
    } catch (ClassNotFoundException e) {
      return false;
    }
  }

  /**
   * One listener for all links and the database selector. Action events are dispatched by
   * comparing the source to each link.
   */
  private final class ConfigPanelListener implements ActionListener, ItemListener {
    @Override
    public void actionPerformed(final ActionEvent e) {
      final JDBCDatabase selectedDatabase = (JDBCDatabase) JDBCConfigPanel.this.databaseSelector.getSelectedItem();
      assert selectedDatabase!=null;

      if (e.getSource()==JDBCConfigPanel.this.testConnectionLink) {
        // The success message appears only when testConnection returns true.
        if (JDBCTestFrame.testConnection(JDBCConfigPanel.this.context, JDBCConfigPanel.this, getConfig())) {
          LNOptionPane.showInformationMessage(
              JDBCConfigPanel.this,
              JDBCConfigPanel.this.testConnectionLink.getTextAsData(),
              UIText.DE("Die Verbindung zum Datenbankserver konnte erfolgreich hergestellt werden."));
        }
      }
      else if (e.getSource()==JDBCConfigPanel.this.analyzeDatabaseLink) {
        JDBCConfigPanel.this.showTestFrame();
      }
      else if (e.getSource()==JDBCConfigPanel.this.changePasswordLink) {
        // The dialog reports a new password through setPassword, which stores it and fires a
        // change.
        PasswordChangeDialog.showDialog(JDBCConfigPanel.this.context, getConfig(), this::setPassword);
      }
      else if (e.getSource()==JDBCConfigPanel.this.sncHyperlink) {
        // The dialog edits configValues directly. The URL is rebuilt and labels refreshed whether
        // or not it was confirmed, but a property change is fired only when it was.
        JDBCDatabaseConfig oldConfig = JDBCConfigPanel.this.getConfig();
        boolean ok = SAPSNCConfigurationDialogCreator.showDialog(JDBCConfigPanel.this.context, JDBCConfigPanel.this.configValues);
        JDBCConfigPanel.this.configValues.put(DatabaseConfigKey.Url, selectedDatabase.buildUrlString(JDBCConfigPanel.this.configValues));
        updateVisibility();
        if (ok) {
          firePropertyChange(JDBC_CONFIG, oldConfig, getConfig());
        }
      }
      else if (e.getSource()==JDBCConfigPanel.this.furtherInfoLink) {
        // Databases without an info URL do nothing; browse failures are shown in an exception
        // dialog.
        final String url = selectedDatabase.getFurtherInformationUrl();
        if (url != null) {
          try {
            PlatformUtil.getInstance().browseURL(new URL(url));
          } catch (final FileExecutionException | MalformedURLException | NotSupportedException e1) {
            LNExceptionDialogCreator.newDialog(JDBCConfigPanel.this.context).withTitle(UIText.DE("Weitere Informationen")).withMessage(LNException.getMessageDataFrom(e1)).withThrowable(e1).show();
          }
        }
      }
      else if (e.getSource() == JDBCConfigPanel.this.removeLink) {
        // Clears the ConnectionNode key, then switches the view back to the choose link.
        setConnectionNode(null);
        updateConnectionNodeLink(null);
      }
      else if (e.getSource() == JDBCConfigPanel.this.chooseLink) {
        // Both callbacks must be present; either one missing makes the choose link a no-op.
        if (JDBCConfigPanel.this.searchResultSupplier == null) {
            return;
        }

        if (JDBCConfigPanel.this.navigationResolver == null) {
            return;
        }

        final DefaultSearchResult searchResult = JDBCConfigPanel.this.searchResultSupplier.get();
        if (searchResult!=null) {
          final Data path = searchResult.getPath();
          // A NIL path is passed to the resolver as null.
          final NavigationPoint point = JDBCConfigPanel.this.navigationResolver.apply(path.isNIL() ? null : DisplayDataFormatContextManager.toDisplayString(path));
          // The node ID is stored only when the path resolves. The link is updated either way, so
          // an unresolved result shows the choose link again.
          if (point != null) {
            setConnectionNode(searchResult.getID());
          }
          updateConnectionNodeLink(point);
        }
      }
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
      // Only SELECTED events with a JDBCDatabase item are handled, so the DESELECTED event of the
      // same change is ignored. Choosing Other keeps the current values and only redraws, without
      // firing a property change.
      if (e.getStateChange()==ItemEvent.SELECTED && e.getItem() instanceof JDBCDatabase) {
        final JDBCDatabase jdbcType = (JDBCDatabase) e.getItem();
        final JDBCDatabaseConfig oldConfig = getConfig();
        if (jdbcType==JDBCDatabase.Other) {
          updateVisibility();
          fillParameterSheet();
        }
        else {
          this.setConfig(jdbcType, oldConfig);
        }
      }
    }

    private void setConfig(final JDBCDatabase jdbcType, final JDBCDatabaseConfig oldConfig) {
      // The driver is set and the URL built before defaults are applied. Because Url is already
      // set here, a default for Url applies only if the built string is null or blank.
      JDBCConfigPanel.this.configValues.put(DatabaseConfigKey.Driver, jdbcType.getDriverString());
      JDBCConfigPanel.this.configValues.put(DatabaseConfigKey.Url, jdbcType.buildUrlString(JDBCConfigPanel.this.configValues));
      for (final Map.Entry<DatabaseConfigKey, Object> e : jdbcType.getDefaultValues().entrySet()) {
        final Object currentValue = JDBCConfigPanel.this.configValues.get(e.getKey());
        // Defaults fill only null or blank values; a Port of "  " is replaced by the default,
        // while a typed "5432" is kept.
        if (currentValue==null || (currentValue instanceof String && ((String) currentValue).trim().length()==0)) {
          JDBCConfigPanel.this.configValues.put(e.getKey(), e.getValue());
        }
      }
      // The URL is rebuilt so the filled-in defaults take part in it.
      JDBCConfigPanel.this.configValues.put(DatabaseConfigKey.Url, jdbcType.buildUrlString(JDBCConfigPanel.this.configValues));
      refreshAndFireChange(oldConfig);
    }

    private void setConnectionNode(@Nullable final String connectionNode) {
      final JDBCDatabaseConfig oldConfig = JDBCConfigPanel.this.getConfig();
      // A null ID is stored as a null value under ConnectionNode rather than removing the key.
      JDBCConfigPanel.this.configValues.put(DatabaseConfigKey.ConnectionNode, connectionNode);

      JDBCDatabase selectedDatabase = (JDBCDatabase) JDBCConfigPanel.this.databaseSelector.getSelectedItem();
      // The URL is rebuilt only when the selected database uses ConnectionNode in its URL.
      if (selectedDatabase.isUrlChangingProperty(DatabaseConfigKey.ConnectionNode)) {
        JDBCConfigPanel.this.configValues.put(DatabaseConfigKey.Url, selectedDatabase.buildUrlString(JDBCConfigPanel.this.configValues));
      }
      JDBCConfigPanel.this.refreshAndFireChange(oldConfig);
    }

    private void setPassword(final String password) {
      final JDBCDatabaseConfig oldConfig = JDBCConfigPanel.this.getConfig();
      // Only the password entry changes here; neither the URL nor the sheet is rebuilt before the
      // change is fired.
      JDBCConfigPanel.this.configValues.put(DatabaseConfigKey.Password, password);
      firePropertyChange(JDBC_CONFIG, oldConfig, getConfig());
    }
  }

  /**
   * Character filter for RestrictedStringField, chosen by mode. WITHOUT_ALL_DELIMITERS rejects
   * ':', '/', ';', '?' and '&', and the EXCEPT_AND variant allows '&'. ONLY_DIGITS accepts only
   * Character.isDigit, and the default branch rejects everything.
   */
  private static final class ModeValidator implements RestrictedStringField.Validator {
    private DelimiterMode mode;

    private ModeValidator(DelimiterMode mode) {
      this.mode = mode;
    }

    @Override
    public boolean isValid(final char c) {
      switch (mode) {
        case ONLY_DIGITS:
          return Character.isDigit(c);
        case WITHOUT_ALL_DELIMITERS:
          return ":/;?&".indexOf(c)<0; //$NON-NLS-1$
        case WITHOUT_SEMICOLON_DELIMITER:
          return ";".indexOf(c)<0;
        case WITHOUT_ALL_DELIMITERS_EXCEPT_AND:
          return ":/;?".indexOf(c)<0; //$NON-NLS-1$
        default:
          return false;
      }
    }
  }

  /**
   * Rejects each character contained in the given delimiter string; with ";," both ';' and ',' are
   * refused, and an empty string allows every character.
   */
  private static final class DelimiterValidator implements RestrictedStringField.Validator {
    private String delimiters;

    private DelimiterValidator(final String delimiters) {
      this.delimiters = delimiters;
    }

    @Override
    public boolean isValid(final char c) {
      return this.delimiters.indexOf(c)<0;
    }
  }

  /**
   * Interface um die JDBCDatabaseConfig parametrisieren zu können, bevor sie verwendet wird (z.B. beim Analysieren der Datenbank).
   */
  public interface Parameterizer {
    /**
     * Gibt die parametrisierte Konfiguration zurück.
     *
     * @param oldConfig die Konfiguration, die es zu parametrisieren gilt.
     *
     * @return JDBCDatabaseConfig
     */
    public JDBCDatabaseConfig getParameterizedDatabaseConfig(JDBCDatabaseConfig oldConfig);
  }
}
