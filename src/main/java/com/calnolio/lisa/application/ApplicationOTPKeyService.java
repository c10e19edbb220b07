/*
 * Supplies the OTP key, preferring a registered OTPKeyApplicationComponent and otherwise falling
 * back to a key created once with Encodings.generateOTPKey(512) and held in the application's
 * system cache under a class-based cache ID.
 */
package com.calnolio.lisa.application;

import ln.application.Application;
import ln.application.cache.CacheID;
import ln.application.cache.CacheOwner;
import ln.base_encode.Encodings;
import ln.base_encode.OTPKeyService;

public class ApplicationOTPKeyService implements OTPKeyService, CacheOwner<OTPKeyCacheContent> {

	static final CacheID OTP_KEY_CACHE_ID = new CacheID(ApplicationOTPKeyService.class);

	public ApplicationOTPKeyService() {
		// Only the first instance generates a key; later instances find the cached content and
		// reuse it instead of replacing it.
		if (getCacheContent() == null) {
            Application.getSystemCache().addCacheContent(OTP_KEY_CACHE_ID,
                    new OTPKeyCacheContent(Encodings.generateOTPKey(512)));
		}
	}

	@Override
	public CacheID getCacheID() {
		return OTP_KEY_CACHE_ID;
	}

	@Override
	public OTPKeyCacheContent getCacheContent() {
		return (OTPKeyCacheContent)Application.getSystemCache().getCacheContent(getCacheID());
	}

	@Override
	public byte[] getOTPKey() {
		// A registered component takes precedence; the cache is read only when no such component
		// exists.
		if (OTPKeyApplicationComponent.isAvailable()) {
			return OTPKeyApplicationComponent.getInstance().getOTPKey();
		} else {
			return this.getCacheContent().getOTPKey();
		}
	}
}
