/*
 * Checks that cycle detection over nodes that list their descendants tells a shared descendant,
 * reached along several paths, apart from a real cycle. A cycle is reported as the list of nodes
 * from its first node back to that same node. Node is a minimal graph node, and its children list
 * can still be changed after construction, which is how the cycles are closed.
 */
package com.calnolio.lisa.util.circle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.jupiter.api.Test;

class CircleDetectionTest {

	static final class Node implements CircleNode {
		final String name;
		final List<Node> children = new ArrayList<>();

		Node(String name, Node... children) {
			this.name = name;
			this.children.addAll(List.of(children));
		}

		@Override
		public Iterator<? extends CircleNode> getDescendants() {
			return children.iterator();
		}
	}

	@Test
	void sharedDescendantsAreNoCircle() {
		Node shared = new Node("shared");
		// shared is reached three times: via a, via b and directly. No path comes back to a node
		// already on it, so no cycle is found and the path stays empty.
		Node root = new Node("root", new Node("a", shared), new Node("b", shared), shared);
		CircleDetection detection = new CircleDetection(root);
		assertFalse(detection.detect());
		assertTrue(detection.getCirclePath().isEmpty());
	}

	@Test
	void circleIsReportedAsPathBackToItsStart() {
		Node c = new Node("c");
		Node b = new Node("b", c);
		Node a = new Node("a", b);
		// Adding a as a child of c after construction closes the cycle a, b, c, a. root lies
		// outside it, so the reported path starts at a and not at root.
		c.children.add(a);
		CircleDetection detection = new CircleDetection(new Node("root", a));
		assertTrue(detection.detect());
		assertEquals(List.of(a, b, c, a), detection.getCirclePath());

		Node self = new Node("self");
		// A node that is its own child is the smallest cycle, and it is reported as the node
		// twice.
		self.children.add(self);
		CircleDetection selfDetection = new CircleDetection(self);
		assertTrue(selfDetection.detect());
		assertEquals(List.of(self, self), selfDetection.getCirclePath());
	}
}
