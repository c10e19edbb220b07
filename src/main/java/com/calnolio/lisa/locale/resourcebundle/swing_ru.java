/*
 * Russian Swing bundle, rendering the shared base texts with UILocale.Russian.
 */
package com.calnolio.lisa.locale.resourcebundle;

import com.calnolio.lisa.locale.UILocale;

/**
 * @see AbstractSwingResourceBundle
 *
 */
public class swing_ru extends AbstractSwingResourceBundle {
    public swing_ru() {
        super(UILocale.Russian);
    } 
}
