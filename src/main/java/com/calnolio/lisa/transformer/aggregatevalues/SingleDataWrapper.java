/*
 * Holds one running aggregate value, which updateWrapper replaces in place before returning the
 * same instance so that callers can keep chaining it through aggregate.
 */
package com.calnolio.lisa.transformer.aggregatevalues;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public class SingleDataWrapper implements DataWrapper {

	private Data value;

	public SingleDataWrapper(@NotNull Data value) {
		this.value = value;
	}

	@Override
	@NotNull
	public Data getResultData() {
		return value;
	}

	public SingleDataWrapper updateWrapper(@NotNull Data newValue) {
		value = newValue;
		return this;
	}
}
