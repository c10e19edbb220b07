/*
 * Declares the value operations that formula evaluation hands off: building decimal data from a
 * long and a decimal count, adapting and inverting values, equality, ordering and compatibility
 * checks on parse tree nodes within a context, and the four arithmetic operations on T.
 */
package com.calnolio.lisa.util.formula.cup;

import com.calnolio.lisa.util.formula.cup.nodes.ParseTreeNode;

public interface DataFactory<T>
{

    public Object getDecimalData(long numerator, int decimals);

    public Object adaptValue(Object val1, Object val2);

    public Object invertValue(Object val);

    public boolean equals(ParseTreeNode node1, ParseTreeNode node2, FormulaContext context);

    public int compareTo(ParseTreeNode node1, ParseTreeNode node2, FormulaContext context);

    public boolean isCompatible(ParseTreeNode node1, FormulaContext context);

    public Object mul(T val1, T val2);

    public Object div(T val1, T val2);

    public Object add(T val1, T val2);

    public Object sub(T val1, T val2);
}
