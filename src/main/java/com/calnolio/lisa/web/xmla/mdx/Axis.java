/*
 * Lists query axes in XMLA order and maps each to its XMLA ordinal, which is the enum ordinal
 * minus two. UNUSED is -2, FILTER is -1, COLUMNS is 0 and TEN is 9. getAxisName gives the XMLA
 * axis name for each constant except UNUSED, and forOrdinal goes back from an XMLA ordinal to the
 * constant.
 */
package com.calnolio.lisa.web.xmla.mdx;

public enum Axis {

    UNUSED, FILTER, COLUMNS, ROWS, PAGES, CHAPTERS, SECTIONS, SIX, SEVEN, EIGHT, NINE, TEN;

    private final int ordinalOffset;
    
    /**
     * Runs after every constant has been built, so TEN.axisOrdinal() is already 9 when MAX_ORDINAL
     * is assigned.
     */
    static
    {
        MAX_ORDINAL = TEN.axisOrdinal();
    }

    private Axis() {
        // ordinal() is valid inside an enum constructor, so for example ROWS (ordinal 3) gets
        // offset 1.
        ordinalOffset = ordinal() - 2;
    }

    /** Ordinal of this Axis object, using the XMLA numbering scheme */
    public int axisOrdinal() {
        return ordinalOffset;
    }
    
    public static final int MAX_ORDINAL;

    public String getAxisName() {
        String name;
        // Switches on the enum ordinal, not the XMLA ordinal: ordinal 1 (FILTER) is "SlicerAxis",
        // 2 (COLUMNS) is "Axis0", and UNUSED falls to the default and returns "UNUSED".
        switch (ordinal()) {
        case 1:
            name = "SlicerAxis";
            break;
        case 2:
            name = "Axis0";
            break;
        case 3:
            name = "Axis1";
            break;
        case 4:
            name = "Axis2";
            break;
        case 5:
            name = "Axis3";
            break;
        case 6:
            name = "Axis4";
            break;
        case 7:
            name = "Axis5";
            break;
        case 8:
            name = "Axis6";
            break;
        case 9:
            name = "Axis7";
            break;
        case 10:
            name = "Axis8";
            break;
        case 11:
            name = "Axis9";
            break;
        default:
            name = toString();
        }
        return name;
    }

    /** Creates an {@link Axis} from an XMLA ordinal. */
    public static Axis forOrdinal(int ordinal) {
        // Shifts by two to get the array index, so -1 gives FILTER. Values below -2 or above
        // MAX_ORDINAL throw ArrayIndexOutOfBoundsException.
        Axis axis = Axis.values()[ordinal + 2];
        assert axis.axisOrdinal() == ordinal;
        return axis;
    }
}
