/*
 * Checks the tabbed section pane inside the client's running frame, and LNTabbedPane on its own
 * with a DefaultLNTabbedPaneModel. Lookups and actions run on the event thread through onEDT or
 * invokeAndWait, and waitFor polls for a changed state. The model holds the tabs and the current
 * tab. The pane shows only the current tab's component and one chooser entry per tab.
 */
package com.calnolio.lisa.widgets.tabbedpane;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.calnolio.lisa.widgets.Shown.in;
import static com.calnolio.lisa.widgets.Shown.onEDT;
import static com.calnolio.lisa.widgets.Shown.waitFor;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Comparator;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.ui.LisaClient;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.splitpane.LeftRightSplitPane;

import ln.base_data.i18n.UIText;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The tabs of the client's frame: the section tab follows the current section, the overview button hides and shows
 * the navigator beside it, and a clicked tab becomes the current one.
 */
class LNTabbedPaneTest {

	@Test
	@Timeout(60)
	void sectionTabFollowsTheSectionAndTheNavigatorFolds() throws Exception {
		UIContainer frame = RunningClient.frame();
		assertNotNull(frame, "no main frame");
		// The first LNTabbedSectionPane found in the frame.
		LNTabbedSectionPane tabs = onEDT(() -> in(frame, LNTabbedSectionPane.class, t -> true));
		// The split pane that holds the tabs on its right; its left side is the navigator.
		LeftRightSplitPane split = onEDT(() -> in(frame, LeftRightSplitPane.class, s -> s.getRightComponent() == tabs));
		assertNotNull(split, "the tabs lie right of the navigator");
		// Loading a section by key must succeed, and its name must then appear in the tab chooser:
		// first the log, then the overview.
		assertTrue(onEDT(() -> frame.getSectionManager().loadSection(LisaClient.LOG_SECTION_KEY, true)));
		assertNotNull(onEDT(() -> in(tabs.tabChooserPanel, JLabel.class, l -> "Protokoll".equals(l.getText()))));
		assertTrue(onEDT(() -> frame.getSectionManager().loadSection(LisaClient.OVERVIEW_SECTION_KEY, true)));
		assertNotNull(onEDT(() -> in(tabs.tabChooserPanel, JLabel.class, l -> "Übersicht".equals(l.getText()))));

		// Records the navigator's current state, so the test works whether the navigator starts
		// shown or folded.
		boolean shown = onEDT(split::isLeftComponentVisible);
		// Found by its tool tip, which also names the Ctrl+0 shortcut.
		AbstractButton overview = onEDT(() -> in(frame, AbstractButton.class, b -> "Übersicht ein- und ausblenden. (Strg+0)".equals(b.getToolTipText())));
		SwingUtilities.invokeAndWait(overview::doClick);
		waitFor(() -> split.isLeftComponentVisible() != shown); // the overview button folds the navigator
		SwingUtilities.invokeAndWait(overview::doClick);
		// A second click brings the navigator back to its first state.
		waitFor(() -> split.isLeftComponentVisible() == shown);
	}

	@Test
	@Timeout(60)
	void clickedTabBecomesCurrentAndATabIsAddedOnlyOnce() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultLNTabbedPaneModel model = new DefaultLNTabbedPaneModel();
			LNPanel accounts = new LNPanel();
			LNPanel bookings = new LNPanel();
			model.addTab(accounts, UIText.DE("Konten"));
			model.addTab(bookings, UIText.DE("Buchungen"));
			LNTabbedPane pane = new LNTabbedPane(model);
			// The first tab added becomes the current one.
			assertSame(accounts, model.getCurrentTab());

			JComponent second = pane.tabChooserGroup.get(1).getDisplayComponent();
			// Sends a full press, release and click with the left button held, as a real click
			// would.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				second.dispatchEvent(new MouseEvent(second, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false,
						MouseEvent.BUTTON1));
			}
			assertSame(bookings, model.getCurrentTab());
			assertTrue(pane.tabChooserGroup.get(1).isSelected());
			assertFalse(pane.tabChooserGroup.get(0).isSelected());
			// Only the current tab's component sits inside the pane; the other one is taken out.
			assertTrue(SwingUtilities.isDescendingFrom(bookings, pane));
			assertFalse(SwingUtilities.isDescendingFrom(accounts, pane));

			// The same component cannot be added a second time.
			assertThrows(IllegalArgumentException.class, () -> model.addTab(bookings, UIText.DE("Buchungen")));
			// Removing the current tab makes the remaining one current and leaves one chooser
			// entry.
			model.removeTab(bookings);
			assertSame(accounts, model.getCurrentTab());
			assertEquals(1, pane.tabChooserGroup.size());
		});
	}

	@Test
	@Timeout(60)
	void aComparatorSortsTheTabsAtOnce() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			DefaultLNTabbedPaneModel model = new DefaultLNTabbedPaneModel();
			LNPanel bookings = new LNPanel();
			bookings.setName("Buchungen");
			LNPanel accounts = new LNPanel();
			accounts.setName("Konten");
			model.addTab(accounts, UIText.DE("Konten"));
			model.addTab(bookings, UIText.DE("Buchungen"));
			// Setting a comparator re-sorts the tabs already added. "Buchungen" sorts before
			// "Konten", so bookings moves to index 0.
			model.setTabComparator(Comparator.comparing(Component::getName));
			assertSame(bookings, model.getTabAt(0));
			assertSame(accounts, model.getTabAt(1));
		});
	}

	/** A pane taken off the screen lets go of the model, so the pane shown again keeps the current tab. */
	@Test
	@Timeout(60)
	void aPaneTakenOffTheScreenNoLongerTakesTheCurrentTab() throws Exception {
		JFrame frame = new JFrame();
		try {
			SwingUtilities.invokeAndWait(() -> {
				DefaultLNTabbedPaneModel model = new DefaultLNTabbedPaneModel();
				LNPanel accounts = new LNPanel();
				model.addTab(accounts, UIText.DE("Konten"));
				LNTabbedPane pane = new LNTabbedPane(model);
				frame.add(pane);
				frame.pack();
				// The pane is taken off the frame, a second pane on the same model is added and
				// removed, and then the first pane is put back.
				frame.remove(pane);
				LNTabbedPane replacement = new LNTabbedPane(model);
				frame.add(replacement);
				frame.remove(replacement);
				frame.add(pane);
				// A tab added after the swap must reach the re-added pane, which then has two
				// chooser entries and still shows accounts.
				model.addTab(new LNPanel(), UIText.DE("Buchungen"));
				assertTrue(SwingUtilities.isDescendingFrom(accounts, pane));
				assertEquals(2, pane.tabChooserGroup.size());
			});
		} finally {
			SwingUtilities.invokeAndWait(frame::dispose);
		}
	}
}
