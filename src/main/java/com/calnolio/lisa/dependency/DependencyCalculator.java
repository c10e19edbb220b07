/*
 * Builds a node graph from a DependentObjectsHandler. Each object to check is visited depth-first.
 * Every possible dependent that confirms isDependent gets the visited node added to its set, and
 * candidates are visited in turn, so reachable objects join the map too.
 */
package com.calnolio.lisa.dependency;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DependencyCalculator<T extends DependentObject> {

	private final Map<T, DependencyNode<T>> nodes = new HashMap<>();
	private final DependentObjectsHandler<T> handler;

	/**
	 * @param handler must be not null
	 */
	public DependencyCalculator(DependentObjectsHandler<T> handler) {
		this.handler = handler;
	}

	public DependencyTree<T> calculateDependencyTree() {
		Iterator<T> objects = handler.getAllObjectsToCheck();

		while (objects.hasNext()) {
			T o = objects.next();
			visit(getOrCreateNode(o));
		}

		return new DependencyTree<>(nodes);
	}

	private void visit(DependencyNode<T> node) {
		// Marking before exploring keeps cycles from recursing forever.
		if (node.isVisited()) return;
		node.markVisited();
		Iterator<T> dependents = handler.getPossibleDependents(node.getObject());
		while (dependents.hasNext()) linkDependent(node, dependents.next());
	}

	private void linkDependent(DependencyNode<T> node, T dependent) {
		DependencyNode<T> dependentNode = getOrCreateNode(dependent);
		// This is why a node's set holds the nodes its own object depends on.
		if (dependent.isDependent(node.getObject())) dependentNode.addDependent(node);
		visit(dependentNode);
	}

	private DependencyNode<T> getOrCreateNode(T object) {
		DependencyNode<T> objectNode = nodes.get(object);
		if (objectNode == null) {
			objectNode = new DependencyNode<>(object);
			nodes.put(object, objectNode);
		}
		return objectNode;
	}

}
