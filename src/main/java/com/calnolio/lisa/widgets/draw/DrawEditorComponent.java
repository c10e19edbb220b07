/*
 * Wraps a DrawEditor in a scroll pane and, unless created read-only, puts a toolbar above it with
 * grid and border toggles, zoom buttons, a scale selector and image copy and save buttons. The
 * zoom buttons and the scale selector all step through the fixed SCALES list. The selector and the
 * editor keep each other's scale in step through property listeners. A listener on the editor's
 * model sets the changed flag on data changes; callers read it with isChanged and reset it with
 * clearChanged.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.ui.ComponentUIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.combobox.ListSelectionField;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

public class DrawEditorComponent extends FormPanel {

	/**
	 * Background of the panel around the drawing, visible wherever the viewport is larger than the
	 * editor.
	 */
	public static final Color OUTSIDE_DRAW_AREA = LookAndFeel.COLOR_BACKGROUND_BLUE;

	/**
	 * Ascending zoom factors; the zoom actions move one index up or down, so from 1.0 (index 2)
	 * zoom in gives 1.25 and zoom out gives 0.75.
	 */
	final static Double[] SCALES = new Double[]{0.5, 0.75, 1.0, 1.25, 1.5, 2.0, 3.0, 4.0, 6.0, 8.0};

	private InnerFormPanel toolBar = new InnerFormPanel();
	private boolean readOnly;
	/**
	 * Set only by DataModelChangeListener and reset only by clearChanged, so it stays true across
	 * any number of edits until a caller clears it.
	 */
	private boolean changed;
	private DrawEditor drawEditor = new DrawEditor();
	private LNScrollPane scrollPane = LNScrollPane.create();

	public DrawEditorComponent(boolean readOnly) {
		super(true);

		this.readOnly = readOnly;
		// The listener is attached to the model the editor holds at construction time.
		getDrawModel().addDrawModelListener(new DataModelChangeListener());

		initLayout();
	}

	public DrawModel getDrawModel() {
		return drawEditor.getDrawModel();
	}

	public void resetScale() {
		drawEditor.setScale(1.0d);
	}

	public boolean isChanged() {
		return changed;
	}

	public void clearChanged() {
		changed = false;
	}

	public void copyAsImageToClipboard() {
		drawEditor.copyAsImageToClipboard();
	}

	private void initLayout() {
		FormLayout formLayout = FormLayout.createDefault(this);
		LNPanel verticalGlue = new LNPanel();
		verticalGlue.setBackground(OUTSIDE_DRAW_AREA);
		// The editor sits centred in a fillable column of this glue panel, which becomes the
		// viewport view, so extra space around the drawing shows OUTSIDE_DRAW_AREA.
		HorizontalFormFlowLayout horizontalLayout = HorizontalFormFlowLayout.createEmbeddedDefault(verticalGlue);
		horizontalLayout.addFillableColumn(drawEditor, FormLayout.CENTER);
		horizontalLayout.setCrunchableColumn(drawEditor, 10);
		scrollPane.setViewportView(verticalGlue);
		formLayout.add(0, 1, scrollPane, FormLayout.BOTH_FILL);
		formLayout.addColumnToFillIfSpaceAvailable(scrollPane);
		formLayout.addRowToFillIfSpaceAvailable(scrollPane);

		setUsable(!readOnly);

		// In read-only mode no toolbar is added at all and row 0 stays empty, leaving only the
		// scroll pane in row 1.
		if (readOnly) {
			drawEditor.setUsable(false);
		} else {
			HorizontalFormFlowLayout f = HorizontalFormFlowLayout.createForToolBarButtons(toolBar);
			f.addColumn(new GridToggleAction().createToolbarButton());
			f.addColumn(new ShowBorderToggleAction().createToolbarButton());
			f.addColumn(new ZoomInAction().createToolbarButton());
			f.addColumn(new ZoomOutAction().createToolbarButton());
			f.addColumn(createScaleField());
			f.addColumn(new DrawActions.CopyAsImageToClipboardAction(drawEditor).createToolbarButton());
			f.addColumn(new DrawActions.SaveImageAction(drawEditor).createToolbarButton());

			formLayout.add(0, 0, toolBar, FormLayout.HORIZONTAL_FILL);

			drawEditor.setUsable(true);
		}

		// Any movement of either scrollbar triggers a repaint of the whole viewport.
		scrollPane.getVerticalScrollBar().addAdjustmentListener(e -> scrollPane.getViewport().repaint());
		scrollPane.getHorizontalScrollBar().addAdjustmentListener(e -> scrollPane.getViewport().repaint());
	}

	/**
	 * Builds the combo box over SCALES with the editor's current scale selected; two listeners
	 * keep field and editor in step in both directions, so a zoom button press also updates the
	 * shown value.
	 */
	private ListSelectionField createScaleField() {
		ListSelectionField scaleField = new ListSelectionField(SCALES);
		scaleField.setRenderer(new DefaultListCellRenderer() {
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
			                                              boolean cellHasFocus) {
				super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				// Each value is a Double from SCALES, unboxed here and shown as percentage text.
				setText(new PercentageNumber((double) value, 2, true).toString());
				return this;
			}
		});

		scaleField.activate();
		scaleField.getOriginalModel().setSelectedItem(drawEditor.getScale());

		// A selection made by the user is passed on to the editor.
		scaleField.getOriginalModel().getPropertyChangeFacade().addPropertyChangeListener("selectionChanged", event -> {
			Double scale = (Double) scaleField.getSelectedItem();
			drawEditor.setScale(scale);
		});

		// Scale changes made elsewhere, such as by the zoom actions, flow back into the field
		// under this property name.
		drawEditor.addPropertyChangeListener("sclaeChanged", e -> {
			scaleField.getOriginalModel().setSelectedItem(e.getNewValue());
		});

		return scaleField;
	}

	private class ZoomInAction extends AbstractUserAction {
		private ZoomInAction() {
			super(new ComponentUIContext(DrawEditorComponent.this), Text.NIL, Symbol.DOCUMENT_ZOOM_IN_16);
			setTooltip(UIText.DE("Vergrößern"));
		}

		@Override
		protected void execute(ActionEvent ae) {
			// Finds the current scale in SCALES by exact comparison and moves to the next larger
			// entry; at 8.0, the last entry, it returns, and a scale not in SCALES (for example
			// 1.1) matches nothing, so the action does nothing.
			double scale = drawEditor.getScale();
			for (int i = 0; i < SCALES.length; i++) {
				if (Double.compare(scale, SCALES[i]) == 0) {
					if (i == SCALES.length - 1) {
						return;
					}
					drawEditor.setScale(SCALES[i + 1]);
				}
			}
		}
	}

	private class ZoomOutAction extends AbstractUserAction {
		private ZoomOutAction() {
			super(new ComponentUIContext(DrawEditorComponent.this), Text.NIL, Symbol.DOCUMENT_ZOOM_OUT_16);
			setTooltip(UIText.DE("Verkleinern"));
		}

		@Override
		protected void execute(ActionEvent ae) {
			// Mirror of zoom in: moves to the next smaller entry, returns at 0.5, and does nothing
			// if the current scale is not in SCALES.
			double scale = drawEditor.getScale();
			for (int i = 0; i < SCALES.length; i++) {
				if (Double.compare(scale, SCALES[i]) == 0) {
					if (i == 0) {
						return;
					}
					drawEditor.setScale(SCALES[i - 1]);
				}
			}
		}
	}

	/**
	 * Toggle button whose selected state follows the editor's gridActivated property, so it stays
	 * correct when the grid is switched by other means; pressing it flips the property.
	 */
	private class GridToggleAction extends AbstractUserAction implements PropertyChangeListener {
		private GridToggleAction() {
			super(new ComponentUIContext(DrawEditorComponent.this), Text.NIL, Symbol.VIEW_CONSOLIDATION_16);
			drawEditor.addPropertyChangeListener("gridActivated", this);
			setTooltip(UIText.DE("Gitternetz"));
			setToggleButton(true);
			setSelected(drawEditor.isGridActivated());
		}

		@Override
		protected void execute(ActionEvent ae) {
			drawEditor.setGridActivated(!drawEditor.isGridActivated());
		}

		@Override
		public void propertyChange(PropertyChangeEvent pe) {
			if (pe.getPropertyName().equals("gridActivated")) {
				setSelected(drawEditor.isGridActivated());
			} else {
				// Other property names go to the action's inherited handling.
				super.propertyChange(pe);
			}
		}
	}

	/**
	 * Toggle for the model's showBorder flag; it listens to model events and resyncs its selected
	 * state only on show-border changes.
	 */
	private class ShowBorderToggleAction extends AbstractUserAction implements DrawModelListener {

		private ShowBorderToggleAction() {
			super(new ComponentUIContext(DrawEditorComponent.this), Text.NIL, Symbol.ACCOUNT_SALDO_END_16);
			getDrawModel().addDrawModelListener(this);
			setTooltip(UIText.DE("Rahmen anzeigen"));
			setToggleButton(true);
			setSelected(getDrawModel().isShowBorder());
		}

		@Override
		protected void execute(ActionEvent ae) {
			getDrawModel().setShowBorder(!getDrawModel().isShowBorder());
		}

		@Override
		public void drawModelChanged(DrawModelEvent e) {
			if (e.isShowBorderChange()) {
				setSelected(getDrawModel().isShowBorder());
			}
		}
	}

	/**
	 * Marks the component as changed for every model event whose drawable is not a ClippingFrame.
	 * The change type is not consulted, so coordinate, structure and show-border events all count,
	 * and an event with a null drawable counts too.
	 */
	private class DataModelChangeListener implements DrawModelListener {
		@Override
		public void drawModelChanged(DrawModelEvent e) {
			if (e.isDataModelChange()) {
				changed = true;
			}
		}
	}
}
