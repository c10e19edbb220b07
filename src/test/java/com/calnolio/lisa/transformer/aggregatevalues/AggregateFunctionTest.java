/*
 * Checks how the aggregate functions treat NIL values when the third argument of aggregate is
 * true, and how an alias is formed.
 */
package com.calnolio.lisa.transformer.aggregatevalues;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import ln.base_data.Data;
import ln.base_data.num.Float64;
import ln.base_data.num.Int64;

import org.junit.jupiter.api.Test;

class AggregateFunctionTest {

	/**
	 * Feeds the values one at a time, passing the previous wrapper back in and starting from null.
	 * The last wrapper holds the result, so an empty list would leave wrapper null.
	 */
	private static Data aggregate(AggregateFunction function, List<? extends Data> values) {
		DataWrapper wrapper = null;
		for (Data value : values) {
			wrapper = function.aggregate(value, wrapper, true);
		}
		return wrapper.getResultData();
	}

	@Test
	void nilCountsAsZeroWhenIgnored() {
		List<Int64> values = List.of(Int64.NIL, Int64.valueOf(3), Int64.valueOf(7));
		assertEquals(Int64.valueOf(10), aggregate(AggregateFunction.SUM, values));
		assertEquals(Int64.valueOf(3), aggregate(AggregateFunction.COUNT, values));
		assertEquals(Int64.valueOf(7), aggregate(AggregateFunction.MAX, values));
		// NIL counts as zero, so MIN of NIL, 3 and 7 is zero and COUNT includes the NIL entry,
		// giving 3.
		assertEquals(Int64.ZERO, aggregate(AggregateFunction.MIN, values));
		// AVERAGE of 4.0 and NIL is (4.0 + 0) / 2 = 2.0.
		assertEquals(Float64.valueOf(2.0), aggregate(AggregateFunction.AVERAGE, List.of(Float64.valueOf(4.0), Float64.NIL)));
		assertEquals("Sum_price", AggregateFunction.SUM.createAlias("price"));
	}
}
