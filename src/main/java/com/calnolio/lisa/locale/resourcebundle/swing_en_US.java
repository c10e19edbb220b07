/*
 * US English Swing bundle, rendering the shared base texts with UILocale.English_US.
 */
package com.calnolio.lisa.locale.resourcebundle;

import com.calnolio.lisa.locale.UILocale;

/**
 * @see AbstractSwingResourceBundle
 *
 */
public class swing_en_US extends AbstractSwingResourceBundle {
    public swing_en_US() {
        super(UILocale.English_US);
    }
}
