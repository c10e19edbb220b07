/*
 * An empty interface that declares no constants or methods.
 */
package com.calnolio.lisa.widgets.layout;

public interface LayoutConstants
{
}
