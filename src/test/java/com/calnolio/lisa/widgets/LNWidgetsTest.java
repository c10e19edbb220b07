package com.calnolio.lisa.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.button.LNButtonUI;
import com.calnolio.lisa.widgets.combobox.LNComboBox;
import com.calnolio.lisa.widgets.label.LNLabelUI;
import com.calnolio.lisa.widgets.menu.LNMenu;
import com.calnolio.lisa.widgets.menu.LNMenuUI;
import com.calnolio.lisa.widgets.panel.LNPanelUI;
import com.calnolio.lisa.widgets.periodrange.DefaultPeriodRangeComboBoxModel;

import jvm.ui_svg.resources.FontSizeMapper;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The client's frame is drawn by the toolkit's own delegates; a hyperlink fires on a click only while it is usable.
 */
class LNWidgetsTest {

	private static void collect(Component c, Map<Class<?>, ComponentUI> uis) {
		if (c instanceof JComponent) {
			try {
				uis.putIfAbsent(c.getClass(), (ComponentUI) c.getClass().getMethod("getUI").invoke(c));
			} catch (ReflectiveOperationException e) {
				// a component without a delegate of its own
			}
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				collect(child, uis);
			}
		}
	}

	private static void click(Component c) {
		for (int id : new int[] { MouseEvent.MOUSE_ENTERED, MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED }) {
			c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_RELEASED ? 0 : MouseEvent.BUTTON1_DOWN_MASK,
					3, 3, 1, false, MouseEvent.BUTTON1));
		}
	}

	@Test
	@Timeout(60)
	void frameIsDrawnByTheToolkitDelegatesAndAHyperlinkFiresWhileUsable() throws Exception {
		UIContainer frame = RunningClient.frame();
		assertNotNull(frame, "no main frame");
		SwingUtilities.invokeAndWait(() -> {
			Map<Class<?>, ComponentUI> uis = new HashMap<>();
			collect(frame, uis);
			assertTrue(uis.get(LNButton.class) instanceof LNButtonUI);
			assertTrue(uis.get(LNLabel.class) instanceof LNLabelUI);
			assertTrue(uis.get(LNPanel.class) instanceof LNPanelUI);
			assertTrue(uis.get(LNMenu.class) instanceof LNMenuUI);
			BufferedImage image = new BufferedImage(frame.getWidth(), frame.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			frame.paint(g);
			g.dispose();

			AtomicInteger fired = new AtomicInteger();
			LNHyperlink link = new LNHyperlink(UIText.DE("Details anzeigen"));
			link.setSize(link.getPreferredSize());
			link.addActionListener(e -> fired.incrementAndGet());
			click(link);
			assertEquals(1, fired.get());
			link.setUsable(false);
			click(link);
			assertEquals(1, fired.get(), "an unusable link ignores the click");
		});
	}

	/** Without TrueType fonts on the platform the font editor is still made, with no font chosen. */
	@Test
	@Timeout(60)
	void fontEditorIsMadeWithoutInstalledFonts() throws Exception {
		RunningClient.frame();
		SwingUtilities.invokeAndWait(() -> {
			String os = System.getProperty("os.name");
			System.setProperty("os.name", "Mac OS X"); // its font folder is not on this machine
			try {
				assertNotNull(LNTrueTypeFontFileNameEditor.createLNTrueTypeFontFileNameEditorEmbedded(null));
			} finally {
				System.setProperty("os.name", os);
			}
		});
	}

	/** With a fixed count of 3 the start list leaves out the last two months and the end list starts at the third. */
	@Test
	@Timeout(60)
	void periodCountShortensBothLists() throws Exception {
		RunningClient.frame();
		SwingUtilities.invokeAndWait(() -> {
			PeriodRangeComboBox range = new PeriodRangeComboBox(PeriodRangeComboBox.Type.PeriodCount, 3);
			LNComboBox first = (LNComboBox) range.getComponent(0);
			LNComboBox last = (LNComboBox) range.getComponent(2);
			assertEquals(22, first.getModel().getSize());
			assertEquals(Month.create(1900, 3), last.getModel().getElementAt(0));
		});
	}

	/** A plain left click on the range's label asks for no context menu. */
	@Test
	@Timeout(60)
	void leftClickOnPeriodRangeOpensNoContextMenu() throws Exception {
		RunningClient.frame();
		SwingUtilities.invokeAndWait(() -> {
			AtomicInteger asked = new AtomicInteger();
			PeriodRangeComboBox range = new PeriodRangeComboBox();
			range.setPopupMenuController(box -> {
				asked.incrementAndGet();
				return null;
			});
			click(range.getComponent(1));
			assertEquals(0, asked.get());
		});
	}

	/** A new maximum range lying after the selection moves the selection to the maximum's first month. */
	@Test
	@Timeout(60)
	void selectionBeforeANewMaximumMovesToItsFirstMonth() throws Exception {
		RunningClient.frame();
		SwingUtilities.invokeAndWait(() -> {
			DefaultPeriodRangeComboBoxModel model = new DefaultPeriodRangeComboBoxModel();
			PeriodRangeComboBox range = new PeriodRangeComboBox(model);
			model.setMaxPeriodRange(Month.create(2000, 1).getJoin(Month.create(2000, 12)));
			assertEquals(Month.create(2000, 1), ((LNComboBox) range.getComponent(2)).getSelectedItem());
		});
	}

	/** A button of an action shows the action's new name once it is renamed. */
	@Test
	@Timeout(60)
	void buttonShowsTheRenamedActionsName() throws Exception {
		RunningClient.frame();
		SwingUtilities.invokeAndWait(() -> {
			LNAction action = new LNAction(UIText.DE("Laden")) {
				@Override
				public void actionPerformed(ActionEvent e) {
				}
			};
			LNButton button = new LNButton(action);
			action.setName(UIText.DE("Speichern"));
			assertEquals("Speichern", button.getText());
		});
	}

	/** A toolbar button of a symbol and an unnamed action sizes its icon to the symbol. */
	@Test
	@Timeout(60)
	void iconOnlyToolbarButtonSizesItsIcon() throws Exception {
		RunningClient.frame();
		SwingUtilities.invokeAndWait(() -> {
			LNButton button = LNButton.createToolbarButton(Symbol.REFRESH_16, new LNAction() {
				@Override
				public void actionPerformed(ActionEvent e) {
				}
			});
			assertEquals((int) button.getUIScaleContext().scaleFontSize(16), button.getIcon().getIconWidth());
		});
	}

	/** A toggle button with text sizes a plain icon to its font, as for an icon of its own size. */
	@Test
	@Timeout(60)
	void toggleButtonWithTextSizesAPlainIconToItsFont() throws Exception {
		RunningClient.frame();
		SwingUtilities.invokeAndWait(() -> {
			LNToggleButton button = LNToggleButton.createToolbarToggleButton(UIText.DE("Auto"), Symbol.REFRESH_16, UIText.DE("Auto"));
			button.setIcon(new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
			assertEquals(FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(button.getFont().getSize(), new Dimension(16, 16)).width,
					button.getIcon().getIconWidth());
		});
	}
}
