package com.calnolio.lisa.connections.jdbc.aliassupport;

/**
 * Terminal symbol ids of the alias parser.
 */
public class AliasParserSym {
	/** terminal EOF */
	public static final int EOF = 0;
	/** terminal error */
	public static final int error = 1;
	/** terminal ALIAS */
	public static final int ALIAS = 2;
	/** terminal AS */
	public static final int AS = 3;
	/** terminal value */
	public static final int value = 4;
	/** terminal column */
	public static final int column = 5;
}
