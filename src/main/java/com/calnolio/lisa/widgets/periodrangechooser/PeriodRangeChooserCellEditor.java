package com.calnolio.lisa.widgets.periodrangechooser;

import com.calnolio.lisa.time.CalendarYearPeriodModel;
import com.calnolio.lisa.time.Month;
import com.calnolio.lisa.time.MonthRange;
import com.calnolio.lisa.time.Period;
import com.calnolio.lisa.time.PeriodModel;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellEditorListener;
import com.calnolio.lisa.widgets.table.LNCellInfo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ln.base_util.StringUtil;

/**
 * This class encapsulates a {@link PeriodRangeChooser} and provides a cell editor interface so that the
 * {@link PeriodRangeChooser} can be used in editable cells of a table.
 */
public final class PeriodRangeChooserCellEditor implements LNCellEditor<Period> {

	/*****************************************************************************************************************
	 * 
	 * INNER CLASSES
	 * 
	 ****************************************************************************************************************/

	/**
	 * The {@link ChooserPanel} is a panel containing a {@link PeriodRangeChooser}.
	 * 
	 */
	private class ChooserPanel extends LNPanel {
		/**
		 * List of listeners.
		 */
		private final List<FocusListener> focusListeners = new ArrayList<FocusListener>();
		/**
		 * Max. selectable {@link MonthRange}.
		 */
		private final MonthRange range;
		/**
		 * {@link PeriodRangeChooser} object, which is provided by this object.
		 */
		private final PeriodRangeChooser chooser;
		/**
		 * Used for {@link PeriodRangeChooserModel} state changes.
		 */
		private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
			@Override
			public void propertyChange(final PropertyChangeEvent event) {
				commitEditing();
			}
		};
		/**
		 * Used to monitor the focus state.
		 */
		private final FocusListener focusListener = new FocusListener() {
			@Override
			public void focusGained(final FocusEvent event) {
				fireFocusGained(event);

			}

			@Override
			public void focusLost(final FocusEvent event) {
				fireFocusLost(event);
			}
		};

		/**
		 * Constructor.
		 * 
		 * @param model is the model of the wrapped {@link PeriodRangeChooser}
		 * @param config is the config of the wrapped {@link PeriodRangeChooser}
		 * @param maxMonthRange is the max. {@link MonthRange} to select from
		 */
		private ChooserPanel(final PeriodModel model,
			final PeriodRangeChooserConfig config, final MonthRange maxMonthRange) {
			super();

			this.range = maxMonthRange;
			// The third argument is passed as true; what it switches in the chooser is not visible
			// here.
			this.chooser = new PeriodRangeChooser(model, config, true);

			this.chooser.addFocusListener(this.focusListener);

			// Until a cell is edited, the selection starts at the first month of the allowed
			// range, in monthly periodicity.
			this.chooser.getPeriodRangeChooserModel()
				.setPeriodRangeChooserState(
					new PeriodRangeChooserModelState(this.range,
						this.range.getFirstMonth(), Month.periodicity));
			// Escape and Tab pressed inside the chooser reach the editor's key listener, which
			// aborts or commits.
			this.chooser.addKeyListener(PeriodRangeChooserCellEditor.this.keyListener);

			setLayout(new BorderLayout());
			this.add(this.chooser, BorderLayout.CENTER);
		}

		@Override
		public void addFocusListener(final FocusListener listener) {
			this.focusListeners.add(listener);
		}

		/**
		 * Start editing mode.
		 * 
		 * @param cell is the current cell
		 */
		public void startEditing(final LNCellInfo cell) {
			// Sizes the text field to the panel width less the drop-down button and a 5 pixel gap,
			// at a fixed height of 17; for a 120 pixel panel and a 20 pixel button the field is 95
			// by 17.
			this.chooser.textField.setSize(new Dimension(getSize().width
				- this.chooser.dropDownButton.getSize().width - 5, 17));
			this.chooser.activate();

			final Object content = cell.getCellContent();
			// Content that is not a Period, null included, leaves the previous state in place, so
			// the range shown is whatever the last edit or the constructor left.
			if (content instanceof Period) {
				this.chooser.getPeriodRangeChooserModel()
					.setPeriodRangeChooserState(
						new PeriodRangeChooserModelState(this.range,
							((Period) content).toMonthRange(),
							((Period) content).getPeriodicity()));
			}

			// The listener is added only after the cell content has been loaded into the model, so
			// loading it does not commit at once. Any later state change commits the edit.
			this.chooser.getPeriodRangeChooserModel().getPropertyChangeFacade()
				.addPropertyChangeListener(PeriodRangeChooserModel.STATE_CHANGED, this.propertyListener);
			// Every start adds the listener and stopEditing removes it, so start and stop must
			// alternate or commits fire more than once.
			this.chooser.requestFocus(true);
		}

		/**
		 * Stop editing mode.
		 * 
		 * @param accept indicates whether this method was invoked due commit (if <code>true</code>) or due abort (if
		 *            <code>false</code>)
		 */
		public void stopEditing(final boolean accept) {
			if (accept) {
				// Only a commit writes the chooser state to the model; an abort drops it.
				this.chooser.pushStateToModel();
			}
			this.chooser.deactivate();
			// Removed after pushStateToModel, so pushing the state cannot trigger another commit
			// through this listener.
			this.chooser.getPeriodRangeChooserModel().getPropertyChangeFacade()
				.removePropertyChangeListener(PeriodRangeChooserModel.STATE_CHANGED, this.propertyListener);
		}

		/**
		 * Key listeners go to the panel and to the inner chooser, so keys typed in either reach
		 * them.
		 */
		@Override
		public void addKeyListener(final KeyListener l) {
			super.addKeyListener(l);
			this.chooser.addKeyListener(l);
		}

		@Override
		public void removeKeyListener(final KeyListener l) {
			super.removeKeyListener(l);
			this.chooser.removeKeyListener(l);
		}

		/**
		 * @return returns the active selected {@link MonthRange} within the {@link PeriodRangeChooser}
		 */
		public Period getSelectedMonthRange() {
			return this.chooser.getPeriodRangeChooserModel().getSelectedMonthRange();
		}

		/**
		 * Fires {@link FocusEvent FocusEvents} to all listeners on {@link FocusListener#focusGained(FocusEvent)}.
		 * 
		 * @param e is the corresponding {@link FocusEvent}
		 */
		private void fireFocusGained(final FocusEvent e) {
			for (FocusListener l : this.focusListeners) {
				l.focusGained(e);
			}
		}

		/**
		 * Fires {@link FocusEvent FocusEvents} to all listeners on {@link FocusListener#focusLost(FocusEvent)}.
		 * {@link FocusEvent FocusEvent} will be dispatched only if its source is not the wrapped chooser.
		 * 
		 * @param e is the corresponding {@link FocusEvent}
		 */
		private void fireFocusLost(final FocusEvent e) {
			// Focus lost by the chooser itself is not passed on, so moving focus out of the
			// wrapped chooser does not end editing through these listeners.
			if (e.getSource() == this.chooser) {
				return;
			}
			for (FocusListener l : this.focusListeners) {
				l.focusLost(e);
			}
		}
	}

	/*****************************************************************************************************************
	 * 
	 * VARIABLES
	 * 
	 ****************************************************************************************************************/

	/**
	 * Listens on relevant key events within the panel of this {@link PeriodRangeChooserCellEditor}.
	 */
	private final KeyListener keyListener = new KeyListener() {
		@Override
		public void keyTyped(final KeyEvent e) {
		}

		@Override
		public void keyPressed(final KeyEvent e) {
			// Escape aborts and Tab commits; every other key is ignored here.
			if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
				abortEditing();
			} else if (e.getKeyCode() == KeyEvent.VK_TAB) {
				commitEditing();
			}
		}

		@Override
		public void keyReleased(final KeyEvent e) {
		}
	};

	/**
	 * Used for {@link PeriodRangeChooserModel} state changes.
	 */
	private final PropertyChangeListener propertyListener = new PropertyChangeListener() {
		@Override
		public void propertyChange(final PropertyChangeEvent event) {
			// Unlike the panel's own listener, this one is never registered with a model in this
			// class.
			commitEditing();
		}
	};
	/**
	 * Determines whether the cell editor is usable.
	 */
	private boolean usable;
	/**
	 * Listener.
	 */
	private LNCellEditorListener listener;
	/**
	 * {@link ChooserPanel} wraps the {@link PeriodRangeChooser}.
	 */
	private final ChooserPanel panel;

	/*****************************************************************************************************************
	 * 
	 * CONSTRUCTOR
	 * 
	 ****************************************************************************************************************/

	/**
	 * {@link MonthSelectMode} specifies how many {@link Month Months} are allowed for selection.
	 * 
	 */
	public enum MonthSelectMode {
		/**
		 * Specifies to restrict selection to one {@link Month}.
		 */
		ONLY_ONE_MONTH(1),
		/**
		 * Specifies to allow any number {@link Month Months} to be selected.
		 */
		ALL_MONTH(-1);

		/**
		 * A value of -1 matches PeriodRangeChooserConfig.ANY_PERIOD_COUNT, so ALL_MONTH creates a
		 * config without a count limit.
		 */
		private final int periodCount;

		/**
		 * Constructor.
		 * 
		 * @param periodCount is the period count
		 */
		private MonthSelectMode(final int periodCount) {
			this.periodCount = periodCount;
		}

		/**
		 * @return the period count
		 */
		public int getPeriodCount() {
			return this.periodCount;
		}
	}

	/**
	 * Creates a cell editor for the selection of {@link Month}s.
	 * 
	 * @param allowedRange is the {@link MonthRange} which is allowed to be selected
	 * @param mode specifies how many {@link Month}s can be selected
	 * 
	 * @return a new {@link PeriodRangeChooserCellEditor}
	 */
	public static PeriodRangeChooserCellEditor createForMonthSelection(
		final MonthRange allowedRange, final MonthSelectMode mode) {

		// Month selection always uses monthly periodicity and shows no right button.
		final PeriodRangeChooserConfig config =
			PeriodRangeChooserConfig.createPeriodCountRestriction(
				mode.getPeriodCount(), Month.periodicity, PeriodRangeChooserConfig.RIGHT_BUTTON_TYPE_NONE);

		return new PeriodRangeChooserCellEditor(CalendarYearPeriodModel.monthly, config, allowedRange);
	}

	/**
	 * Constructor.
	 * 
	 * @param model is the model of the wrapped {@link PeriodRangeChooser}
	 * @param config is the config of the wrapped {@link PeriodRangeChooser}
	 * @param maxMonthRange is the max. {@link MonthRange} to select from
	 */
	private PeriodRangeChooserCellEditor(final PeriodModel model, final PeriodRangeChooserConfig config,
		final MonthRange maxMonthRange) {
		super();

		this.panel = new ChooserPanel(model, config, maxMonthRange);
	}

	/*****************************************************************************************************************
	 * 
	 * GETTER / SETTER
	 * 
	 ****************************************************************************************************************/

	@Override
	public void setCellEditorListener(final LNCellEditorListener listener) {
		this.listener = listener;
	}

	@Override
	public void startEditing(final LNCellInfo cell) {
		this.panel.startEditing(cell);

	}

	@Override
	public Period getCellEditorValue() {
		return this.panel.getSelectedMonthRange();
	}

	@Override
	public LNKeyStroke[] getReservedKeys() {
		// These keystrokes are kept by the editor and not handled by the table while editing.
		return new LNKeyStroke[] {LNKeyStroke.ENTER, LNKeyStroke.TRAVERSE_LEFT, LNKeyStroke.TRAVERSE_RIGHT};
	}

	@Override
	public boolean isStartCellEditingOnCellSelecting(final Object contentAtCell) {
		return true;
	}

	@Override
	public JComponent getEditorComponent(final Object contentAtCell) {
		return this.panel;
	}

	@Override
	public void commitEditing() {
		finishEditing(true);
	}

	@Override
	public void abortEditing() {
		finishEditing(false);
	}

	@Override
	public void setUsable(final boolean usable) {
		this.usable = usable;
	}

	@Override
	public boolean isUsable() {
		return this.usable;
	}

	@Override
	public EditOnKeyInput isStartEditingOnKeyInput(final char input) {
		// Only viewable characters start editing, and the typed character is passed on to the
		// editor.
		return StringUtil.isViewableChar(input) ? EditOnKeyInput.START_EDITING_WITH_SAME_CHAR
			: EditOnKeyInput.NO_EDITING;
	}

	/*****************************************************************************************************************
	 * 
	 * HELPERS
	 * 
	 ****************************************************************************************************************/

	/**
	 * Finishes editing the contents of the {@link #panel}.
	 * 
	 * @param accept indicates whether this method was invoked due commit (if <code>true</code>) or due abort (if
	 *            <code>false</code>)
	 */
	private void finishEditing(final boolean accept) {
		// The panel is stopped first, so the value is in the model before listeners ask for it.
		this.panel.stopEditing(accept);
		if (this.listener != null) {
			if (accept) {
				this.listener.editingCommited();
			} else {
				this.listener.editingAborted();
			}
		}

		// Focus always moves to the next component, after commit and after abort; if none is set
		// this call throws.
		this.panel.getNextFocusableComponent().requestFocus();
	}
}
