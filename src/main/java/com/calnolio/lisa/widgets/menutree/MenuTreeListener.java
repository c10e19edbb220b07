/*
 * Receives notice when a menu node is selected or hovered.
 */
package com.calnolio.lisa.widgets.menutree;

public interface MenuTreeListener {

    public void menuNodeSelected(MenuNode node);

    public void menuNodeRollOver(MenuNode node);
}
