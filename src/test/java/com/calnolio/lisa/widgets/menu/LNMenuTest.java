/*
 * Drives the running client's menu bar. A menu with German and English texts is added, the
 * language is switched twice through the status bar's language button and its popup, and the
 * menu's text is checked after each switch. The second test builds a menu item with a counting
 * icon, checks that asking for its preferred size again and again leaves its accelerator listener
 * count unchanged, and paints it into an image. The finally block restores German and removes the
 * added menu, since the frame and locale manager are shared.
 */
package com.calnolio.lisa.widgets.menu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.calnolio.lisa.widgets.Shown.in;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.RunningClient;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.ui_scaling.service.UIScalingManagerService;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.LanguageTag;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The language chosen in the client's status bar renames the menus of the menu bar. A hint for translators after a
 * German text, "Beenden (DE:Schließen)", is not shown.
 */
class LNMenuTest {

	/**
	 * Clicks the button whose tooltip names the UI language, then searches each container on the
	 * menu selection path for the item with the given text. compareAndSet keeps the first match,
	 * so a later popup cannot overwrite it.
	 */
	private static void chooseLanguage(UIContainer frame, String language) throws Exception {
		SwingUtilities.invokeAndWait(() -> in(frame, AbstractButton.class, b -> "Sprache der Benutzeroberfläche".equals(b.getToolTipText())).doClick());
		AtomicReference<AbstractButton> item = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> Arrays.stream(MenuSelectionManager.defaultManager().getSelectedPath()).map(MenuElement::getComponent)
				.filter(Container.class::isInstance).forEach(popup -> item.compareAndSet(null,
						in((Container) popup, LNMenuItem.class, i -> language.equals(i.getText())))));
		// Fails with a message when no open popup lists the language, rather than with a
		// NullPointerException at the click.
		assertNotNull(item.get(), "the language popup offers " + language);
		SwingUtilities.invokeAndWait(item.get()::doClick);
	}

	@Test
	@Timeout(60)
	void chosenLanguageRenamesTheMenus() throws Exception {
		UIContainer frame = RunningClient.frame();
		LNMenuBar bar = frame.getOrCreateLNMenuBar();
		AtomicReference<LNMenu> accounts = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			// Created and added on the Swing thread; the reference carries the menu out for the
			// checks and the cleanup.
			accounts.set(new LNMenu(UIText.textDE("Konten").text(LanguageTag.en_US, "Accounts").build()));
			bar.add(accounts.get());
		});
		JMenu file = in(bar, JMenu.class, m -> "Datei".equals(m.getText()));
		assertEquals("Beenden", file.getItem(0).getText(), "the hint for translators is not shown");
		try {
			chooseLanguage(frame, "English (United States)");
			assertEquals("Accounts", accounts.get().getText());
			chooseLanguage(frame, "Deutsch (Deutschland)");
			assertEquals("Konten", accounts.get().getText());
		} finally {
			// Resets through the locale manager directly, so German comes back even if a popup
			// step failed.
			UILocaleManager.getInstance().updateByUILanguageTag(UILanguageTag.GERMAN);
			SwingUtilities.invokeAndWait(() -> bar.remove(accounts.get()));
		}
	}

	/** A menu item shows its own icon, and sizing it again and again adds no more listeners to it. */
	@Test
	@Timeout(60)
	void itemShowsItsIconAndRelayoutAddsNoListeners() throws Exception {
		// Called here because this class has no @BeforeAll setup.
		Shown.startInGerman();
		// Counts paintIcon calls so the test can tell whether the item painted this icon.
		AtomicInteger painted = new AtomicInteger();
		Icon icon = new Icon() {
			@Override
			public void paintIcon(Component c, Graphics g, int x, int y) {
				painted.incrementAndGet();
			}

			@Override
			public int getIconWidth() {
				return 16;
			}

			@Override
			public int getIconHeight() {
				return 16;
			}
		};
		SwingUtilities.invokeAndWait(() -> {
			LNMenuItem item = new LNMenuItem(UIScalingManagerService.getDefaultUIScaleContext());
			item.setText((Data) UIText.DE("Öffnen"));
			item.setIcon(icon);
			// Sizing the item to its preferred size gives the image below a non-zero width and
			// height.
			item.setSize(item.getPreferredSize());
			// Counts accelerator listeners after the first sizing; three more preferred-size calls
			// must leave the count unchanged.
			int listeners = item.getPropertyChangeListeners("accelerator").length;
			for (int i = 0; i < 3; i++) {
				item.getPreferredSize();
			}
			assertEquals(listeners, item.getPropertyChangeListeners("accelerator").length);
			BufferedImage image = new BufferedImage(item.getWidth(), item.getHeight(), BufferedImage.TYPE_INT_ARGB);
			Graphics2D g = image.createGraphics();
			// Painting into an offscreen image runs the item's paint code without a visible
			// window; the paint count must then be above 0.
			item.paint(g);
			g.dispose();
		});
		assertTrue(painted.get() > 0, "the item's icon is painted");
	}
}
