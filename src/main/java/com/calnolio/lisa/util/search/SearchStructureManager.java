/*
 * Adapts a tree for SearchUtil: it looks up nodes, navigates parents and children, lists the roots
 * and tests one element for a match.
 */
package com.calnolio.lisa.util.search;

import java.util.List;

public interface SearchStructureManager<T> {
    T getNode(Object identification, T defaultNode);

    T getParent(T child);

    List<? extends T> getChildren(T element);

    boolean match(com.calnolio.lisa.util.SearchContext search, T object);

    List<T> getRootNodes();
}
