/*
 * Drops duplicate rows by writing only the first row of each group to the output and doing nothing
 * on the other hooks. With sorted input, only runs of adjacent rows with the same key collapse.
 * With unsorted input, every later repeat of a key is dropped, at the cost of remembering every
 * distinct key.
 */
package com.calnolio.lisa.transformer;

import com.calnolio.lisa.datawrapper.data.InputDataRow;
import com.calnolio.lisa.datawrapper.data.OutputDataRow;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ln.base_data.Data;
import ln.base_data.text.Name;
import ln.source.api.ScriptExecutionException;

public class RemoveDuplicatesGroupingAlg extends GroupingAlg {

	public RemoveDuplicatesGroupingAlg(List<String> keyNames, boolean sorted) {
		super(keyNames, sorted);
	}

	@Override
	protected void groupFinished(List<Data> group) {

	}

	@Override
	protected void groupCreated(List<Data> group, InputDataRow inputRow, OutputDataRow outputRow) throws ScriptExecutionException {
		outputRow.writeDirectly(inputRow);
	}

	@Override
	protected void addValueToGroup(List<Data> group, InputDataRow inputRow) {

	}

	@Override
	protected boolean dataEquals(Data data, Data data2) {
		// A key value is null when a row has no data for a key
		// name; two null values compare equal.
		return Objects.equals(data, data2);
	}

	@Override
	public void executionFinished() {

	}

	/**
	 * Converts each Name to its string value in list order, then builds the algorithm from those
	 * key names.
	 */
	public static RemoveDuplicatesGroupingAlg createForNamesList(List<Name> keys, boolean autoSorted) {
		ArrayList<String> keyNames = new ArrayList<>();
		keys.forEach(n -> keyNames.add(n.stringValue()));

		return new RemoveDuplicatesGroupingAlg(keyNames, autoSorted);
	}

}
