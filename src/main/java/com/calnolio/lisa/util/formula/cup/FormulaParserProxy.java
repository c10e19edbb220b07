/*
 * Single entry point for parsing a selection formula into a parse tree; it delegates to a new
 * FormulaParser2 with debugging turned off.
 */
package com.calnolio.lisa.util.formula.cup;

import com.calnolio.lisa.util.formula.cup.nodes.ParseTreeNode;

public class FormulaParserProxy
{

    private static final boolean DEBUG = false;

    public static ParseTreeNode parseSelection(String formula) throws FormulaParseException
    {
          return new FormulaParser2().parseSelection(formula, FormulaParserProxy.DEBUG);
    }

}
