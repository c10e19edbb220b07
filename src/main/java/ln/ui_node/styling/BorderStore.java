package ln.ui_node.styling;

import ln.base_data.num.Int32;
import ln.ui_data.Border;
import ln.ui_data.BorderStroke;
import ln.ui_data.Color;
import ln.ui_data.CornerRadii;
import ln.ui_data.geom.BorderInsets;

/**
 * Borders used by the styles of the node UI.
 */
public final class BorderStore {
    /** A line of one pixel in a light grey of 90 percent brightness. */
    public static final Border LIGHT_GREY_90_LINE_BORDER = Border.valueOf(BorderStroke.valueOf(Color.valueOf(230, 230, 230),
            BorderStroke.Style.LINE, Int32.valueOf(1), BorderInsets.NIL, CornerRadii.NIL));

    /**
     * Holds constants only. 230 of 255 is about 90 percent brightness, which gives the grey border
     * its name.
     */
    private BorderStore() {
    }
}
