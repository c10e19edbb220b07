/*
 * Defines the fixed set of parameter value kinds, each bound to a localizable display name, a
 * Category grouping and a Symbol. The nested Category enum groups these constants; it builds its
 * member list on first request by scanning values() for constants whose category points back to
 * it. getName and Category.toString both format their text through DisplayDataFormatContextManager
 * on every call, so the result follows the current display context.
 */
package com.calnolio.lisa.datawrapper.data;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;

/** 
 * Parameter data types with their display name, category and symbol.
 */
public enum ParameterDataType {

  /**
   * Declaration order matters: it is the order of values() and so the order in which
   * Category.getDataTypes lists each category's members.
   */
  VARCHAR(UIText.DE("Zeichenkette (VarChar)"), Category.STRING, Symbol.VARCHAR_16),
  CHAR(UIText.DE("Zeichenkette (Char)"), Category.STRING, Symbol.CHAR_16),
  TEXTLINE(UIText.DE("Text"), Category.STRING, Symbol.LABEL_16),
  TEXTBLOCK(UIText.DE("Textblock"), Category.STRING, Symbol.TEXTAREA_16),
  FILE(UIText.DE("Dateiname"), Category.STRING, Symbol.FILE_16),
  /**
   * DIRECTORY and PASSWORD get a symbol combined from two symbols via createCascadingSymbol
   * instead of a single predefined one.
   */
  DIRECTORY(UIText.DE("Verzeichnis"), Category.STRING, Symbol.createCascadingSymbol(new Symbol[]{Symbol.FILE_16, Symbol.SMALL_FOLDER_16})),
  PASSWORD(UIText.DE("Kennwort"), Category.STRING, Symbol.createCascadingSymbol(new Symbol[]{Symbol.LABEL_16, Symbol.SMALL_LOCK_16})),
  BYTE(UIText.DE("Ganzzahl (Byte)"), Category.NUMBER, Symbol.BYTE_16),
  SHORT(UIText.DE("Ganzzahl (Short)"), Category.NUMBER, Symbol.SHORT_16),
  INTEGER(UIText.DE("Ganzzahl (Int)"), Category.NUMBER, Symbol.INT_16),
  LONG(UIText.DE("Ganzzahl (Long)"), Category.NUMBER, Symbol.LONG_16),
  DECIMAL(UIText.DE("Dezimalzahl"), Category.NUMBER, Symbol.DECIMAL_16), 
  FLOAT(UIText.DE("Fließkommazahl (Float)"), Category.NUMBER, Symbol.FLOAT_16),
  DOUBLE(UIText.DE("Fließkommazahl (Double)"), Category.NUMBER, Symbol.DOUBLE2_16),
  OID(UIText.DE("OID"), Category.NUMBER, Symbol.OID_16),
  DATE(UIText.DE("Datum"), Category.TIME, Symbol.DEVIANTYEAR_16),
  TIME(UIText.DE("Zeit"), Category.TIME, Symbol.DAILYTASKS_16),
  DATE_TIME(UIText.DE("Datum und Zeit"), Category.TIME, Symbol.DATE_AND_TIME_16),
  JDBC_CONNECTION(UIText.DE("Verbindungsinformation (SQL-Server)"), Category.CONNECTION, Symbol.BUSINESSEVENT_FORM),
  OLAP_CONNECTION(UIText.DE("OLAP-Verbindungsinformation"), Category.CONNECTION, Symbol.OLAP_DATAMODEL),
  /**
   * OLAP_CONNECTION, MDX_CONNECTION and MS_ANALYSIS_SERVICES_CONNECTION share
   * Symbol.OLAP_DATAMODEL, so the symbol alone does not identify the type.
   */
  MDX_CONNECTION(UIText.DE("Verbindungsinformation (MDX-Server)"), Category.CONNECTION, Symbol.OLAP_DATAMODEL),
  MS_ANALYSIS_SERVICES_CONNECTION(UIText.DE("Verbindungsinformation (MS Analysis Services-Server)"), Category.CONNECTION, Symbol.OLAP_DATAMODEL),
  SMTP_CONNECTION(UIText.DE("SMTP-Verbindungsinformation"), Category.CONNECTION, Symbol.FORM_RED),
  EXCEL_CONNECTION(UIText.DE("Excel-Arbeitsmappe"), Category.CONNECTION, Symbol.EXCEL_16),
  BOOL(UIText.DE("Wahr/Falsch"), Category.OTHER, Symbol.TASK_CLOSED_16),
  BINARY(UIText.DE("Binary"), Category.OTHER, Symbol.BINARY),
  ROW_FORMAT(UIText.DE("Zeilenformat"), Category.OTHER, Symbol.ROW_FORMAT_16),
  SYMBOL(UIText.DE("Symbol 16x16"), Category.OTHER, Symbol.IMAGE_16),
  SCRIPTTABLE(UIText.DE("Tabelle (DE:Darstellung)"), Category.SCRIPT_TABLE, Symbol.BII_TABLE_SQL),
  /**
   * UNKNOWN is the only constant in Category.NONE.
   */
  UNKNOWN(UIText.DE("Unbekannt"), Category.NONE, Symbol.ERROR_16);
  
  /** localizable name of the data type */
  private final ln.base_data.Data nameData;
  /**
   * Set for every constant; Category.getDataTypes relies on it to group the constants.
   */
  private final Category category;
  private final Symbol symbol;
  
  private ParameterDataType(@NotNull ln.base_data.Data nameData, Category category, @NotNull Symbol symbol) {
    this.nameData = nameData;
    this.category = category;
    this.symbol = symbol;
  }
  
  public String getName() {
    return DisplayDataFormatContextManager.toDisplayString(nameData);
  }
  
  @NotNull
  public ln.base_data.Data getNameData() {
    return nameData;
  }
  
  public Category getCategory() {
    return category;
  }  
  
  /**
   * Builds the key from name(), not from the localized name, so it does not change with the
   * locale; for example INTEGER.createKey("min") gives "INTEGER_min", and a null child gives
   * "INTEGER_null".
   */
  public String createKey(String child) {
    return name() + "_" + child;
  }
  
  public Symbol getSymbol() {
    return symbol;
  }
  
  public static enum Category {
    /** Data is both interpreted and input as String */
    STRING(UIText.DE("Zeichen")),
    /** Data is both interpreted and input as Number */
    NUMBER(UIText.DE("Zahl")),
    /** Data is both interpreted and input as Time */
    TIME(UIText.DE("Zeit")),
    /** Data is both interpreted and input as some form of connection setting */
    CONNECTION(UIText.DE("Verbindungen")),
    /** Data is both interpreted and input as some form of scripttable setting */
    SCRIPT_TABLE(UIText.DE("Tabelle (DE:Darstellung)")),
    OTHER(UIText.DE("Sonstiges")),
    NONE(UIText.NIL);
    
    private final UIText displayText;
    /**
     * Filled on the first getDataTypes call; the same list instance is returned on every later
     * call, so changes made through it are seen by all callers.
     */
    private List<ParameterDataType> dataTypeCache = null;
    
    private Category(@NotNull UIText displayText) {
      this.displayText = displayText;
    }
    
    /**
     * Built on first use rather than in the constructor: Category constants are created while the
     * ParameterDataType constants are still being constructed. For example, NUMBER yields BYTE,
     * SHORT, INTEGER, LONG, DECIMAL, FLOAT, DOUBLE and OID, and NONE yields only UNKNOWN.
     */
    public List<ParameterDataType> getDataTypes() {
      if (dataTypeCache == null) {
        dataTypeCache = new ArrayList<>();
        for (ParameterDataType dataType : ParameterDataType.values()) {
          if (dataType.getCategory() == this) dataTypeCache.add(dataType);
        }
      }
      return dataTypeCache;
    }
    
    @Override
    public String toString() {
      // The UIText is cast to ln.base_data.Data so that it can be passed to toDisplayString.
      return DisplayDataFormatContextManager.toDisplayString((ln.base_data.Data) displayText);
    }
  }
  
}
