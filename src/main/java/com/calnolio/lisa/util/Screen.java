/*
 * Holds two global bindable properties shared by all callers: the data format context, which
 * starts as the DE default, and a font zoom factor, which starts at 1.
 */
package com.calnolio.lisa.util;

import ln.base_binding.float32.FloatProperty;
import ln.base_binding.float32.SimpleFloatProperty;
import ln.base_binding.object.ObjectProperty;
import ln.base_binding.object.SimpleObjectProperty;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DefaultDataFormatContext;

public class Screen {

    public static final ObjectProperty<DataFormatContext> dataFormatContext = new SimpleObjectProperty<>(DefaultDataFormatContext.DE);
    public static final FloatProperty fontZoomFactor =  new SimpleFloatProperty(1);

}
