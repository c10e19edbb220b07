/*
 * Lets a layout report its outer gap on each of the four sides, computed for a given UI scale
 * context.
 */
package com.calnolio.lisa.widgets.layout;

import com.calnolio.ui_scaling.dto.UIScaleContext;

public interface OuterGapLayout {

    int getRightOuterGap(UIScaleContext scaleContext);

    int getLeftOuterGap(UIScaleContext scaleContext);

    int getTopOuterGap(UIScaleContext scaleContext);

    int getBottomOuterGap(UIScaleContext scaleContext);

}
