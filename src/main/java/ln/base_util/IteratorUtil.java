package ln.base_util;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

/**
 * Iterators that filter, convert and walk trees.
 */
public final class IteratorUtil {

	private IteratorUtil() {
	}

	/** The order in which a tree iterator visits the nodes. */
	public enum TreeIteratorType {
		/** Each node before its children, children in their order (pre-order). */
		Depth_First,
		/** Level by level from the root. */
		Breadth_First
	}

	/**
	 * An iterator giving each element of another converted by {@link #unwrap(Object)}.
	 */
	public abstract static class UnwrapIterator<T, S> implements Iterator<T> {
		private final Iterator<? extends S> source;

		protected UnwrapIterator(@NotNull Iterator<? extends S> source) {
			this.source = source;
		}

		public abstract T unwrap(S value);

		@Override
		public boolean hasNext() {
			return source.hasNext();
		}

		@Override
		public T next() {
			return unwrap(source.next());
		}

		@Override
		public void remove() {
			// Removes from the source, so it works only where the source supports removal.
			source.remove();
		}
	}

	/**
	 * An iterator giving only the elements of another that pass a test.
	 */
	private static class FilterIterator<T> implements Iterator<T> {
		private final Iterator<? extends T> source;
		private final Predicate<? super T> filter;
		private T next;
		private boolean hasNext;

		FilterIterator(@NotNull Iterator<? extends T> source, @NotNull Predicate<? super T> filter) {
			this.source = source;
			this.filter = filter;
			// Reads ahead to the first match at once. The filter therefore runs in the
			// constructor, and the source stays one match ahead of next().
			advance();
		}

		private void advance() {
			hasNext = false;
			while (source.hasNext()) {
				T candidate = source.next();
				if (filter.test(candidate)) {
					next = candidate;
					hasNext = true;
					return;
				}
			}
		}

		@Override
		public boolean hasNext() {
			return hasNext;
		}

		@Override
		public T next() {
			if (!hasNext) {
				throw new NoSuchElementException();
			}
			T result = next;
			// The following match is fetched before returning. There is no remove, since the
			// source has already moved past the returned element.
			advance();
			return result;
		}
	}

	/**
	 * An iterator giving only the elements of another that are instances of a class.
	 */
	public static class ClassFilterIterator<T> implements Iterator<T> {
		private final Iterator<T> filtered;

		@SuppressWarnings("unchecked")
		public ClassFilterIterator(@NotNull Iterator<?> source, @NotNull Class<T> elementClass) {
			// The unchecked cast holds because only instances of elementClass get through, and
			// never null.
			this.filtered = (Iterator<T>) new FilterIterator<Object>(source, elementClass::isInstance);
		}

		@Override
		public boolean hasNext() {
			return filtered.hasNext();
		}

		@Override
		public T next() {
			return filtered.next();
		}
	}

	@NotNull
	public static <T> Iterator<T> createFilterIterator(@NotNull Iterator<? extends T> source, @NotNull Predicate<? super T> filter) {
		return new FilterIterator<>(source, filter);
	}

	@NotNull
	public static <T> Iterator<T> createFilterIterator(@NotNull Iterable<? extends T> source, @NotNull Predicate<? super T> filter) {
		return new FilterIterator<>(source.iterator(), filter);
	}

	@NotNull
	public static <T> Iterator<T> getEmptyIterator() {
		return Collections.emptyIterator();
	}

	@NotNull
	public static <T> Iterator<T> getSingleIterator(T element) {
		// Holds the element even if it is null. remove is unsupported.
		return Collections.singletonList(element).iterator();
	}

	@NotNull
	public static <T> List<T> buildList(@NotNull Iterator<? extends T> iterator) {
		List<T> result = new ArrayList<>();
		iterator.forEachRemaining(result::add);
		return result;
	}

	/**
	 * @return the elements in the order of the iterator, without repetitions
	 */
	@NotNull
	public static <T> Set<T> buildSet(@NotNull Iterator<? extends T> iterator) {
		// The first occurrence fixes the position of each element.
		Set<T> result = new LinkedHashSet<>();
		iterator.forEachRemaining(result::add);
		return result;
	}

	/**
	 * @return a list iterator over the same elements, typed as their supertype, that can't change the list
	 */
	@NotNull
	public static <T> ListIterator<T> getUnmodifiableCastListIterator(@NotNull ListIterator<? extends T> source) {
		// Reads go through to the source, so changes made to the list by other means still show.
		return new ListIterator<T>() {
			@Override
			public boolean hasNext() {
				return source.hasNext();
			}

			@Override
			public T next() {
				return source.next();
			}

			@Override
			public boolean hasPrevious() {
				return source.hasPrevious();
			}

			@Override
			public T previous() {
				return source.previous();
			}

			@Override
			public int nextIndex() {
				return source.nextIndex();
			}

			@Override
			public int previousIndex() {
				return source.previousIndex();
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();
			}

			@Override
			public void set(T t) {
				throw new UnsupportedOperationException();
			}

			@Override
			public void add(T t) {
				throw new UnsupportedOperationException();
			}
		};
	}

	/**
	 * @return an iterator over all nodes of the tree, depth first
	 */
	@NotNull
	public static <T> Iterator<T> getTreeIterator(@NotNull Tree<T> tree) {
		return getTreeIterator(TreeIteratorType.Depth_First, tree);
	}

	@NotNull
	public static <T> Iterator<T> getTreeIterator(@NotNull TreeIteratorType type, @NotNull Tree<T> tree) {
		// Holds iterators over siblings not yet returned. Depth first treats the head as a stack
		// top; breadth first adds at the tail, as a queue.
		Deque<Iterator<? extends T>> pending = new ArrayDeque<>();
		pending.add(Collections.singletonList(tree.getRoot()).iterator());
		return new Iterator<T>() {
			@Override
			public boolean hasNext() {
				// Drops exhausted iterators, so the head always has a next node.
				while (!pending.isEmpty() && !pending.peek().hasNext()) {
					pending.poll();
				}
				return !pending.isEmpty();
			}

			@Override
			public T next() {
				if (!hasNext()) {
					throw new NoSuchElementException();
				}
				T node = pending.peek().next();
				// Children are requested only when their parent is returned. A node reachable
				// twice is returned twice, and a cycle never ends.
				Iterator<? extends T> children = tree.getChildren(node);
				if (type == TreeIteratorType.Depth_First) {
					// Placed on top of the parent's remaining siblings, so a subtree is finished
					// first. Example: root R with children A and B, where A has child C, gives R,
					// A, C, B.
					pending.push(children);
				} else {
					// Placed behind all pending levels, so the same tree gives R, A, B, C.
					pending.add(children);
				}
				return node;
			}
		};
	}
}
