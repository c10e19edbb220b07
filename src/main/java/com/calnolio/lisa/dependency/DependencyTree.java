/*
 * Turns the calculated nodes into levels of objects grouped by depth, plus a set of detected
 * cycles in which rotations of one cycle count once. calculateDependentObjectField must run before
 * either getter, which otherwise see null.
 */
package com.calnolio.lisa.dependency;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.collections.impl.factory.Sets;
import org.eclipse.collections.impl.set.mutable.UnifiedSet;

public class DependencyTree<T extends DependentObject> {

	private final Map<T, DependencyNode<T>> nodes;
	private List<Set<T>> levels;
	private Set<CircleReference<T>> circleReferences;

	public DependencyTree(Map<T, DependencyNode<T>> nodes) {
		this.nodes = nodes;
	}

	public void calculateDependentObjectField(boolean ignoreCircleReferencesObjects) {
		circleReferences = Sets.mutable.empty();
		levels = new ArrayList<>();

		for (DependencyNode<T> node : nodes.values()) {
			// Cycle search runs first, so this node's cycle edges are cut before computeDepth
			// follows them.
			node.findCycles(circleReferences);
			if(ignoreCircleReferencesObjects && node.isInCycle()) continue;
			int lvl = node.computeDepth();
			while (levels.size() <= lvl) levels.add(new UnifiedSet<>());
			levels.get(lvl).add(node.getObject());
		}
	}

	public List<Set<T>> getDependentObjectField() {
		return levels;
	}

	public Iterator<CircleReference<T>> getCircleReferences() {
		return Collections.unmodifiableSet(circleReferences).iterator();
	}

}
