package com.calnolio.lisa.locale.uilangueandformatting;

/**
 * Marker interface for models providing data for a language and formatting panel.
 */
public interface UILanguageAndFormattingModel {
}
