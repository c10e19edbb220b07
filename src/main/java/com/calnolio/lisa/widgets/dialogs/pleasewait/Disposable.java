/*
 * Functional interface for a single dispose callback that takes no arguments and returns nothing.
 */
package com.calnolio.lisa.widgets.dialogs.pleasewait;

@FunctionalInterface
public interface Disposable {

    public void dispose();

}
