/*
 * Builds DependencyTree instances from small Item records through a DependencyCalculator whose
 * handler offers every item both as an object to check and as a possible dependent. One test
 * checks that each item lands on the level given by the longest chain below it. The other checks
 * that a cycle of three items is reported once and kept out of the levels, while an item that
 * depends on the cycle still gets a level.
 */
package com.calnolio.lisa.dependency;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class DependencyCalculatorTest {

	/** A named object that depends on the names in its list. */
	record Item(String name, List<String> uses) implements DependentObject<Item> {
		@Override
		public boolean isDependent(Item other) {
			// An item depends on another when its uses list holds the other's name.
			return uses.contains(other.name);
		}
	}

	private static DependencyTree<Item> tree(List<Item> items) {
		DependencyCalculator<Item> calculator = new DependencyCalculator<>(new DependentObjectsHandler<>() {
			@Override
			public Iterator<Item> getAllObjectsToCheck() {
				return items.iterator();
			}

			@Override
			public Iterator<Item> getPossibleDependents(Item o) {
				// Every item is offered as a candidate, including o itself, so isDependent alone
				// decides. A fresh iterator is made on each call, because an iterator can be
				// walked only once.
				return items.iterator();
			}
		});
		return calculator.calculateDependencyTree();
	}

	@Test
	void levelsFollowTheLongestChain() {
		Item c = new Item("c", List.of());
		Item b = new Item("b", List.of("c"));
		Item a = new Item("a", List.of("b", "c"));
		DependencyTree<Item> tree = tree(List.of(a, b, c));
		tree.calculateDependentObjectField(true);

		// a uses both c and b, so its direct edge to c alone would put it on level 1. It sits on
		// level 2 because the longer chain a, b, c decides.
		assertEquals(List.of(Set.of(c), Set.of(b), Set.of(a)), tree.getDependentObjectField());
		assertFalse(tree.getCircleReferences().hasNext());
	}

	@Test
	void cycleIsFoundOnceWhateverItsStartAndCanBeLeftOut() {
		Item a = new Item("a", List.of("b"));
		Item b = new Item("b", List.of("c"));
		Item c = new Item("c", List.of("a"));
		Item d = new Item("d", List.of("a"));
		DependencyTree<Item> tree = tree(List.of(a, b, c, d));
		tree.calculateDependentObjectField(true);

		List<CircleReference<Item>> circles = new ArrayList<>();
		tree.getCircleReferences().forEachRemaining(circles::add);
		// a, b and c form one cycle wherever it is entered. Its item list closes the loop, so 3
		// members give 4 entries, with the first repeated at the end.
		assertEquals(1, circles.size());
		List<Item> items = circles.get(0).getCircleItems();
		assertEquals(4, items.size());
		assertEquals(items.get(0), items.get(3));
		assertTrue(items.containsAll(List.of(a, b, c)));

		List<Set<Item>> levels = tree.getDependentObjectField();
		// No cycle member appears on any level, but d, which only uses a, is still placed.
		assertFalse(levels.stream().anyMatch(l -> l.contains(a) || l.contains(b) || l.contains(c)));
		assertTrue(levels.stream().anyMatch(l -> l.contains(d)));
	}
}
