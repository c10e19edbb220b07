/*
 * Checks DefaultResponseWriter, which takes rows set field by field and writes them through a
 * result handler. In the first test, a condition interpreter built from a query keeps the rows
 * whose amount is above 2. The writer emits one row of aggregates, which is read back with
 * RQLStreamingRequestReader. The second test checks the order the writer requires, with columns
 * set first, and its type and null checks on values.
 */
package calnolio.plaf.jre.service.res.messaging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import ln.base_data.Data;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.text.Text;

import calnolio.api.modelling.parser.rql.RQLAstTransformer;
import calnolio.api.modelling.parser.rql.RQLFunction;

import org.junit.jupiter.api.Test;

class DefaultResponseWriterTest {
	private static final DataField<Text> NAME = DataField.valueOf("name", Text.TYPE, true);
	private static final DataField<Int32> AMOUNT = DataField.valueOf("amount", Int32.TYPE, true);

	/**
	 * A query's aggregates over the rows that meet its condition, here the rows with an amount
	 * above 2, are written as the one row of the answer.
	 */
	@Test
	void writesTheAggregatesOfTheRowsThatMeetTheCondition() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The query asks for the sum of amount and the count of rows.
		DefaultResponseWriter writer = new DefaultResponseWriter(RQLStreamingResultHandler.INSTANCE, out,
				interpreter("select sum(amount), count(*) from orders"));
		writer.setColumns(NAME, AMOUNT);
		// Of the amounts 3, 1, 5 and 11, only 3, 5 and 11 pass the condition, so the expected sum
		// is 19 and the count 3.
		int[] amounts = {3, 1, 5, 11};
		for (int i = 0; i < amounts.length; i++) {
			writer.setData(NAME, Text.valueOf("order " + i));
			writer.setData(AMOUNT, Int32.valueOf(amounts[i]));
			// The flag is true for the first three rows and false for the last.
			writer.write(i < amounts.length - 1);
		}

		RQLStreamingRequestReader reader = new RQLStreamingRequestReader(new ByteArrayInputStream(out.toByteArray()));
		assertEquals(2, reader.getColumnNames().size());
		// The column names are taken from the written output and the fields are built from them;
		// the sum is read as Int32 and the count as Int64.
		DataField<Int32> sum = DataField.valueOf(reader.getColumnNames().get(0), Int32.TYPE, true);
		DataField<Int64> count = DataField.valueOf(reader.getColumnNames().get(1), Int64.TYPE, true);
		reader.checkColumns(sum, count);
		reader.next();
		assertEquals(Int32.valueOf(19), reader.getData(sum, null));
		assertEquals(Int64.valueOf(3), reader.getData(count, null));
		// After the single aggregate row the reader reports no further rows.
		assertFalse(reader.next());
	}

	@Test
	void valuesMustFitTheirColumns() {
		DefaultResponseWriter writer = new DefaultResponseWriter(CSVResponseResultHandler.INSTANCE, new ByteArrayOutputStream());
		// Writing before any columns are set is rejected.
		assertThrows(IllegalStateException.class, () -> writer.write(false));
		writer.setColumns(NAME, AMOUNT);
		assertThrows(IllegalArgumentException.class, () -> writer.setData(NAME, null));
		// The raw cast gets past the compiler's type check, so it is the writer's own check on a
		// text value for an integer column that fails.
		assertThrows(IllegalArgumentException.class, () -> writer.setData((DataField) AMOUNT, Text.valueOf("3")));
		// Columns can be set only once.
		assertThrows(IllegalStateException.class, () -> writer.setColumns(NAME));
	}

	private static ConditionInterpreter interpreter(String query) throws Exception {
		// The interpreter takes its aggregate functions from the parsed query, passes selected
		// fields and values through unchanged and maps no names.
		List<RQLFunction> functions = new RQLAstTransformer(query).getFunctions();
		return new ConditionInterpreter() {
			@Override
			public List<Field> getSelectedColumnFields(List<Field> tableFields, boolean returnCurrentColumnsIfEmpty) {
				return tableFields;
			}

			@Override
			public List<ColumnResult> getSelectedColumnValues(List<ColumnResult> resultColumns) {
				return resultColumns;
			}

			@Override
			public boolean isWhereConditionTrue(Supplier<Map<Field, Data>> rowData) {
				// Only the row's amount decides the condition.
				return ((Int32) rowData.get().get(AMOUNT)).intValue() > 2;
			}

			@Override
			public List<RQLFunction> getFunctions() {
				return functions;
			}

			@Override
			public Map<String, String> getTargetNameMapping() {
				return Map.of();
			}
		};
	}
}
