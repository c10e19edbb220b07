/*
 * Paints a form panel's title as white italic text on a colored band across the top, and can make
 * that band a clickable toggle. Mouse listeners on the owner track whether the pointer is in the
 * band. When a toggle is set, hovering fades the band between blue and light blue through
 * ColorFadingAnimator, and a release inside the band calls the toggle's doActionPerformed. The
 * listeners are installed in the constructor and removed once a "border" property change names
 * this border as the old value. After enableToggling, changes reported by the user view config
 * facade call sync(false) on the toggle.
 */
package com.calnolio.lisa.widgets.borders;

import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.ColorFadingAnimator;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.button.ToggleButtonDelegate;
import com.calnolio.lisa.widgets.layout.FadingColor;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.event.MouseInputListener;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

public class SubFormPanelBorder extends FormPanel.FormPanelBorder implements ColorFadingAnimator.AnimationTarget, PropertyChangeListener {
	private static final FadingColor lightBlueFading = new FadingColor(LookAndFeel.COLOR_BACKGROUND_LIGHT_BLUE, LookAndFeel.COLOR_BACKGROUND_LIGHT_BLUE);
	private static final FadingColor blueFading = new FadingColor(LookAndFeel.COLOR_BACKGROUND_BLUE, LookAndFeel.COLOR_BACKGROUND_BLUE);

	private static final LNFont titleFont = LookAndFeel.FONT_STANDARD_ITALIC;
	private static final Color titleColor = Color.WHITE;
	/**
	 * The title band height combines topPadding, the font size and bottomPadding.
	 */
	private static final int topPadding = 4;
	private static final int bottomPadding = 6;

	/**
	 * The animator is bound to this border as its AnimationTarget.
	 */
	private final ColorFadingAnimator animator = new ColorFadingAnimator(this);

	private ToggleButtonDelegate toggleButton;

	/**
	 * Indicates whether the title is currently hovered or not.
	 */
	private boolean hovered = false;
	
	/**
	 * the border's background color.
	 */
	private FadingColor background = blueFading;
	
	/**
	 * The same adapter is added as both mouse and mouse-motion listener on the owner.
	 */
	private final MouseInputListener mouseListener = new LNMouseAdapter() {
		@Override
		protected void handleMouseMoved(MouseEvent e) {
			setHovered(isPointInTitle(e.getPoint()));
		}

		@Override
		protected void handleMouseExited(MouseEvent e) {
			setHovered(false);
		}

		@Override
		protected void handleMouseReleased(MouseEvent e) {
			// Only releases within the title band toggle, and only after enableToggling has set a
			// button.
			if (toggleButton != null && isPointInTitle(e.getPoint())) {
				toggleButton.doActionPerformed(new ActionEvent(e.getSource(), e.getID(), null));
			}
		}
	};
	
	private final PropertyChangeListener borderListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(PropertyChangeEvent evt) {
			// Reacts only when this border is the one being replaced; installing some other border
			// later has no effect here.
			if (SubFormPanelBorder.this.equals(evt.getOldValue())) {
				// this border was replaced on the owner: uninstall the listeners
				uninstallListeners();
			}
		}
	};
	
	public SubFormPanelBorder(@NotNull JComponent ownerComponent, @NotNull Data title) {
		super(ownerComponent);
		// Listeners go in before setTitle, so the owner is already wired when the title is set.
		installListeners();
		setTitle(title);
	}
	
	/**
	 * Ignored so that the band always uses the background fading color.
	 */
	@Override
	public void setBorderColor(Color color) {
		// ignore the color
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Data title = getTitle();
		if(!title.isNIL()){
			// This band height has no +1, while getTitleHeight adds one. For example, a font size
			// of 12 gives a painted band of 22 against a top inset of 23.
			int titleHeight = topPadding + titleFont.getAWTSize() + bottomPadding;
			Rectangle titleBounds = new Rectangle(x + 1, y, width - 2, titleHeight);
			background.fillFadingRect(g, titleBounds);
			g.setColor(titleColor);
			titleFont.installFont(g);
			
			String titleText = DisplayDataFormatContextManager.toDisplayString(title).trim();
			
			// A single trailing colon is dropped, so "Address:" is drawn as "Address".
			if(titleText.endsWith(":")) titleText = titleText.substring(0, titleText.length() - 1).trim();
			
			// The text area is indented by the scaled default gap on both left and right.
			Rectangle textBounds = new Rectangle(x + FormGap.DEFAULT_GAP.getPixels(uiScaleContext), y, width - 2 * FormGap.DEFAULT_GAP.getPixels(uiScaleContext), height);
			
			Shape clip = g.getClip();
			// The clip limits the text to textBounds and is restored after drawing.
			g.setClip(textBounds);
			
			// The string this call returns is what gets drawn, not titleText itself.
			String displayedText = LNSwingUtilities.layoutCompoundLabel(
				g.getFontMetrics(), 
				titleText, 
				null, 
				SwingConstants.CENTER, 
				SwingConstants.LEFT, 
				SwingConstants.CENTER, 
				SwingConstants.CENTER, 
				textBounds, 
				new Rectangle(), 
				new Rectangle(), 
				0);
			
			// The baseline sits one pixel above topPadding plus the font size, measured from the
			// top of the band.
			LNSwingUtilities.drawString((Graphics2D) g, displayedText, textBounds.x, textBounds.y + titleFont.getAWTSize() + topPadding - 1, uiScaleContext);
			g.setClip(clip);
		}
	}
	
	@Override
	public Insets getBorderInsets(Component c) {
		// With a title, the top inset equals getTitleHeight; without one, only a one-pixel frame
		// is reserved on every side.
		if(!getTitle().isNIL()) return new Insets(getTitleHeight(), 1, 1, 1);
		else return new Insets(1, 1, 1, 1);
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}
	
	@Override
	public void setBackground(FadingColor background) {
		this.background = background;
		// The repaint is needed because painting reads the background field directly.
		getOwnerComponent().repaint();
	}

	/**
	 * Enables toggling for this titled border.
	 * @param toggle the toggle button to handle toggling.
	 */
	public void enableToggling(ToggleButtonDelegate toggle) {
		this.toggleButton = toggle;
		// sync(true) runs once when toggling is enabled, and later property changes call
		// sync(false). The listener is registered weakly under the toggle's key.
		this.toggleButton.sync(true);
		LNSwingUtilities.registerWeakPropertyChangeListener(UIController.getInstance().getUserViewConfig().getPropertyChangeFacade(),
				toggle.getWeakPropertyChangeListenerKey(), this);
	}

	@Override
	public void propertyChange(PropertyChangeEvent event) {
		// Registration happens only in enableToggling, after toggleButton is assigned, so it is
		// set whenever this runs.
		this.toggleButton.sync(false);
	}

	/**
	 * Installs the listeners on the current owner component.
	 */
	private void installListeners() {
		JComponent owner = getOwnerComponent();
		owner.addMouseListener(mouseListener);
		owner.addMouseMotionListener(mouseListener);
		owner.addPropertyChangeListener("border", borderListener);
	}

	/**
	 * Uninstalls the listeners from the current owner component.
	 */
	private void uninstallListeners() {
		JComponent owner = getOwnerComponent();
		owner.removeMouseListener(mouseListener);
		owner.removeMouseMotionListener(mouseListener);
		owner.removePropertyChangeListener("border", borderListener);
	}

	/**
	 * Sets the hovering state of this border and starts a fading animation to indicate the change.
	 * @param hovered true if hovered, false otherwise.
	 */
	private void setHovered(boolean hovered) {
		// Hovering has no visual effect until toggling is enabled, and a repeat of the current
		// state does nothing.
		if (toggleButton == null || this.hovered == hovered) return;
		animator.stopAnimation();
		// Both colors are chosen from the old state before it is overwritten: entering the band
		// fades from blue to light blue, and leaving it fades back.
		FadingColor c1 = this.hovered ? lightBlueFading : blueFading;
		FadingColor c2 = this.hovered ? blueFading : lightBlueFading;
		this.hovered = hovered;
		animator.changeColor(c1, c2);
		// The hand cursor marks the band as clickable while it is hovered.
		getOwnerComponent().setCursor(Cursor.getPredefinedCursor(this.hovered ? Cursor.HAND_CURSOR : Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Tests whether a given point is inside the title.
	 * @param point the point to test.
	 * @return true if the point is inside the title, false otherwise.
	 */
	private boolean isPointInTitle(Point point) {
		// Only the y coordinate is tested, so any point across the full width of the band counts.
		return point.getY() < getTitleHeight();
	}

	private int getTitleHeight() {
		return topPadding + 1 + titleFont.getAWTSize() + bottomPadding;
	}
}
