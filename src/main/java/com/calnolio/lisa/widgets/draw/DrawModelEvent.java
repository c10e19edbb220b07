/*
 * Describes one change to a draw model: the affected drawable and a change type byte, queried
 * through the is...Change predicates.
 */
package com.calnolio.lisa.widgets.draw;

public class DrawModelEvent {

	/**
	 * Veränderung der Koordinaten.
	 */
	public static final byte COORDINATE_CHANGE = 1;
	/**
	 * Veränderung der showBorder Property.
	 */
	public static final byte SHOW_BORDER_CHANGE = 2;

	/**
	 * Veränderung der Struktur.
	 */
	public static final byte STRUCTURE_CHANGE = 3;


	private Drawable drawable;
	private byte changeType;

	public DrawModelEvent(Drawable drawable, byte changeType) {
		this.drawable = drawable;
		this.changeType = changeType;
	}

	public boolean isStrutureChange() {
		return changeType == STRUCTURE_CHANGE;
	}

	public boolean isCoordinateChange() {
		return changeType == COORDINATE_CHANGE;
	}

	public boolean isShowBorderChange(){
		return changeType == SHOW_BORDER_CHANGE;
	}

	public boolean isDataModelChange(){
		// Depends only on the drawable, not the change type: ClippingFrame changes are excluded,
		// and anything else, including a null drawable, counts.
		return !(drawable instanceof ClippingFrame);
	}
}
