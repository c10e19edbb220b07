/*
 * Fixed set of eight zoom levels from 80% to 150% in steps of ten. Each level holds its percent,
 * its persisted text such as "120%" and a pixel height scaled from the default font size. The
 * constructor adds every instance to a static registry, so defaultValues returns all eight, in no
 * fixed order because the registry is a HashSet. fromPersistent maps stored text back to a
 * constant, and toPersistent writes it out.
 */
package com.calnolio.lisa.locale;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

import ln.ui_data.font.Font;

public final class FontSize implements Serializable {

	/**
	 * Declared before the constants so it is already set when their constructors run; placed below
	 * them, the first add would hit null.
	 */
	private static Set<FontSize> registry = new HashSet<>();

	private static final FontSize FONT_SIZE_80 = new FontSize(80);
	private static final FontSize FONT_SIZE_90 = new FontSize(90);
	public static final FontSize FONT_SIZE_100 = new FontSize(100);
	public static final FontSize FONT_SIZE_110 = new FontSize(110);
	public static final FontSize FONT_SIZE_120 = new FontSize(120);
	private static final FontSize FONT_SIZE_130 = new FontSize(130);
	private static final FontSize FONT_SIZE_140 = new FontSize(140);
	private static final FontSize FONT_SIZE_150 = new FontSize(150);

	private final String persistentValue;
	private final int percent;
	private final int fontHeight;

	private FontSize(int percent) {
		registry.add(this);
		persistentValue = percent + "%";
		this.percent = percent;
		// The int cast truncates: with a default size of 12, 110% gives 13.2 and so 13.
		this.fontHeight = (int) (percent / (float) 100 * Font.DEFAULT.getFontSize().getSize());
	}

	public static FontSize[] defaultValues() {
		return registry.toArray(FontSize[]::new);
	}

	public int getFontHeight() {
		return fontHeight;
	}

	public static FontSize fromPersistent(String persistent) {
		switch (persistent) {
		case "80%":
			return FONT_SIZE_80;
		case "90%":
			return FONT_SIZE_90;
		case "110%":
		case "MEDIUM":
			return FONT_SIZE_110;
		case "120%":
		case "BIG":
			return FONT_SIZE_120;
		case "130%":
			return FONT_SIZE_130;
		case "140%":
			return FONT_SIZE_140;
		case "150%":
			return FONT_SIZE_150;
		case "100%":
		case "DEFAULT":
		case "USERDEFINED":
		// Any unrecognised text, like DEFAULT or USERDEFINED, yields 100%, while MEDIUM and BIG
		// above map to 110% and 120%.
		default:
			return FONT_SIZE_100;
		}
	}

	public String toPersistent() {
		return persistentValue;
	}

	public float getZoomFactor() {
		return percent / (float) 100;
	}
	
	@Override
	public String toString() {
		return persistentValue;
	}

	@Override
	public boolean equals(Object o)
	{
	    if (this == o)
	        return true;
	    if (o == null || getClass() != o.getClass())
	        return false;
	    final FontSize other = (FontSize)o;
	    return this.percent == other.percent && this.fontHeight == other.fontHeight && Objects.equals(this.persistentValue, other.persistentValue);
	}

	@Override
	public int hashCode()
	{
	    return Objects.hash(persistentValue, percent, fontHeight);
	}
}
