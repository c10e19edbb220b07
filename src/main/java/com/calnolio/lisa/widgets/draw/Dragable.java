package com.calnolio.lisa.widgets.draw;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface Dragable {
	/**
	*Move implies only incremental information which has to be added to the
	*previous translations.
	@param event a DragEvent specifying where to "come from" and "where to go" with this drag
	@return a Dragable, typically "this", or possibly null if the Dragable did not change
	*/
	
	public Dragable move(DragEvent event);
	
	
	
	/**
	 * Returns the effective bounding box of this dragable.
	 */
	public Rectangle getBounds(Graphics g);

	
	/**
	 * If a Dragable implies the Rastering, since the position is restricted, this method can be used to
	 * activate the Raster grid.
	 */
	public boolean isUseGrid();

}
