/*
 * Declares a class with no fields or methods.
 */
package com.calnolio.lisa.doc.html;

public class LeafElement {
}
