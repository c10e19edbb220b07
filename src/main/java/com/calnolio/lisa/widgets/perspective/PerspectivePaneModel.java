package com.calnolio.lisa.widgets.perspective;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

/**
 * Stellt ein Model innerhalb des <code>PerspectivePane</code> dar, welches als Datenquelle
 * für die anzuzeigenden <code>Perspective</code>s dient.
 */
public interface PerspectivePaneModel {
	/**
	 * Registriert einen neuen <code>PerspectivePaneModelListener</code> im Model.
	 * 
	 * @param listener der hinzuzufügende <code>PerspectivePaneModelListener</code>
	 */
	void addPerspectivePaneModelListener(PerspectivePaneModelListener listener);
	
	/**
	 * Entfernt einen <code>PerspectivePaneModelListener</code> vom Model.
	 * 
	 * @param listener der zu entfernende <code>PerspectivePaneModelListener</code>
	 */
	void removePerspectivePaneModelListener(PerspectivePaneModelListener listener);
	
	/**
	 * Liefert die Anzahl der im Model registrierten <code>Perspective</code>s.
	 *   
	 * @return die Anzahl der registrierten <code>Perspective</code>s.
	 */
	int getPerspectiveCount();
	
	/**
	 * Liefert das an der angegebenen Position registrierte <code>Perspective</code>
	 *  
	 * @param index die Position des gewünschten <code>Perspective</code>s (0-basiert)
	 * @return das an der gegebenen Position gespeicherte <code>Perspective</code>
	 */
	Perspective getPerspective(int index);
	
	/**
	 * Liefert den Index des übergebenen <code>Perspective</code>s im Model.
	 * 
	 * @param perspective das <code>Perspective</code>
	 * @return der Index, oder -1
	 */
	int indexOf(Perspective perspective);
	
	/**
	 * Liefert die im Model registrierte <code>Location</code> für das bei angegebener Postion
	 * gespeicherte <code>Perspective</code>.
	 * 
	 * @param perspectiveIndex die Position des <code>Perspective</code>
	 * @return die Location für das an angegebener Position gespeicherte <code>Perspective</code>
	 */
	Location getLocation(int perspectiveIndex);
	
	/**
	 * Setzt die <code>Location</code> des <code>Perspective</code>s an bestimmter Position.
	 * 
	 * @param index der Index des <code>Perspective</code>s
	 * @param location das neu zu setzende <code>Location</code>
	 */
	void setLocation(int index, Location location);
	
	/**
	 * Aufzählung für Dock-Ziele innerhalb des PerspectivePane.
	 */
	enum Location {
		/**
		 * Each constant carries its display text; toString formats it through the current display
		 * format context.
		 */
		LEFT(UIText.DE("Links")),
		CENTER(UIText.DE("Mittig")),
		RIGHT(UIText.DE("Rechts")),
		BOTTOM(UIText.DE("Unten")),
		DIALOG(UIText.DE("Schwebend")),
		TOP_LEFT(UIText.DE("Links oben")),
		TOP_RIGHT(UIText.DE("Rechts oben")),
		/**
		 * HIDDEN has no display text (UIText.NIL).
		 */
		HIDDEN(UIText.NIL);
		
		private final UIText text;

		/**
		 * Erzeugt ein neues Location.
		 * 
		 * @param text der <code>UIText</code> dieses Locations
		 */
		private Location(@NotNull final UIText text) {
			this.text = text;
		}

		@Override
		public String toString() {
			// The cast to Data is needed because the formatter takes Data.
			return DisplayDataFormatContextManager.toDisplayString((Data) this.text);
		}

		/**
		 * Liefert den <code>UIText</code> dieses Locations zurück
		 * 
		 * @return der <code>UIText</code> dieses Locations
		 */
		@NotNull
		public UIText toData() {
			return this.text;
		}
	}
}
