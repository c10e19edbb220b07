/*
 * Semantic actions for AliasParser's reductions. The parser calls doAction with a production
 * number and its symbol stack. Each alias rule appends a ColumnNameMapping or ColumnIndexMapping
 * to the mappings list held by this instance. That same list becomes the value of the top-level
 * production, which parseAliases returns.
 */
package com.calnolio.lisa.connections.jdbc.aliassupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

class AliasParserActions {
	
	/**
	 * Mappings are kept in the order their rules are reduced, which follows their order in the
	 * clause; duplicates are kept.
	 */
	List<ColumnMapping> mappings = new ArrayList<>();
	private final AliasParser parser;
	
	AliasParserActions(AliasParser parser) {
		this.parser = parser;
	}
	
	/**
	 * Stack positions count down from CUP_parseTop, the top symbol, so CUP_parseTop - 3 is the
	 * first symbol of a four-symbol rule.
	 */
	public final java_cup.runtime.Symbol doAction(int CUP_productionsCount, lr_parser CUP_parser, Stack CUP_parseStack, int CUP_parseTop) throws Exception {
		int inputStart = -1, inputEnd = -1;
		Object actionResult = null;
		switch (CUP_productionsCount) {
			case 0:
				// accept: hand the parsed result up and stop parsing
				inputStart = ((java_cup.runtime.Symbol) CUP_parseStack.elementAt(CUP_parseTop - 1)).left;
				inputEnd = ((java_cup.runtime.Symbol) CUP_parseStack.elementAt(CUP_parseTop - 1)).right;
				Object leftObj = (((Symbol) CUP_parseStack.elementAt(CUP_parseTop - 1)).value);
				final java_cup.runtime.Symbol symbol = new java_cup.runtime.Symbol(0,
						(((Symbol) CUP_parseStack.elementAt(CUP_parseTop - 1)).left),
						((java_cup.runtime.Symbol) CUP_parseStack.elementAt(CUP_parseTop - 0)).right,
						leftObj);
				CUP_parser.done_parsing();
				return symbol;
				
			// Empty production: yields a null-valued symbol positioned at the right end of the
			// current top symbol.
			case 1:
				inputStart = ((java_cup.runtime.Symbol) CUP_parseStack.elementAt(CUP_parseTop - 0)).right;
				inputEnd = ((java_cup.runtime.Symbol) CUP_parseStack.elementAt(CUP_parseTop - 0)).right;
				actionResult = null;
				return new Symbol(1, inputStart, inputEnd, actionResult);
				
			case 2:
				// all alias statements parsed; the result is the collected mappings
				actionResult = null;
				
				actionResult = mappings;
				
				// The list itself is returned, not a copy, so later additions to mappings would
				// show in the result.
				return new Symbol(1, (((Symbol) CUP_parseStack.elementAt(CUP_parseTop - 1)).left),
				((java_cup.runtime.Symbol) CUP_parseStack.elementAt(CUP_parseTop - 0)).right,
				actionResult);
			
			case 3:
				// alias by column name
				actionResult = null;
				
				
				// The new name is the top symbol and the column name sits two below it, e.g. ALIAS
				// "a" AS "b" adds a mapping from column a to b.
				final String alias = (String) (((Symbol) CUP_parseStack.elementAt(CUP_parseTop - 0)).value);
				final Symbol v = ((Symbol) CUP_parseStack.elementAt(CUP_parseTop - 2));
				mappings.add(new ColumnNameMapping((String) v.value, alias));
				// as is the bottom symbol of the rule; its left position starts the span of the
				// returned ALIAS symbol.
				final Symbol as = (Symbol) CUP_parseStack.elementAt(CUP_parseTop - 3);
				return new Symbol(AliasParserSym.ALIAS, as.left, ((Symbol) CUP_parseStack.elementAt(CUP_parseTop - 0)).right, actionResult);
			
			case 4:
				// alias by column index
				actionResult = null;
				
				
				final String alias2 = (String) (((Symbol) CUP_parseStack.elementAt(CUP_parseTop - 0)).value);
				final Symbol index = ((Symbol) CUP_parseStack.elementAt(CUP_parseTop - 2));
				// The index is the Integer the scanner built, so ALIAS 2 AS "x" maps result column
				// 2 to x.
				mappings.add(new ColumnIndexMapping((Integer) index.value, alias2));
				final Symbol as2 = (Symbol) CUP_parseStack.elementAt(CUP_parseTop - 3);
				return new Symbol(AliasParserSym.ALIAS, as2.left, ((Symbol) CUP_parseStack.elementAt(CUP_parseTop - 0)).right, actionResult);
				
			// Reached only if the parse tables name a production that has no case here.
			default:
				throw new Exception("Invalid action number found in internal parse table");
				
		}
	}
}
