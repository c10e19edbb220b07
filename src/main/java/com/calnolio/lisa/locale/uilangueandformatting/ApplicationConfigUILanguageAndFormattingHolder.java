package com.calnolio.lisa.locale.uilangueandformatting;

import com.calnolio.lisa.locale.FontSize;
import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UILocale;

import java.io.Serializable;

import ln.base_data.locale.DataFormatContext;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Implementation of the {@link UILanguageAndFormattingCapable} interface used to hold the formatting settings of an
 * application config, which can be read from and written to an {@link LNElement}.
 *
 */
public class ApplicationConfigUILanguageAndFormattingHolder implements Serializable, UILanguageAndFormattingCapable {

	/**
	 * the language tag
	 */
	@NotNull
	private UILanguageTag languageTag;
	/**
	 * the date format
	 */
	@NotNull
	private UIDateFormat dateFormat;
	/**
	 * the number format
	 */
	@NotNull
	private UINumberFormat numberFormat;
	/**
	 * the negative number format
	 */
	@NotNull
	private UINegativeNumberFormat negativeNumberFormat;
	/**
	 * the font size
	 */
	@NotNull
	private FontSize fontSize;

	/**
	 * A cached {@code DataFormatContext} that gets reset once languageTag, dateFormat, numberFormat, or
	 * negativeNumberFormat change. Built lazily on first request.
	 */
	private transient DataFormatContext cachedDataFormatContext;

	/**
	 * Build a new instance from the given values
	 *
	 * @param languageTag          the language tag
	 * @param dateFormat           the date format
	 * @param numberFormat         the number format
	 * @param negativeNumberFormat the negative number format
	 * @param fontSize             the font size
	 */
	public ApplicationConfigUILanguageAndFormattingHolder(@NotNull final UILanguageTag languageTag,
			@NotNull final UIDateFormat dateFormat,
			@NotNull final UINumberFormat numberFormat,
			@NotNull final UINegativeNumberFormat negativeNumberFormat,
			@NotNull final FontSize fontSize) {
		this.languageTag = languageTag;
		this.dateFormat = dateFormat;
		this.numberFormat = numberFormat;
		this.negativeNumberFormat = negativeNumberFormat;
		this.fontSize = fontSize;
	}

	/**
	 * Build a new Formatting holder from the LNElement provided
	 *
	 * @param element the element
	 */
	public ApplicationConfigUILanguageAndFormattingHolder(final LNElement element) {
		// Every attribute must be present and must name a valid constant; a missing or unknown
		// name makes valueOf throw, so a damaged element fails construction instead of falling
		// back to defaults.
		this.languageTag = UILanguageTag.getByString(XMLUtil.getString(element, "uiLanguage"));
		this.dateFormat = UIDateFormat.valueOf(XMLUtil.getString(element, "uiDateFormat"));
		this.numberFormat = UINumberFormat.valueOf(XMLUtil.getString(element, "uiNumberFormat"));
		this.negativeNumberFormat = UINegativeNumberFormat.valueOf(XMLUtil.getString(element, "uiNegativeNumberFormat"));
		this.fontSize = FontSize.fromPersistent(XMLUtil.getString(element, "uiFontSize"));
	}

	/**
	 * Build a new {@link ApplicationConfigUILanguageAndFormattingHolder} from a {@link UILocale} provided
	 *
	 * @param locale the locale
	 */
	public ApplicationConfigUILanguageAndFormattingHolder(@NotNull final UILocale locale) {
		this.languageTag = locale.getUILanguageTag();
		this.dateFormat = locale.getUIDateFormat();
		this.numberFormat = locale.getUINumberFormat();
		this.negativeNumberFormat = locale.getUINegativeNumberFormat();
		// A UILocale carries no font size, so this constructor always starts at 100 percent.
		this.fontSize = FontSize.FONT_SIZE_100;
	}

	@Override
	public LNElement getLNElement(final String elementName) {
		final LNElement element = new LNElement(elementName);
		// Enums are stored by name(), matching the valueOf lookups in the element constructor, so
		// renaming a constant breaks reading of stored configs.
		element.setAttribute("uiLanguage", languageTag.name());
		element.setAttribute("uiDateFormat", dateFormat.name());
		element.setAttribute("uiNumberFormat", numberFormat.name());
		element.setAttribute("uiNegativeNumberFormat", negativeNumberFormat.name());
		element.setAttribute("uiFontSize", XMLUtil.toString(fontSize.toPersistent()));
		return element;
	}

	@NotNull
	@Override
	public UILanguageTag getUILanguageTag() {
		return languageTag;
	}

	/**
	 * Each setter that feeds the DataFormatContext drops the cache only on a real change; enums
	 * compare by identity, so setting the same constant keeps the cached context.
	 */
	@Override
	public void setUILanguageTag(@NotNull final UILanguageTag languageTag) {
		if (languageTag != this.languageTag) {
			cachedDataFormatContext = null;
		}
		this.languageTag = languageTag;
	}

	@NotNull
	@Override
	public FontSize getUIFontSize() {
		return fontSize;
	}

	/**
	 * The font size is not part of the DataFormatContext, so changing it leaves the cache in
	 * place.
	 */
	@Override
	public void setUIFontSize(@NotNull final FontSize fontSize) {
		this.fontSize = fontSize;
	}

	@NotNull
	@Override
	public UINegativeNumberFormat getUINegativeNumberFormat() {
		return negativeNumberFormat;
	}

	@Override
	public void setUINegativeNumberFormat(@NotNull final UINegativeNumberFormat negativeNumberFormat) {
		if (negativeNumberFormat != this.negativeNumberFormat) {
			cachedDataFormatContext = null;
		}
		this.negativeNumberFormat = negativeNumberFormat;
	}

	@NotNull
	@Override
	public UINumberFormat getUINumberFormat() {
		return numberFormat;
	}

	@Override
	public void setUINumberFormat(@NotNull final UINumberFormat numberFormat) {
		if (numberFormat != this.numberFormat) {
			cachedDataFormatContext = null;
		}
		this.numberFormat = numberFormat;
	}

	@NotNull
	@Override
	public UIDateFormat getUIDateFormat() {
		return dateFormat;
	}

	@Override
	public void setUIDateFormat(@NotNull final UIDateFormat dateFormat) {
		if (dateFormat != this.dateFormat) {
			cachedDataFormatContext = null;
		}
		this.dateFormat = dateFormat;
	}

	@NotNull
	@Override
	public DataFormatContext getDataFormatContext() {
		// The context is built lazily on first use. Because the field is transient, a deserialized
		// holder starts with null here and rebuilds the context on demand.
		if (this.cachedDataFormatContext == null) {
			this.cachedDataFormatContext =
					UILanguageAndFormattingCapable.buildDataFormatContext(languageTag, dateFormat, numberFormat, negativeNumberFormat);
		}
		return this.cachedDataFormatContext;
	}

	/**
	 * Equality covers all five settings, including the font size, but never the cached context.
	 */
	@Override
	public boolean equals(final Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}

		final ApplicationConfigUILanguageAndFormattingHolder that = (ApplicationConfigUILanguageAndFormattingHolder) o;

		if (dateFormat != that.dateFormat) {
			return false;
		}
		if (!fontSize.equals(that.fontSize)) {
			return false;
		}
		if (languageTag != that.languageTag) {
			return false;
		}
		if (negativeNumberFormat != that.negativeNumberFormat) {
			return false;
		}
		return numberFormat == that.numberFormat;

	}

	/**
	 * Uses the same five fields as equals, so equal holders share a hash code.
	 */
	@Override
	public int hashCode() {
		int result = languageTag.hashCode();
		result = 31 * result + dateFormat.hashCode();
		result = 31 * result + numberFormat.hashCode();
		result = 31 * result + negativeNumberFormat.hashCode();
		result = 31 * result + fontSize.hashCode();
		return result;
	}
}
