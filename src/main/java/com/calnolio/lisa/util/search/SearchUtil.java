/*
 * Walks a tree described by a SearchStructureManager in depth-first order, forward or backward,
 * and returns the first element the manager matches. The walk ends with null once it comes back
 * round to the pivot node. Each element is wrapped in a SearchNode that records its parent node
 * and its index among its siblings, so steps can move to the next or previous sibling without
 * searching again. Past the last or first root the walk wraps around the root list.
 */
package com.calnolio.lisa.util.search;

import java.util.List;

import ln.base_util.Util;

import org.jetbrains.annotations.Nullable;

public abstract class SearchUtil {
    private SearchUtil() {
        throw new AssertionError();
    }

    /**
     * Needs a non-empty root list: the first root is the fallback when the pivot identification
     * resolves to nothing. The start node defaults to the pivot node.
     */
    public static <T> T search(com.calnolio.lisa.util.SearchContext search, SearchStructureManager<T> manager) {
        SearchNode<T> pivotNode = nodeFor(manager.getNode(search.getPivotNode(), manager.getRootNodes().get(0)), manager);
        SearchNode<T> startNode =
                search.getStartNode() != null ? nodeFor(manager.getNode(search.getStartNode(), pivotNode.getElement()), manager) : pivotNode;

        SearchNode<T> current;
        com.calnolio.lisa.util.SearchContext.SearchDirection direction = search.getSearchDirection();
        // For NEXT and PREVIOUS the start element itself is skipped by taking one step first. If
        // that step already lands on the pivot, there is nothing else to visit and null is
        // returned.
        if (direction == com.calnolio.lisa.util.SearchContext.SearchDirection.NEXT
                || direction == com.calnolio.lisa.util.SearchContext.SearchDirection.PREVIOUS) {

            current = step(search, startNode, pivotNode, manager);
            if (Util.equals(current, pivotNode))
                return null;
        } else {
            current = startNode;
        }

        // Stops after a full circle: SearchNode equality compares elements only, so arriving at
        // the pivot element again by any path ends the loop.
        do {
            if (manager.match(search, current.getElement()))
                return current.getElement();

            current = step(search, current, pivotNode, manager);
        } while (!Util.equals(current, pivotNode));

        return null;
    }

    private static <T> SearchNode<T> step(com.calnolio.lisa.util.SearchContext search, SearchNode<T> current, SearchNode<T> pivot, SearchStructureManager<T> manager) {
        if (search.getSearchDirection() == com.calnolio.lisa.util.SearchContext.SearchDirection.PREVIOUS)
            current = previousNode(current, pivot, manager);
        else
            current = nextNode(current, pivot, manager);
        return current;
    }

    /**
     * Computes the depth-first successor: the first child if there is one, else the next sibling,
     * else the next sibling of the nearest ancestor that has one. Example with roots [A, B] and
     * A's children [a1, a2]: from a2 there is no child and no further sibling, so the loop finds A
     * in the root list and wraps to B.
     */
    private static <T> SearchNode<T> nextNode(SearchNode<T> current, SearchNode<T> pivot, SearchStructureManager<T> manager) {
        SearchNode<T> parent;
        List<? extends T> siblings;
        List<? extends T>
                children = manager.getChildren(current.getElement());
        if (!children.isEmpty())
            return new SearchNode<>(current, children.get(0), 0, null);

        // if we've reached a node without children, go to the next sibling
        // instead.
        // if there are no more siblings, go to the next sibling of the current node's parent,
        // and so on...

        List<T> rootNodes = manager.getRootNodes();

        // A node without a parent is a root; it moves to the next root, and if it is not in the
        // root list the walk ends at the pivot.
        parent = current.getParent();
        if (parent == null) {
            // there are no parents anymore, so simply wrap around and
            // continue with the next root node.
            SearchNode<T> next = wrapToRootSibling(current, rootNodes);
            return next != null ? next : pivot;
        }

        int indexWithinParent;
        // The sibling list is fetched once and cached on the node, so later steps across the same
        // siblings reuse it.
        if (current.getSiblingList() != null)
            siblings = current.getSiblingList();
        else {
            siblings = manager.getChildren(parent.getElement());
            current.putSiblings(siblings);
        }

        indexWithinParent = current.getIndexWithinParent() + 1;

        if (siblings.size() > indexWithinParent)
            return new SearchNode<>(parent, siblings.get(indexWithinParent), indexWithinParent, siblings);

        // we couldn't find a sibling to continue with, so go to the parent's siblings
        // (recursively) before wrapping back to the root nodes.

        while(true) {
            // If the parent is itself a root, the walk continues with the next root, wrapping from
            // the last root to the first.
            SearchNode<T> wrap = wrapToRootSibling(parent, rootNodes);
            if (wrap != null)
                return wrap;

            current = parent;
            parent = current.getParent();

            // A parent chain that ends without reaching a listed root ends the walk at the pivot.
            if (parent == null)
                return pivot;

            siblings = manager.getChildren(parent.getElement());
            indexWithinParent = current.getIndexWithinParent() + 1;

            if (siblings.size() > indexWithinParent) {
                current = new SearchNode<>(parent, siblings.get(indexWithinParent), indexWithinParent, siblings);
                break;
            }
        }

        return current;
    }

    /**
     * Finds current's element in the root list and returns a node for the root after it, modulo
     * the list size. With three roots, the root at index 2 gives index 0. Returns null when the
     * element is not a root.
     */
    @Nullable
    private static <T> SearchNode<T> wrapToRootSibling(SearchNode<T> current, List<? extends T> rootSiblings) {
        for (int i = 0; i < rootSiblings.size(); i++) {
            T rootChild = rootSiblings.get(i);
            if (!Util.equals(current.getElement(), rootChild))
                continue;

            int next = (i + 1) % rootSiblings.size();
            return new SearchNode<>(null, rootSiblings.get(next), next, null);
        }

        return null;
    }

    /**
     * Computes the depth-first predecessor, the reverse of nextNode. For a root, it is the last
     * descendant of the previous root, wrapping from the first root to the last. For a first
     * child, it is the parent. Otherwise it is the last descendant of the previous sibling.
     */
    private static <T> SearchNode<T> previousNode(SearchNode<T> current, SearchNode<T> pivot, SearchStructureManager<T> manager) {
        SearchNode<T> parent;
        List<T> rootSiblings = manager.getRootNodes();
        if (rootSiblings.contains(current.getElement())) {
            int indexWithinParent = rootSiblings.indexOf(current.getElement());
            if (indexWithinParent > 0)
                indexWithinParent--;
            else
                indexWithinParent = rootSiblings.size() - 1;

            // we are at root level.
            T rootNode = rootSiblings.get(indexWithinParent);
            SearchNode<T> last = lastDescendant(new SearchNode<>(null, rootNode, indexWithinParent, null), manager);
            // With a single childless root, the previous node is that root object again, so the
            // walk ends at the pivot instead of revisiting it.
            return current == last ? pivot : last;
        }

        parent = current.getParent();

        List<? extends T> siblingList = manager.getChildren(parent.getElement());

        // the sibling list is needed to continue from this position.
        int indexWithinParent = current.getIndexWithinParent();
        if (indexWithinParent > 0) {
            current = new SearchNode<>(parent, siblingList.get(indexWithinParent - 1), indexWithinParent - 1, siblingList);
            return lastDescendant(current, manager);
        }

        // The first child's predecessor is its parent, which comes before its children in
        // depth-first order.
        return parent;
    }

    /**
     * Follows the last child down level by level until it reaches a leaf; a childless node is its
     * own last descendant.
     */
    private static <T> SearchNode<T> lastDescendant(SearchNode<T> current, SearchStructureManager<T> manager) {
        SearchNode<T> previous = current;

        List<? extends T> children = manager.getChildren(previous.getElement());
        if (children.isEmpty())
            return previous;

        int indexWithinParent = children.size() - 1;
        current = new SearchNode<>(previous, children.get(indexWithinParent), indexWithinParent, children);

        return lastDescendant(current, manager);
    }

    /**
     * Builds the SearchNode chain for an element by resolving its ancestors recursively through
     * getParent. Roots get index -1, and an element missing from its parent's children also gets
     * -1 from indexOf.
     */
    private static <T> SearchNode<T> nodeFor(T object, SearchStructureManager<T> manager) {
        T parent               = manager.getParent(object);
        SearchNode<T> parentNode = parent == null
                ? null : nodeFor(parent, manager);

        int indexWithinParent = parent == null ? -1 : manager.getChildren(parent).indexOf(object);

        return new SearchNode<>(parentNode, object, indexWithinParent, null);
    }

    /**
     * Position of an element in the walk. The parent link and the sibling index let steps move
     * without asking the manager for parents again.
     */
    private static class SearchNode<T> {
        private final SearchNode<T> parent;
        private final T element;
        private final int indexWithinParent;
        private List<? extends T> siblingList;

        private SearchNode(SearchNode<T> parent, T element, int indexWithinParent, List<? extends T> siblingList) {
            this.parent = parent;
            this.element = element;
            this.indexWithinParent = indexWithinParent;
            this.siblingList = siblingList;
        }

        public int getIndexWithinParent() {
            return indexWithinParent;
        }

        public T getElement() {
            return element;
        }

        public List<? extends T> getSiblingList() { return siblingList; }

        public void putSiblings(List<? extends T> siblings) { this.siblingList = siblings; }

        public SearchNode<T> getParent() {
            return parent;
        }

        /**
         * Only the element is compared, not the parent or index, which is what lets the search
         * loop recognize the pivot on any path.
         */
        @Override
        public boolean equals(Object other) {
            if (this == other)
                return true;

            if (other == null || getClass() != other.getClass())
                return false;

            SearchNode<?> that = (SearchNode<?>) other;
            return element.equals(that.element);
        }

        @Override
        public int hashCode() {
            return element.hashCode();
        }
    }
}
