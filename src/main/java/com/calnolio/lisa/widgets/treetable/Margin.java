/*
 * Holds four integer margins, each zero unless set, which the treetable code reads through the
 * getters. The setters change this instance and return it so that calls can be chained, and create
 * is a static shorthand for the public constructor.
 */
package com.calnolio.lisa.widgets.treetable;

/**
 * Stores four margins
 */
public class Margin {
    private int left = 0;
    private int right = 0;
    private int top = 0;
    private int bottom = 0;

    private Margin() {
    }

    /**
     * Arguments go left, right, top, bottom; MarginBuilder.build passes its values in this same
     * order.
     */
    public Margin(int left, int right, int top, int bottom) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
    }

    public static Margin create(int left, int right, int top, int bottom) {
        return new Margin(left, right, top, bottom);
    }

    /**
     * Mutates this instance, so every holder of a shared Margin sees the new value.
     */
    public Margin setLeft(int left) {
        this.left = left;
        return this;
    }

    public Margin setRight(int right) {
        this.right = right;
        return this;
    }

    public Margin setTop(int top) {
        this.top = top;
        return this;
    }

    public Margin setBottom(int bottom) {
        this.bottom = bottom;
        return this;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public int getBottom() {
        return bottom;
    }
}
