/*
 * Single operation that draws one page through the given print context.
 */
package com.calnolio.lisa.util.print;

public interface LNPrintable {

	public void print(PrintContext context);
}
