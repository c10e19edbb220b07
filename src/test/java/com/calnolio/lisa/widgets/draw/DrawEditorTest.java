package com.calnolio.lisa.widgets.draw;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.widgets.layout.FormGap;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;
import java.util.stream.Collectors;

import ln.base_data.i18n.UIText;

import org.junit.jupiter.api.Test;

class DrawEditorTest {

	/** The demo's model: zoom, grid, then cutting the drawing to a clipping frame. */
	@Test
	void sampleModelIsZoomedAndClipped() {
		DrawEditor editor = new DrawEditor();
		editor.setDrawModel(DrawModelFactory.createGermany(editor));
		DrawModel model = editor.getDrawModel();
		// The demo model has 5 children.
		assertEquals(5, model.getChildren().size());

		editor.setScale(2);
		// A scale of 0.05 is refused, and the scale stays at 2.
		editor.setScale(0.05);
		assertEquals(2, editor.getScale());
		editor.setGridActivated(true);
		assertTrue(editor.isGridActivated());

		model.add(new ClippingFrame(new Rectangle(50, 20, 300, 250)));
		// Clipping gives the model the frame's size, 300 by 250, and removes the frame. The four
		// labeled points are expected at these positions.
		model.clip();
		assertNull(model.getClippingFrame());
		assertEquals(300, model.getWidth());
		assertEquals(250, model.getHeight());
		assertEquals(List.of(new Coordinate(200, 230), new Coordinate(250, 10), new Coordinate(50, 80), new Coordinate(150, 180)),
				model.getChildren().stream().filter(d -> d instanceof LabeledPoint).map(Drawable::getCoordinate).collect(Collectors.toList()));
	}

	/** A frame reaching beyond the drawing area is cut to it; without a frame clipping changes nothing. */
	@Test
	void clippingStaysWithinTheDrawingArea() {
		DrawModel model = new DrawModel(null);
		// Without a clipping frame, the size stays at its default.
		model.clip();
		assertEquals(DrawModel.DEFAULT_WIDTH, model.getWidth());
		model.add(new ClippingFrame(new Rectangle(300, 350, 200, 200)));
		// The default area ends at 400 by 400. The frame's 200 by 200 from (300, 350) is cut to
		// 100 by 50.
		model.clip();
		assertEquals(100, model.getWidth());
		assertEquals(50, model.getHeight());
		// A width below 1 is raised to 1.
		model.setSize(0, -5);
		assertEquals(1, model.getWidth());
		// The clipping frame was removed by clip, so the model is empty.
		assertFalse(model.getChildren().iterator().hasNext());
	}

	/** Zoomed in, a new frame spans to the mouse in drawing units; with the mouse on its start it keeps the default size. */
	@Test
	void newFrameSpansToTheMouseWhenZoomed() {
		DrawEditor editor = new DrawEditor();
		editor.setUsable(true);
		editor.setSize(800, 600);
		editor.setScale(2);
		// At scale 2, the view points (20, 20) and (220, 120) are the drawing points (10, 10) and
		// (110, 60). The frame between them is 100 by 50.
		Rectangle spanned = newFrame(editor, 220, 120);
		assertEquals(new Rectangle(10, 10, 100, 50), spanned);
		// The recording is cancelled before the next frame is made.
		editor.cancelRecording();
		// With the mouse on the start point, the frame keeps its default size of 50 by 50.
		assertEquals(new Rectangle(10, 10, 50, 50), newFrame(editor, 20, 20));
	}

	/** @return the bounds of a frame made from the popup at view point (20, 20) with the mouse at the view point x, y */
	private static Rectangle newFrame(DrawEditor editor, int x, int y) {
		// x and y are given without the editor's default gap; the mouse event adds it back in UI
		// pixels.
		int inset = FormGap.DEFAULT_GAP.getPixels(editor.getUIScaleContext());
		editor.dispatchEvent(new MouseEvent(editor, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x + inset, y + inset, 0, false));
		new DrawActions.NewStrongFrameOvalAction(new Coordinate(20, 20), editor, DrawActions.NewStrongFrameOvalAction.TYPE_FRAME,
				UIText.DE("Hinweis-Rahmen")).executeNow(null);
		return ((FrameOval) editor.getRecordingDrawable()).calculateBounds(null);
	}

	/** Zoomed in, the editor asks for the zoomed size, so its scroll pane reaches the whole drawing. */
	@Test
	void preferredSizeFollowsTheZoom() {
		DrawEditor editor = new DrawEditor();
		editor.setScale(2);
		// At scale 2, the preferred size is twice the default drawing size.
		assertEquals(new Dimension(2 * DrawModel.DEFAULT_WIDTH, 2 * DrawModel.DEFAULT_HEIGHT), editor.getPreferredSize());
	}

	/** A frame beside the background image leaves none of the image in the clipped drawing. */
	@Test
	void clippingBesideTheBackgroundDropsItsContent() {
		DrawModel model = new DrawModel(null);
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_ARGB);
		// A single opaque red pixel at (0, 0) lies inside the 100 by 100 image.
		image.setRGB(0, 0, 0xFFFF0000);
		model.replaceBackgroundImage(image);
		model.setSize(400, 400);
		// The frame starts at (200, 200), wholly outside the image.
		model.add(new ClippingFrame(new Rectangle(200, 200, 50, 50)));
		model.clip();
		BufferedImage background = model.getBackgroundImage();
		assertEquals(50, background.getWidth());
		// The clipped background is 50 wide and fully transparent at (0, 0), so none of the image
		// was carried over.
		assertEquals(0, background.getRGB(0, 0));
	}

	/** A polygon committed before the mouse moved is dropped, as it has a single point. */
	@Test
	void polygonCommittedBeforeAnyMoveIsDropped() {
		DrawEditor editor = new DrawEditor();
		editor.setUsable(true);
		Polygon polygon = new Polygon(new Coordinate(10, 10));
		editor.getDrawModel().add(polygon);
		editor.startRecording(polygon);
		// The polygon has only its start point when committed, so it is removed from the model.
		editor.commitRecording();
		assertFalse(editor.getDrawModel().getChildren().iterator().hasNext());
	}
}
