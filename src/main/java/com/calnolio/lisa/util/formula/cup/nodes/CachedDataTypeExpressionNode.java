package com.calnolio.lisa.util.formula.cup.nodes;

import com.calnolio.lisa.util.formula.FormulaResultDataType;
import com.calnolio.lisa.util.formula.cup.FormulaContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This is the base class of all parse tree nodes that calculate their data type during parsing instead of at runtime
 * during calculation.
 */
public abstract class CachedDataTypeExpressionNode implements ParseTreeNode {

    @Nullable
    private FormulaResultDataType cachedDataType;

    @Override
    public final FormulaResultDataType getDataType(FormulaContext context) {
        // When the context turns caching off, the type is recomputed on every call and the cached
        // field is neither read nor written. Otherwise the first result is kept for the node's
        // lifetime, even if a later context would give a different type.
        if (context.preventDataTypeCaching()) {
            return calculateDataType(context);
        } else {
            if (cachedDataType == null) {
                cachedDataType = calculateDataType(context);
            }
            return cachedDataType;
        }
    }

    @NotNull
    protected abstract FormulaResultDataType calculateDataType(FormulaContext context);
}
