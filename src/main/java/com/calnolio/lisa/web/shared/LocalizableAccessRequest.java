package com.calnolio.lisa.web.shared;

import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.spi.UITranslationService;

import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.Nullable;

/**
 * Subinterface of AccessRequest to be used in environments where UI Localization is supported.
 */
public interface LocalizableAccessRequest extends AccessRequest {
	/**
	 * Returns a UITranslationService for responses on this request.
	 */
	public UITranslationService getUITranslationService();

	@Nullable
	public default UINumberFormat getUINumberFormat() {
		return getUITranslationService().getUINumberFormat();
	}

	@Nullable
	public default UINegativeNumberFormat getUINegativeNumberFormat() {
		return getUITranslationService().getUINegativeNumberFormat();
	}

	@Nullable
	public default UIDateFormat getUIDateFormat() {
		return getUITranslationService().getUIDateFormat();
	}
}
