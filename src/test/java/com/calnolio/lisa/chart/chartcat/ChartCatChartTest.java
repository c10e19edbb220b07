/*
 * Checks ChartCatChart by painting it off-screen. Every chart type must yield a different image,
 * and data that is only negative must be drawn as magnitudes on a scale labelled with minus signs.
 * The helpers build a small model and render the chart component into an image.
 */
package com.calnolio.lisa.chart.chartcat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnolio.lisa.chart.LNChart;
import com.calnolio.lisa.chart.LNChartModel;
import com.calnolio.lisa.chart.SimpleChartModel;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import li.netcat.chart.data.ScaleModel;

import org.junit.jupiter.api.Test;

class ChartCatChartTest {

	/**
	 * Four rows Q1 to Q4 by three columns, each value being sign times (10 + 5·row + 3·column), so
	 * the values run from 10 at row 0, column 0 to 31 at row 3, column 2.
	 */
	private static SimpleChartModel model(double sign) {
		SimpleChartModel model = new SimpleChartModel(4, 3);
		for (int row = 0; row < 4; row++) {
			model.setTextForRow(row, "Q" + (row + 1));
			for (int column = 0; column < 3; column++) {
				model.setValueAt(row, column, sign * (10 + row * 5 + column * 3), LNChartModel.SIDE_LEFT);
			}
		}
		return model;
	}

	private static BufferedImage paint(ChartCatChart chart) {
		JComponent view = chart.getComponent();
		view.setSize(500, 350);
		// The size is set and the layout forced before printAll, as the component is never shown
		// on screen.
		view.doLayout();
		BufferedImage image = new BufferedImage(500, 350, BufferedImage.TYPE_INT_RGB);
		view.printAll(image.getGraphics());
		return image;
	}

	/** Bar, line, area and pie charts of a model are drawn, each its own way, into PNG images. */
	@Test
	void drawsEveryChartTypeIntoAnImage() throws Exception {
		SimpleChartModel model = model(1);
		List<String> images = new ArrayList<>();
		for (byte type : new byte[] {LNChart.CHART_TYPE_BAR_NOT_STACKED, LNChart.CHART_TYPE_LINE_STACKED,
				LNChart.CHART_TYPE_AREA_NOT_STACKED, LNChart.CHART_TYPE_PIE}) {
			model.setChartType(type);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			assertTrue(ImageIO.write(paint(new ChartCatChart(model)), "png", png));
			// The PNG bytes as text, so that distinct() can compare the images.
			images.add(java.util.Base64.getEncoder().encodeToString(png.toByteArray()));
		}
		// Four different encodings mean that no two types drew the same picture.
		assertEquals(4, images.stream().distinct().count());
	}

	/** Negative-only data is drawn as magnitudes, the axis labelled negative; mixed signs are drawn as they are. */
	@Test
	void negativeOnlyDataIsDrawnAsMagnitudes() {
		ChartCatChart chart = new ChartCatChart(model(-1));
		paint(chart);
		ChartCatChart.CartesianGraph graph = (ChartCatChart.CartesianGraph) chart.getGraphObject();
		ScaleModel scale = graph.getMainPart(LNChartModel.SIDE_LEFT).getVerticalScaleModel();
		// Values -10 to -31: the scale starts at 0, its next label carries a minus sign, and the
		// value per pixel is negative.
		assertEquals(0, scale.getValue(0));
		assertTrue(scale.getText(1).startsWith("-"));
		assertTrue(graph.getValuePerPixel() < 0);

		SimpleChartModel mixed = model(-1);
		// One positive 5 makes the signs mixed, so the scale no longer starts at 0 and the value
		// per pixel turns positive.
		mixed.setValueAt(0, 0, 5, LNChartModel.SIDE_LEFT);
		chart.setChartModel(mixed);
		paint(chart);
		graph = (ChartCatChart.CartesianGraph) chart.getGraphObject();
		assertNotEquals(0, graph.getMainPart(LNChartModel.SIDE_LEFT).getVerticalScaleModel().getValue(0));
		assertTrue(graph.getValuePerPixel() > 0);
	}
}
