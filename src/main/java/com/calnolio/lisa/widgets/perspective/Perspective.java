package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.help.HelpIDHolder;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.LNPanel;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ln.base_data.Data;
import ln.ui_x.XComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Repräsentiert den Inhalt, der ein Modul im Programm verwaltet.
 * Ein Perspective kann in einem <code>PerspectivePane</code> anzeigt werden.
 */
public interface Perspective extends HelpIDHolder {
	
	/**
	 * Speichert Konfigurationsdaten.
	 *
	 * @param properties Konfigurationseintraege
	 */
	default void storeViewConfigurationProperties(final Map<String, Object> properties) {
	}

	/**
	 * Laedt Konfigurationsdaten.
	 *
	 * @param properties Konfigurationseintraege
	 */
	default void loadViewConfigurationProperties(final Map<String, Object> properties) {
	}
	
	/**
	 * Liefert die Komponente zurück, die von diesem Modul ins Programm gebracht wird.
	 * 
	 * @return die <code>LNPanel</code>-Komponente dieses Perspective.
	 */
	LNPanel getComponent();

	/**
	 * Liefert den Titel des <code>Perspective</code> als <code>Data</code>.
	 *
	 * @return der Titel des <code>Perspective</code> dieses Perspectives
	 */
	@NotNull
	Data getPerspectiveTitle();

	/**
	 * Gibt die bevorzugte Dockingposition zurück
	 * @return die bevorzugte Dockingposition, die voreingestellte ist <code>Location.LEFT</code>
	 */
	default PerspectivePaneModel.Location getDefaultLocation() {
		// Implementations that do not override this are placed LEFT.
		return PerspectivePaneModel.Location.LEFT;
	}
	
	/**
	 * Erzeugt die Action, die die Perspektive zuklappen soll
	 * @param pane das {@link PerspectivePane}, in dem die Perspektive dargestellt wird
	 * @return eine neue {@link Action}, jeder Aufruf erzeugt eine neue Action-Instanz
	 */
	default Action createCloseAction(PerspectivePane pane) {
		// Closing does not remove the perspective; the action calls toggleDocking on the pane with
		// this perspective.
		return new HidePerspectiveAction(pane, this);
	}

	/**
	 * Liefert die Aktionen, die diese Perspektive im Kontextmenu des Titels bereitstellt.
	 * Perspectives überschreiben dies, um Menues zu liefern.
	 *
	 * @return die Liste der angebotenen Actions
	 */
	default UserActionList getAdditionalPopupUserActions() {
		return UserActionList.EMPTY_USER_ACTION_LIST;
	}
	
	/**
	 * Liefert die Aktionen, die diese Perspektive in der Canvas des Perspective anbietet
	 * Perspectives überschreiben dies, um Menues zu liefern.
	 *
	 * @return die Liste der angebotenen Actions
	 */
	default List<AbstractUserAction> getAdditionalTitleUserActions() {
		return Collections.emptyList();
	}
	
	/* (non-Javadoc)
	 * @see com.calnolio.lisa.help.HelpIDHolder#getHelpID()
	 */
	@Override
	@Nullable
	default HelpID getHelpID() {
		// Null means no help entry is linked to this perspective.
		return null;
	}
	
	/**
	 * Liefert von diesem Perspective den zugehörigen <code>UIContext</code>. 
	 * Solange das Perspective kein UIContext besitzt, muss <code>null</code> liefern!
	 *
	 * @return der UIContext zu diesem Perspective
	 */
	default UIContext getUIContext() {
		// Callers must handle null until the perspective has a UIContext.
		return null;
	}
	
	/**
	 * Callback bei sichtbar schalten des Perspective
	 */
	default void madeVisible() {
	}
	
	/**
	 * Liefert die Komponente, mit der sich Dialoge/Perspektiven dieses Perspectives beim Anzeigen
	 * ausrichten.
	 *
	 * @return Komponente zur Ausrichtung
	 */
	default XComponent getComponentToLocate() {
		// FloatingDialog.centerOn skips positioning when this returns null.
		return null;
	}
	
	/**
	 * Wrappt das ein beliebiges Perspective in eine {@link Action},
	 * die dieses beim auslösen verborgen wird.
	 */
	public static class HidePerspectiveAction extends AbstractAction {
		private final PerspectivePane pane;
		private final Perspective perspective;
		
		public HidePerspectiveAction(PerspectivePane pane, Perspective perspective) {
			this.pane = pane;
			this.perspective = perspective;
		}

		@Override
		public void actionPerformed(ActionEvent e) {
			// The event argument is not used; every trigger toggles the docking state of the same
			// perspective.
			pane.toggleDocking(perspective);	
		}
		
	}
}
