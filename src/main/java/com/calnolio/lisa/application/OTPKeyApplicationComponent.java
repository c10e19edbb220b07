/*
 * Abstract application component that can provide the OTP key; subclasses implement getOTPKey, and
 * the static helpers look up the registered instance by its class-derived component ID.
 */
package com.calnolio.lisa.application;

import ln.application.AbstractApplicationComponent;
import ln.application.Application;
import ln.application.ApplicationComponentID;

public abstract class OTPKeyApplicationComponent extends AbstractApplicationComponent {
	protected static final ApplicationComponentID APPLICATION_COMPONENT_ID =
		ApplicationComponentID.createWithApplicationComponentClass(OTPKeyApplicationComponent.class);

	public static OTPKeyApplicationComponent getInstance() {
		return (OTPKeyApplicationComponent)Application.getApplicationComponent(APPLICATION_COMPONENT_ID);
	}

	/**
	 * Check this before getInstance, as ApplicationOTPKeyService does, to decide whether to fall
	 * back to the cache.
	 */
	public static boolean isAvailable() {
		return Application.isComponentAvailable(APPLICATION_COMPONENT_ID);
	}

	protected abstract byte[] getOTPKey();
}
