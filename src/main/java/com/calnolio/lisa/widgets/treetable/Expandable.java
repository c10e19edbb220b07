package com.calnolio.lisa.widgets.treetable;

/**
 * Interface for expandable controls like trees, tree tables or tables, representing
 * tree like structures.<br>
 */
public interface Expandable {

	/**
	 * This methods expands nodes of this expandable object according to
	 * the given LNTreeTableExpansionController
	 * @param exp
	 */
	void expandPathes(LNTreeTableExpansionController exp);
}
