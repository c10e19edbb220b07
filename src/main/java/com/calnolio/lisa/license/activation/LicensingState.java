package com.calnolio.lisa.license.activation;

import ln.base_data.i18n.UIText;

/**
 * The activation state of this installation's licence, as the licence server last answered. Display texts are German
 * only.
 */
public enum LicensingState {

    /**
     * The licence server confirmed the activation in its last answer.
     */
    ACTIVATED(UIText.DE("Die Installation ist aktiviert.")),
    /**
     * Nothing is activated and no activation was asked for, as in an installation without a licence.
     */
    INACTIVE(UIText.DE("Die Installation ist nicht aktiviert.")),
    /**
     * The licence server refused the activation or could not be reached.
     */
    ACTIVATION_FAILED(UIText.DE("Die Aktivierung der Installation ist fehlgeschlagen."));

    private final UIText uiText;

    /**
     * Each constant has one fixed German text, which getUiText returns unchanged.
     */
    LicensingState(UIText uiText) {
        this.uiText = uiText;
    }

    public UIText getUiText() {
        return uiText;
    }
}
