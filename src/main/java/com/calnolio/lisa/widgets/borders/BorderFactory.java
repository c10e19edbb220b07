/*
 * Declares one factory for the widgets' borders: each method returns a ScaleContextAwareBorder,
 * and callers get an implementation through the static getDefaultBorderFactory rather than naming
 * a class, so line, empty, matte, compound, etched, text and form panel borders can all come from
 * one place.
 */
package com.calnolio.lisa.widgets.borders;

import com.calnolio.ui_util.border.ScaleContextAwareBorder;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Creates the borders of the widgets; the default factory is the {@link ScalableBorderFactory}.
 */
public interface BorderFactory {
	/**
	 * Calls ScalableBorderFactory.create() on each call, so whether instances are shared is left
	 * to that method.
	 */
	static BorderFactory getDefaultBorderFactory() {
		return ScalableBorderFactory.create();
	}

	ScaleContextAwareBorder createLineBorder(Color color);

	ScaleContextAwareBorder createLineBorder(Color color, int thickness);

	ScaleContextAwareBorder createEmptyBorder(int top, int left, int bottom, int right);

	ScaleContextAwareBorder createEmptyBorder();

	ScaleContextAwareBorder createMatteBorder(int top, int left, int bottom, int right, Color color);

	ScaleContextAwareBorder createCompoundBorder(Border outside, Border inside);

	ScaleContextAwareBorder createEtchedBorder(Color highlight, Color shadow);

	ScaleContextAwareBorder createEtchedBorder();

	ScaleContextAwareBorder createTextFieldBorder(Component forComponent);

	ScaleContextAwareBorder createTextBorder(Component forComponent);

	ScaleContextAwareBorder createDefaultFormPanelBorder(String title, JComponent contentPanel);
}
