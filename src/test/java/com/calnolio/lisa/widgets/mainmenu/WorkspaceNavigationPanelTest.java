/*
 * Uses the running client's frame to find the workspace navigation tree, selects the first
 * workspace node, sends Enter to it and reads the current section key from the frame's section
 * manager. Both helpers do their work on the Swing thread and wait for it to finish. The finally
 * block loads the overview section again, and the last assertion checks that it is current.
 */
package com.calnolio.lisa.widgets.mainmenu;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.LisaClient;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.menutree.MenuNode;
import com.calnolio.lisa.widgets.menutree.MenuTree;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The started client's overview lists its workspaces; Enter on one opens it, Enter on the open one stays there.
 */
class WorkspaceNavigationPanelTest {

	/**
	 * Reads the current section's key on the Swing thread and passes it back to the calling thread
	 * through an AtomicReference.
	 */
	private static String currentSection(UIContainer frame) throws Exception {
		AtomicReference<String> key = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> key.set(frame.getSectionManager().getCurrentSection().getKey()));
		return key.get();
	}

	private static void enterOn(MenuTree tree, MenuNode node) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			TreePath path = tree.getTreePath(node);
			// Selects the node's path at column 0 before the key press, so Enter acts on this
			// node.
			tree.getSelectionModel().setSelection(new LNTreeTableSelection(path, 0), true, false);
			// The pressed Enter is dispatched straight to the tree's delegate component instead of
			// going through keyboard focus.
			tree.getDelegate().dispatchEvent(new KeyEvent(tree.getDelegate(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
		// An empty task queued after the key press returns only once all work queued before it has
		// run.
		SwingUtilities.invokeAndWait(() -> { });
	}

	@Test
	@Timeout(60)
	void enterOnAWorkspaceOpensIt() throws Exception {
		UIContainer frame = RunningClient.frame();
		WorkspaceNavigationPanel navigation = Shown.find(WorkspaceNavigationPanel.class);
		MenuTree tree = Shown.find(MenuTree.class);
		// The first child of the root is expected to be the log workspace; the assertion fails
		// early if the order differs.
		MenuNode log = (MenuNode) navigation.getRootMenuNode().getChildAt(0);
		assertEquals(LisaClient.LOG_SECTION_KEY, log.getSectionKey());
		try {
			enterOn(tree, log);
			// Polls up to 100 times at 50 ms, about 5 seconds, because the section may change
			// after the key event has returned.
			for (int i = 0; i < 100 && !LisaClient.LOG_SECTION_KEY.equals(currentSection(frame)); i++) {
				Thread.sleep(50);
			}
			assertEquals(LisaClient.LOG_SECTION_KEY, currentSection(frame));
			// Enter on the workspace that is already open must leave the same section current.
			enterOn(tree, log);
			assertEquals(LisaClient.LOG_SECTION_KEY, currentSection(frame));
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				try {
					frame.getSectionManager().loadSection(LisaClient.OVERVIEW_SECTION_KEY, true);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
		}
		assertEquals(LisaClient.OVERVIEW_SECTION_KEY, currentSection(frame));
	}
}
