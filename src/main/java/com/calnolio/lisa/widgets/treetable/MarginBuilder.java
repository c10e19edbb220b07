/*
 * Collects four margin values, each zero until set, and turns them into a Margin on build. The
 * with methods return the builder for chaining, and the last value written for a side is the one
 * that is used.
 */
package com.calnolio.lisa.widgets.treetable;

/**
 * Builder of the margin object
 */
public class MarginBuilder {
    private int left;
    private int right;
    private int top;
    private int bottom;

    private MarginBuilder() {
    }

    public static MarginBuilder create() {
        return new MarginBuilder();
    }

    /**
     * Overwrites all four sides, so a single-side call made earlier is lost and one made later
     * wins.
     */
    public MarginBuilder withMargins(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        return this;
    }

    public MarginBuilder withLeftMargin(int left) {
        this.left = left;
        return this;
    }

    public MarginBuilder withRightMargin(int right) {
        this.right = right;
        return this;
    }

    public MarginBuilder withTopMargin(int top) {
        this.top = top;
        return this;
    }

    public MarginBuilder withBottomMargin(int bottom) {
        this.bottom = bottom;
        return this;
    }

    /**
     * Each call creates a new Margin, so the builder can be reused and later changes do not reach
     * Margins that were already built.
     */
    public Margin build() {
        return Margin.create(left, right, top, bottom);
    }
}
