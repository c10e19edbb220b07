/*
 * Builds GridBagConstraints for AWT grid-bag layouts and estimates where a component's first line
 * of text sits. Most factories differ only in preset anchor, fill, weights and insets. The shorter
 * overloads supply a one-cell span or shared Insets constants and delegate to a fuller overload.
 * GB(String) reads a compact text declaration through the private parseInsets and parseDoubleValue
 * helpers. getFirstLineSize walks down a container tree to one child and falls back to font
 * metrics when it cannot go further.
 */
package com.calnolio.lisa.widgets.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.Insets;

import ln.base_util.LNStringTokenizer;

public class LayoutUtil {
    /**
     * Constant names list values in the order the AWT Insets constructor takes them, top, left,
     * bottom, right, so INSETS_5_5_0_5 leaves only the bottom gap at zero.
     */
    public static final Insets INSETS_0_0_0_0 = new Insets(0, 0, 0, 0);
    public static final Insets INSETS_5_5_5_5 = new Insets(5, 5, 5, 5);
    public static final Insets INSETS_5_5_0_5 = new Insets(5, 5, 0, 5);
    public static final Insets INSETS_0_5_5_5 = new Insets(0, 5, 5, 5);
    public static final Insets INSETS_5_0_5_5 = new Insets(5, 0, 5, 5);
    public static final Insets INSETS_5_5_5_0 = new Insets(5, 5, 5, 0);
    public static final Insets INSETS_0_5_0_5 = new Insets(0, 5, 0, 5);
    public static final Insets INSETS_5_0_5_0 = new Insets(5, 0, 5, 0);
    public static final Insets INSETS_0_0_5_5 = new Insets(0, 0, 5, 5);

    /**
     * The first argument goes into gridx and the second into gridy. The result spans one cell,
     * anchors WEST, has no weight and does not fill.
     */
    public static GridBagConstraints GB(int row, int col, Insets insets) {
        return GB(row, col, 1, 1, insets);
    }

    /**
     * Fill 0 is GridBagConstraints.NONE, and internal padding is zero in every factory of this
     * class.
     */
    public static GridBagConstraints GB(int row, int col, int width, int height, Insets insets) {
        return new GridBagConstraints(row, col, width, height,
            0.0, 0.0, GridBagConstraints.WEST, 0,
            insets, 0, 0);
    }

    public static GridBagConstraints GB_STANDARD(int row, int col, int width, int height) {
        return GB(row, col, width, height, INSETS_5_5_5_5);
    }

    public static GridBagConstraints GB_STANDARD(int row, int col) {
        return GB(row, col, INSETS_5_5_5_5);
    }

    public static GridBagConstraints GB_NORTHWEST(int row, int col) {
        return new GridBagConstraints(row, col, 1, 1,
            0.0, 0.0, GridBagConstraints.NORTHWEST, 0,
            INSETS_5_5_5_5, 0, 0);
    }

    public static GridBagConstraints GB_NORTHEAST(int row, int col) {
        return new GridBagConstraints(row, col, 1, 1,
            0.0, 0.0, GridBagConstraints.NORTHEAST, 0,
            INSETS_5_5_5_5, 0, 0);
    }

    /**
     * Unlike GB_NORTHWEST, this gives its column horizontal weight 1, stretches horizontally and
     * uses no insets.
     */
    public static GridBagConstraints GB_HORIZONTAL_FILL_NORTHWEST(int row, int col) {
        return new GridBagConstraints(row, col, 1, 1,
            1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
            INSETS_0_0_0_0, 0, 0);
    }

    public static GridBagConstraints GB_EAST(int row, int col) {
        return GB_EAST(row, col, INSETS_5_5_5_5);
    }

    public static GridBagConstraints GB_WEST(int row, int col) {
        return GB_WEST(row, col, INSETS_5_5_5_5);
    }

    public static GridBagConstraints GB_CENTER(int row, int col) {
        return GB_CENTER(row, col, INSETS_5_5_5_5);
    }

    public static GridBagConstraints GB_CENTER(int row, int col, Insets insets) {
        return GB_CENTER(row, col, 1, 1, insets);
    }

    public static GridBagConstraints GB_CENTER(int row, int col, int width, int height, Insets insets) {
        return new GridBagConstraints(row, col, width, height,
            0.0, 0.0, GridBagConstraints.CENTER, 0,
            insets, 0, 0);
    }

    public static GridBagConstraints GB_EAST(int row, int col, Insets insets) {
        return new GridBagConstraints(row, col, 1, 1,
            0.0, 0.0, GridBagConstraints.EAST, 0,
            insets, 0, 0);
    }

    public static GridBagConstraints GB_WEST(int row, int col, Insets insets) {
        return new GridBagConstraints(row, col, 1, 1,
            0.0, 0.0, GridBagConstraints.WEST, 0,
            insets, 0, 0);
    }

    public static GridBagConstraints GB_WEST(int row, int col, int width, int height, Insets insets) {
        return new GridBagConstraints(row, col, width, height,
            0.0, 0.0, GridBagConstraints.WEST, 0,
            insets, 0, 0);
    }

    /**
     * Horizontal weight 1 lets this column take a share of surplus width, and the component
     * stretches across its cell. Insets are zero here, while the _5 variants use 5 on each side.
     */
    public static GridBagConstraints GB_HORIZONTAL_FILL(int row, int col) {
        return GB_HORIZONTAL_FILL(row, col, 1, 1, INSETS_0_0_0_0);
    }

    public static GridBagConstraints GB_HORIZONTAL_FILL_5(int row, int col) {
        return GB_HORIZONTAL_FILL(row, col, 1, 1, INSETS_5_5_5_5);
    }

    public static GridBagConstraints GB_HORIZONTAL_FILL_5(int row, int col, int width, int height) {
        return GB_HORIZONTAL_FILL(row, col, width, height, INSETS_5_5_5_5);
    }

    public static GridBagConstraints GB_HORIZONTAL_FILL(int row, int col, int width, int height, Insets insets) {
        return new GridBagConstraints(row, col, width, height,
            1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            insets, 0, 0);
    }

    /**
     * Stretches across its cell like GB_HORIZONTAL_FILL but with weight 0, so the column gets no
     * surplus width unless another component in it has weight.
     */
    public static GridBagConstraints GB_HORIZONTAL_FILL_0(int row, int col, int width, int height, Insets insets) {
        return new GridBagConstraints(row, col, width, height,
            0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            insets, 0, 0);
    }

    public static GridBagConstraints GB_HORIZONTAL_FILL_NORTH(int row, int col, int width, int height, Insets insets) {
        return new GridBagConstraints(row, col, width, height,
            1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
            insets, 0, 0);
    }

    public static GridBagConstraints GB_HORIZONTAL_FILL_CENTER(int row, int col, int width, int height, Insets insets) {
        return new GridBagConstraints(row, col, width, height,
            1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
            insets, 0, 0);
    }

    public static GridBagConstraints GB_HORIZONTAL_FILL_WEST(int row, int col, int width, int height, Insets insets) {
        return new GridBagConstraints(row, col, width, height,
            1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            insets, 0, 0);
    }

    /**
     * Vertical counterpart of GB_HORIZONTAL_FILL: weighty 1, fills vertically, zero insets,
     * anchored WEST.
     */
    public static GridBagConstraints GB_VERTICAL_FILL(int row, int col) {
        return new GridBagConstraints(row, col, 1, 1,
            0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
            INSETS_0_0_0_0, 0, 0);
    }

    public static GridBagConstraints GB_VERTICAL_FILL(int row, int col, int width, int height, Insets insets) {
        return new GridBagConstraints(row, col, width, height,
            0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.VERTICAL,
            insets, 0, 0);
    }

    public static GridBagConstraints GB_BOTH_FILL(int row, int col) {
        return GB_BOTH_FILL(row, col, 1, 1, INSETS_0_0_0_0);
    }

    /**
     * Weight 1 in both directions plus BOTH fill make the component cover its whole cell, and its
     * row and column share surplus space.
     */
    public static GridBagConstraints GB_BOTH_FILL(int row, int col, int width, int height, Insets insets) {
        return new GridBagConstraints(row, col, width, height,
            1.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
            insets, 0, 0);
    }

    public static GridBagConstraints GB_BOTH_FILL_5(int row, int col) {
        return GB_BOTH_FILL(row, col, 1, 1, INSETS_5_5_5_5);
    }

    /**
     * Parses ';'-separated parts: first the grid position and span as up to four comma-separated
     * integers, then any number of keywords. For example "2,3;HORIZONTAL;HW=1" gives gridx 2,
     * gridy 3, a 1x1 span, weightx 1.0, HORIZONTAL fill, WEST anchor and 5-pixel insets. Keywords
     * may repeat, and the last one of each kind wins.
     */
    public static GridBagConstraints GB(String constraintsDeclaration) {
        int gridX = 0;
        int gridY = 0;
        int anchor = GridBagConstraints.WEST;
        int fill = GridBagConstraints.NONE;
        double hw = 0;
        double vw = 0;
        int gridWidth = 1;
        int gridHeight = 1;
        Insets insets = INSETS_5_5_5_5;

        LNStringTokenizer tokenizer = new LNStringTokenizer(constraintsDeclaration, ";");
        // parseInsets stores numbers in top, left, right, bottom order, so here they map to gridX,
        // gridY, gridWidth, gridHeight. Omitted trailing numbers keep the defaults: -1
        // (GridBagConstraints.RELATIVE) for position and 1 for each span. So "4" gives gridx 4
        // with a relative gridy.
        Insets gridXYWH = parseInsets(tokenizer.nextToken().trim(), new Insets(-1, -1, 1, 1));

        gridX = gridXYWH.top;
        gridY = gridXYWH.left;
        gridWidth = gridXYWH.right;
        gridHeight = gridXYWH.bottom;

        while(tokenizer.hasMoreTokens()) {
            // Upper-casing makes keywords case-insensitive. Only outer whitespace is trimmed, so
            // "HW = 1" does not match and is rejected.
            String token = tokenizer.nextToken().trim().toUpperCase();
            if(token.equals("WEST")) {
                anchor = GridBagConstraints.WEST;
            } else if(token.equals("EAST")) {
                anchor = GridBagConstraints.EAST;
            } else if(token.equals("NORTH")) {
                anchor = GridBagConstraints.NORTH;
            } else if(token.equals("SOUTH")) {
                anchor = GridBagConstraints.SOUTH;
            } else if(token.equals("NORTHWEST")) {
                anchor = GridBagConstraints.NORTHWEST;
            } else if(token.equals("CENTER")) {
                anchor = GridBagConstraints.CENTER;
            } else if(token.equals("HORIZONTAL")) {
                fill = GridBagConstraints.HORIZONTAL;
            } else if(token.equals("VERTICAL")) {
                fill = GridBagConstraints.VERTICAL;
            } else if(token.equals("BOTH")) {
                fill = GridBagConstraints.BOTH;
            } else if(token.equals("NONE")) {
                fill = GridBagConstraints.NONE;
            } else if(token.startsWith("INSETS=")) {
                // Values start at 5 on every side and are read in top, left, right, bottom order,
                // not the Insets constructor's order. "INSETS=0,2" gives top 0, left 2, right 5,
                // bottom 5.
                insets = parseInsets(token.substring("INSETS=".length()), new Insets(5, 5, 5, 5));
            } else if(token.startsWith("HW=")) {
                hw = parseDoubleValue(token.substring("HW=".length()));
            } else if(token.startsWith("VW=")) {
                vw = parseDoubleValue(token.substring("VW=".length()));
            } else {
                // Any other text, including a misspelt keyword, aborts the whole parse instead of
                // being ignored.
                throw new IllegalArgumentException("Unknown token " + token + " in " + constraintsDeclaration);
            }
        }

        return new GridBagConstraints(gridX, gridY, gridWidth, gridHeight,
            hw, vw, anchor, fill,
            insets, 0, 0);
    }

    /**
     * Returns the vertical offset and height of the component's first line. An
     * IndividualFirstLineOwner answers for itself. A container with children recurses into one
     * child and shifts that child's offset by the child's y. Anything else, including an empty
     * container, uses fallbackFirstLineSize.
     */
    public static FirstLineSize getFirstLineSize(Component component) {
        if(component instanceof IndividualFirstLineOwner) {
            return ((IndividualFirstLineOwner)component).getFirstLineSize();
        } else if(component instanceof Container && ((Container)component).getComponentCount() > 0) {
            Container container = (Container) component;
            Component topMostComponent = container.getComponent(0);
            for(int i = 1; i < container.getComponentCount(); i++) {
                Component comp = container.getComponent(i);
                // A child replaces the current pick only if it is both strictly left of it and
                // strictly above it. The pick starts at child 0, and a child that is higher but
                // not further left never wins.
                if(comp.getX() < topMostComponent.getX() && comp.getY() < topMostComponent.getY()) {
                    topMostComponent = comp;
                }
            }

            FirstLineSize result = getFirstLineSize(topMostComponent);
            // Converts the child-relative offset to a container-relative one: a child at y 12
            // whose first line starts 3 pixels down yields offset 15, with the child's line
            // height.
            return new FirstLineSize(topMostComponent.getY() + result.getYOffset(), result.getHeight());
        } else {
            return fallbackFirstLineSize(component);
        }
    }

    /**
     * Uses the container's top inset (0 for non-containers) as the offset, and the FontMetrics
     * line height of the component's font as the height.
     */
    private static FirstLineSize fallbackFirstLineSize(Component component) {
        // try to make a reasonable guess
        int yOffset = 0;
        if(component instanceof Container) {
            yOffset = ((Container) component).getInsets().top;
        }

        FontMetrics fm = component.getFontMetrics(component.getFont());
        return new FirstLineSize(yOffset, fm.getHeight());
    }

    /**
     * Overwrites fields of startWith in place, in top, left, right, bottom order, and returns that
     * same object. Missing numbers keep startWith's values, and anything past the fourth is never
     * read. Both callers pass a fresh Insets, so the shared constants stay untouched.
     */
    private static Insets parseInsets(String asString, Insets startWith) {
        LNStringTokenizer tokenizer = new LNStringTokenizer(asString, ",");
        try {
            if(tokenizer.hasMoreTokens()) {
                startWith.top = Integer.parseInt(tokenizer.nextToken().trim());
            }
            if(tokenizer.hasMoreTokens()) {
                startWith.left = Integer.parseInt(tokenizer.nextToken().trim());
            }
            if(tokenizer.hasMoreTokens()) {
                startWith.right = Integer.parseInt(tokenizer.nextToken().trim());
            }
            if(tokenizer.hasMoreTokens()) {
                startWith.bottom = Integer.parseInt(tokenizer.nextToken().trim());
            }
        } catch (NumberFormatException x) {
            throw new NumberFormatException("Could not parse insets: " + asString);
        }
        return startWith;
    }

    /**
     * Parses with Double.parseDouble and rethrows failures with the input text in the message.
     */
    private static double parseDoubleValue(String asString) {
        try {
            return Double.parseDouble(asString);
        } catch (NumberFormatException x) {
            throw new NumberFormatException("Could not parse double: " + asString);
        }
    }
}
