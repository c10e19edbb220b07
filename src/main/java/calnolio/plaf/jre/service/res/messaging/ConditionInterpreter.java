/*
 * Applies the column selection, where-condition and functions of a parsed query to result rows.
 * The row data is passed as a Supplier, so an implementation can decide whether it needs to build
 * the field-to-value map for a row at all.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import ln.base_data.Data;

import calnolio.api.modelling.parser.rql.RQLFunction;

public interface ConditionInterpreter {

  List<Field> getSelectedColumnFields(List<Field> tablefields, boolean returnCurrentColumnsIfEmpty);

  List<ColumnResult> getSelectedColumnValues(List<ColumnResult> resultColumns);

  boolean isWhereConditionTrue(Supplier<Map<Field, Data>> rowData);

  List<RQLFunction> getFunctions();

  Map<String, String> getTargetNameMapping();
}
