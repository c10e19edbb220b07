package com.calnolio.lisa.transformer.aggregatevalues;

import ln.base_data.Data;
import ln.base_data.num.Int64;
import ln.base_data.num.NumericData;

import org.jetbrains.annotations.NotNull;

public class AverageDataWrapper implements DataWrapper {

	/**
	 * Starts at 1 because the constructor already receives the first value.
	 */
	private long counter = 1;
	private NumericData sum;

	public AverageDataWrapper(@NotNull NumericData value) {
		this.sum = value;
	}

	@Override
	@NotNull
	public Data getResultData() {
		// Divides only when the result is read, with the count first converted to the sum's type.
		// For example, a sum of 6 and a counter of 3 give 2.
		return sum.div((NumericData)sum.getDataType().convert(Int64.valueOf(counter)));
	}

	public long getCounter() {
		return counter;
	}

	@NotNull
	public NumericData getSum() {
		return sum;
	}

	/**
	 * Replaces both fields in place and returns the same instance, which aggregate passes back to
	 * its caller.
	 */
	public AverageDataWrapper updateWrapper(long counter, @NotNull NumericData newValue) {
		this.counter = counter;
		sum = newValue;
		return this;
	}
}
