/*
 * Supplies what a SparkLine draws: its type, distribution values with per-index colors, a
 * percentage with its color, plus an alignment.
 */
package com.calnolio.lisa.widgets.util;

import java.awt.Color;

/**
 * A model for rendering of SparkLines.
 */
public interface SparkLineModel {

    /**
     * Different sparklineAlignment.
     */
    public enum SparkLineAlignment {

	SPARKLINE_VALUE, VALUE_SPARKLINE, ONLY_SPARKLINE, ONLY_VALUE;
    }

    /**
     * Different sparklineTypes.
     */
    public enum SparkLineType {
        Distribution_Line,
        Distribution_Bar,
        Percentage_Bar,
    }

    /**
     * An object that provides a sparkline model.
     */
    public interface SparkLineCapable {
	public SparkLineModel getSparkLineModel();
    }

    public abstract SparkLineType getSparkLineType();

    public abstract SparkLineAlignment getSparkLineAlignment();

    public abstract double getDistributionValueAt(int index);

    public abstract Color getDistributionColor(int index);

    public abstract Color getPercentageColor();

    /**
     * The bar painter draws nothing at 0 or below, scales values up to 1, and draws a full bar
     * with overflow marks above 1.
     */
    public abstract double getPercentage();

    /**
     * The distribution painters read index 0 before any check, so this should be at least 1 for
     * those types.
     */
    public int getDistributionCount();
}
