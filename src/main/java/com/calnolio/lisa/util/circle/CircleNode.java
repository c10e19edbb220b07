package com.calnolio.lisa.util.circle;

import java.util.Iterator;

/**
 * Knoten einer Graph-Datenstruktur
 *
 */
public interface CircleNode {

    /**
     * Liefert {@link Iterator} über alle Knoten,
     * zu denen von diesem Knoten aus eine gerichtete Kante verläuft
     *
     * @return {@link Iterator} über alle Nachfolger-Knoten
     */
    public Iterator<? extends CircleNode> getDescendants();

}
