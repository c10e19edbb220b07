package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.FontSize;
import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UINegativeNumberFormatWrapper;
import com.calnolio.lisa.panelwidgets.AbstractPanelModel;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import ln.base_locale.UINumberFormat;

/**
 * A simple panel model for the language and formatting dialog that keeps its values in a map.
 */
public class UILanguageAndFormattingDialogModel
		extends AbstractPanelModel {

	private final Map<String, Object> values;

	/**
	 * Create the dialog model with the given initial values
	 *
	 * @param values the values to initialize the model with
	 */
	public UILanguageAndFormattingDialogModel(final Map<String, Object> values) {
		// The values go through set, so every initial entry fires a property change. The caller's
		// map is copied, not kept.
		this.values = new HashMap<>();
		for (final Map.Entry<String, Object> entry : values.entrySet()) {
			set(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public final void set(final String key,
			final Object value) {
		values.put(key, value);
		firePropertyChange(key);
	}

	@Override
	public final Object get(final String key) {
		return values.get(key);
	}

	/**
	 * Get the values modified by this model
	 *
	 * @return the values
	 */
	public Map<String, Object> getValues() {
		// A read-only view over the live map, so later set calls show through it.
		return Collections.unmodifiableMap(values);
	}

	/**
	 * Create a UILanguageAndFormattingCapable from this Models values
	 *
	 * @return the new container
	 */
	public UILanguageAndFormattingCapable createUILanguageAndFormattingContainer() {
		// Expects a negative-format wrapper under its key; if it is missing, this throws
		// NullPointerException, whereas updateBy treats that entry as optional.
		return new ApplicationConfigUILanguageAndFormattingHolder(
				(UILanguageTag) get("UILanguageChooserKey"),
				(UIDateFormat) get(UIDateFormatChooserRow.UI_DATE_FORMAT_KEY),
				(UINumberFormat) get("UINumberFormatChooserKey"),
				((UINegativeNumberFormatWrapper) get("UINegativeNumberFormatChooserKey")).getNegativeNumberFormat(),
				(FontSize) get("UIZoomChooserKey"));
	}
}
