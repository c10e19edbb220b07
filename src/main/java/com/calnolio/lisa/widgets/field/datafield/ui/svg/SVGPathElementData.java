/*
 * Holds one editable SVG path element as its type plus a map from string keys to Data values, and
 * the key constants name those values. It can be created from a bare type, which fills default
 * values, or from an existing SVGPathElement, whose type is found by typeOf and whose values are
 * copied in by populateFromElement. The getter returns the map itself, so edits to it change this
 * object, and the panel later reads the same map back when it builds elements.
 */
package com.calnolio.lisa.widgets.field.datafield.ui.svg;

import java.util.HashMap;
import java.util.Map;

import ln.base_data.Data;
import ln.ui_data.svg.SVGPathElement;

/**
 * Container-Klasse für SVG-Pfadkomponenten.
 * Basiert auf {@link SVGPathElementType}, jedes SVG Pfad-Attribut hat einen zugehörigen Key, so dass es im
 * Eingabe-Panel von dem Benutzer bearbeitet werden kann.
 */
public class SVGPathElementData {
    /**
     * The type's initDefaults or populateFromElement decides which of these keys a given instance
     * holds.
     */
    public static final String IS_RELATIVE = "pathElementIsRelative";
    public static final String LINE_TO_X = "lineToX";
    public static final String LINE_TO_Y = "lineToY";
    public static final String START_X = "startX";
    public static final String START_Y = "startY";
    public static final String END_X = "endX";
    public static final String END_Y = "endY";
    public static final String TARGET_X = "targetX";
    public static final String TARGET_Y = "targetY";
    public static final String RADIUS_X = "radiusX";
    public static final String RADIUS_Y = "radiusY";
    public static final String ROTATION = "rotation";
    public static final String LARGE_ARC = "largeArc";
    public static final String SWEEP = "sweep";

    private final SVGPathElementType type;
    /**
     * The type is final, so changing an element's type means creating a new instance, as the list
     * model does.
     */
    private final Map<String, Data> pathElementData = new HashMap<>();

    public SVGPathElementData(SVGPathElementType type) {
        this.type = type;
        this.type.initDefaults(this.pathElementData);
    }

    public SVGPathElementData (SVGPathElement element) {
        this.type = SVGPathElementType.typeOf(element);
        this.type.populateFromElement(this.pathElementData, element);
    }

    public SVGPathElementType getType() {
        return type;
    }

    public Map<String, Data> getPathElementData() {
        return pathElementData;
    }

}
