package com.calnolio.lisa.util.print;

import ln.base_util.LNStringTokenizer;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * Margin with top, left, bottom and right sizes in floating point precision,
 * for example to specify a paper margin.
 * <p/>
 * All these sizes are measured in the unit used by {@link LNPageFormat}. If all sizes are <em>0</em>, then there is
 * no margin.
 */
public class Margin {
    
    /**
     * Shared zero margin, meaning no margin at all.
     */
    public static final Margin EMPTY = new Margin(0f, 0f, 0f, 0f);


    private float top;
    private float left;
    private float bottom;
    private float right;
    
    /**
     * Creates a new margin instance, specifying a size for each position on a page.
     * 
     * @see LNPageFormat#toPixel(float)
     */
    public Margin(float top, float left, float bottom, float right) {
        this.top = top;
        this.left = left;
        this.bottom = bottom;
        this.right = right;
    }

    /**
     * Creates a new margin instance from a stored string. The string must be
     * created with {@link #toPersistent()}.
     * 
     * @param persistentMargin margin in persistent format
     */
    public Margin(String persistentMargin) {
        // Expects the format "v1;top;left;bottom;right". A string without the "v1;" prefix is
        // rejected with IllegalArgumentException, and a null string fails on startsWith with a
        // NullPointerException.
        parse(persistentMargin);
    }
    
    /**
     * Creates a new margin instance from an {@link LNElement XML element}, for
     * example a persisted margin.
     * 
     * @param xElement an XML Element storing the state of a {@code Margin} object
     */
    public Margin(LNElement xElement) {
        readXmlElement(xElement);
    }

    /**
     * Creates a new margin instance, using centimeter as a size measure for
     * each position on a page.
     * 
     * @param top top margin in cm
     * @param left left margin in cm
     * @param bottom bottom margin in cm
     * @param right right margin in cm
     */
    public static Margin create(float top, float left, float bottom, float right) {
         // Converts from centimeters. For example, create(1, 2, 1, 2) gives a 1 cm top and bottom
         // and a 2 cm left and right, expressed in the page format unit.
         return new Margin(LNPageFormat.toPixel(top), LNPageFormat.toPixel(left), 
                 LNPageFormat.toPixel(bottom), LNPageFormat.toPixel(right));
    }

    /**
     * Validates the current margin and throws an {@link LNPageFormat.InvalidMarginsException},
     * if the sizes are not valid. A size is valid, if it is not negative.
     */
    void validate() throws LNPageFormat.InvalidMarginsException {
        // Zero is valid and only negative sizes fail; NaN passes this check because every
        // comparison with it is false.
        if (top < 0 || left < 0 || bottom < 0 || right < 0) {
            throw new LNPageFormat.InvalidMarginsException();
        }
    }
    
    /**
     * Returns the top margin.
     */
    public float getTop() {
        return top;
    }

    /**
     * Returns the left margin.
     */
    public float getLeft() {
        return left;
    }

    /**
     * Returns the bottom margin.
     */
    public float getBottom() {
        return bottom;
    }

    /**
     * Returns the right margin.
     */
    public float getRight() {
        return right;
    }

    /**
     * Converts this margin to a string for persistence.
     * <p/>
     * The string representation can only be converted back by instantiating
     * another margin with this string. The string must have the prefix {@code "v1;"}
     * in order for the {@link #Margin} constructor to be able to parse and
     * recreate this margin.
     * 
     * @see #Margin(String) margin constructor
     */
    public String toPersistent() {
        // Example: top 1.0, left 2.0, bottom 1.0, right 2.0 gives "v1;1.0;2.0;1.0;2.0". The field
        // order must match parse.
        return "v1;" + top + ";" + left + ";" + bottom + ";" + right;
    }
    
    /**
     * Returns an {@link LNElement} with the specified name, storing the current
     * state of this {@code Margin} object.
     *
     * @param xTagName name of the returned {@code LNElement}
     * @return an {@code LNElement} presentation of this margin
     */
    public LNElement getXMLElement(String xTagName) {
        LNElement xElement = new LNElement(xTagName);
        // Attribute names must stay in line with readXmlElement.
        xElement.setAttribute("top", XMLUtil.toString(top));
        xElement.setAttribute("left", XMLUtil.toString(left));
        xElement.setAttribute("bottom", XMLUtil.toString(bottom));
        xElement.setAttribute("right", XMLUtil.toString(right));
        return xElement;
    }

    @Override
    public String toString() {
        return "[top=" + top + ", left=" + left + ", bottom=" + bottom + ",right=" + right + "]";
    }
    
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Margin margin = (Margin) o;

        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike the ==
        // operator.
        if (Float.compare(margin.bottom, bottom) != 0) {
            return false;
        }
        if (Float.compare(margin.left, left) != 0) {
            return false;
        }
        if (Float.compare(margin.right, right) != 0) {
            return false;
        }
        if (Float.compare(margin.top, top) != 0) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = top != +0.0f ? Float.floatToIntBits(top) : 0;
        result = 31 * result + left != +0.0f ? Float.floatToIntBits(left) : 0;
        result = 31 * result + bottom != +0.0f ? Float.floatToIntBits(bottom) : 0;
        result = 31 * result + right != +0.0f ? Float.floatToIntBits(right) : 0;
        return result;
    }

    /*
     *   Parsing and Serialization
     */
    private void parse(String persistentMargin) {
        if (!persistentMargin.startsWith("v1;")) {
            throw new IllegalArgumentException("could not parse: " + persistentMargin);
        }
        LNStringTokenizer tokenizer = new LNStringTokenizer(persistentMargin, ";");
        // Skips the "v1" version token, so the next four tokens are the four sizes in stored
        // order.
        tokenizer.nextToken();
        // Float.parseFloat throws NumberFormatException on text that is not a number.
        this.top = Float.parseFloat(tokenizer.nextToken());
        this.left = Float.parseFloat(tokenizer.nextToken());
        this.bottom = Float.parseFloat(tokenizer.nextToken());
        this.right = Float.parseFloat(tokenizer.nextToken());
    }

    private void readXmlElement(LNElement xClassElement) {
        this.top = XMLUtil.getFloat(xClassElement, "top");
        this.left = XMLUtil.getFloat(xClassElement, "left");
        this.bottom = XMLUtil.getFloat(xClassElement, "bottom");
        this.right = XMLUtil.getFloat(xClassElement, "right");
    }
    
}
