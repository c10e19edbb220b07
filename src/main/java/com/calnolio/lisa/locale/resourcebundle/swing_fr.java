/*
 * French Swing bundle, rendering the shared base texts with UILocale.French.
 */
package com.calnolio.lisa.locale.resourcebundle;

import com.calnolio.lisa.locale.UILocale;

/**
 * @see AbstractSwingResourceBundle
 *
 */
public class swing_fr extends AbstractSwingResourceBundle {
    public swing_fr() {
        super(UILocale.French);
    }
}
