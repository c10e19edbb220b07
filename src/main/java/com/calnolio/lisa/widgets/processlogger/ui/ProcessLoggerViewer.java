/*
 * Shows a tree table of process log elements under a toolbar offering print/Excel export, an
 * auto-scroll toggle, an expansion popup and a debug-message checkbox. setRoot builds a
 * ProcessLogTreeModel for the given root and must run before refreshData, refreshTotal or
 * hasErrors, which use the model directly. LogElementUpdateQueue calls refreshData or refreshTotal
 * on the Swing thread after each batch of updates; these fire model events only while the viewer
 * is marked visible. On every total-reset event modelListener scrolls to the newest element when
 * auto-scroll is on, and tells the state listeners once the model reports its root stopped.
 */
package com.calnolio.lisa.widgets.processlogger.ui;

import com.calnolio.lisa.applicationframe.toolbar.ToolBar;
import com.calnolio.lisa.applicationframe.toolbar.ToolBarGroup;
import com.calnolio.lisa.applicationframe.toolbar.ToolBarPanel;
import com.calnolio.lisa.excel.export.ExcelExportObject;
import com.calnolio.lisa.excel.export.ExcelExportObjectHandler;
import com.calnolio.lisa.excel.export.LNTreeTableExcelExportTree;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.print.AbstractScalablePrintHandler;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.util.print.ScalablePrintProperties;
import com.calnolio.lisa.util.print.StringHeaderFooterPart;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNToggleButton;
import com.calnolio.lisa.widgets.Usable;
import com.calnolio.lisa.widgets.button.LNButtonFactory;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.processlogger.LogElement;
import com.calnolio.lisa.widgets.processlogger.LogElementType;
import com.calnolio.lisa.widgets.processlogger.ProcessLogElement;
import com.calnolio.lisa.widgets.processlogger.ProcessLoggerErrorLevel;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.table.LNTable;
import com.calnolio.lisa.widgets.treetable.Expandable;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableExpansionController;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelEvent;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModelListener;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

/**
 * A Viewer for process logs
 */
@SuppressWarnings("serial")
public class ProcessLoggerViewer extends InnerFormPanel implements Usable {
	/**
	 * Fired from modelListener on each total-reset event while the model reports its root stopped,
	 * so a listener may be called more than once for the same root.
	 */
	public interface StateListener {
		/**
		 * Invoked if the logger root has been stopped
		 */
		public void stopped();
	}

	private final ToolBar toolBar = new ToolBar();
	private final ToolBarPanel toolBarPanel = new ToolBarPanel(toolBar);
	private final LNTreeTable treeTable = new LNTreeTable();
	/**
	 * Starts unselected; its current state goes into every model built by setRoot and is pushed to
	 * the live model by checkBoxListener.
	 */
	private final LNCheckBox debugCheckBox = new LNCheckBox((Data) UIText.DE("Debug-Meldungen anzeigen"), false);
	private final List<StateListener> stateListeners = new ArrayList<>();
	private final LNButton expansionButton;
	private final LNToggleButton autoScrollToggle;
	private final boolean debugMode;
	private UIContext context;
	private ProcessLogTreeModel treeModel;
	/**
	 * While false, refreshData and refreshTotal fire nothing; setVisibleInContext catches up with
	 * a total reset when it turns true again.
	 */
	private boolean visible = true;

	/**
	 * Create a new process logger viewer with a context and a debug mode flag
	 * @param context the UI context
	 * @param debugMode flag handed to the tree model
	 */
	public ProcessLoggerViewer(final UIContext context, final boolean debugMode) {
		this.context = context;
		this.debugMode = debugMode;

		autoScrollToggle = LNToggleButton.createToolbarToggleButton(
				(Data) Text.NIL,
				Symbol.createCascadingSymbol(new Symbol[]{Symbol.REPORT_16, Symbol.SMALL_DOWN}),
				(Data) UIText.DE("Automatisch nach unten scrollen"));

		expansionButton = LNButtonFactory.createShowExpansionControlButton();

		// Runs after both final buttons are assigned because buildUi wires listeners onto them;
		// checkBoxListener and modelListener, declared further down, are already set since
		// instance initializers run before the constructor body.
		buildUi();
	}

	public UIContext getContext() {
		return context;
	}

	public void setContext(UIContext context) {
		this.context = context;
	}

	@Override
	public void setUsable(boolean usable) {
		// nothing to do
	}

	@Override
	public boolean isUsable() {
		return true;
	}

	/**
	 * Sets the root element of the current viewer
	 * @param root the root element
	 */
	public void setRoot(final ProcessLogElement root) {
		if (treeModel != null) {
			// Detaching from the old model stops its events from triggering auto-scroll or stop
			// notifications once a new root is shown.
			treeModel.removeTreeTableModelListener(modelListener);
		}
		// The new model takes the checkbox state, so replacing the root keeps the user's debug
		// choice.
		treeModel = new ProcessLogTreeModel(root, debugCheckBox.isSelected(), debugMode);
		treeModel.addTreeTableModelListener(modelListener);

		treeTable.setModel(treeModel);
		treeTable.setControlModel(treeModel);
		treeTable.setFormatModel(treeModel.createFormatModel());
	}

	/**
	 * Add a state listener
	 * @param listener the listener
	 */
	public void addStateListener(StateListener listener) {
		stateListeners.add(listener);
	}

	/**
	 * Remove a state listener
	 * @param listener the listener
	 */
	public void removeStateListener(StateListener listener) {
		stateListeners.remove(listener);
	}

	/**
	 * Query the current viewer for errors
	 * @return true if the root element has an error
	 */
	public boolean hasErrors() {
		// Only the root's own error level or type is checked, through the same test the error
		// expansion uses.
		return ErrorExpansionController.hasErrorLevel(new TreePath(treeModel.getRoot()));
	}

	/**
	 * Sets the visibility flag
	 * @param visible true if visible
	 */
	public void setVisibleInContext(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			if (this.visible) {
				if (treeModel != null) {
					// Refreshes skipped while hidden are not queued, so one total reset rebuilds
					// the whole view on becoming visible.
					treeModel.fireTreeTableTotalReset();
				}
			}
		}
	}

	/**
	 * Convenience method to refresh only the tree's data
	 */
	void refreshData() {
		if (visible) {
			// Reached from the update queue when every operation in a batch reported DATA_CHANGED.
			treeModel.fireTreeTableDataChanged();
		}
	}

	/**
	 * Convenience method to refresh the tree's total state
	 */
	void refreshTotal() {
		if (visible) {
			// Reached when any operation in a batch reported STRUCTURE_CHANGED, which outranks
			// DATA_CHANGED in the queue's comparison.
			treeModel.fireTreeTableTotalReset();
		}
	}

	private void buildUi() {
		final VerticalFormFlowLayout layout = VerticalFormFlowLayout.createEmbeddedDefault(this);
		layout.addRow(toolBarPanel);
		// The tree table takes the remaining height and may shrink; the toolbar row keeps its
		// size.
		layout.addCrunchableAndFillableRow(treeTable, 20);

		final ToolBarGroup group = toolBar.newGroup("default");

		group.add(LNButtonFactory.createPrintSectionButton(context, new PrintHandler(), new ExcelExportHandler(), false));

		// The toggle's initial state comes from the user view configuration and is written back
		// there on each click.
		autoScrollToggle.setSelected(UIController.getInstance().getUserViewConfig().isProcessLoggerAutoScrollActive());
		group.add(autoScrollToggle);

		expansionButton.addActionListener(new ShowPopupListener());
		group.add(expansionButton);

		debugCheckBox.addActionListener(checkBoxListener);
		group.add(debugCheckBox);

		treeTable.setRootVisible(false);
		treeTable.setAutoCalcPreferredColumnWidth(true);
		treeTable.setAutoCalcPreferredColumnWidthOnlyExtend(true);
		treeTable.setCachingMode(LNTable.NO_CACHING);
		treeTable.setColumnWidthResizingMode(LNTable.COLUMN_WIDTH_RESIZING_BY_MOUSE_NONE);

		autoScrollToggle.addActionListener(new AbstractUserAction(context, (Data) Text.NIL) {
			@Override
			protected void execute(ActionEvent e) {
				UIController.getInstance().getUserViewConfig().setProcessLoggerAutoScrollActive(autoScrollToggle.isSelected());
				if (autoScrollToggle.isSelected()) {
					// The null check covers a tree with no last element; when enabled, the table
					// jumps straight to the newest entry instead of waiting for the next total
					// reset.
					final TreePath path = treeModel.getPathToLastElement();
					if (path != null) {
						treeTable.expandAllNodesOnPath(path);
						treeTable.makeVisible(new LNTreeTableCell(path, 0));
					}
				}
			}
		});
	}

	private void notifyStopped() {
		// Listeners are called in registration order on the caller's thread.
		for (StateListener listener : stateListeners) {
			listener.stopped();
		}
	}

	private class PrintHandler extends AbstractScalablePrintHandler {
		/**
		 * Null until the print framework sets it; each print button owns its own handler instance.
		 */
		private ScalablePrintProperties printProperties;

		@Override
		public PrintableComponent getPrintableComponent() {
			return treeTable;
		}

		@Override
		public HeaderFooter getHeader() {
			final HeaderFooter header = new HeaderFooter(true);
			header.setCenterComponent(new StringHeaderFooterPart((Data) Text.NIL));
			return header;
		}

		@Override
		public ScalablePrintProperties getScalablePrintProperties() {
			return printProperties;
		}

		@Override
		public void setScalablePrintProperties(ScalablePrintProperties scalablePrintProperties) {
			this.printProperties = scalablePrintProperties;
		}
	}

	private class ExcelExportHandler implements ExcelExportObjectHandler {
		@Override
		public ExcelExportObject getExcelExportObject() {
			return new LNTreeTableExcelExportTree(treeTable, true, (Data) UIText.DE("Export"));
		}
	}

	private class ShowPopupListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			if(e.getSource() == expansionButton) {
				final UserActionList actions = buildExpansionActions();
				// The popup is anchored at the button's lower left edge, directly below it.
				PopupManager.showPopup(actions, expansionButton, 0, expansionButton.getHeight(), false);
			}
		}

	}

	private UserActionList buildExpansionActions() {
		final UserActionList list = new UserActionList();
		list.add(new LNTreeTableExpansionController.ExpandNextLevelUserAction(context, treeTable));
		list.add(new LNTreeTableExpansionController.ExpandAllUserAction(context, treeTable));
		list.add(new ExpandErrorsAction(context, treeTable));
		list.addSeparator();
		list.add(new LNTreeTableExpansionController.CollapseToCurrentLevelUserAction(context, treeTable));
		list.add(new LNTreeTableExpansionController.CollapseAllUserAction(context, treeTable));
		return list;
	}

	private static class ExpandErrorsAction extends AbstractUserAction {
		private final Expandable expandable;

		private ExpandErrorsAction(UIContext context, Expandable expandable) {
			super(context, (Data) UIText.DE("Alle Fehlermeldungen aufklappen"));
			this.expandable = expandable;
		}

		@Override
		protected void execute(ActionEvent e) {
			expandable.expandPathes(new ErrorExpansionController());
		}
	}

	static class ErrorExpansionController implements LNTreeTableExpansionController {
		@Override
		public byte getExpansionMode(LNTreeTableModel model, LNTreeTableSelection rootSelection, TreePath path) {
			// The root path, with a path count of one, is always expanded; every other node is
			// expanded only if its own last element carries an error, e.g. an ERROR process
			// element opens while an info message under it stays closed.
			byte result = EXPAND_PATH;

			if (!isRootPath(path)) {
				result = hasErrorLevel(path) ? EXPAND_PATH : COLLAPSE_PATH;
			}

			return result;
		}

		private boolean isRootPath(TreePath path) {
			return path.getPathCount() == 1;
		}

		static boolean hasErrorLevel(TreePath path) {
			final Object lastElement = path.getLastPathComponent();

			// A process element is judged by its error level, any other log element by its type;
			// other objects never count as errors.
			if (lastElement instanceof ProcessLogElement) {
				return ((ProcessLogElement) lastElement).getErrorLevel() == ProcessLoggerErrorLevel.ERROR;
			} else if (lastElement instanceof LogElement) {
				return ((LogElement) lastElement).getType() == LogElementType.ERROR;
			}
			return false;
		}

		static String findErrorMessage(ProcessLogElement element) {
			// Depth-first search in child order returning the first error text found; a nested
			// process element without errors yields null and the loop goes on to the next sibling,
			// so the result is null only when no error exists anywhere below.
			String errorMessage = null;
			for (int i = 0; i < element.getChildCount(false); i++) {
				LogElement child = element.getChild(i, false);
				if (child instanceof ProcessLogElement) {
					errorMessage = findErrorMessage((ProcessLogElement) child);
				} else if (child.getType() == LogElementType.ERROR) {
					errorMessage = child.toString();
				}
				if (errorMessage != null) {
					return errorMessage;
				}
			}
			return null;
		}
	}

	private final LNTreeTableModelListener modelListener = new LNTreeTableModelListener() {

		@Override
		public void modelChanged(LNTreeTableModelEvent event) {
			if (event.getType() == LNTreeTableModelEvent.Type.TOTAL_RESET) {
				// Reacts only to total resets, so plain data refreshes never move the view.
				if (autoScrollToggle.isSelected()) {
					final TreePath path = treeModel.getPathToLastElement();

					treeTable.expandAllNodesOnPath(path);
					treeTable.makeVisible(new LNTreeTableCell(path, 0));
				}
				// Checked on every total reset, including the one fired by setVisibleInContext.
				if (treeModel.isRootStopped()) {
					notifyStopped();
				}
			}
		}
	};

	private final ActionListener checkBoxListener = new ActionListener() {
		@Override
		public void actionPerformed(final ActionEvent event) {
			if (event.getSource() == debugCheckBox) {
				// The focused cell is read before setCumulative changes the model, then restored
				// as the selection only when debug messages are turned on.
				final LNTreeTableCell cell = treeTable.getSelectionModel().getSelection().getFocusedCell();
				treeModel.setCumulative(debugCheckBox.isSelected());

				if (cell != null && debugCheckBox.isSelected()) {
					treeTable.getSelectionModel().setSelection(new LNTreeTableSelection(cell), true, false);
				}
			}
		}
	};

}
