/*
 * Abstract base for items in a DrawModel: it holds the position, color ids and border thickness,
 * and serves as a rollover and drag target. Subclasses supply calculateBounds, paint and rollover
 * colors. Bounds are cached until fireCoordinateChanged or fireStructureChanged clears the cache
 * and notifies the model. paintBorder and paintBackground pick rollover colors only when the
 * graphics is editable and this item is hovered, and skip painting when the chosen color id is
 * zero or less.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.doc.embedded.MediaDocumentImagePart;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Stroke;

import ln.base_util.Util;

public abstract class Drawable implements RollOverItem, Dragable {

	private DrawModel model;
	/**
	 * Starts as the default context and is replaced by the editor's context in each paintBorder
	 * once the model has an editor, so getBorderThickness can differ before and after the first
	 * paint.
	 */
	private UIScaleContext scaleContext = UIScalingManagerService.getDefaultUIScaleContext();
	private Coordinate coordinate;
	private int borderColorId;
	private int backgroundColorId;
	private int borderThickness;
	/**
	 * Computed from the first Graphics passed to getBounds; later calls reuse it and ignore their
	 * Graphics until a change event clears it.
	 */
	private transient Rectangle cachedBounds = null;

	Drawable(Coordinate coordinate, int backgroundColorId, int borderColorId, int borderThickness) {
		this.coordinate = coordinate;
		this.borderThickness = borderThickness;
		this.backgroundColorId = backgroundColorId;
		this.borderColorId = borderColorId;
	}

	DrawModel getModel() {
		return model;
	}

	void setModel(DrawModel model) {
		this.model = model;
	}

	RollOverItem getRollOverItem(DrawEditor editor, Coordinate coordinate) {
		return isRollOverItem(editor, coordinate) ? this : null;
	}

	@Override
	public boolean isUseGrid() {
		return true;
	}

	public Coordinate getCoordinate() {
		return coordinate;
	}

	void setCoordinate(Coordinate coordinate) {
		// An equal coordinate fires no event and keeps the cached bounds.
		if (Util.equals(this.coordinate, coordinate)) {
			return;
		}

		this.coordinate = coordinate;
		fireCoordinateChanged();
	}

	/**
	 * The model must be set first, otherwise these calls throw NullPointerException.
	 */
	void addToModel() {
		model.addDrawable(this);
	}

	void updateInModel() {
		model.update(this);
	}

	void removeFromModel() {
		model.remove(this);
	}

	public int getBorderColorID() {
		return borderColorId;
	}

	public int getBorderThickness() {
		return scaleContext.scaleValue(borderThickness);
	}

	public int getBackgroundColorID() {
		return backgroundColorId;
	}

	@Override
	public Rectangle getBounds(Graphics g) {
		if (cachedBounds == null) {
			cachedBounds = calculateBounds(g);
		}

		// A copy is returned so callers cannot alter the cache.
		return new Rectangle(cachedBounds);
	}

	public abstract void paint(DrawGraphics graphics);

	public abstract MediaDocumentImagePart createDocumentImagePart();

	public abstract int getRollOverBackgroundColorID();

	/**
	 * Subclasses may override the rollover border color id.
	 */
	protected int getRollOverBorderColorID() {
		return 90;
	}

	protected void paintBorder(DrawGraphics graphics, Rectangle bounds) {
		if (getModel() != null && getModel().getEditor() != null) {
			// The editor must implement UIScaleContextAware, otherwise the cast fails.
			scaleContext = ((UIScaleContextAware) getModel().getEditor()).getUIScaleContext();
		}

		int colorId = graphics.isEditable() && graphics.isRollOverItem(this) ? getRollOverBorderColorID()
				: getBorderColorID();

		if (colorId > 0) {
			graphics.setColorId(colorId);
			// Stroke width is the thickness scaled by the current context; the previous stroke is
			// put back after the rectangle is drawn.
			Stroke origStroke = graphics.replaceStroke(new BasicStroke(scaleContext.scaleValue(borderThickness)));
			graphics.drawRect(bounds.x, bounds.y, bounds.width, bounds.height);
			graphics.replaceStroke(origStroke);
		}
	}

	protected void paintBackground(DrawGraphics graphics, Rectangle bounds) {
		int colorId = graphics.isEditable() && graphics.isRollOverItem(this) ? getRollOverBackgroundColorID()
				: getBackgroundColorID();
		if (colorId > 0) {
			graphics.setColorId(colorId);
			graphics.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
		}
	}

	/**
	 * The cache is cleared before the model is told, so any bounds requested while the model
	 * handles the change are recomputed.
	 */
	protected void fireStructureChanged() {
		clearBoundsCache();
		if (model != null) {
			model.structureChanged(this);
		}
	}

	protected void fireCoordinateChanged() {
		clearBoundsCache();
		if (model != null) {
			model.coordinateChanged(this);
		}
	}

	/**
	 * Drag limits are computed by the model, so a model must be set.
	 */
	protected Dimension calculateMaxMovement(DragEvent event) {
		return model.maxMovement(event, this);
	}

	protected Dimension calculateMaxMovement(int minX, int minY, Coordinate ignore) {
		return model.maxMovement(minX, minY, ignore);
	}

	protected abstract Rectangle calculateBounds(Graphics g);

	boolean isFirstInModel() {
		return getModel().isFirst(this);
	}

	boolean isLastInModel() {
		return getModel().isLast(this);
	}

	// ----------
	// PRIVATE
	// ----------

	private void clearBoundsCache() {
		cachedBounds = null;
	}
}
