/*
 * Builds form panels and a toolbar layout without showing them, sizes them, lays them out directly
 * and checks component bounds and preferred sizes. The box helper fixes a panel's size so the
 * expected widths and heights are known numbers. The last test switches the global UI language and
 * restores German in a finally block, because the locale manager is one shared instance.
 */
package com.calnolio.lisa.widgets.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JPanel;

import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.Shown;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.LanguageTag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A form panel places its cells in columns and rows; a fill column takes the width left over.
 */
class FormLayoutTest {

	@BeforeAll
	static void start() {
		Shown.startInGerman();
	}

	/**
	 * Preferred and minimum size are set to the same value, so the checks below compare against
	 * known numbers.
	 */
	private static JPanel box(int w, int h) {
		JPanel box = new JPanel();
		box.setPreferredSize(new Dimension(w, h));
		box.setMinimumSize(new Dimension(w, h));
		return box;
	}

	@Test
	void cellsGoIntoColumnsAndRowsAndTheFillColumnTakesTheRest() {
		FormPanel panel = new FormPanel(false);
		FormLayout layout = panel.getFormLayout();
		JPanel label = box(80, 20);
		JPanel field = box(50, 20);
		JPanel below = box(60, 30);
		layout.add(0, 0, label, FormLayout.LABEL_WEST);
		layout.add(1, 0, field, FormLayout.HORIZONTAL_FILL);
		// Column 0, row 1. Since the field at column 1 lies right of the label at column 0, the
		// first index is the column.
		layout.add(0, 1, 2, 1, below);
		// Column 1 is the one that receives any width beyond the preferred size.
		layout.addColumnToFillIfSpaceAvailable(1);

		Dimension preferred = panel.getPreferredSize();
		// The panel is 200 pixels wider than preferred. The field prefers 50 and sits in the fill
		// column with horizontal fill, so it must end up 50 + 200 = 250 wide.
		panel.setSize(preferred.width + 200, preferred.height);
		panel.doLayout();
		Rectangle l = label.getBounds();
		Rectangle f = field.getBounds();
		Rectangle b = below.getBounds();

		assertEquals(l.y, f.y);
		assertTrue(f.x >= l.x + l.width, "field right of label");
		assertTrue(b.y >= l.y + l.height, "second row below first");
		assertEquals(l.x, b.x);
		assertEquals(50 + 200, f.width);
		// The box below keeps exactly 60 by 30, so it is not stretched with the fill column.
		assertEquals(new Dimension(60, 30), b.getSize());
	}

	@Test
	void aHiddenCellKeepsItsColumnAndRowWhenTheLayoutKeepsHiddenCells() {
		FormPanel panel = new FormPanel(false);
		FormLayout layout = panel.getFormLayout();
		// REMOVE_NOTHING keeps the space of invisible cells, so hiding the 50 by 30 box at column
		// 1, row 1 must not change the preferred size.
		layout.setHideMode(FormLayout.HideMode.REMOVE_NOTHING);
		layout.add(0, 0, box(80, 20));
		JPanel hidden = box(50, 30);
		layout.add(1, 1, hidden);
		Dimension shown = panel.getPreferredSize();

		hidden.setVisible(false);
		// Marks the panel invalid so the size below is computed with the box hidden.
		panel.invalidate();
		assertEquals(shown, panel.getPreferredSize());
	}

	@Test
	void aToolBarGridButtonWidensWhenItsTextGrows() {
		JPanel outer = new JPanel(new BorderLayout());
		JPanel bar = new JPanel();
		ToolBarLayout layout = new ToolBarLayout(bar);
		outer.add(bar, BorderLayout.CENTER);
		outer.setSize(800, 100);
		JButton button = new JButton("Neu");
		layout.addGridComponent(0, 0, button);
		layout.addGridComponent(0, 1, new JButton("Löschen"));
		// Lays out the outer panel first, then the bar, so the bar has its share of the 800-pixel
		// width before the buttons are placed.
		outer.doLayout();
		bar.doLayout();

		// After the text grows, the bar is invalidated and both levels are laid out again. The
		// button must take the preferred width of a fresh button with the same text, not keep the
		// width it had for "Neu".
		button.setText("Neue Buchung anlegen");
		bar.invalidate();
		outer.doLayout();
		bar.doLayout();
		assertEquals(new JButton("Neue Buchung anlegen").getPreferredSize().width, button.getWidth());
	}

	@Test
	void thePanelTitleFollowsTheChosenLanguage() {
		FormPanel panel = new FormPanel(UIText.textDE("Konten").text(LanguageTag.en_US, "Accounts").build(), false);
		FormPanel.FormPanelBorder border = (FormPanel.FormPanelBorder) panel.getBorder();
		// German is set first so the check does not depend on the language an earlier test left
		// behind.
		UILocaleManager.getInstance().updateByUILanguageTag(UILanguageTag.GERMAN);
		assertEquals("Konten", border.getTranslation());
		try {
			UILocaleManager.getInstance().updateByUILanguageTag(UILanguageTag.ENGLISH);
			assertEquals("Accounts", border.getTranslation());
		} finally {
			UILocaleManager.getInstance().updateByUILanguageTag(UILanguageTag.GERMAN);
		}
	}
}
