/*
 * Lets an element supply its formatted name as non-null NameData.
 */
package com.calnolio.lisa.util;

import ln.base_data.text.NameData;

import org.jetbrains.annotations.NotNull;

public interface ElementFormattable {
	@NotNull
	NameData getFormattedName();
}
