/*
 * Graph node holding one object and the nodes its object depends on. findCycles walks them
 * depth-first, records each closed path as a CircleReference, flags its nodes and cuts the closing
 * edges. computeDepth gives the longest chain below the node.
 */
package com.calnolio.lisa.dependency;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

class DependencyNode<T extends DependentObject> {

	private final T object;
	private final Set<DependencyNode<T>> dependents = new HashSet<>();
	private boolean visited = false;
	private boolean inCycle = false;

	DependencyNode(T object) {
		this.object = object;
	}

	T getObject() {
		return object;
	}

	void markVisited() {
		this.visited = true;
	}

	boolean isVisited() {
		return visited;
	}

	void addDependent(DependencyNode<T> dependent) {
		dependents.add(dependent);
	}

	int computeDepth() {
		int maxDepth = 0;

		for (DependencyNode<T> item : dependents) {
			// An empty set gives 0; if A depends on B and B on C, the depths are C 0, B 1 and A 2.
			maxDepth = Math.max(maxDepth, 1 + item.computeDepth());
		}

		return maxDepth;
	}

	void findCycles(Set<CircleReference<T>> items) {
		collectCycles(new Vector<>(), items);
	}

	boolean isInCycle() {
		return inCycle;
	}

	private void collectCycles(List<DependencyNode<T>> parents, Set<CircleReference<T>> items) {
		// if in my parents then we've a circle
		int backInd = parents.indexOf(this);

		if (backInd != -1) {
			CircleReference<T> item = new CircleReference<>();
			item.addItem(this);

			// mark the cycle nodes and remove the connections of the cycle
			DependencyNode<T> dependentNode = this;
			// Walks the path back to this node, cutting each member's edge toward the next; the
			// list ends with this node again, as stored at backInd.
			for (int i = parents.size() - 1; i >= backInd; i--) {
				DependencyNode<T> node = parents.get(i);

				item.addItem(node);
				node.inCycle = true;
				node.removeDependent(dependentNode);

				dependentNode = node;
			}

			items.add(item);
		} else {
			parents.add(this);

			// Iterates over a copy because recursive calls remove entries from this set.
			Iterator<DependencyNode<T>> nodeIt = new HashSet<>(dependents).iterator();
			while (nodeIt.hasNext()) {
				nodeIt.next().collectCycles(parents, items);
			}

			parents.remove(this);
		}
	}

	private void removeDependent(DependencyNode<T> dependent) {
		dependents.remove(dependent);
	}
}
