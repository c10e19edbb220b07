/*
 * Checks the search-selection controller with one row panel per category. Values are set, then
 * filtered and sorted by a reversed name order. Clicks toggle rows, selectAll takes the filtered
 * rows, and a filter with no match shows a message. Each change of selection is recorded by
 * overriding selectedValuesChanged.
 */
package com.calnolio.lisa.widgets.selectionsearch.selection;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.util.SymbolUtil;
import com.calnolio.lisa.widgets.Shown;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class SearchSelectionControllerTest {

	/** A category shown by its name. */
	private static final class Category implements SearchSelectableElement {
		/**
		 * The comparator and both filters read this name directly.
		 */
		private final String name;

		Category(String name) {
			this.name = name;
		}

		@Override
		public SwingIcon getIcon() {
			// All categories share one icon, and its kind plays no part in the test.
			return SymbolUtil.toSwingIcon(Symbol.DELETE_16);
		}

		@Override
		public UIText getLocalizedText() {
			return UIText.DE(name);
		}

		@Override
		public UIText getAdditionalInformation() {
			// No additional information and no children, so each category is a plain leaf row.
			return UIText.DE("");
		}

		@Override
		public Collection<SearchSelectableElement> getChildren() {
			return List.of();
		}

		@Override
		public boolean hasChildren() {
			return false;
		}
	}

	/**
	 * Unlike the search dialogs, rows here react to a MOUSE_CLICKED event, sent at (2, 2) with the
	 * left button.
	 */
	private static void click(Component row) {
		row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 2, 2, 1, false, MouseEvent.BUTTON1));
	}

	/** The filter shows the matching categories sorted; clicks toggle them; "all" takes only the shown ones. */
	@Test
	@Timeout(60)
	void filteredCategoriesAreSelectedByClicks() throws Exception {
		// Called for its effect only; the returned frame is unused.
		RunningClient.frame();
		Category miete = new Category("Miete");
		Category mieteNebenkosten = new Category("Mietnebenkosten");
		Category porto = new Category("Porto");
		DefaultSearchSelectionComponents<Category> components = new DefaultSearchSelectionComponents<>(DefaultSelectablePanel::new);
		List<List<Category>> changes = new ArrayList<>();
		// The reversed name order shows "Mietnebenkosten" before "Miete", because "Miete" sorts
		// first in plain string order.
		SearchSelectionController<Category> controller = new SearchSelectionController<>(components,
				Comparator.comparing((Category c) -> c.name).reversed()) {
			@Override
			protected void selectedValuesChanged(List<Category> newSelectedValues) {
				// Stores a copy of each reported list, so the record keeps the state at that
				// moment.
				changes.add(new ArrayList<>(newSelectedValues));
			}
		};
		JFrame window = new JFrame();
		SwingUtilities.invokeAndWait(() -> {
			window.add(components.getComponent());
			window.setSize(300, 200);
			window.setVisible(true);
			controller.setValues(List.of(porto, miete, mieteNebenkosten));
			// The filter keeps the two "Miet" categories and hides "Porto".
			controller.update(c -> c.name.startsWith("Miet"));
		});
		try {
			SwingUtilities.invokeAndWait(() -> {
				List<Component> rows = components.getChildComponents();
				assertEquals(2, rows.size());
				// Row 0 (Mietnebenkosten) is clicked twice and ends unselected, and row 1 (Miete)
				// is clicked once, leaving only miete.
				click(rows.get(0));
				click(rows.get(1));
				click(rows.get(0));
				assertEquals(List.of(miete), controller.getCurrentSelectedValues());
				assertFalse(controller.isAllSelected());
				// Takes only the two shown rows. The expected order follows the list given to
				// setValues, not the display order.
				controller.selectAll();
				assertEquals(List.of(miete, mieteNebenkosten), controller.getCurrentSelectedValues());
				assertTrue(controller.isAllSelected());
				assertEquals(List.of(miete, mieteNebenkosten), changes.get(changes.size() - 1));
				// This filter matches nothing. The message label is searched for after the
				// event-thread block has returned.
				controller.update(c -> c.name.startsWith("X"));
			});
			Shown.find(JLabel.class, l -> "Für den Suchbegriff wurden keine Kategorien gefunden!".equals(l.getText()));
		} finally {
			SwingUtilities.invokeAndWait(window::dispose);
		}
	}
}
