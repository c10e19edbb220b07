/*
 * Holds the running result that an aggregate function returns and accepts back on its next call.
 */
package com.calnolio.lisa.transformer.aggregatevalues;

import ln.base_data.Data;

import org.jetbrains.annotations.NotNull;

public interface DataWrapper {

	@NotNull Data getResultData();

}
