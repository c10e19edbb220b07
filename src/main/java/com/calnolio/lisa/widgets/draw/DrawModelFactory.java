/*
 * Builds a sample model for an editor: one polygon from POLYGON_POINTS and four labeled points,
 * each with a different label alignment.
 */
package com.calnolio.lisa.widgets.draw;

public class DrawModelFactory {

	public static DrawModel createGermany(DrawEditor editor) {
		DrawModel model = new DrawModel(editor);

		model.add(new Polygon(Coordinate.translate(POLYGON_POINTS)));
		model.add(new LabeledPoint(new Coordinate(250, 250), "Stuttgart", LabeledPoint.ALIGNMENT_NORTH));
		model.add(new LabeledPoint(new Coordinate(300, 30), "Mönchengladbach", LabeledPoint.ALIGNMENT_SOUTH));
		model.add(new LabeledPoint(new Coordinate(100, 100), "Berlin", LabeledPoint.ALIGNMENT_EAST));
		model.add(new LabeledPoint(new Coordinate(200, 200), "Mannheim", LabeledPoint.ALIGNMENT_WEST));

		return model;
	}

	/**
	 * Five x,y pairs, converted to coordinates by Coordinate.translate; as a static field it is
	 * initialized before createGermany can run.
	 */
	private static final int[][] POLYGON_POINTS = new int[][]{
			{10, 10},
			{50, 10},
			{100, 0},
			{100, 100},
			{0, 100}
	};
}
