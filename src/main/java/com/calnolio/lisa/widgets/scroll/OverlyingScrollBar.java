/*
 * Swing scroll bar whose thumb thickness follows a UI scale context. At construction and on every
 * context change it derives a hovered (maximum) and resting (minimum) thumb size, and it sets its
 * cross-axis preferred size to the maximum. OverlyingScrollBarUI reads both sizes through
 * ScrollBarSizeInterface when painting and hit-testing.
 */
package com.calnolio.lisa.widgets.scroll;

import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.Dimension;

import javax.swing.JScrollBar;

public class OverlyingScrollBar extends JScrollBar implements ScrollBarSizeInterface, UIScaleContextAware {
	
	private int minThumb;

	private int maxThumb;

	private UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();

	/**
	 * Protected, so instances come from createVertical or createHorizontal. The super call already
	 * installs the UI delegate, so getPreferredSize in uiScaleContextChanged has a value to keep.
	 */
	protected OverlyingScrollBar(int orientation) {
		super(orientation);
		
		uiScaleContextChanged(UIScalingManagerService.getDefaultUIScaleContext());
	}

	public static OverlyingScrollBar createVertical() {
		return new OverlyingScrollBar(JScrollBar.VERTICAL);
	}

	public static OverlyingScrollBar createHorizontal() {
		return new OverlyingScrollBar(JScrollBar.HORIZONTAL);
	}

	@Override
	public String getUIClassID() {
		// UIManager resolves the delegate registered under this key instead of the standard scroll
		// bar UI.
		return OverlyingScrollBarUI.CLASS_ID;
	}

	@Override
	public int getUnitIncrement(int direction) {
		return super.getUnitIncrement(direction);
	}

	@Override
	public void setUnitIncrement(int unitIncrement) {
		super.setUnitIncrement(unitIncrement);
	}

	@Override
	public int getBlockIncrement(int direction) {
		return super.getBlockIncrement(direction);
	}

	@Override
	public void setBlockIncrement(int blockIncrement) {
		super.setBlockIncrement(blockIncrement);
	}

	@Override
	public int getUnitIncrement() {
		return super.getUnitIncrement();
	}

	@Override
	public int minThumbSize() {
		return minThumb;
	}

	@Override
	public int maxThumbSize() {
		return maxThumb;
	}

	@Override
	public void uiScaleContextChanged(UIScaleContext uiScaleContext) {
		this.uiScaleContext = uiScaleContext;
		this.maxThumb = uiScaleContext.scaleValue(OverlyingScrollBarUI.MAX_THUMB_SIZE);
		// The resting thickness is a quarter of the scaled maximum, rounded down: a scaled maximum
		// of 12 gives 3, and 18 gives 4.
		this.minThumb = maxThumb / 4;
		
		// Only the cross-axis dimension is replaced; the length along the scroll axis keeps its
		// current preferred value.
		if (HORIZONTAL == this.orientation) {
			setPreferredSize(new Dimension(getPreferredSize().width, maxThumb));
		} else {
			setPreferredSize(new Dimension(maxThumb, getPreferredSize().height));
		}
		
		firePropertyChange("verticalScrollBar", this, this);
		firePropertyChange("horizontalScrollBar", this, this);
	}

	@Override
	public UIScaleContext getUIScaleContext() {
		return uiScaleContext;
	}
}
