/*
 * A resource exception raised when read content breaks the contract: a mandatory column is
 * missing, a column has the wrong type, an encoding is wrong, or a reader that needs one row finds
 * none or more than one. checkColumns checks a header against the expected fields. Every instance
 * is built through a static factory, because both constructors are private, and the factories
 * supply localized UI text as the message.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.util.Collections;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.text.Text;

import calnolio.api.rest.exceptions.ResourceException;

import org.jetbrains.annotations.NotNull;

public class ContractViolationException extends ResourceException {

  /**
   * A field matches a column by its current name or any legacy name. If none of them is present, a
   * mandatory field throws and an optional one is skipped. Otherwise, for a data field, the type
   * at the first matching column must equal the expected base type, unless that type is null.
   * columnTypes is read at the same index as columnNames, so the two lists must line up.
   */
  public static void checkColumns(List<String> columnNames, List<DataType> columnTypes, Field[] checkFor) throws ContractViolationException {
    for (Field checkField : checkFor) {
      if (Collections.disjoint(columnNames, checkField.getCurrentAndLegacyNames())) {
        if (checkField.isMandatory()) {
          throw mandatoryDataMissing(checkField);
        } else {
          continue;
        }
      }
      int columnIndex = indexOfField(checkField, columnNames);
      if (checkField instanceof DataField && columnIndex >= 0) {
        DataType expectedType = ((DataField) checkField).getDataType().getBaseDataType();
        if (expectedType != null && !expectedType.equals(columnTypes.get(columnIndex))) {
          throw wrongDataType(columnNames.get(columnIndex), columnTypes.get(columnIndex), expectedType);
        }
      }
    }
  }

  public static ContractViolationException wrongDataType(String colName, DataType engineDataType, DataType apiDataType) {
    return new ContractViolationException(UITextBlock.textDE("Für die Spalte \'%1\' wurde Datentyp \'%2\' gelesen, erwartet wird Datentyp \'%3\'.")
        .param("%1", Text.safeValueOf(colName)).param("%2", engineDataType.getUIName()).param("%3", apiDataType.getUIName()).build());
  }

  public static ContractViolationException wrongEncoding(final String value, DataType apiDataType) {
    // The offending value is concatenated into the text itself, while only the expected type is
    // passed as a parameter.
    return new ContractViolationException(
        UIText.textGlobal("wrongEncoding: " + value + ", expected DataType: %1").param("%1", apiDataType.getUIName()).build()
    );
  }

  public static ContractViolationException moreThanOneRow() {
    return new ContractViolationException(
        UIText.DE("Es wurde mehr als eine Datenzeile gelesen!")
    );
  }

  public static ContractViolationException noRow() {
    return new ContractViolationException(
        UIText.DE("Es wurde keine Datenzeile gelesen!")
    );
  }

  public static ContractViolationException mandatoryDataMissing(Field mandatoryField) {
    return mandatoryDataMissing(mandatoryField.getCurrentName());
  }

  public static ContractViolationException mandatoryDataMissing(String fieldName) {
    return new ContractViolationException(
        UITextBlock.textDE("Die Pflichtspalte \'%1\' wurde nicht gefunden!")
            .param("%1", Text.safeValueOf(fieldName)).build()
    );
  }

  public static ContractViolationException illegalState(LNCheckedException x) {
    // Reuses the checked exception's message data and keeps that exception as the cause.
    return new ContractViolationException(x.getMessageData(), x);
  }

  private ContractViolationException(@NotNull Data message, Throwable cause) {
    super(message, cause);
  }

  private ContractViolationException(@NotNull Data message) {
    super(message);
  }

  /**
   * Returns the position of the first column named by any of the field's names, or -1 when none
   * matches. For example, the columns ["id", "name"] and a field with legacy name "name" give 1.
   */
  private static int indexOfField(Field field, List<String> columnNames) {
    int colIdx = 0;
    for (String colName : columnNames) {
      if (field.getCurrentAndLegacyNames().contains(colName)) {
        return colIdx;
      }
      colIdx++;
    }
    return -1;
  }

}
