/*
 * Hands out Swing borders that react to UI scale changes, each method forwarding its arguments to
 * the matching static create method of a scalable border type and returning it as a
 * ScaleContextAwareBorder. Every color argument goes through DebugColorHelper.getColor, and each
 * call site pairs it with a different fixed color. The empty, compound and no-argument etched
 * borders take no colors, so they bypass the helper. The factory holds no state, and instances
 * come only from create().
 */
package com.calnolio.lisa.widgets.borders;

import com.calnolio.ui_util.border.ScalableCompoundBorder;
import com.calnolio.ui_util.border.ScalableEmptyBorder;
import com.calnolio.ui_util.border.ScalableEtchedBorder;
import com.calnolio.ui_util.border.ScalableLineBorder;
import com.calnolio.ui_util.border.ScalableMatteBorder;
import com.calnolio.ui_util.border.ScaleContextAwareBorder;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * Factory to create {@link javax.swing.border.Border}s.
 * The created borders respond to UI scale changes. Colors are passed through {@link DebugColorHelper}.
 */
public class ScalableBorderFactory implements BorderFactory {
	/**
	 * Private, so callers obtain instances through create().
	 */
	private ScalableBorderFactory() {
	}

	public static ScalableBorderFactory create() {
		return new ScalableBorderFactory();
	}

	/**
	 * Static and fixed, so the name is available without an instance.
	 */
	public static String getName() {
		return "ScalableBorderFactory";
	}

	@Override
	public ScaleContextAwareBorder createLineBorder(Color color) {
		// Magenta is paired here, while the thickness overload below pairs yellow, so the two
		// line-border overloads never share the second argument.
		return ScalableLineBorder.create(DebugColorHelper.getColor(color, Color.MAGENTA));
	}

	@Override
	public ScaleContextAwareBorder createLineBorder(Color color, int thickness) {
		return ScalableLineBorder.create(DebugColorHelper.getColor(color, Color.YELLOW), thickness);
	}

	@Override
	public ScaleContextAwareBorder createEmptyBorder(int top, int left, int bottom, int right) {
		return ScalableEmptyBorder.create(top, left, bottom, right);
	}

	@Override
	public ScaleContextAwareBorder createEmptyBorder() {
		return ScalableEmptyBorder.create();
	}

	@Override
	public ScaleContextAwareBorder createMatteBorder(int top, int left, int bottom, int right, Color color) {
		// Only the color is routed through the helper; the four side widths go through unchanged.
		return ScalableMatteBorder.create(top, left, bottom, right, DebugColorHelper.getColor(color, Color.GREEN));
	}

	@Override
	public ScaleContextAwareBorder createCompoundBorder(Border outside, Border inside) {
		return ScalableCompoundBorder.create(outside, inside);
	}

	@Override
	public ScaleContextAwareBorder createEtchedBorder(Color highlight, Color shadow) {
		// Highlight and shadow are routed separately, with blue and cyan as their paired colors.
		return ScalableEtchedBorder.create(DebugColorHelper.getColor(highlight, Color.BLUE), DebugColorHelper.getColor(shadow, Color.CYAN));
	}

	@Override
	public ScaleContextAwareBorder createEtchedBorder() {
		return ScalableEtchedBorder.create();
	}

	@Override
	public ScaleContextAwareBorder createTextFieldBorder(Component forComponent) {
		// These last three delegate to border classes in this package rather than to the ui_util
		// scalable borders, and they receive the component the border is created for.
		return TextFieldBorder.createTextField(forComponent);
	}

	@Override
	public ScaleContextAwareBorder createTextBorder(Component forComponent) {
		return TextBorder.create(forComponent);
	}

	@Override
	public ScaleContextAwareBorder createDefaultFormPanelBorder(String title, JComponent contentPanel) {
		return DefaultFormPanelBorder.create(title, contentPanel);
	}
}
