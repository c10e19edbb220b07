/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.calnolio.lisa.widgets.layout;

class LayoutPlaceholder {
}
