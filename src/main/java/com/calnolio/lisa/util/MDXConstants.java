/*
 * Defines constant strings naming the parts of a multidimensional result (cube, axes, tuples,
 * members, hierarchy details, cells with their values and formats, and update times), plus packed
 * integer color values. The class has no state or logic, so callers match element names by these
 * exact strings.
 */
package com.calnolio.lisa.util;

public class MDXConstants {

    public static final String MD_OlapInfo = "OlapInfo";
    public static final String MD_CubeInfo = "CubeInfo";
    public static final String MD_Cube = "Cube";
    public static final String MD_CubeName = "CubeName";
    public static final String MD_AxesInfo = "AxesInfo";
    public static final String MD_Axes = "Axes";
    public static final String MD_AxisInfo = "AxisInfo";
    public static final String MD_Axis = "Axis";
    public static final String MD_Cell = "Cell";
    public static final String MD_CellInfo = "CellInfo";
    public static final String MD_CellData = "CellData";
    public static final String MD_CellOrdinal = "CellOrdinal";
    public static final String MD_Value = "Value";
    public static final String MD_FmtValue = "FmtValue";
    public static final String MD_FormatString = "FormatString";

    public static final String MD_Tuple = "Tuple";
    public static final String MD_Tuples = "Tuples";
    public static final String MD_Member = "Member";
    
    public static final String MD_Hierarchy = "Hierarchy";
    public static final String MD_HierarchyInfo = "HierarchyInfo";
    public static final String MD_UName = "UName";
    public static final String MD_Caption = "Caption";
    public static final String MD_LName = "LName";
    public static final String MD_LNum = "LNum";
    public static final String MD_DisplayInfo = "DisplayInfo";
    public static final String MD_ParentUniqueName = "ParentUniqueName";
    /**
     * Unlike the other names this one is lowercase, so a case-sensitive comparison only matches
     * "name".
     */
    public static final String MD_Name = "name";
    
    public static final String MD_LastSchemaUpdate = "LastSchemaUpdate";
    public static final String MD_LastDataUpdate = "LastDataUpdate";
    
    public static final String MD_BackColor = "BackColor";
    public static final String MD_ForeColor = "ForeColor";
    
    /**
     * The values show the channel layout: red in the lowest byte, green in the second, blue in the
     * third. The red value is 0xDC, or 220, not the full 255.
     */
    public static final int COLOR_RED = 0xDC;
    public static final int COLOR_GREEN = 0xFF00;
    public static final int COLOR_BLUE = 0xFF0000;
    
    /**
     * Under that layout 0xFFF7EA splits into blue 0xFF, green 0xF7 and red 0xEA.
     */
    public static final int COLOR_LIGHT_BLUE = 0xFFF7EA;
    public static final int COLOR_BLACK = 0x000000;
    public static final int COLOR_WHITE = 0xFFFFFF;
    public static final int COLOR_GRAY = 0xC8D0D4;
    public static final int COLOR_LIGHT_GRAY = 0xE6E6E6;    
    
}
