/*
 * Runs a SearchComponent over a two-column tree table of Bilanz, Aktiva, Kasse and Bank, clicking
 * through its modal dialogs with Shown. An empty term brings the refusal message, "ban" selects
 * the Bank node, and a following find-next reports that nothing more is found.
 */
package com.calnolio.lisa.widgets;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.search.LNTreeTableSearchProvider;
import com.calnolio.lisa.widgets.treetable.DefaultLNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;

import java.awt.event.ActionEvent;
import java.util.Collections;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class SearchComponentTest {

	/**
	 * Maps the search onto DefaultMutableTreeNode parents and children; descriptions are switched
	 * off and none are given.
	 */
	private static final LNTreeTableSearchProvider.ParentChildTranslator<DefaultMutableTreeNode> NODES =
			new LNTreeTableSearchProvider.ParentChildTranslator<>() {
				@Override
				public DefaultMutableTreeNode getParent(DefaultMutableTreeNode node) {
					return (DefaultMutableTreeNode) node.getParent();
				}

				@Override
				public List<DefaultMutableTreeNode> getChildren(LNTreeTable table, DefaultMutableTreeNode parent) {
					// A leaf yields an empty list; otherwise the child enumeration is cast node by
					// node into a list.
					return parent.isLeaf() ? List.of() : Collections.list(parent.children()).stream().map(n -> (DefaultMutableTreeNode) n).toList();
				}

				@Override
				public boolean supportsDescriptions() {
					return false;
				}

				@Override
				public String getDescription(DefaultMutableTreeNode node) {
					return null;
				}
			};

	/**
	 * Waits up to 10 s, through Shown.find, for a showing label with exactly this text, and fails
	 * if none appears.
	 */
	private static JLabel message(String text) throws Exception {
		return Shown.find(JLabel.class, l -> text.equals(l.getText()));
	}

	/** The find button asks for a term (an empty one is refused), selects the match, and "find next" reports the end. */
	@Test
	@Timeout(60)
	void findButtonSelectsTheTypedNodeInTheTreeTable() throws Exception {
		UIContainer frame = RunningClient.frame();
		assertNotNull(frame, "no main frame");
		DefaultMutableTreeNode root = new DefaultMutableTreeNode("Bilanz");
		DefaultMutableTreeNode aktiva = new DefaultMutableTreeNode("Aktiva");
		DefaultMutableTreeNode bank = new DefaultMutableTreeNode("Bank");
		aktiva.add(new DefaultMutableTreeNode("Kasse"));
		aktiva.add(bank);
		root.add(aktiva);
		LNTreeTable table = new LNTreeTable(new DefaultLNTreeTableModel(root) {
			@Override
			public int getColumnCount() {
				return 2; // the tree and a column of cells the search can select
			}
		}, null);
		table.expandAll();
		SearchComponent search = new SearchComponent(new LNTreeTableSearchProvider<>(frame.getUIContext(), table, 1, NODES));

		// The button opens a modal dialog, so it is clicked later and the test thread goes on to
		// find the term field.
		SwingUtilities.invokeLater(search.createToolbarButton()::doClick);
		StringField term = Shown.find(StringField.class);
		// OK with the field still empty raises the refusal message, which is then confirmed in its
		// own window.
		Shown.clickLater(term, "OK");
		Shown.clickLater(message("Bitte geben Sie einen Suchbegriff an!"), "OK");

		SwingUtilities.invokeAndWait(() -> {
			term.setText("ban");
			term.commitEditing(); // as when the focus leaves the field for OK
		});
		Shown.clickLater(term, "OK");
		// Polls for up to 5 s, 100 times 50 ms, until the dialog holding the field has closed,
		// before the selection is checked.
		for (int i = 0; i < 100 && term.isShowing(); i++) {
			Thread.sleep(50);
		}
		SwingUtilities.invokeAndWait(() -> assertArrayEquals(new Object[] {bank}, table.getSelectionModel().getSelection().getSelectedNodes()));

		// Find next runs later for the same reason, as its end-of-results message is modal.
		SwingUtilities.invokeLater(() -> search.executeSearch(new ActionEvent(table, 0, "searchNext")));
		Shown.clickLater(message("Es wurden keine weiteren Suchergebnisse gefunden!"), "OK");
	}
}
