/*
 * English Swing bundle; like swing_en_US, it uses UILocale.English_US.
 */
package com.calnolio.lisa.locale.resourcebundle;

import com.calnolio.lisa.locale.UILocale;

/**
 * @see AbstractSwingResourceBundle
 *
 */
public class swing_en extends AbstractSwingResourceBundle {
    public swing_en() {
        super(UILocale.English_US);
    } 
}
