/*
 * Supplies the container object that single-line columns read through getContainer.
 */
package com.calnolio.lisa.widgets.listeditor;

public interface SingleLineColumnHolder<T> {

  public T getContainer();

}
