/*
 * Fills a frame of scaled borderWidth around a component. The frame uses the edit color while the
 * owner is Usable, usable, and either focused or hovered; otherwise it uses the normal color.
 * Focus and hover are tracked by registering this object as focus and mouse listener on the owner
 * and on each of its descendants. Every hierarchy change unregisters them and walks the tree
 * again, so children that were added or removed are covered. The scale context is taken from the
 * painted component when it is UIScaleContextAware, or set through uiScaleContextChanged.
 * TextFieldBorder reuses the color logic and listener handling.
 */
package com.calnolio.lisa.widgets.borders;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.combobox.LNComboBox;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.border.ScaleContextAwareBorder;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JViewport;

/**
 * Paints a border that is highlighted while its owner is focused or hovered.
 */
public class TextBorder extends LNMouseAdapter implements FocusListener, HierarchyListener, ScaleContextAwareBorder {
	/**
	 * Unscaled width in pixels; every use passes it through scaleContext.
	 */
	private final int borderWidth = 1;
	/**
	 * Holds the default context until a paint or uiScaleContextChanged replaces it;
	 * getBorderInsets uses whatever is stored at that moment.
	 */
	private UIScaleContext scaleContext =
			UIScalingManagerService.getDefaultUIScaleContext();

	private final Color normalColor;
	private final Color editColor;
	/**
	 * the border's owner. The owner may not be the same as the component the border is installed on.
	 */
	protected final Component owner;
	/**
	 * hovered and hasFocus change only through the setters, which repaint the owner.
	 */
	private boolean hovered = false;
	protected boolean hasFocus = false;
	/**
	 * Remembers the exact components that were registered, so unregistering works even after the
	 * tree has changed.
	 */
	private final Set<Component> registeredComponents = new HashSet<>();

	protected TextBorder(Component owner) {
		this.normalColor = LookAndFeel.getUIColor("Text.borderColor");
		this.editColor = LookAndFeel.getUIColor("Text.editBorderColor");
		this.owner = owner;
		// The hierarchy listener is added only here, and uninstall does not remove it, so a later
		// hierarchy change registers the listeners again.
		this.owner.addHierarchyListener(this);
		registerListeners(owner);
	}

	static TextBorder create(Component forComponent) {
		return new TextBorder(forComponent);
	}

	public void uninstall() {
		unregisterListeners();
	}

	public void install() {
		registerListeners(owner);
	}
	
	@Override
	public boolean isBorderOpaque() {
		return false;
	}

	/**
	 * paints the border.
	 */
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		if (c instanceof UIScaleContextAware) {
			// The context is refreshed from the component on each paint.
			this.scaleContext = ((UIScaleContextAware) c).getUIScaleContext();
		}
		
		updateCurrentColor(g);

		// Nothing is drawn when the scaled width is 0 or when the graphics object is not a
		// Graphics2D.
		if (scaleContext.scaleValue(borderWidth) > 0 && g instanceof Graphics2D) {
			Graphics2D g2d = (Graphics2D)g;
			Color oldColor = g2d.getColor();

			// With the even-odd rule the inner rectangle cuts a hole in the outer one. For
			// example, at scale 1 a 100x20 area minus 98x18 at offset 1 fills a one-pixel ring.
			Path2D.Float p = new Path2D.Float(Path2D.WIND_EVEN_ODD);
			p.append(new Rectangle(x, y, width, height), false);
			p.append(new Rectangle(
					x + scaleContext.scaleValue(borderWidth),
					y + scaleContext.scaleValue(borderWidth),
					width - 2 * scaleContext.scaleValue(borderWidth),
					height - 2 * scaleContext.scaleValue(borderWidth)), false);

			g2d.fill(p);

			g2d.setColor(oldColor);
		}
	}

	protected void updateCurrentColor(Graphics g) {
		// All three conditions are needed; hover or focus alone on an unusable owner keeps the
		// normal color.
		if (owner instanceof Usable && ((Usable)owner).isUsable() && (hasFocus || hovered)) {
			g.setColor(editColor);
		}
		else {
			g.setColor(normalColor);
		}
	}

	/**
	 * Paints the small triangle in the bottom-right corner of a component.
	 * @param c the component owning the border.
	 * @param g the graphics to paint on.
	 */
	public static void paintTriangle(final Component c, Graphics g) {
		Graphics2D g2d = (Graphics2D)g;

		int w, h;
		// Inside a viewport, the visible size minus the component's offset is used. For example,
		// viewport height 200 and y of -50 give h 250, which is the visible bottom in component
		// coordinates.
		if (c.getParent() instanceof JViewport) {
			JViewport viewport = (JViewport)c.getParent();
			w = viewport.getWidth() - c.getX();
			h = viewport.getHeight() - c.getY();
		} else {
			w = c.getWidth();
			h = c.getHeight();
		}

		g2d.setColor(LNSwingUtilities.darker(Color.lightGray, 0.2));

		// downward pointing triangle, 6 pixels wide and 3 pixels high
		int x = w - 8;
		int y = h - 6;
		int[] xPoints = {x, x + 6, x + 3};
		int[] yPoints = {y, y, y + 3};
		g2d.fillPolygon(xPoints, yPoints, 3);
	}

	/**
	 * Gets the component's insets.
	 * @param c the component.
	 * @return the insets.
	 */
	@Override
	public Insets getBorderInsets(Component c) {
		// Combo boxes get their own default insets, scaled; scroll panes get 1 on every side;
		// everything else gets 2 at top and bottom and 3 at left and right, before scaling.
		if (c instanceof LNComboBox) {
			Insets source = ((LNComboBox)c).getDefaultBorderInsets();
			return new Insets(
					scaleContext.scaleValue(source.top),
					scaleContext.scaleValue(source.left),
					scaleContext.scaleValue(source.bottom),
					scaleContext.scaleValue(source.right)
			);
		}
		else if (c instanceof LNScrollPane) {
			int defaultInset =  scaleContext.scaleValue(1);
			return new Insets(defaultInset, defaultInset, defaultInset, defaultInset);
		}
		else {
			return new Insets(
					scaleContext.scaleValue(2),
					scaleContext.scaleValue(3),
					scaleContext.scaleValue(2),
					scaleContext.scaleValue(3));
		}
	}

	@Override
	public void focusGained(FocusEvent e) {
		setFocused(true);
	}

	@Override
	public void focusLost(FocusEvent e) {
		setFocused(false);
	}

	@Override
	protected void handleMouseEntered(MouseEvent e) {
		setHovered(true);
	}

	@Override
	protected void handleMouseMoved(MouseEvent e) {
		setHovered(true);
	}

	@Override
	protected void handleMouseExited(MouseEvent e) {
		setHovered(false);
	}

	@Override
	public void hierarchyChanged(HierarchyEvent e) {
		// The full re-register also picks up children added since the last walk.
		unregisterListeners();
		registerListeners(owner);
	}

	private void registerListeners(Component c) {
		// The set stops the component being recorded twice, but the listeners are added on every
		// call.
		registeredComponents.add(c);

		c.addFocusListener(this);
		c.addMouseListener(this);
		if (c instanceof Container) {
			Container container = (Container)c;
			for (int i = 0; i < container.getComponentCount(); i++) {
				registerListeners(container.getComponent(i));
			}
		}
	}

	private void unregisterListeners() {
		for (Component c : registeredComponents) {
			c.removeFocusListener(this);
			c.removeMouseListener(this);
		}
		registeredComponents.clear();
	}

	private void setHovered(boolean newHoverValue) {
		// Skipping unchanged values avoids a repaint on every mouse move.
		if (hovered == newHoverValue) return;

		hovered = newHoverValue;
		owner.repaint();
	}

	private void setFocused(boolean newFocusValue) {
		if (hasFocus == newFocusValue) return;

		hasFocus = newFocusValue;
		owner.repaint();
	}

	public void uiScaleContextChanged(UIScaleContext newContext) {
		this.scaleContext = newContext;
	}

	public UIScaleContext getUIScaleContext() {
		return scaleContext;
	}
}
