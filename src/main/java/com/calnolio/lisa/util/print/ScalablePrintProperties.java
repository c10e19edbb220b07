/*
 * Holds the settings for scaling a printable component over a grid of pages: a scale percentage,
 * whether to fit into a maximum page count on each axis, and whether later pages repeat top rows
 * and left columns. Instances come from explicit arguments, an XML element or a map. They are
 * written back as XML attributes or map entries under the same six keys the loaders read, added to
 * the parent's keys. Only the argument constructor clamps the scale and rejects page counts below
 * one.
 */
package com.calnolio.lisa.util.print;

import java.util.Map;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

/**
 * Bundles all properties needed to scale a PrintableComponent, e.g. a table, over multiple pages.
 */
public class ScalablePrintProperties extends PrintProperties {
    /**
     * Minimum scale factor, -90%
     */
    public static final int MIN_SCALE_FACTOR = 10;
    /**
     * Maximum scale factor. +300%
     */
    public static final int MAX_SCALE_FACTOR = 400;

    /**
     * Scale in percent; only the argument constructor keeps it within MIN_SCALE_FACTOR and
     * MAX_SCALE_FACTOR.
     */
    private int scaleFactor = 0;
    private boolean scaleToFit = true;
    /**
     * Page limits per axis; one page each is also the map loader's fallback when a key is missing.
     */
    private int maxScalePagesX = 1;
    private int maxScalePagesY = 1;
    /**
     * Both repeat flags default to true here and in both loaders.
     */
    private boolean repeatRows = true;
    private boolean repeatColumns = true;

    public ScalablePrintProperties(LNPageFormat pageFormat, int scaleFactor, boolean scaleToFit, int maxScalePagesX, int maxScalePagesY, boolean centerHorizontally, boolean centerVertically,
                                   boolean repeatRows, boolean repeatColumns) {
        super(pageFormat, centerHorizontally, centerVertically);
        // checks the page-count arguments before any field is assigned
        if(maxScalePagesX <= 0 || maxScalePagesY <= 0)
            throw new IllegalArgumentException("Number of pages must be larger than 0");

        // Assigned only after the page-count check has accepted these arguments.
        this.scaleFactor = scaleFactor;
        this.scaleToFit = scaleToFit;
        this.maxScalePagesX = maxScalePagesX;
        this.maxScalePagesY = maxScalePagesY;
        this.repeatRows = repeatRows;
        this.repeatColumns = repeatColumns;

        // Clamping acts on the assigned field, so 5 becomes 10 and 500 becomes 400.
        if (this.scaleFactor < MIN_SCALE_FACTOR)
            this.scaleFactor = MIN_SCALE_FACTOR;

        if (this.scaleFactor > MAX_SCALE_FACTOR)
            this.scaleFactor = MAX_SCALE_FACTOR;
    }

    /**
     * The parent constructor reads the inherited settings first, then loadFromXML overwrites every
     * field of this class.
     */
    public ScalablePrintProperties(LNElement xmlElement) {
        super(xmlElement);
        loadFromXML(xmlElement);
    }

    /**
     * Map values must be Integer and Boolean objects, or the casts in loadFromMap throw
     * ClassCastException.
     */
    public ScalablePrintProperties(Map propertiesMap) {
        super(propertiesMap);
        loadFromMap(propertiesMap);
    }

    public int getScaleFactor() {
        return scaleFactor;
    }

    public boolean isScaleToFit() {
        return scaleToFit;
    }

    public int getMaxScalePagesX() {
        return maxScalePagesX;
    }

    public int getMaxScalePagesY() {
        return maxScalePagesY;
    }

    public boolean isRepeatRows() {
        return repeatRows;
    }

    public boolean isRepeatColumns() {
        return repeatColumns;
    }

    /**
     * Adds exactly the keys loadFromMap reads, so passing the result to the map constructor
     * restores these values.
     */
    @Override
    public Map<String, Object> getPropertiesMap() {
        Map<String, Object> propertiesMap = super.getPropertiesMap();
        propertiesMap.put("scaleFactor", scaleFactor);
        propertiesMap.put("scaleToFit", scaleToFit);
        propertiesMap.put("maxScalePagesX", maxScalePagesX);
        propertiesMap.put("maxScalePagesY", maxScalePagesY);
        propertiesMap.put("repeatRows", repeatRows);
        propertiesMap.put("repeatColumns", repeatColumns);
        return propertiesMap;
    }

    /**
     * Attribute names match those read in loadFromXML, so the returned element can be passed to
     * the XML constructor.
     */
    @Override
    public LNElement getXMLElement(String elementName) {
        LNElement elem = super.getXMLElement(elementName);
        elem.setAttribute("scaleFactor", XMLUtil.toString(scaleFactor));
        elem.setAttribute("scaleToFit", XMLUtil.toString(scaleToFit));
        elem.setAttribute("maxScalePagesX", XMLUtil.toString(maxScalePagesX));
        elem.setAttribute("maxScalePagesY", XMLUtil.toString(maxScalePagesY));
        elem.setAttribute("repeatRows", XMLUtil.toString(repeatRows));
        elem.setAttribute("repeatColumns", XMLUtil.toString(repeatColumns));
        return elem;
    }

    /**
     * Booleans default to true when the attribute is absent, while the integers are taken as
     * XMLUtil.getInteger returns them.
     */
    private void loadFromXML(LNElement elem) {
        scaleFactor = XMLUtil.getInteger(elem, "scaleFactor");
        scaleToFit = XMLUtil.getBoolean(elem, "scaleToFit", true);
        maxScalePagesX = XMLUtil.getInteger(elem, "maxScalePagesX");
        maxScalePagesY = XMLUtil.getInteger(elem, "maxScalePagesY");
        repeatRows = XMLUtil.getBoolean(elem, "repeatRows", true);
        repeatColumns = XMLUtil.getBoolean(elem, "repeatColumns", true);

        if(scaleToFit) {
            // scaling to fit needs at least one page on each axis
            maxScalePagesX = Math.max(maxScalePagesX, 1);
            maxScalePagesY = Math.max(maxScalePagesY, 1);
        }
    }

    /**
     * A missing key falls back to scale 0, true flags and one page per axis.
     */
    private void loadFromMap(Map map) {
        Integer i = (Integer) map.get("scaleFactor");
        scaleFactor = i != null ? i : 0;

        Boolean b = (Boolean) map.get("scaleToFit");
        scaleToFit = b != null ? b : true;

        i = (Integer) map.get("maxScalePagesX");
        maxScalePagesX = i != null ? i : 1;

        i = (Integer) map.get("maxScalePagesY");
        maxScalePagesY = i != null ? i : 1;

        b = (Boolean) map.get("repeatRows");
        repeatRows = b != null ? b : true;

        b = (Boolean) map.get("repeatColumns");
        repeatColumns = b != null ? b : true;

        // As in loadFromXML, with fitting on a stored count of 0 or below becomes 1; with fitting
        // off it is kept as stored.
        if(scaleToFit) {
            maxScalePagesX = Math.max(maxScalePagesX, 1);
            maxScalePagesY = Math.max(maxScalePagesY, 1);
        }
    }
}
