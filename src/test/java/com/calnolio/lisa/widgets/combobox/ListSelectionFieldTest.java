/*
 * Builds ListSelectionField instances in a shown frame and feeds them typed key events to check
 * the popup's search: the first entry containing the typed text is selected, case is ignored, a
 * leading underscore matches only beginnings, and Enter takes the match. Further cases check that
 * a choice reaches the original model only on commit, and that a tree selection model wrapper
 * activated twice reports one event per change.
 */
package com.calnolio.lisa.widgets.combobox;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.selection.DefaultSelectionModel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.Shown;

import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Typing into a selection field opens its popup and selects the first entry that contains the typed text; Enter takes it.
 */
class ListSelectionFieldTest {

	@BeforeAll
	static void startInGerman() {
		// Installs the logger and the German look and feel once, as these tests do not start the
		// client.
		Shown.startInGerman();
	}

	private static void type(ListSelectionField field, char c) {
		// A KEY_TYPED event with VK_UNDEFINED carries only the character, as a keyboard delivers
		// typed text.
		field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c));
	}

	@Test
	@Timeout(60)
	void typedTextSelectsAMatchAndEnterTakesIt() throws Exception {
		ListSelectionField field = new ListSelectionField(new Object[] { "Bank", "Kasse", "Forderungen", "Kassenbuch" });
		LNPanel panel = new LNPanel();
		panel.add(field);
		XFrame frame = new FrameBuilder().size(300, 200).setContent(panel).create();
		SwingUtilities.invokeAndWait(frame::show);
		SwingUtilities.invokeAndWait(() -> {
			type(field, 'a');
			type(field, 's');
			assertTrue(field.isPopupVisible());
			SelectionFieldPopup popup = (SelectionFieldPopup) field.getUI().getAccessibleChild(field, 0);
			// After "as" the first entry containing it is Kasse, though Kassenbuch contains it as
			// well.
			assertEquals("Kasse", popup.getSelectedValue());
			// no entry contains "asx": the last match stays highlighted
			type(field, 'x');
			assertEquals("Kasse", popup.getSelectedValue());
			// Back to "as"; searching on with wrap moves from Kasse to the next match, Kassenbuch.
			popup.backspace();
			assertTrue(popup.navigateSearch(SelectionFieldPopup.SEARCH_NEXT_WRAP));
			assertEquals("Kassenbuch", popup.getSelectedValue());
			// Enter is triggered through the action bound to it for
			// WHEN_ANCESTOR_OF_FOCUSED_COMPONENT, so no keyboard focus is needed.
			field.getActionMap().get(field.getInputMap(javax.swing.JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT)
					.get(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0))).actionPerformed(new java.awt.event.ActionEvent(field, 0, "enter"));
			assertFalse(field.isPopupVisible());
			assertEquals("Kassenbuch", field.getSelectedItem());
			frame.close();
		});
	}

	@Test
	@Timeout(60)
	void searchIgnoresCaseAndAnUnderscoreFindsOnlyBeginnings() throws Exception {
		ListSelectionField field = new ListSelectionField(new Object[] { "Apfel", "Banane", "Birne", "Kirsche", "Pflaume" });
		LNPanel panel = new LNPanel();
		panel.add(field);
		XFrame frame = new FrameBuilder().size(300, 200).setContent(panel).create();
		SwingUtilities.invokeAndWait(frame::show);
		SwingUtilities.invokeAndWait(() -> {
			"Ki".chars().forEach(c -> type(field, (char) c));
			SelectionFieldPopup popup = (SelectionFieldPopup) field.getUI().getAccessibleChild(field, 0);
			assertEquals("Kirsche", popup.getSelectedValue());
			// Empties the search term so the next typed text starts a new search.
			popup.clearSearch();
			"_Bi".chars().forEach(c -> type(field, (char) c));
			assertEquals("Birne", popup.getSelectedValue());
			popup.clearSearch();
			"_rs".chars().forEach(c -> type(field, (char) c));
			// Kirsche contains "rs" but does not begin with it, so "_rs" finds nothing and the
			// Birne highlight stays.
			assertEquals("Birne", popup.getSelectedValue());
			frame.close();
		});
	}

	@Test
	@Timeout(60)
	void aChoiceReachesTheModelOnlyOnCommitAndAbortBringsBackTheOldOne() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			ListSelectionField field = new ListSelectionField(new Object[] { "Bank", "Kasse" });
			field.setSelectedItem("Kasse");
			// setSelectedItem changes only the field; the original model keeps Bank until
			// commitEditing, and abortEditing brings Bank back.
			assertEquals("Bank", field.getOriginalModel().getSelectedItem());
			field.abortEditing();
			assertEquals("Bank", field.getSelectedItem());
			field.setSelectedItem("Kasse");
			field.commitEditing();
			assertEquals("Kasse", field.getOriginalModel().getSelectedItem());
		});
	}

	/** Activated a second time, a wrapped tree selection field model reports each change of its selection model once. */
	@Test
	void aReactivatedModelWrapperReportsEachSelectionOnce() {
		DefaultSelectionModel sm = new DefaultSelectionModel();
		TreeSelectionFieldModelWrapper wrapper = new TreeSelectionFieldModelWrapper(new DefaultTreeSelectionFieldModel()) {
			@Override
			public Object toObject(TreeSelectionFieldTreePath selection) {
				return selection;
			}

			@Override
			public TreeSelectionFieldTreePath toTreePath(Object o) {
				return TreeSelectionFieldTreePath.EMPTY;
			}
		};
		wrapper.setSelectionModel(sm);
		AtomicInteger events = new AtomicInteger();
		wrapper.addSelectionListener((oldSelection, newSelection) -> events.incrementAndGet());
		// After activate, deactivate and activate, a single setSelection must give exactly one
		// event, so a second activation must not leave a second listener on the selection model.
		wrapper.activate();
		wrapper.deactivate();
		wrapper.activate();
		sm.setSelection("Kasse");
		assertEquals(1, events.get());
	}
}
