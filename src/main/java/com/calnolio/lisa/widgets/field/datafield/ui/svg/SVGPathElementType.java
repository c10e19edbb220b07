/*
 * Ties each kind of SVG path element to how it is edited. Every constant carries a German caption
 * and four steps that move an element's values through a string-keyed Data map. initDefaults or
 * populateFromElement fills the map, createPanel builds the editor that works on that map through
 * SVGPathElementData, and createElement turns the map back into an element. typeOf picks the
 * constant from an element's exact class using a static table. Keys are shared across constants:
 * targetX/targetY by six, startX/startY by three curve kinds, lineToX and lineToY each by two line
 * kinds, and pathElementIsRelative by all but CLOSE_PATH.
 */
package com.calnolio.lisa.widgets.field.datafield.ui.svg;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.layout.FormAlignment;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.num.Int32;
import ln.base_data.other.Bool;
import ln.base_data.text.Text;
import ln.ui_data.svg.Arc;
import ln.ui_data.svg.ClosePath;
import ln.ui_data.svg.CurveTo;
import ln.ui_data.svg.HorizontalLineTo;
import ln.ui_data.svg.LineTo;
import ln.ui_data.svg.MoveTo;
import ln.ui_data.svg.QuadraticCurveTo;
import ln.ui_data.svg.SVGPathElement;
import ln.ui_data.svg.SmoothCurveTo;
import ln.ui_data.svg.SmoothQuadraticCurveTo;
import ln.ui_data.svg.VerticalLineTo;

import org.jetbrains.annotations.NotNull;

/**
 * Enumeration of types for {@link SVGPathElement}s and objects storing related information.
 */
public enum SVGPathElementType {

    /**
     * The end point is stored under lineToX/lineToY, and HORIZONTAL_LINE_TO and VERTICAL_LINE_TO
     * each reuse one of those keys. VerticalLineToPanel binds its field to lineToY, so renaming a
     * key here means changing the panels too.
     */
    LINE_TO(UIText.DE("Linie")) {
        @Override
        void initDefaults(Map<String, Data> data) {
            // Defaults are Int32 and Bool because createElement casts to exactly those types. The
            // editor's Float32 fields are converted to the type already in the map by the base
            // panel's listener. A key missing here would let a raw Float32 in, and the Int32 cast
            // in createElement would then throw.
            data.put("lineToX", Int32.ZERO);
            data.put("lineToY", Int32.ZERO);
            data.put("pathElementIsRelative", Bool.FALSE);
        }

        // The cast assumes the caller chose this constant for the element, as typeOf does; an
        // element of any other class throws ClassCastException here.
        @Override
        void populateFromElement(Map<String, Data> data, SVGPathElement element) {
            LineTo line = (LineTo)element;
            data.put("lineToX", Int32.valueOf(line.getX()));
            data.put("lineToY", Int32.valueOf(line.getY()));
            data.put("pathElementIsRelative", Bool.valueOf(line.isRelative()));
        }

        // Reads every key that initDefaults writes. A missing key gives a NullPointerException on
        // intValue or booleanValue, and a key holding another Data type gives a
        // ClassCastException.
        @Override
        SVGPathElement createElement(Map<String, Data> data) {
            return new LineTo(
                    ((Int32)data.get("lineToX")).intValue(),
                    ((Int32)data.get("lineToY")).intValue(),
                    ((Bool)data.get("pathElementIsRelative")).booleanValue()
            );
        }

        // The panel receives the whole SVGPathElementData; its fields edit the entries through the
        // base panel's MapPanelModel, which is filled from that data's map.
        @Override
        JComponent createPanel(UIContext context, SVGPathElementData elementData) {
            return new LineToPanel(context, elementData);
        }
    },
    /**
     * Uses only the x key of LINE_TO, lineToX, plus the relative flag.
     */
    HORIZONTAL_LINE_TO(UIText.DE("Horizontale Linie")) {
        @Override
        void initDefaults(Map<String, Data> data) {
            data.put("lineToX", Int32.ZERO);
            data.put("pathElementIsRelative", Bool.FALSE);
        }

        @Override
        void populateFromElement(Map<String, Data> data, SVGPathElement element) {
            HorizontalLineTo horizontalLine = (HorizontalLineTo)element;
            data.put("lineToX", Int32.valueOf(horizontalLine.getX()));
            data.put("pathElementIsRelative", Bool.valueOf(horizontalLine.isRelative()));
        }

        @Override
        SVGPathElement createElement(Map<String, Data> data) {
            return new HorizontalLineTo(
                    ((Int32)data.get("lineToX")).intValue(),
                    ((Bool)data.get("pathElementIsRelative")).booleanValue()
            );
        }

        @Override
        JComponent createPanel(UIContext context, SVGPathElementData elementData) {
            return new HorizontalLineToPanel(context, elementData);
        }
    },
    /**
     * Uses only the y key of LINE_TO, lineToY, plus the relative flag; VerticalLineToPanel edits
     * exactly these two keys.
     */
    VERTICAL_LINE_TO(UIText.DE("Vertikale Linie")) {
        @Override
        void initDefaults(Map<String, Data> data) {
            data.put("lineToY", Int32.ZERO);
            data.put("pathElementIsRelative", Bool.FALSE);
        }

        @Override
        void populateFromElement(Map<String, Data> data, SVGPathElement element) {
            VerticalLineTo verticalLine = (VerticalLineTo)element;
            data.put("lineToY", Int32.valueOf(verticalLine.getY()));
            data.put("pathElementIsRelative", Bool.valueOf(verticalLine.isRelative()));
        }

        @Override
        SVGPathElement createElement(Map<String, Data> data) {
            return new VerticalLineTo(
                    ((Int32)data.get("lineToY")).intValue(),
                    ((Bool)data.get("pathElementIsRelative")).booleanValue()
            );
        }

        @Override
        JComponent createPanel(UIContext context, SVGPathElementData elementData) {
            return new VerticalLineToPanel(context, elementData);
        }
    },
    /**
     * The first control point goes under startX/startY, the second under endX/endY and the target
     * under targetX/targetY. createElement passes them to CurveTo in that order, followed by the
     * relative flag.
     */
    CURVE_TO(UIText.DE("Kubische Bézierkurve")) {
        @Override
        void initDefaults(Map<String, Data> data) {
            data.put("startX", Int32.ZERO);
            data.put("startY", Int32.ZERO);
            data.put("endX", Int32.ZERO);
            data.put("endY", Int32.ZERO);
            data.put("targetX", Int32.ZERO);
            data.put("targetY", Int32.ZERO);
            data.put("pathElementIsRelative", Bool.FALSE);
        }

        @Override
        void populateFromElement(Map<String, Data> data, SVGPathElement element) {
            CurveTo curve = (CurveTo)element;
            data.put("startX", Int32.valueOf(curve.getControlStartX()));
            data.put("startY", Int32.valueOf(curve.getControlStartY()));
            data.put("endX", Int32.valueOf(curve.getControlEndX()));
            data.put("endY", Int32.valueOf(curve.getControlEndY()));
            data.put("targetX", Int32.valueOf(curve.getTargetX()));
            data.put("targetY", Int32.valueOf(curve.getTargetY()));
            data.put("pathElementIsRelative", Bool.valueOf(curve.isRelative()));
        }

        @Override
        SVGPathElement createElement(Map<String, Data> data) {
            return new CurveTo(
                    ((Int32)data.get("startX")).intValue(),
                    ((Int32)data.get("startY")).intValue(),
                    ((Int32)data.get("endX")).intValue(),
                    ((Int32)data.get("endY")).intValue(),
                    ((Int32)data.get("targetX")).intValue(),
                    ((Int32)data.get("targetY")).intValue(),
                    ((Bool)data.get("pathElementIsRelative")).booleanValue()
            );
        }

        @Override
        JComponent createPanel(UIContext context, SVGPathElementData elementData) {
            return new CurveToPanel(context, elementData);
        }
    },
    /**
     * The single control point reuses startX/startY, the same keys SmoothCurveToPanel binds its
     * control point fields to.
     */
    SMOOTH_CURVE_TO(UIText.DE("Weiche kubische Bézierkurve")) {
        @Override
        void initDefaults(Map<String, Data> data) {
            data.put("startX", Int32.ZERO);
            data.put("startY", Int32.ZERO);
            data.put("targetX", Int32.ZERO);
            data.put("targetY", Int32.ZERO);
            data.put("pathElementIsRelative", Bool.FALSE);
        }

        @Override
        void populateFromElement(Map<String, Data> data, SVGPathElement element) {
            SmoothCurveTo curve = (SmoothCurveTo)element;
            data.put("startX", Int32.valueOf(curve.getControlX()));
            data.put("startY", Int32.valueOf(curve.getControlY()));
            data.put("targetX", Int32.valueOf(curve.getTargetX()));
            data.put("targetY", Int32.valueOf(curve.getTargetY()));
            data.put("pathElementIsRelative", Bool.valueOf(curve.isRelative()));
        }

        @Override
        SVGPathElement createElement(Map<String, Data> data) {
            return new SmoothCurveTo(
                    ((Int32)data.get("startX")).intValue(),
                    ((Int32)data.get("startY")).intValue(),
                    ((Int32)data.get("targetX")).intValue(),
                    ((Int32)data.get("targetY")).intValue(),
                    ((Bool)data.get("pathElementIsRelative")).booleanValue()
            );
        }

        @Override
        JComponent createPanel(UIContext context, SVGPathElementData elementData) {
            return new SmoothCurveToPanel(context, elementData);
        }
    },
    /**
     * Uses the same four coordinate keys as SMOOTH_CURVE_TO, but reads and writes them through
     * QuadraticCurveTo's control and target getters.
     */
    QUADRATIC_CURVE_TO(UIText.DE("Quadratische Bézierkurve")) {
        @Override
        void initDefaults(Map<String, Data> data) {
            data.put("startX", Int32.ZERO);
            data.put("startY", Int32.ZERO);
            data.put("targetX", Int32.ZERO);
            data.put("targetY", Int32.ZERO);
            data.put("pathElementIsRelative", Bool.FALSE);
        }

        @Override
        void populateFromElement(Map<String, Data> data, SVGPathElement element) {
            QuadraticCurveTo curve = (QuadraticCurveTo)element;
            data.put("startX", Int32.valueOf(curve.getControlX()));
            data.put("startY", Int32.valueOf(curve.getControlY()));
            data.put("targetX", Int32.valueOf(curve.getTargetX()));
            data.put("targetY", Int32.valueOf(curve.getTargetY()));
            data.put("pathElementIsRelative", Bool.valueOf(curve.isRelative()));
        }

        @Override
        SVGPathElement createElement(Map<String, Data> data) {
            return new QuadraticCurveTo(
                    ((Int32)data.get("startX")).intValue(),
                    ((Int32)data.get("startY")).intValue(),
                    ((Int32)data.get("targetX")).intValue(),
                    ((Int32)data.get("targetY")).intValue(),
                    ((Bool)data.get("pathElementIsRelative")).booleanValue()
            );
        }

        @Override
        JComponent createPanel(UIContext context, SVGPathElementData elementData) {
            return new QuadraticCurveToPanel(context, elementData);
        }
    },
    /**
     * Holds only a target point and the relative flag; SmoothQuadraticCurveToPanel binds exactly
     * these three keys.
     */
    SMOOTH_QUADRATIC_CURVE_TO(UIText.DE("Weiche quadratische Bézierkurve")) {
        @Override
        void initDefaults(Map<String, Data> data) {
            data.put("targetX", Int32.ZERO);
            data.put("targetY", Int32.ZERO);
            data.put("pathElementIsRelative", Bool.FALSE);
        }

        @Override
        void populateFromElement(Map<String, Data> data, SVGPathElement element) {
            SmoothQuadraticCurveTo curve = (SmoothQuadraticCurveTo)element;
            data.put("targetX", Int32.valueOf(curve.getTargetX()));
            data.put("targetY", Int32.valueOf(curve.getTargetY()));
            data.put("pathElementIsRelative", Bool.valueOf(curve.isRelative()));
        }

        @Override
        SVGPathElement createElement(Map<String, Data> data) {
            return new SmoothQuadraticCurveTo(
                    ((Int32)data.get("targetX")).intValue(),
                    ((Int32)data.get("targetY")).intValue(),
                    ((Bool)data.get("pathElementIsRelative")).booleanValue()
            );
        }

        @Override
        JComponent createPanel(UIContext context, SVGPathElementData elementData) {
            return new SmoothQuadraticCurveToPanel(context, elementData);
        }
    },
    /**
     * The largeArc and sweep flags are the only Bool entries besides the relative flag in any of
     * these maps. createElement hands radii, rotation, the two flags, the target and the relative
     * flag to Arc in that order.
     */
    ARC(UIText.DE("Elliptische Bogenkurve")) {
        @Override
        void initDefaults(Map<String, Data> data) {
            data.put("radiusX", Int32.ZERO);  // radius of the ellipse along the x axis
            data.put("radiusY", Int32.ZERO);  // radius of the ellipse along the y axis
            data.put("rotation", Int32.ZERO); // rotation of the x axis
            data.put("largeArc", Bool.FALSE); // a flag
            data.put("sweep", Bool.FALSE);    // a flag
            data.put("targetX", Int32.ZERO);
            data.put("targetY", Int32.ZERO);
            data.put("pathElementIsRelative", Bool.FALSE);
        }

        @Override
        void populateFromElement(Map<String, Data> data, SVGPathElement element) {
            Arc arc = (Arc)element;
            data.put("radiusX", Int32.valueOf(arc.getRadiusX()));
            data.put("radiusY", Int32.valueOf(arc.getRadiusY()));
            data.put("rotation", Int32.valueOf(arc.getRotation()));
            data.put("largeArc", Bool.valueOf(arc.isLargeArc()));
            data.put("sweep", Bool.valueOf(arc.isSweep()));
            data.put("targetX", Int32.valueOf(arc.getTargetX()));
            data.put("targetY", Int32.valueOf(arc.getTargetY()));
            data.put("pathElementIsRelative", Bool.valueOf(arc.isRelative()));
        }

        @Override
        SVGPathElement createElement(Map<String, Data> data) {
            return new Arc(
                    ((Int32)data.get("radiusX")).intValue(),
                    ((Int32)data.get("radiusY")).intValue(),
                    ((Int32)data.get("rotation")).intValue(),
                    ((Bool)data.get("largeArc")).booleanValue(),
                    ((Bool)data.get("sweep")).booleanValue(),
                    ((Int32)data.get("targetX")).intValue(),
                    ((Int32)data.get("targetY")).intValue(),
                    ((Bool)data.get("pathElementIsRelative")).booleanValue()
            );
        }

        @Override
        JComponent createPanel(UIContext context, SVGPathElementData elementData) {
            return new ArcPanel(context, elementData);
        }
    },
    /**
     * The point is stored under targetX/targetY although MoveTo exposes it through getX/getY, so
     * MOVE_TO shares keys with the curve and arc types rather than with LINE_TO.
     */
    MOVE_TO(UIText.DE("Punkt versetzen")) {
        @Override
        void initDefaults(Map<String, Data> data) {
            data.put("targetX", Int32.ZERO);
            data.put("targetY", Int32.ZERO);
            data.put("pathElementIsRelative", Bool.FALSE);
        }

        @Override
        void populateFromElement(Map<String, Data> data, SVGPathElement element) {
            MoveTo moveTo = (MoveTo)element;
            data.put("targetX", Int32.valueOf(moveTo.getX()));
            data.put("targetY", Int32.valueOf(moveTo.getY()));
            data.put("pathElementIsRelative", Bool.valueOf(moveTo.isRelative()));
        }

        @Override
        SVGPathElement createElement(Map<String, Data> data) {
            return new MoveTo(
                    ((Int32)data.get("targetX")).intValue(),
                    ((Int32)data.get("targetY")).intValue(),
                    ((Bool)data.get("pathElementIsRelative")).booleanValue()
            );
        }

        @Override
        JComponent createPanel(UIContext context, SVGPathElementData elementData) {
            return new MoveToPanel(context, elementData);
        }
    },
    /**
     * Neither fill step touches the map, so any keys it already holds stay there, and
     * createElement ignores them.
     */
    CLOSE_PATH(UIText.DE("Pfad schließen")) {
        @Override
        void initDefaults(Map<String, Data> map) {
            // skip - close has no relevant data
        }

        @Override
        void populateFromElement(Map<String, Data> data, SVGPathElement element) {
            // skip - close has no relevant data
        }

        @Override
        SVGPathElement createElement(Map<String, Data> data) {
            // data param is not needed here because close does not have any relevant data
            return new ClosePath();
        }

        // Returns a plain FormPanel rather than an SVGPathElementPanel, so there is no model to
        // bind. The single caption sits in cell 0,0, which is set to take all spare width and
        // height so that the centered text stays in the middle.
        @Override
        JComponent createPanel(UIContext context, SVGPathElementData data) {
            FormPanel panel = new FormPanel(true);
            panel.add(0, 0, LNLabel.createCaption(Text.valueOf("Keine Konfiguration benötigt.")), FormAlignment.CENTER);
            panel.addColToFillIfSpaceAvailable(0);
            panel.addRowToFillIfSpaceAvailable(0);

            return panel;
        }
    };

    /**
     * The caption shown in the editing panels' type row and returned in display form by toString.
     */
    private final UIText description;

    @org.jetbrains.annotations.NotNull
    public UIText getDescription() {
        return description;
    }

    /**
     * Exact-class table for typeOf, filled once in the static block below. Java runs that block
     * only after all ten constants have been constructed, so none of the stored values is null.
     */
    private static Map<Class<? extends SVGPathElement>, SVGPathElementType> typeByClass = new HashMap<>();

    static {
        // One entry per constant, ten in all. A new constant needs its element class added here,
        // or typeOf will not find it.
        typeByClass.put(LineTo.class, LINE_TO);
        typeByClass.put(HorizontalLineTo.class, HORIZONTAL_LINE_TO);
        typeByClass.put(VerticalLineTo.class, VERTICAL_LINE_TO);
        typeByClass.put(ClosePath.class, CLOSE_PATH);
        typeByClass.put(CurveTo.class, CURVE_TO);
        typeByClass.put(SmoothCurveTo.class, SMOOTH_CURVE_TO);
        typeByClass.put(QuadraticCurveTo.class, QUADRATIC_CURVE_TO);
        typeByClass.put(SmoothQuadraticCurveTo.class, SMOOTH_QUADRATIC_CURVE_TO);
        typeByClass.put(Arc.class, ARC);
        typeByClass.put(MoveTo.class, MOVE_TO);
    }

    /**
     * The lookup uses getClass() with no inheritance, so an instance of a subclass of one of these
     * element classes finds no entry. With assertions disabled the method then returns null, and a
     * null element throws NullPointerException at getClass().
     */
    static SVGPathElementType typeOf(SVGPathElement element) {
        SVGPathElementType result = typeByClass.get(element.getClass());
        assert result != null;
        return result;
    }

    SVGPathElementType(@org.jetbrains.annotations.NotNull UIText description) {
        this.description = description;
    }

    /**
     * Returns the caption as locale-formatted display text, so any component that renders a
     * constant through toString shows the caption instead of the constant name.
     */
    @Override
    public String toString() {
        return DisplayDataFormatContextManager.toDisplayString(description);
    }

    /** Initializes default data for this type. */
    abstract void initDefaults(Map<String, Data> data);

    /** Initializes data for this type from the given element. */
    abstract void populateFromElement(Map<String, Data> data, SVGPathElement element);

    /**
     * Creates an {@link SVGPathElement} of this type from the given data.
     * @param data  the map containing the data
     */
    abstract SVGPathElement createElement(Map<String, Data> data);

    /**
     * Creates a UI component for editing an element of this type.
     */
    abstract JComponent createPanel(UIContext context, SVGPathElementData data);
}
