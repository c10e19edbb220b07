package com.calnolio.lisa.widgets.menu;

import com.calnolio.lisa.useraction.UserActionList;

/**
 * Supplies the entries that LNMenu builds each time it is selected; it may return null.
 */
@FunctionalInterface
public interface LNMenuController {

	/**
	 * Returns the UserActionList which is to be displayed.
	 *
	 * @return UserActionList
	 */
	UserActionList getUserActionList();

}
