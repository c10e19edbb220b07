/*
 * Single no-argument callback for reacting to a change of the model locale.
 */
package com.calnolio.lisa.locale;

public interface ModelLocaleListener {

    void modelLocaleChanged();

}
