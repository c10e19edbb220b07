/*
 * Edits a BorderStroke through a form with width, insets and corner-radius fields, four small
 * sheets holding each side's paint and style, and a JavaFX preview. Each StrokeSide holds one
 * side's values, and the sheet formulas read and write it directly, so the sheets keep no copies.
 * buildStroke merges the four sides with the three fields into one BorderStroke, and setStroke
 * pushes a stroke back out into them. Every edit, whether in a sheet or in a field, rebuilds the
 * preview border on the JavaFX thread and reports a "dataChanged" property change.
 */
package com.calnolio.lisa.widgets.field.datafield.ui;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.field.datafield.DataFieldCellFormatFactory;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.sheet.Cell;
import com.calnolio.lisa.widgets.sheet.CellFormula;
import com.calnolio.lisa.widgets.sheet.Sheet;
import com.calnolio.lisa.widgets.sheet.SheetTable;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;

import java.beans.PropertyChangeListener;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;

import jvm.ui_node.uinode.fx.transform.FXTransformFacade;

import ln.base_data.constraints.MinMaxDataConstraint;
import ln.base_data.i18n.UIText;
import ln.base_data.num.Float32;
import ln.base_data.num.Int32;
import ln.base_data.other.UserDefinedDataType;
import ln.ui_data.Border;
import ln.ui_data.BorderStroke;
import ln.ui_data.Color;
import ln.ui_data.ColorGradient;
import ln.ui_data.CornerRadii;
import ln.ui_data.Paint;
import ln.ui_data.geom.BorderInsets;

public class BorderStrokeInputPanel extends InnerFormPanel {

	/**
	 * Editor for the stroke width. The constructor limits it to non-negative Float32 values,
	 * bounded above by positive infinity.
	 */
	private final DataField widthField;
	private final DataField insetsField;
	private final DataField cornerRadiiField;

	/**
	 * The top and bottom sheets are one row with a paint column and a style column. The left and
	 * right sheets are one column with a paint row and a style row. Each is shown by the
	 * SheetTable built on it below.
	 */
	private final Sheet topSheet = new Sheet();
	private final Sheet leftSheet = new Sheet();
	private final Sheet rightSheet = new Sheet();
	private final Sheet bottomSheet = new Sheet();
	private final SheetTable topTable = new SheetTable(topSheet);
	private final SheetTable leftTable = new SheetTable(leftSheet);
	private final SheetTable rightTable = new SheetTable(rightSheet);
	private final SheetTable bottomTable = new SheetTable(bottomSheet);

	/**
	 * Current paint and style for each side. The sheet formulas and buildStroke read these.
	 */
	private final StrokeSide topSide = new StrokeSide();
	private final StrokeSide leftSide = new StrokeSide();
	private final StrokeSide rightSide = new StrokeSide();
	private final StrokeSide bottomSide = new StrokeSide();

	/**
	 * Hosts the JavaFX scene whose StackPane border is the live preview of the stroke.
	 */
	private final JFXPanel fxPanel = new JFXPanel();
	private final StackPane stackPane = new StackPane();

	/**
	 * Cell formats for the paint cells and the style cells. The sheet init methods read them, so
	 * both must be assigned before those methods are first called.
	 */
	private final LNCellFormat colorFormat;
	private final LNCellFormat styleFormat;

	public BorderStrokeInputPanel(UIContext context) {
		widthField = new DataField(
				context,
				UserDefinedDataType.valueOf(
						Float32.TYPE,
						new MinMaxDataConstraint(Float32.ZERO, true,
								Float32.POSITIVE_INFINITY, false)));

		insetsField = new DataField(context, BorderInsets.TYPE);
		cornerRadiiField = new DataField(context, CornerRadii.TYPE);

		colorFormat = DataFieldCellFormatFactory.getCellFormat(context,
				ColorGradient.TYPE);

		// The style cells edit through a list selection that offers every BorderStroke.Style
		// value.
		styleFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
		styleFormat.setCellEditor(new ListSelectionField(BorderStroke.Style
				.values()));

		// The sheets are built here, after both formats exist, so that each paint and style cell
		// gets its format and editor.
		initColumnSheet(topSheet, topSide);
		initColumnSheet(bottomSheet, bottomSide);
		initRowSheet(leftSheet, leftSide);
		initRowSheet(rightSheet, rightSide);

		buildLayout();

		// The field listeners only refresh the preview. Sheet edits refresh it themselves in the
		// formulas' setValue.
		widthField.addPropertyChangeListener("dataChanged",
				e -> updatePreview());
		insetsField.addPropertyChangeListener(
				"dataChanged", e -> updatePreview());
		cornerRadiiField.addPropertyChangeListener(
				"dataChanged", e -> updatePreview());
	}

	/**
	 * Sides are passed in the order top, right, bottom, left for both paints and styles. The width
	 * field's Float32 is converted to the stroke's Int32.
	 */
	BorderStroke buildStroke() {
		return BorderStroke.valueOf(topSide.getPaint(), rightSide.getPaint(),
				bottomSide.getPaint(), leftSide.getPaint(),
				topSide.getStyle(), rightSide.getStyle(), bottomSide.getStyle(),
				leftSide.getStyle(), Int32.TYPE.convert(widthField.getData()),
				(BorderInsets) insetsField.getData(), (CornerRadii) cornerRadiiField.getData());
	}

	void setStroke(BorderStroke stroke) {
		// Each side is updated and its sheet then rebuilt, which ends in fireSheetChanged so the
		// tables show the new values. Color paints become top-to-down gradients, because the
		// sheets edit only ColorGradient. Any other Paint, or null, throws
		// IllegalArgumentException.
		topSide.setPaint(toGradient(stroke.getTopPaint()));
		topSide.setStyle(stroke.getTopStyle());
		initColumnSheet(topSheet, topSide);

		leftSide.setPaint(toGradient(stroke.getLeftPaint()));
		leftSide.setStyle(stroke.getLeftStyle());
		initRowSheet(leftSheet, leftSide);

		bottomSide.setPaint(toGradient(stroke.getBottomPaint()));
		bottomSide.setStyle(stroke.getBottomStyle());
		initColumnSheet(bottomSheet, bottomSide);

		rightSide.setPaint(toGradient(stroke.getRightPaint()));
		rightSide.setStyle(stroke.getRightStyle());
		initRowSheet(rightSheet, rightSide);

		widthField.setData(stroke.getWidth());
		insetsField.setData(stroke.getInsets());
		cornerRadiiField.setData(stroke.getCornerRadii());

		// Redraws the preview once at the end, after all sides and fields are set.
		updatePreview();
	}

	/**
	 * The listener is attached to the width, insets and corner fields and to this panel, which
	 * reports the edits made in the side sheets.
	 */
	void addDataChangedListener(PropertyChangeListener listener) {
		addPropertyChangeListener("dataChanged", listener);
		widthField.addPropertyChangeListener("dataChanged",
				listener);
		insetsField.addPropertyChangeListener(
				"dataChanged", listener);
		cornerRadiiField.addPropertyChangeListener(
				"dataChanged", listener);
	}

	/**
	 * Removes the listener from the same three fields and this panel it was added to.
	 */
	void removeDataChangedListener(PropertyChangeListener listener) {
		removePropertyChangeListener("dataChanged", listener);
		widthField.removePropertyChangeListener(
				"dataChanged", listener);
		insetsField.removePropertyChangeListener(
				"dataChanged", listener);
		cornerRadiiField.removePropertyChangeListener(
				"dataChanged", listener);
	}

	/**
	 * Schedules the border update on the JavaFX application thread. buildStroke runs inside the
	 * lambda, so the preview reflects the state when the FX thread gets to it, not when this was
	 * called.
	 */
	private void updatePreview() {
		Platform.runLater(() ->
		{
			stackPane.setBorder(FXTransformFacade.toFXBorder(Border.valueOf(buildStroke())));
		});
	}

	/**
	 * Rows 0 to 2 pair a caption in column 0 with its field in column 1. Row 3 spans both columns
	 * and holds the preview block.
	 */
	private void buildLayout() {
		FormLayout formLayout = FormLayout.createEmbeddedDefault(this);
		formLayout.add(0, 0,
				LNLabel.createCaption(UIText.DE("Breite:")),
				FormAlignment.LABEL_WEST);
		formLayout.add(1, 0, widthField);
		formLayout.add(0, 1,
				LNLabel.createCaption(UIText.DE("Einr\u00fcckung:")),
				FormAlignment.LABEL_WEST);
		formLayout.add(1, 1, insetsField);
		formLayout.add(0, 2,
				LNLabel.createCaption(UIText.DE("Ecken:")),
				FormAlignment.LABEL_WEST);
		formLayout.add(1, 2, cornerRadiiField);

		// A 3x3 grid with the preview in the centre cell. Each side's table sits next to the edge
		// it edits: top above, left and right beside it, bottom below.
		InnerFormPanel previewPanel = new InnerFormPanel();
		FormLayout previewLayout = FormLayout.createEmbeddedDefault(previewPanel);
		previewLayout.add(1, 0, topTable);
		previewLayout.add(0, 1, leftTable);
		previewLayout.add(1, 1, fxPanel, FormAlignment.BOTH_FILL);
		previewLayout.add(2, 1, rightTable);
		previewLayout.add(1, 2, bottomTable);

		formLayout.add(0, 3, 2, 1, previewPanel);

		formLayout.setVerticalGapBefore(1, FormGap.GAP_BETWEEN_ROWS);
		formLayout.setVerticalGapBefore(2, FormGap.GAP_BETWEEN_ROWS);
		formLayout.setVerticalGapBefore(3, FormGap.GAP_BETWEEN_ROWS);

		// The Scene is created and attached on the JavaFX thread. updatePreview sets the border on
		// the same stackPane.
		Platform.runLater(() ->
		{
			Scene scene = new Scene(stackPane);
			fxPanel.setScene(scene);
		});
	}

	private static ColorGradient toGradient(Paint paint) {
		if (paint instanceof Color) {
			return ((Color) paint).toColorGradient(Paint.Direction.TOP_TO_DOWN);
		} else if (paint instanceof ColorGradient) {
			return (ColorGradient) paint;
		} else {
			throw new IllegalArgumentException();
		}
	}

	/**
	 * Rebuilds a sheet as one row and two columns. The column index picks the value: 0 for paint,
	 * 1 for style. It can be called again on the same sheet, because clear() discards the old
	 * columns and rows first.
	 */
	private void initColumnSheet(Sheet sheet, StrokeSide strokeContainer) {
		sheet.clear();
		sheet.addColumn().setFormat(colorFormat);
		sheet.addColumn().setFormat(styleFormat);
		sheet.addRow();

		sheet.setFormula(new CellFormula() {
			@Override
			public Object getValue(Cell cell) {
				switch (cell.getColumnIndex()) {
				case 0:
					return strokeContainer.getPaint();
				case 1:
					return strokeContainer.getStyle();
				default:
					throw new IllegalArgumentException("invalid column index: "
							+ cell.getColumnIndex() + "!");
				}
			}

			@Override
			public boolean setValue(Cell cell, Object value) {
				switch (cell.getColumnIndex()) {
				case 0:
					strokeContainer.setPaint(value != null ? (ColorGradient) value
							: ColorGradient.NIL);
					updatePreview();
					// Notifies listeners added through addDataChangedListener of sheet edits, with
					// null passed as the old value.
					firePropertyChange("dataChanged", null, value);
					return true;
				case 1:
					strokeContainer
							.setStyle(value != null ? (BorderStroke.Style) value
									: BorderStroke.Style.NONE);
					updatePreview();
					firePropertyChange("dataChanged", null, value);
					return true;
				default:
					return false;
				}
			}
		});

		sheet.fireSheetChanged();
	}

	/**
	 * Same as initColumnSheet but transposed: one column and two rows, with row 0 for paint and
	 * row 1 for style. The formats are set per row.
	 */
	private void initRowSheet(Sheet sheet, StrokeSide strokeContainer) {
		sheet.clear();
		sheet.addColumn();
		sheet.addRow().setFormat(colorFormat);
		sheet.addRow().setFormat(styleFormat);

		sheet.setFormula(new CellFormula() {
			@Override
			public Object getValue(Cell cell) {
				switch (cell.getRowIndex()) {
				case 0:
					return strokeContainer.getPaint();
				case 1:
					return strokeContainer.getStyle();
				default:
					throw new IllegalArgumentException("invalid row index: "
							+ cell.getRowIndex() + "!");
				}
			}

			@Override
			public boolean setValue(Cell cell, Object value) {
				switch (cell.getRowIndex()) {
				case 0:
					strokeContainer.setPaint(value != null ? (ColorGradient) value
							: ColorGradient.NIL);
					updatePreview();
					firePropertyChange("dataChanged", null, value);
					return true;
				case 1:
					strokeContainer
							.setStyle(value != null ? (BorderStroke.Style) value
									: BorderStroke.Style.NONE);
					updatePreview();
					firePropertyChange("dataChanged", null, value);
					return true;
				default:
					return false;
				}
			}
		});

		sheet.fireSheetChanged();
	}

	/**
	 * Mutable holder for one side. It starts with the NIL gradient and the LINE style until
	 * setStroke or a sheet edit changes it.
	 */
	private static class StrokeSide {
		private ColorGradient paint = ColorGradient.NIL;
		private BorderStroke.Style style = BorderStroke.Style.LINE;
		
		public StrokeSide() {
		}

		public ColorGradient getPaint() {
			return paint;
		}

		public void setPaint(ColorGradient paint) {
			this.paint = paint;
		}

		public BorderStroke.Style getStyle() {
			return style;
		}

		public void setStyle(BorderStroke.Style style) {
			this.style = style;
		}
	}
}
