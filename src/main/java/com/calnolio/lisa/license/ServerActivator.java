/*
 * Single method that supplies the current licensing state.
 */
package com.calnolio.lisa.license;

import com.calnolio.lisa.license.activation.LicensingState;

public interface  ServerActivator {

	LicensingState getLicensingState();

}
