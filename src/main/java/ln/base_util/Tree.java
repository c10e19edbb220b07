package ln.base_util;

import java.util.Iterator;

/**
 * A tree given by its root and the children of each node; walked by {@link IteratorUtil#getTreeIterator(Tree)}.
 */
public interface Tree<T> {

	/**
	 * The node a walk starts from.
	 */
	T getRoot();

	Iterator<? extends T> getChildren(T node);
}
