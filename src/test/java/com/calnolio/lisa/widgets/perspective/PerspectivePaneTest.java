/*
 * Puts three perspectives into a pane model at left, center and bottom, shows them in a frame and
 * moves them with the location user action. It checks the model, the visible perspective per
 * location and a round trip through the view configuration. Swing work runs inside invokeAndWait
 * blocks, a short sleep lets the floating window come up before the last checks, and the last of
 * those blocks closes the frame.
 */
package com.calnolio.lisa.widgets.perspective;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.perspective.PerspectivePaneModel.Location;

import ln.base_data.text.Text;
import ln.ui_x.frame.FrameBuilder;
import ln.ui_x.frame.XFrame;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Perspectives are docked where the model puts them; moving one by its menu action is kept in the view configuration.
 */
class PerspectivePaneTest {

	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
	}

	/**
	 * Each perspective is a panel holding one label with its title, wrapped with that same title.
	 */
	private static Perspective perspective(String title) {
		LNPanel panel = new LNPanel();
		panel.add(LNLabel.createText(Text.valueOf(title)));
		return new DefaultPerspective(panel, Text.valueOf(title));
	}

	@Test
	@Timeout(60)
	void movedPerspectiveIsShownAndRestored() throws Exception {
		DefaultPerspectivePaneModel model = new DefaultPerspectivePaneModel();
		Perspective navigation = perspective("Navigation");
		Perspective editor = perspective("Editor");
		Perspective messages = perspective("Meldungen");
		model.addPerspective(navigation, Location.LEFT);
		model.addPerspective(editor, Location.CENTER);
		model.addPerspective(messages, Location.BOTTOM);
		LNPanel content = new LNPanel(new BorderLayout());
		XFrame frame = new FrameBuilder().size(800, 600).setContent(content).create();
		PerspectivePane pane = new PerspectivePane(model, new DefaultUIContext(frame, null));
		content.add(pane);
		Map<String, Object> stored = new HashMap<>();
		SwingUtilities.invokeAndWait(() -> {
			frame.show();
			assertEquals(navigation, pane.getCurrentVisiblePerspective(Location.LEFT));
			assertEquals(editor, pane.getCurrentVisiblePerspective(Location.CENTER));

			// Index 0 is navigation, the first perspective added.
			new SetPerspectiveLocationUserAction(pane, 0, Location.RIGHT).actionPerformed(null);
			assertEquals(Location.RIGHT, model.getLocation(0));
			assertEquals(navigation, pane.getCurrentVisiblePerspective(Location.RIGHT));
			// Captures the RIGHT location into the map, so it can be loaded back after the model
			// is changed.
			pane.storeViewConfigurationProperties(stored);

			model.setLocation(0, Location.LEFT);
			// a view configuration without perspectives leaves them where they are
			pane.loadViewConfigurationProperties(new HashMap<>());
			assertEquals(Location.LEFT, model.getLocation(0));
			// Loading the stored map moves navigation back to RIGHT.
			pane.loadViewConfigurationProperties(stored);
			assertEquals(Location.RIGHT, model.getLocation(0));
			// DIALOG takes messages, index 2, out of the pane into a window of its own.
			new SetPerspectiveLocationUserAction(pane, 2, Location.DIALOG).actionPerformed(null);
		});
		// Gives the floating window time to show before isShowing is checked.
		Thread.sleep(200);
		SwingUtilities.invokeAndWait(() -> {
			assertTrue(navigation.getComponent().isShowing());
			assertTrue(messages.getComponent().isShowing(), "a floating perspective is shown in its own dialog");
			// Its window ancestor differs from the pane's, so it is not shown inside the main
			// frame.
			assertTrue(SwingUtilities.getWindowAncestor(messages.getComponent()) != SwingUtilities.getWindowAncestor(pane));
			frame.close();
		});
	}
}
