package com.calnolio.lisa.widgets.perspective;

import java.util.ArrayList;
import java.util.List;

/**
 * Standardimplementierung für das <code>PerspectivePaneModel</code>.
 */
public class DefaultPerspectivePaneModel extends AbstractPerspectivePaneModel {
	/**
	 * Entries keep insertion order, so the index of a perspective is its add position, shifted
	 * down by every removal before it.
	 */
	private final List<PerspectiveEntry> entries = new ArrayList<PerspectiveEntry>();
	
	@Override
	public int getPerspectiveCount() {
		return this.entries.size();
	}

	@Override
	public Perspective getPerspective(final int index) {
		return this.entries.get(index).getPerspective2();
	}

	@Override
	public int indexOf(final Perspective perspective) {
		for (int i = 0; i < this.entries.size(); i++) {
			// Matches by identity (==), not equals, so an equal but distinct Perspective instance
			// is not found.
			if (this.entries.get(i).getPerspective2() == perspective) {
				return i;
			}
		}
		
		return -1;
	}

	@Override
	public Location getLocation(final int index) {
		return this.entries.get(index).getLocation2();
	}

	@Override
	public void setLocation(final int index, final Location location) {
		// An index outside 0..size-1 throws IndexOutOfBoundsException from the list.
		final PerspectiveEntry perspectiveEntry = this.entries.get(index);
		final Location oldLocation = perspectiveEntry.getLocation2();
		// No event is fired when the new location is the same constant as the old one.
		if (perspectiveEntry.updateLocation(location)) {
			fireModelChanged(perspectiveEntry.getPerspective2(), oldLocation, location,
					OperationType.LOCATION_CHANGED);
		}
	}
	
	/**
	 * Fügt das angegebene <code>Perspective</code> zu diesem Model hinzu.
	 * 
	 * @param perspective das hinzuzufügende <code>Perspective</code>
	 * @param location die vorgeschlagene Zielposition
	 */
	public void addPerspective(final Perspective perspective, final Location location) {
		// Duplicates are not checked; adding the same perspective twice creates two entries, and
		// indexOf then finds only the first.
		this.entries.add(new PerspectiveEntry(perspective, location));
		// oldLocation is null for ADDED events.
		fireModelChanged(perspective, null, location, OperationType.ADDED);
	}
	
	/**
	 * Entfernt das angegebene <code>Perspective</code> von diesem Model.
	 * @param perspective das zu entfernende <code>Perspective</code>
	 */
	public void removePerspective(final Perspective perspective) {
		// If the perspective is not in the model, indexOf returns -1 and the get below throws
		// before anything is removed or fired.
		final int index = indexOf(perspective);
		final Location location = this.entries.get(index).getLocation2();
		// The entry is removed before listeners are notified, so during the REMOVED event the
		// model no longer contains it; newLocation is null.
		this.entries.remove(index);
		fireModelChanged(perspective, location, null, OperationType.REMOVED);
	}
	
	/**
	 * Repräsentiert einen <code>Perspective</code>-Eintrag, bestehend aus 
	 * <code>Perspective</code> und aktuell belegter <code>Location</code>.
	 */
	private static class PerspectiveEntry {
		private final Perspective perspective;
		private Location location;
		
		/**
		 * Erstellt einen neuen PerspectiveEntry mit bestimmten <code>Perspective</code> und
		 * <code>Location</code>.
		 * 
		 * @param perspective die <code>Perspective</code>
		 * @param location die <code>Location</code>
		 */
		private PerspectiveEntry(final Perspective perspective, final Location location) {
			this.perspective = perspective;
			this.location = location;
		}

		/**
		 * Liefert das <code>Perspective</code> dieses Eintrags zurück.
		 * 
		 * @return das Perspective
		 */
		private Perspective getPerspective2() {
			return this.perspective;
		}

		/**
		 * Liefert die <code>Location</code> dieses Eintrags zurück.
		 * 
		 * @return die Location
		 */
		private Location getLocation2() {
			return this.location;
		}
		
		/**
		 * Setzt die Position des Eintrags auf das angegebene Location.
		 *
		 * @param location das neue Location
		 * @return <code>true</code>, falls sich die Position tatsächlich geändert hat, <code>false</code> andernfalls
		 */
		private boolean updateLocation(final Location location) {
			// Location values are enum constants, so == gives the same result as equals.
			if (this.location == location) {
				return false;
			}
			
			this.location = location;
			return true;
		}
	}
}
