/*
 * Lists the scalar kinds a value can have: null, string, symbol and numeric, each usable wherever
 * a Type is expected.
 */
package com.calnolio.lisa.web.xmla.mdx.type;

public enum ScalarType implements Type {
	
	NULL, STRING, SYMBOL, NUMERIC

}
