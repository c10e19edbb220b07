/*
 * Installs the key handling of a SelectionField: new input and action maps are chained in front of
 * the existing ones, so the bindings added here override theirs and other keys fall through. The
 * actions send keys to the SelectionFieldPopup: arrows step through search results first and fall
 * back to ordinary traversal or the parent's action, while backspace, space, Enter, Delete and
 * Escape edit or clear the search, commit, clear the selection or close. createPopup is final, so
 * the popup the actions cast is always built by createSelectionFieldPopup.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.plaf.basic.ComboPopup;

public abstract class SelectionFieldUI extends LNComboBoxUI {
	
	@Override
	public void installUI(JComponent c) {
		super.installUI(c);
		InputMap inputMap = new InputMap();
		ActionMap actionMap = new ActionMap();
		// The earlier maps become parents, so lookups not found in the new maps continue there.
		inputMap.setParent(c.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT));
		actionMap.setParent(c.getActionMap());
		c.setActionMap(actionMap);
		c.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, inputMap);
		inputMap.put(LNKeyStroke.DELETE_SELECTION.getKeyStroke(), "deleteSelection");
		inputMap.put(LNKeyStroke.BACK_SPACE.getKeyStroke(), "backSpacePressed");
		inputMap.put(LNKeyStroke.TRAVERSE_LEFT.getKeyStroke(), "leftAction");
		inputMap.put(LNKeyStroke.TRAVERSE_RIGHT.getKeyStroke(), "rightAction");		
		inputMap.put(LNKeyStroke.SPACE.getKeyStroke(), "spacePopup");
		actionMap.put("deleteSelection", new DeleteSelectionAction());
		actionMap.put("backSpacePressed", new BackspaceAction());
		actionMap.put("leftAction", new TraverseLeftAction());
        actionMap.put("rightAction", new TraverseRightAction());
		// Entries from here on get no key in this map; they replace actions of the same names that
		// the parent input map binds.
		actionMap.put("enterPressed", new EnterAction());
		actionMap.put("spacePopup", new SpaceAction());
		actionMap.put("hidePopup", new HidePopupAction());
		actionMap.put("selectNext", new SelectNextAction());
		actionMap.put("selectNext2", new SelectNextAction());
		actionMap.put("selectPrevious", new SelectPreviousAction());
		actionMap.put("selectPrevious2", new SelectPreviousAction());
	}
	
	@Override
	public void uninstallUI(JComponent c) {
		super.uninstallUI(c);
		// Fresh empty maps drop both the chained maps and their parents.
		c.setActionMap(new ActionMap());	
		c.setInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, new InputMap());
	}
	
	@Override
	protected void fillReservedKeys(List<LNKeyStroke> keys) {
		super.fillReservedKeys(keys);
		// Arrow keys are reserved only while the popup is open; Escape is reserved only while
		// search text exists, since then it clears the search.
		if (isPopupVisible(comboBox)) {
			keys.add(LNKeyStroke.SELECT_UP);
			keys.add(LNKeyStroke.SELECT_DOWN);
			keys.add(LNKeyStroke.TRAVERSE_LEFT);
			keys.add(LNKeyStroke.TRAVERSE_RIGHT);
			if (((SelectionFieldPopup)popup).hasSearchText()) {
			    keys.add(LNKeyStroke.ESCAPE);
			}
		}
	}
	
	/**
	 * Creates the popup part of the SelectionField implemented by this UI. Is supposed to be
	 * a subclass of {@link SelectionFieldPopup}.
	 * 
	 * @return the popup
	 */
	protected abstract SelectionFieldPopup createSelectionFieldPopup();
	
	void typeChar(char c) {
		((SelectionFieldPopup) popup).typeChar(c);
	}
	
	@Override
	protected final ComboPopup createPopup() {
		return createSelectionFieldPopup();
	}

	/**
	 * Steps to the previous search hit with wrap fallback; when navigateSearch declines (no text
	 * or no match), ordinary left traversal runs.
	 */
	private static class TraverseLeftAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			SelectionField field = (SelectionField) e.getSource();
			if (field.isPopupVisible()) {
				SelectionFieldUI ui = ((SelectionFieldUI) field.getUI());
				if (!((SelectionFieldPopup)ui.popup).navigateSearch(SelectionFieldPopup.SEARCH_PREVIOUS_WRAP)) {
					ui.traverseSelection(LNKeyStroke.TRAVERSE_LEFT);
				}
			}
		}
		
	}
	
    private static class TraverseRightAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			SelectionField field = (SelectionField) e.getSource();
			if (field.isPopupVisible()) {
				SelectionFieldUI ui = ((SelectionFieldUI) field.getUI());
				if (!((SelectionFieldPopup)ui.popup).navigateSearch(SelectionFieldPopup.SEARCH_NEXT_WRAP)) {
					ui.traverseSelection(LNKeyStroke.TRAVERSE_RIGHT);
				}
			}
		}
		
	}
	
	/**
	 * Acts only for fields that allow null: an open popup is closed first, then the selection is
	 * cleared.
	 */
	private static class DeleteSelectionAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			SelectionField field = (SelectionField) e.getSource();
			if (field.isNullAllowed()) {
				if (field.isPopupVisible()) {
					((SelectionFieldPopup) ((SelectionFieldUI) field.getUI()).popup).hide();
				}					
				field.setSelectedItem(null);
			}
		}
		
	}
	
	private static class BackspaceAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			SelectionField field = (SelectionField) e.getSource();
			if (field.isPopupVisible()) {
				((SelectionFieldPopup) ((SelectionFieldUI) field.getUI()).popup).backspace();
			}
		}
		
	}
	
	/**
	 * Enter commits from the popup when the field is enabled and the popup is open; otherwise it
	 * commits the field and forwards enterPressed to the parent.
	 */
	private static class EnterAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			SelectionField field = (SelectionField) e.getSource();
			if (field.isEnabled() && field.isPopupVisible()) {
				((SelectionFieldPopup) ((SelectionFieldUI) field.getUI()).popup).selectFromList();
			} else {
				field.commitSelection();
				LNSwingUtilities.invokeParentAction(field, "enterPressed");
			}
		}
		
	}
	
	/**
	 * While the popup is open, a space reaches onSpace only without search text; when closed, the
	 * key goes to the parent's spacePopup action.
	 */
	private static class SpaceAction extends AbstractAction {

		@Override
		public void actionPerformed(ActionEvent e) {
			SelectionField field = (SelectionField) e.getSource();
			if (field.isPopupVisible()) {
				SelectionFieldPopup popup = ((SelectionFieldPopup) ((SelectionFieldUI) field.getUI()).popup);
				if (!popup.hasSearchText()) {
					popup.onSpace();
				}
			} else {
				LNSwingUtilities.invokeParentAction(field, "spacePopup");
			}
		}
		
	}
	
	
	/**
	 * Not static, because isEnabled reads comboBox. It is enabled only for a usable field whose
	 * popup is open or which has pending changes. With the popup open, Escape clears the search,
	 * or, if none, fires the cancel event and closes; with it closed, Escape reverts the pending
	 * selection.
	 */
	private class HidePopupAction extends AbstractAction {

		@Override
		public boolean isEnabled() {
			SelectionField field = (SelectionField) comboBox;
			if (!field.isUsable()) {
				return false;
			}
			if (field.isPopupVisible()) {
				return true;
			} else if (field.hasPendingChanges()) {
				return true;
			}
			return false;
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			SelectionField field = (SelectionField) e.getSource();
			if (field.isPopupVisible()) {
				if (!((SelectionFieldPopup)((SelectionFieldUI) field.getUI()).popup).clearSearch()) {
					field.firePopupMenuCanceled();
					field.setPopupVisible(false);				
				}
			} else {
				field.revertSelection();
			}
		}
		
	}

	/**
	 * With the popup open, steps to the next search hit; when navigateSearch declines, the
	 * parent's selectNext action runs.
	 */
	private static class SelectNextAction extends AbstractAction {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			SelectionField field = (SelectionField) e.getSource();
			if (field.isPopupVisible()) {
				if (((SelectionFieldPopup)((SelectionFieldUI) field.getUI()).popup).navigateSearch(SelectionFieldPopup.SEARCH_NEXT)) {
					return;
				}
			}
			LNSwingUtilities.invokeParentAction(field, "selectNext");
		}
		
	}

	/**
	 * Same as SelectNextAction, with SEARCH_PREVIOUS and the parent's selectPrevious.
	 */
	private static class SelectPreviousAction extends AbstractAction {
		
		@Override
		public void actionPerformed(ActionEvent e) {
			SelectionField field = (SelectionField) e.getSource();
			if (field.isPopupVisible()) {
				if (((SelectionFieldPopup)((SelectionFieldUI) field.getUI()).popup).navigateSearch(SelectionFieldPopup.SEARCH_PREVIOUS)) {
					return;
				}
			}
			LNSwingUtilities.invokeParentAction(field, "selectPrevious");
		}
		
	}
	
}
