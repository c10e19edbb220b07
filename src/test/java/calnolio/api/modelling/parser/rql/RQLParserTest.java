/*
 * Checks the RQL query parser from four sides: the parse tree printed by the Testdrive entry
 * point, the parts a transformer pulls out of one query, the arithmetic of aggregate functions,
 * and the parse errors raised by malformed text. Each test builds its own parser or function
 * objects. Only the first test touches shared state, and it swaps the process-wide standard output
 * for the length of a single call.
 */
package calnolio.api.modelling.parser.rql;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import ln.base_data.locale.DefaultDataFormatContext;
import ln.base_data.num.Float64;
import ln.base_data.num.Int32;
import ln.base_data.text.Text;
import ln.expression.parser.ParseException;

import org.junit.jupiter.api.Test;

class RQLParserTest {

	@Test
	void testdrivePrintsTheParseTree() throws Exception {
		// Standard output is global to the process, so the original stream is kept here and
		// restored in the finally block. Without that, later tests would print into this buffer.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush is on so each printed line reaches the buffer before it is read. The charset
		// must match the one used to decode the buffer below.
		System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
		try {
			Testdrive.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		String tree = printed.toString(StandardCharsets.UTF_8);
		// The expected text assumes two spaces of indent per depth. SELECT is therefore a direct
		// child of CALL, and OR, with six spaces, lies three levels below the root.
		assertTrue(tree.startsWith("CALL\n  SELECT\n"), tree);
		assertTrue(tree.contains("UNQUOTED_IDENTIFIER sum") && tree.contains("RESOURCE") && tree.contains("      OR\n"), tree);
	}

	@Test
	void aggregatesIncludingLevelsAndWhere() throws ParseException {
		// One query exercises every clause: five aggregates, an including clause with a level
		// count and two column names, a where clause with and/not, and an order by on a quoted
		// column.
		RQLAstTransformer query = new RQLAstTransformer("select sum(amount), avg(amount), count(id), min(day), max(day) from orders "
				+ "including 2 levels of position, customer where amount > 10 and not day = 3 order by \"day\" desc");
		assertEquals("orders", query.getResource());
		assertEquals(List.of("sum", "avg", "count", "min", "max"),
				query.getFunctions().stream().map(RQLFunction::getFunctionName).collect(Collectors.toList()));
		// The level count comes back as an Optional holding the integer written in the query.
		assertEquals(Optional.of(2), query.getIncludingLevels());
		assertEquals(List.of("position", "customer"), query.getIncludingColumnNames());
		// Only column names are reported from the where clause; the literals 10 and 3 do not
		// appear.
		assertEquals(List.of("amount", "day"), query.getWhereColumns());
		// The word all maps to a constant rather than to a number, so callers compare against that
		// constant.
		assertEquals(Optional.of(RQLConstants.INCLUDING_LEVELS_ALL_VALUE),
				new RQLAstTransformer("select \"a\" from b including all levels of c").getIncludingLevels());
	}

	@Test
	void aggregateFunctionsAccumulate() {
		// Function names match without regard to case: both SUM and avg resolve.
		RQLFunction sum = RQLFunction.create("SUM");
		RQLFunction avg = RQLFunction.create("avg");
		for (int value : new int[] {4, 6, 11}) {
			sum.accumulateData(Int32.valueOf(value), DefaultDataFormatContext.DE);
			avg.accumulateData(Int32.valueOf(value), DefaultDataFormatContext.DE);
		}
		// Worked values: the sum of 4, 6 and 11 is 21. The average is 21 / 3 = 7.0, requested as
		// Float64, while the sum is requested as Int32.
		assertEquals(Int32.valueOf(21), sum.getResult(Int32.TYPE));
		assertEquals(Float64.valueOf(7.0), avg.getResult(Float64.TYPE));
		// Requesting a result type the function does not produce throws, and so does an unknown
		// function name such as median.
		assertThrows(IllegalArgumentException.class, () -> sum.getResult(Text.TYPE));
		assertThrows(IllegalArgumentException.class, () -> RQLFunction.create("median"));
	}

	@Test
	void malformedQueriesEndInTheParsersError() {
		// Each text fails in a different place: an unclosed parenthesis, a statement other than
		// select, and an unterminated string literal. All three throw from the constructor, so
		// parsing happens as soon as the object is built.
		assertThrows(ParseException.class, () -> new RQLAstTransformer("select sum(a from b"));
		assertThrows(ParseException.class, () -> new RQLAstTransformer("delete from b"));
		assertThrows(ParseException.class, () -> new RQLAstTransformer("select \"a\" from b where 'open"));
	}
}
