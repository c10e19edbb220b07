/*
 * Builds the action list for one table cell and shows it as a popup menu or runs the action bound
 * to a key stroke. Each entry point gets its list from buildUserActions, which asks the table's
 * control model using the table's usability, current selection and the cell. PopupCallback links a
 * cell to UserActionList's execution: it either shows the popup anchored in that cell or fires the
 * action, and it records that one of these happened.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import ln.base_data.i18n.UIText;

class TablePopupHandler {
	private LNTable table;

	TablePopupHandler(LNTable table) {
		this.table = table;
	}

	public void showPopup(UserActionList actionList) {
	}

	void openContextMenu(LNTableCell cell) {
		PopupCallback callback = new PopupCallback(cell);
		UserActionList actionList = buildUserActions(cell);
		callback.showPopup(actionList);
	}

	/**
	 * Returns true only if the list, through the callback, ran an action or showed a popup; an
	 * invalid key stroke returns false before the list is built.
	 */
	boolean runKeyStroke(LNKeyStroke actionKeyStroke, LNTableCell cell) {
		if (!actionKeyStroke.isValidForUserAction()) {
			return false;
		}
		UserActionList actionList = buildUserActions(cell);
		PopupCallback callback = new PopupCallback(cell);
		actionList.executeUserAction(actionKeyStroke, callback);
		return callback.hasExecuted();
	}

	void showContextMenuAt(LNTableCell cell, int x, int y) {
		UserActionList actionList = buildUserActions(cell);
		PopupManager.showPopup(actionList, table, x, y, false);
	}

	private UserActionList buildUserActions(LNTableCell cell) {
		LNTableContext context = new LNTableContext(table.isUsable(),
				table.getSelectionModel().getSelection(), cell);
		UserActionList actionList = table.getControlModel().getUserActionList(
				context);

		if (actionList == null) {
			actionList = UserActionList.EMPTY_USER_ACTION_LIST;
		}

		// add CP menu items
		if (table.isAddCPMenuItems()) {
			// An empty result, such as the shared empty constant, is swapped for a fresh list
			// before items are added to it.
			if (actionList.isEmpty()) {
				actionList = new UserActionList();
			}
			table.addCPMenuItems(actionList, true);
		} else {
			// Without CP items, an empty list gets a single label, so the popup shows a notice
			// instead of nothing.
			if (actionList.isEmpty()) {
				actionList = new UserActionList();
				actionList.addLabel(UIText.DE("F\u00FCr diese Auswahl ist kein Kontextmen\u00FC verf\u00FCgbar."));
			}
		}

		actionList.setAcceleratorsEnabled(table
				.isUserActionAcceleratorsEnabled());

		return actionList;
	}

	private class PopupCallback implements UserActionList.ExecutionCallback {
		private LNTableCell cell;
		private boolean executed = false;

		private PopupCallback(LNTableCell cell) {
			this.cell = cell;
		}

		@Override
		public void showPopup(UserActionList actionList) {
			// The cell is made visible before its bounds are read, so the popup opens over it.
			table.makeVisible(cell, LNTableCellSelectionPosition.DEFAULT);

			Rectangle bounds = table.getEditorCellBounds2(cell.getRow(), cell
					.getColumn());
			// Anchors a quarter of the width in and halfway down, so bounds (100, 40, 80, 20) give
			// (120, 50).
			int x = bounds.x + bounds.width / 4;
			int y = bounds.y + bounds.height / 2;

			PopupManager.showPopup(actionList, table, x, y, false);
			executed = true;
		}

		@Override
		public void executeUserAction(UserAction action) {
			// The event has the table as its source, a null command string and zero modifiers.
			ActionEvent evt = new ActionEvent(table, ActionEvent.ACTION_PERFORMED,
					null,
					System.currentTimeMillis(),
					0);
			action.actionPerformed(evt);
			executed = true;
		}

		@Override
		public boolean hasExecuted() {
			return executed;
		}
	}
}
