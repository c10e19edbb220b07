package com.calnolio.lisa.widgets.treetable;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.calnolio.lisa.widgets.Shown;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rows of a tree table follow the expanded nodes: expanding shows the children, collapsing hides them.
 */
class LNTreeTableTest {

	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
	}

	@Test
	void expandingAndCollapsingChangesTheRows() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Bilanz");
		DefaultMutableTreeNode aktiva = new DefaultMutableTreeNode("Aktiva");
		aktiva.add(new DefaultMutableTreeNode("Kasse"));
		aktiva.add(new DefaultMutableTreeNode("Bank"));
		root.add(aktiva);
		root.add(new DefaultMutableTreeNode("Passiva"));
		LNTreeTable table = new LNTreeTable(new DefaultLNTreeTableModel(root), null);
		table.setRootVisible(true);

		table.expandAll();
		assertEquals(5, table.getNumVisibleNodes());
		assertEquals(2, table.getExpandedNodes().length);

		TreePath aktivaPath = new TreePath(new Object[] {root, aktiva});
		table.toggleExpansion(aktivaPath);
		assertEquals(3, table.getNumVisibleNodes());
		table.toggleExpansion(aktivaPath);
		assertEquals(5, table.getNumVisibleNodes());

		table.showLevels(1);
		assertEquals(3, table.getNumVisibleNodes());
	}
}
