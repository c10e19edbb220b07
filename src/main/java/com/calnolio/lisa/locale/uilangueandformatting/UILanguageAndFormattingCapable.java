package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.FontSize;
import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UINegativeNumberFormatWrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import ln.base_data.locale.DataFormatContainer;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.locale.DefaultDataFormatContext;
import ln.base_data.locale.LanguageTag;
import ln.base_data.locale.format.Format;
import ln.base_data.num.NumberFormatBuilder;
import ln.base_data.time.period.formats.TimeFormats;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;
import ln.xml.LNElement;

import org.jetbrains.annotations.NotNull;

/**
 * Interface for containers holding the ui language, date format, number format, negative number format and font size.
 * <p>
 * The language, date format, number format (group and decimal separators) and negative number format are the
 * parameters needed to build a {@link DataFormatContext}.
 *
 */
public interface UILanguageAndFormattingCapable extends LanguageAndFormattingCapable, FontSizeCapable {

	@NotNull
	@Override
	UILanguageTag getUILanguageTag();

	@NotNull
	@Override
	UIDateFormat getUIDateFormat();

	@NotNull
	@Override
	UINumberFormat getUINumberFormat();

	@NotNull
	@Override
	UINegativeNumberFormat getUINegativeNumberFormat();

	/**
	 * Combines the four main instance fields of this interface (UILanguageTag, UIDateFormat, UINumberFormat, UINegativeNumberFormat)
	 * to a {@link DataFormatContext}, or gets this value, if previously created.
	 *
	 * @return the data format context created from the instance fields of this object.
	 */
	@NotNull
	DataFormatContext getDataFormatContext();

	/**
	 * Get the LNElement corresponding to this instance.
	 *
	 * @param elementName the name of the element
	 * @return the LNElement representing this object
	 */
	LNElement getLNElement(final String elementName);

	/**
	 * Gets the map of all current ui settings
	 *
	 * @return the ui settings of this object in a map
	 */
	default Map<String, Object> getUILanguageAndFormattingAsMap() {
		final Map<String, Object> map = new HashMap<>();
		map.put("UILanguageChooserKey", getUILanguageTag());
		map.put(UIDateFormatChooserRow.UI_DATE_FORMAT_KEY, getUIDateFormat());
		map.put("UINumberFormatChooserKey", getUINumberFormat());
		// The negative format is wrapped together with the number format, which its chooser row
		// needs; updateBy unwraps it again.
		map.put("UINegativeNumberFormatChooserKey", new UINegativeNumberFormatWrapper(getUINegativeNumberFormat(), getUINumberFormat()));
		map.put("UIZoomChooserKey", getUIFontSize());
		return map;
	}

	/**
	 * Updates the values from the given map. Map content should have been created by
	 * {@link #getUILanguageAndFormattingAsMap()} before; the negative number format is optional.
	 *
	 * @param map a map containing language settings values
	 */
	default void updateBy(final Map<String, Object> map) {
		// Language, date format and number format are required: a missing entry throws
		// NullPointerException, and a value of the wrong type throws ClassCastException. Setters
		// that ran before the failure stay applied.
		setUILanguageTag(Objects.requireNonNull((UILanguageTag) map.get("UILanguageChooserKey")));
		setUIDateFormat(Objects.requireNonNull((UIDateFormat) map.get(UIDateFormatChooserRow.UI_DATE_FORMAT_KEY)));
		setUINumberFormat(Objects.requireNonNull((UINumberFormat) map.get("UINumberFormatChooserKey")));
		// The negative number format is optional and stays unchanged when its key is absent. If
		// the key is present with a null value, this throws.
		if (map.containsKey("UINegativeNumberFormatChooserKey")) {
			setUINegativeNumberFormat(((UINegativeNumberFormatWrapper)
					map.get("UINegativeNumberFormatChooserKey")).getNegativeNumberFormat());
		}
		// The font size is not null-checked, so a missing entry passes null to the setter.
		setUIFontSize((FontSize) map.get("UIZoomChooserKey"));
	}

	/**
	 * Creates a DataFormatContext with the given UI formatting data (UILanguageTag, UIDateFormat, UINumberFormat and
	 * UINegativeNumberFormat)
	 *
	 * @param uiLanguageTag        languageTag to use
	 * @param uiDateFormat         dateFormat to use
	 * @param uiNumberFormat       numberFormat to use
	 * @param uiNegNumberFormat    negativeNumberFormat to use
	 * @return a new constructed DataFormatContext
	 */
	static DataFormatContext buildDataFormatContext(
			final UILanguageTag uiLanguageTag,
			final UIDateFormat uiDateFormat,
			final UINumberFormat uiNumberFormat,
			final UINegativeNumberFormat uiNegNumberFormat) {
		// The same language tag drives both the dictionary and the context, so texts and formats
		// always match one language.
		final LanguageTag languageTag = uiLanguageTag.getUILocale().getLanguageTag();
		final Format numberFormatter = NumberFormatBuilder.buildFormat(uiNumberFormat, uiNegNumberFormat);
		final DataFormatContainer formatContainer = new DataFormatContainer(
				uiDateFormat.getDateFormat(), TimeFormats.HH_MM_SS_and_mmm_or_nano, numberFormatter,
				uiDateFormat.getPostingPeriodFormat(), uiDateFormat.getMonthFormat(),
				uiDateFormat.getMonthDayFormat(), uiDateFormat.getMonthOfYearFormat());
		return DefaultDataFormatContext.of(
				languageTag,
				DefaultDataFormatContext.loadDictionary(languageTag),
				formatContainer);
	}
}
