/*
 * Groups a stream of rows by the values of the named key columns and hands each group event to
 * subclass hooks. handleValue reads one row's key into rowKey, decides whether the row opens a
 * group, then passes the row to addValueToGroup. In sorted mode, a key that differs from the
 * current group's key closes that group through groupFinished and opens a new one. In unsorted
 * mode, each distinct key is recorded in seenGroups, groupCreated fires only the first time a key
 * appears, and this class never calls groupFinished.
 */
package com.calnolio.lisa.transformer;

import com.calnolio.lisa.datawrapper.data.InputDataRow;
import com.calnolio.lisa.datawrapper.data.OutputDataRow;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ln.base_data.Data;
import ln.source.api.ScriptExecutionException;

public abstract class GroupingAlg {

	private final boolean sorted;
	/**
	 * Used only in unsorted mode, and it holds one entry for every distinct key seen so far.
	 */
	private final Set<List<Data>> seenGroups = new HashSet<>();
	private final List<String> keyNames;
	private final int keyCount;
	private ArrayList<Data> currentGroup;
	private boolean first = true;
	/**
	 * Reused and overwritten for every row, so a hook that keeps the list passed to
	 * addValueToGroup will see it change with the next row.
	 */
	private final ArrayList<Data> rowKey;

	protected GroupingAlg(List<String> keyNames, boolean sorted) {
		this.keyNames = keyNames;
		this.sorted = sorted;
		this.keyCount = keyNames.size();

		// Filled with nulls so the list has keyCount slots, which lets rowKey.set(i) work on the
		// first row.
		currentGroup = new ArrayList<>(keyCount);

		for (String name : keyNames) {
			currentGroup.add(null);
		}

		rowKey = new ArrayList<>(currentGroup);
	}

	public final void handleValue(InputDataRow inputRow, OutputDataRow outputRow) throws ScriptExecutionException {
		int i = 0;

		for (String name : keyNames) {
			Data data = inputRow.getData(name);
			rowKey.set(i++, data);
		}

		// The first row always opens a group with no comparison, so the null-filled starting key
		// never reaches groupFinished.
		if (first) {
			startGroup(inputRow, outputRow);
			addValueToGroup(rowKey, inputRow);
			first = false;
			return;
		}

		// For example, with keys A, A, B, the second row matches and joins group A. The third row
		// differs at index 0, so group A is finished and group B is started. The break prevents
		// the group from being restarted for every mismatching column.
		if (sorted) {
			for (i = 0; i < keyCount; i++) {
				Data rowValue = rowKey.get(i);
				Data groupValue = currentGroup.get(i);

				if (!dataEquals(rowValue, groupValue)) {
					groupFinished(currentGroup);
					startGroup(inputRow, outputRow);
					break;
				}
			}
		} else {
			startGroup(inputRow, outputRow);
		}

		addValueToGroup(rowKey, inputRow);
	}

	protected abstract void groupFinished(List<Data> group) throws ScriptExecutionException;

	protected abstract void groupCreated(List<Data> group, InputDataRow inputRow, OutputDataRow outputRow) throws ScriptExecutionException;

	protected abstract void addValueToGroup(List<Data> group, InputDataRow inputRow);

	protected abstract boolean dataEquals(Data data, Data data2);

	protected final boolean isSortedData() {
		return sorted;
	}

	protected abstract void executionFinished() throws ScriptExecutionException;

	private void startGroup(InputDataRow inputRow, OutputDataRow outputRow) throws ScriptExecutionException {
		if (sorted) {
			// Takes a copy so that later writes to rowKey cannot change a group's key or, in
			// unsorted mode, the hash of an entry already stored in seenGroups.
			currentGroup = new ArrayList<>(rowKey);
			groupCreated(currentGroup, inputRow, outputRow);
		} else {
			currentGroup = new ArrayList<>(rowKey);

			if (!seenGroups.contains(currentGroup)) {
				seenGroups.add(currentGroup);

				groupCreated(currentGroup, inputRow, outputRow);
			}
		}
	}
}
