/*
 * Three license states, each paired with a fixed German text returned by getDisplayText for
 * display.
 */
package com.calnolio.lisa.license;

import ln.base_data.i18n.UIText;

public enum LicenseState {

    LOCKED(UIText.DE("Die Lizenz ist gesperrt.")),
    ACTIVATABLE(UIText.DE("Die Installation kann aktiviert werden.")),
    ACTIVATED(UIText.DE("Die Installation ist aktiviert."));

    private final UIText displayText;

    LicenseState(UIText displayText) {
        this.displayText = displayText;
    }

    public UIText getDisplayText() {
        return displayText;
    }
}
