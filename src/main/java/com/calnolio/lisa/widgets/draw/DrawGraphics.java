/*
 * Wraps a Graphics2D for painting drawables, optionally bound to a DrawEditor. Drawing calls pass
 * through runScaled, which applies the editor's scale for one call only, so drawables work in
 * unscaled model coordinates. Query methods expose the editor's rollover item, recording drawable
 * and usable state. With no editor there is no rollover or recording, nothing is editable and the
 * scale stays at 1.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.util.Colors;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

import org.jetbrains.annotations.Nullable;

public class DrawGraphics {

	private final DrawEditor editor;
	private final Graphics2D graphics;

	public DrawGraphics(Graphics graphics) {
		this(graphics, null);
	}

	DrawGraphics(final Graphics graphics, @Nullable final DrawEditor editor) {
		this.editor = editor;
		// The passed Graphics must be a Graphics2D, otherwise the cast throws ClassCastException.
		this.graphics = (Graphics2D) graphics;
		LNSwingUtilities.configureGraphics2d(this.graphics);
	}

	Graphics2D getGraphics() {
		return graphics;
	}

	boolean isRollOverItem(RollOverItem item) {
		// False when there is no editor or no rollover item.
		return getRollOverItem() != null && getRollOverItem().equals(item);
	}

	RollOverItem getRollOverItem() {
		return editor == null ? null : editor.getRollOverItem();
	}

	boolean isRecordingItem(Recordable r) {
		// isRecording guarantees a non-null recording drawable before equals is called.
		return isRecording() && getRecordingDrawable().equals(r);
	}

	Recordable getRecordingDrawable() {
		return editor == null ? null : editor.getRecordingDrawable();
	}

	boolean isEditable() {
		return editor != null && editor.isUsable();
	}

	boolean isRecording() {
		return getRecordingDrawable() != null;
	}

	void setColorId(int colorId) {
		graphics.setColor(Colors.get(colorId));
	}

	void setFont(Font font) {
		graphics.setFont(font);
	}

	FontMetrics getFontMetrics(Font font) {
		return graphics.getFontMetrics(font);
	}

	// ---------------------
	// DELEGATION
	// ---------------------

	void drawLine(int x1, int y1, int x2, int y2) {
		runScaled(() -> {
			graphics.drawLine(x1, y1, x2, y2);
		});
	}

	void fillRect(int x, int y, int width, int height) {
		runScaled(() -> {
			graphics.fillRect(x, y, width, height);
		});
	}

	void drawRect(int x, int y, int width, int height) {
		runScaled(() -> {
			graphics.drawRect(x, y, width, height);
		});
	}

	/**
	 * Sets a new {@link Stroke} and returns the old {@link Stroke}.
	 *
	 * @param stroke the new {@link Stroke}
	 *
	 * @return the old {@link Stroke}
	 */
	Stroke replaceStroke(Stroke stroke) {
		// The current stroke is read before the finally block installs the new one; callers
		// restore it by passing the returned stroke back in.
		try {
			return graphics.getStroke();
		} finally {
			graphics.setStroke(stroke);
		}
	}

	void drawOval(int x, int y, int with, int height) {
		runScaled(() -> {
			graphics.drawOval(x, y, with, height);
		});
	}

	void drawPolygon(java.awt.Polygon polygon) {
		runScaled(() -> {
			graphics.drawPolygon(polygon);
		});
	}

	void fillPolygon(java.awt.Polygon polygon) {
		runScaled(() -> {
			graphics.fillPolygon(polygon);
		});
	}

	void drawText(int x, int y, String text, int colorId, Font font) {
		// Nothing is drawn for null text or a color id of zero or less; the color and font set
		// here remain on the graphics afterwards.
		if (text != null && colorId > 0) {
			runScaled(() -> {
				setColorId(colorId);
				setFont(font);
				graphics.drawString(text, x, y);
			});
		}
	}

	void drawImage(Image image, int x, int y) {
		runScaled(() -> {
			graphics.drawImage(image, x, y, null);
		});
	}

	/**
	 * Runs a {@link Runnable} and applies the editor's scale.
	 *
	 * @param runnable the {@link Runnable}
	 */
	private void runScaled(Runnable runnable) {
		// With scale 2.0, drawRect(10, 10, 5, 5) lands at 20, 20 with size 10 by 10 on the device;
		// at exactly 1.0 the transform is left untouched and nothing is saved.
		AffineTransform origTransform = null;

		if (editor != null) {
			double scale = editor.getScale();
			if (Double.compare(scale, 1.0d) != 0) {
				origTransform = graphics.getTransform();
				graphics.scale(scale, scale);
			}
		}

		runnable.run();

		// Restores the saved transform so the scale does not accumulate across calls.
		if (origTransform != null) {
			graphics.setTransform(origTransform);
		}
	}
}
