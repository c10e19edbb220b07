/*
 * Prepares names and cell text before they reach a workbook. Sheet names lose characters Excel
 * rejects and are cut to 31 characters. On creation, a name also gets a numbered suffix until no
 * existing sheet matches it, ignoring case.
 */
package calnolio.plaf.jre.service.excel.poi;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

import calnolio.service.excel.ExcelFormat;

/**
 * Sheet Names with some validation
 */
final class PoiSheetNames {
  
  /** Maximum length of Worksheet names in MS Excel. */
  private static final int MAX_SHEET_NAME_LENGTH = 31;
  private static final int NEWLINE_CHAR = 0x0A;

  /**
   * Validate given sheet name.
   */
  public static String validateSheetName(String name) {

    // A null name falls back to a localized default table name, so the replace calls below never
    // see null.
    if (name == null) {
      name = DisplayDataFormatContextManager.toDisplayString(UIText.DE("Tabelle (DE:Excel)"));
    }

    // replace characters not allowed in sheet names
    name =
      name.replace('[', '(').replace(']', ')').replace('*', 'x').replace('/', '-').replace(':', '.')
        .replace('\\', '-').replace('?', '.');

    // Example: a 40-character name keeps only its first 31 characters.
    if (name.length() > MAX_SHEET_NAME_LENGTH) {
      name = name.substring(0, MAX_SHEET_NAME_LENGTH);
    }

    return name;
  }

  /** Validate and create unique sheet name */
  public static String validateSheetNameForCreation(POIWorkbook workbook, String name) {
    String baseName = validateSheetName(name);
    // Each pass rebuilds the name from baseName, so suffixes replace each other instead of piling
    // up: "Plan" becomes "Plan(1)", then "Plan(2)". A 30-character base plus "(1)" exceeds 31, so
    // it is cut to 28 characters plus "(1)".
    int dup = 1;
    String sheetName = baseName;
                
    while (hasSheetName(workbook, sheetName)) {
      String dupConst = "(" + dup + ")";
      if ((baseName.length() + dupConst.length()) > MAX_SHEET_NAME_LENGTH) {
        // truncate
        sheetName = baseName.substring(0, MAX_SHEET_NAME_LENGTH - dupConst.length()) + dupConst;
      } else {
        sheetName = baseName + dupConst;
      }
      dup++;
    }

    return sheetName;
  }

  public static String validateCellValue(String value, ExcelFormat cellFormat) {

    if (value != null) {
      // A line feed in the value turns on text wrapping in the given format; the value itself is
      // returned unchanged.
      if (value.indexOf(NEWLINE_CHAR) >= 0) {
        cellFormat.setWrapText(true);
      }
    }

    return value;
  }

  private static boolean hasSheetName(POIWorkbook workbook, String name) {

    for (int i = 0; i < workbook.getSheetCount(); i++) {

      if (workbook.getSheetName(i).equalsIgnoreCase(name)) {
        return true;
      }
    }

    return false;
  }
}
