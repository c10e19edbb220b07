/*
 * Holds one dependency cycle as a list whose first and last entries are the same object, filled by
 * addItem; two equal cycles may start at different points.
 */
package com.calnolio.lisa.dependency;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class CircleReference<T extends DependentObject> {

	private final List<T> circleItems = new ArrayList<>();

	CircleReference() {}

	public List<T> getCircleItems() {
		return circleItems;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		if (!(o instanceof CircleReference)) return false;

		CircleReference<?> that = (CircleReference<?>) o;

		int ind = that.circleItems.indexOf(circleItems.get(0));

		if (ind == -1 || circleItems.size() != that.circleItems.size()) return false;

		// The last entry repeats the first, so only size-1 distinct positions are compared, with
		// wraparound. For example, with [A,B,C,A] against [B,C,A,B], ind is 2 and count is 3, so
		// i=1 maps to 0.
		int count = circleItems.size() - 1;

		for (int i = 0; i < count; i++) {
			int thatInd = i + ind;
			if (thatInd >= count) thatInd -= count;

			if (!(circleItems.get(i).equals(that.circleItems.get(thatInd)))) return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		return circleItems != null ? new HashSet<>(circleItems).hashCode() : 0;
	}

	void addItem(DependencyNode<T> node) {
		circleItems.add(node.getObject());
	}

}
