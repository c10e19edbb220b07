package com.calnolio.lisa.util.formula.cup.nodes;

/**
 * This interface marks classes that create boolean expressions, e.g. AND.
 */
public interface BooleanExpressionNode {
}
