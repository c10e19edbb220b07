package com.calnolio.lisa.widgets.treetable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import com.calnolio.lisa.widgets.Shown;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rows of a tree table follow the expanded nodes: expanding shows the children, collapsing hides them, also under
 * the mouse.
 */
class LNTreeTableTest {

	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
	}

	@Test
	void expandingAndCollapsingChangesTheRows() throws Exception {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Bilanz");
		DefaultMutableTreeNode aktiva = new DefaultMutableTreeNode("Aktiva");
		aktiva.add(new DefaultMutableTreeNode("Kasse"));
		aktiva.add(new DefaultMutableTreeNode("Bank"));
		root.add(aktiva);
		root.add(new DefaultMutableTreeNode("Passiva"));
		LNTreeTable table = new LNTreeTable(new DefaultLNTreeTableModel(root), null);
		table.setRootVisible(true);

		table.expandAll();
		// Root, Aktiva, Kasse, Bank and Passiva give five rows once everything is expanded and the
		// root is shown.
		assertEquals(5, table.getNumVisibleNodes());
		// Only the root and Aktiva have children, so only they count as expanded.
		assertEquals(2, table.getExpandedNodes().length);

		// the mouse rests on "Kasse", whose row goes away when "Aktiva" collapses; the table still paints
		// (on the event thread, where the running client paints too, so the two never paint at once)
		BufferedImage image = new BufferedImage(300, 200, BufferedImage.TYPE_INT_ARGB);
		// Gives the table a size and lays it out, so rows exist for painting, for cell positions
		// and for the mouse check.
		table.setSize(300, 200);
		table.doLayout();
		SwingUtilities.invokeAndWait(() -> table.paint(image.createGraphics()));
		Point kasse = table.getCellPosition(new TreePath(new Object[] {root, aktiva, aktiva.getFirstChild()}), 0);
		// The point lies 40 pixels right and 2 down from the cell position of Kasse, so it falls
		// inside that row.
		table.getDelegate().dispatchEvent(new MouseEvent(table.getDelegate(), MouseEvent.MOUSE_MOVED, 0, 0, kasse.x + 40, kasse.y + 2, 0, false));
		// Kasse is row 2, after the root (0) and Aktiva (1).
		assertTrue(table.getDelegate().isHovered(2, -1));
		TreePath aktivaPath = new TreePath(new Object[] {root, aktiva});
		table.toggleExpansion(aktivaPath);
		// Collapsing Aktiva removes Kasse and Bank: 5 - 2 = 3 rows.
		assertEquals(3, table.getNumVisibleNodes());
		SwingUtilities.invokeAndWait(() -> table.paint(image.createGraphics()));
		// below the rows the mouse hovers no cell
		table.getDelegate().dispatchEvent(new MouseEvent(table.getDelegate(), MouseEvent.MOUSE_MOVED, 0, 0, kasse.x + 40, 150, 0, false));
		// At y = 150 the point lies below the three remaining rows.
		assertFalse(table.getDelegate().isHovered(2, -1));
		table.toggleExpansion(aktivaPath);
		assertEquals(5, table.getNumVisibleNodes());

		// One level leaves the root, Aktiva and Passiva, hiding Aktiva's children again.
		table.showLevels(1);
		assertEquals(3, table.getNumVisibleNodes());
	}

	@Test
	void hidingTheRootDropsItsRow() {
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Bilanz");
		root.add(new DefaultMutableTreeNode("Aktiva"));
		root.add(new DefaultMutableTreeNode("Passiva"));
		LNTreeTable table = new LNTreeTable(new DefaultLNTreeTableModel(root), null);
		table.setRootVisible(true);
		table.expandAll();
		assertEquals(3, table.getNumVisibleNodes());

		table.setRootVisible(false);
		// With the root hidden only Aktiva and Passiva remain as rows.
		assertEquals(2, table.getNumVisibleNodes());
	}
}
