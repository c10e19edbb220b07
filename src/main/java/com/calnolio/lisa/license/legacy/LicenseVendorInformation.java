/*
 * Per-vendor branding for the application, such as names, start-menu entry, resource folder, menu
 * image and icon builders. toString returns the short name, so string concatenation shows that
 * short name.
 */
package com.calnolio.lisa.license.legacy;

import java.util.Arrays;
import java.util.List;

import jvm.ui_svg.resources.ImageBuilder;
import jvm.ui_svg.resources.ImageX;
import jvm.ui_svg.resources.SwingIcon;

public enum LicenseVendorInformation {

	/**
	 * CALNOLIO has no menu image and no icon builders, so getMenuImage returns null and the icon
	 * list is empty.
	 */
	CALNOLIO("CalnoLio", "CalnoLio.Financial Intelligence Suite", "CalnoLio", "CalnoLio", null),
	/**
	 * Unlike CALNOLIO, this constant supplies a menu image and two icon builders.
	 */
	GMT_OEM("Ltc", "Ltc|planner", "Ltc", "LTC", ImageX.LogoLTC, SwingIcon.LOGO_LTC_16, ImageX.LOGO_LTC_32);
	
	private final String shortName;
	private final String applicationName;
	private final String startMenuEntry;
	private final String resourceFolder;
	private final ImageX menuImage;
	/**
	 * Filled from the varargs, so a constant that passes no builders gets an empty array, not
	 * null.
	 */
	private final ImageBuilder[] iconImageBuilders;
	
	private LicenseVendorInformation(String shortName, String applicationName, String startMenuEntry, String resourceFolder, ImageX menuImage,
			ImageBuilder... iconImageBuilders) {
		this.shortName = shortName;
		this.applicationName = applicationName;
		this.startMenuEntry = startMenuEntry;
		this.resourceFolder = resourceFolder;
		this.menuImage = menuImage;
		this.iconImageBuilders = iconImageBuilders;
	}

	public String getApplicationName() {
		return applicationName;
	}
	
	public String getStartMenuEntry() {
		return startMenuEntry;
	}

	public String getShortName() {
		return shortName;
	}
	
	public String getResourceFolder() {
		return resourceFolder;
	}
	
	public ImageX getMenuImage() {
		return menuImage;
	}
	
	public List<ImageBuilder> getIconImageBuilders() {
		// The result is a fixed-size list, so callers cannot add or remove builders.
		return Arrays.asList(iconImageBuilders);
	}
	
	@Override
	public String toString() {
		return shortName;
	}
	
}
