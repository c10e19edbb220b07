/*
 * Declares a checked exception type with no added fields or constructors.
 */
package com.calnolio.lisa.beans;

public class VetoException extends Exception {
}
