/*
 * Shows a development-only, non-modal dialog that lists UI workers in a table with their task
 * name, state, last change time and a cancel button. Executing the action builds the window on the
 * JavaFX thread. WorkerStatusModel first adds one WorkerRow per worker currently known to
 * UIWorkerExecutor. While the dialog is showing, it keeps those rows current from worker state
 * events. The model's map drops a worker once an event reports a terminal state, and a checkbox
 * decides whether that worker's row also leaves the observable list behind the table. Each row
 * carries a random UUID that the cancel column uses to reach the row's cancel handler and finished
 * flag.
 */
package com.calnolio.lisa.debug.ui_worker;

import com.calnolio.base.collection.list.IList;
import com.calnolio.binding.collection.list.W_ObservableList;
import com.calnolio.lisa.debug.application.DebugApplication;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.development.DevelopmentServiceUtil;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javafx.application.Platform;

import ln.base_binding.Property;
import ln.base_binding.bool.W_ObservableBoolean;
import ln.base_binding.notnull.NotNullProperty;
import ln.base_binding.notnull.SimpleNotNullProperty;
import ln.base_binding.nullsafe.NullsafeProperty;
import ln.base_data.DataType;
import ln.base_data.DataUtils;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Bool;
import ln.base_data.other.UUID;
import ln.base_data.text.Identifier;
import ln.base_data.text.Name;
import ln.base_data.time.point.UTC;
import ln.base_locale.BaseLocaleManager;
import ln.base_log.Logger;
import ln.ui_node.UINode;
import ln.ui_node.control.UIButton;
import ln.ui_node.control.grid.cellnodefactory.GridCellContent;
import ln.ui_node.event.ActionUIEvent;
import ln.ui_node.event.UIEventHandler;
import ln.ui_node.window.UIWindowContext;
import ln.ui_node.window.master.UIDialog;
import ln.ui_node.window.master.UIFrame;
import ln.ui_visual.control.CheckBox;
import ln.ui_visual.control.grid.Column;
import ln.ui_visual.control.grid.simpletable.SimpleTableReport;
import ln.ui_visual.control.grid.simpletable.columns.DefaultSimpleColumn;
import ln.ui_visual.control.grid.simpletable.columns.SimpleColumn;
import ln.ui_visual.pane.VerticalPane;
import ln.ui_worker.UIWorker;
import ln.ui_worker.UIWorkerEvent;
import ln.ui_worker.UIWorkerExecutor;
import ln.ui_worker.UIWorkerState;
import ln.ui_worker.UIWorkerStateListener;

import org.jetbrains.annotations.NotNull;

/**
 * Menu action that opens the worker status dialog.
 */
public class UIWorkerStatusUserAction extends AbstractUserAction {

   /**
    * The action is enabled and shown only when the development environment check passes; elsewhere
    * it stays disabled and hidden.
    */
   public UIWorkerStatusUserAction(UIContext uiContext) {
      super(uiContext, UIName.DE("Nebenläufige Aktionen anzeigen"));
      boolean isDev = DevelopmentServiceUtil.isDevelopmentEnvironment();
      setEnabled(isDev);
      setVisible(isDev);
   }

   // ---------------------------------------------------------------------------------------------------------------
   // execution
   // ---------------------------------------------------------------------------------------------------------------

   @Override
   protected void execute(ActionEvent e) {
      DebugApplication application = new DebugApplication();
      // Window, model and dialog are built inside runLater so they are created on the JavaFX
      // application thread; the model therefore reads the current workers at that point, not when
      // the action fires.
      Platform.runLater(() -> {
         UIWindowContext context = new UIWindowContext(application, new SimpleNotNullProperty<>(BaseLocaleManager.getDataFormatContext()));
         UIFrame owner = UIFrame.create(context, getName());
         // create model of status
         WorkerStatusModel model = new WorkerStatusModel();
         SimpleTableReport<?> report = model.createReport();
         // create dialog
         UIDialog dialog = UIDialog.create(owner, getName(), UIDialog.Modality.NOT_MODAL, null);
         // include UI element to remove finished workers automatically
         CheckBox checkBoxFinished = new CheckBox(Identifier.valueOf("RemoveFinishedWorkersCheckBox"),
            UIName.DE("Beendete UIWorker automatisch entfernen"));
         // Synchronizing the checkbox with the model's flag makes a click reach removeStaleRows
         // through the flag's change listener.
         checkBoxFinished.propSelected().synchronizeWith(model.removeFinished);
         // add elements to a layout
         VerticalPane rootPane = new VerticalPane(Identifier.valueOf("UIWorkerStatusRootPane"));
         rootPane.add(checkBoxFinished);
         rootPane.add(report);
         // listen to worker state changes only while the dialog is showing
         dialog.getShowing().addChangeListener((observable, oldValue, newValue) -> model.setListening(newValue));
         // show dialog
         dialog.propRoot().set(rootPane.createUINode());
         // The state listener is registered only once showing turns true through the listener
         // attached above, and it is unregistered again when the dialog is hidden.
         dialog.display();
      });
   }

   // ---------------------------------------------------------------------------------------------------------------
   // model of state
   // ---------------------------------------------------------------------------------------------------------------

   private static class WorkerStatusModel {
      /**
       * Workers whose rows may still change; an entry is dropped once its worker reports DONE,
       * ERROR, CANCELED or UNEXPECTED_ERROR, so a displayed row missing from this map belongs to a
       * finished worker.
       */
      private final Map<UIWorker<?, ?, ?>, WorkerRow> rowsByWorker = new HashMap<>();
      private final W_ObservableBoolean removeFinished = W_ObservableBoolean.of(false);
      /**
       * Backing list handed to the table report; it can still hold finished rows that are no
       * longer in rowsByWorker.
       */
      private final W_ObservableList<WorkerRow> rows = W_ObservableList.of();
      /**
       * Kept in a field so the same listener instance is passed to both add and remove in
       * setListening.
       */
      private final UIWorkerStateListener stateListener = this::onWorkerEvent;

      private WorkerStatusModel() {
         addExistingWorkers();
         // Turning the flag on purges finished rows at once; turning it off only affects later
         // terminal events and does not bring purged rows back.
         removeFinished.addChangeListener((observable, oldValue, newValue) -> removeStaleRows(newValue));
      }

      /**
       * Called with the dialog's showing value: true registers the shared listener, false
       * unregisters it.
       */
      private void setListening(Bool listen) {
         if (listen.isTrue()) {
            UIWorkerExecutor.addUIWorkerStateListener(stateListener);
         } else {
            UIWorkerExecutor.removeUIWorkerStateListener(stateListener);
         }
      }

      private void addExistingWorkers() {
         UIWorkerExecutor.getCurrentUIWorkers().forEach(this::addWorker);
      }

      /**
       * The row is built from the worker's current state and the present time, then registered in
       * both the map and the displayed list.
       */
      private void addWorker(UIWorker<?, ?, ?> worker) {
         WorkerRow row = new WorkerRow(worker);
         rowsByWorker.put(worker, row);
         rows.inject(row);
      }

      private void onWorkerEvent(UIWorkerEvent event) {
         UIWorker<?, ?, ?> worker = event.getUIWorker();
         // update row of corresponding worker
         WorkerRow row = rowsByWorker.get(worker);
         // A worker not in the map gets a new row built from its own state rather than from the
         // event; this also covers workers started after the dialog opened.
         if (row == null) {
            addWorker(worker);
         } else {
            row.update(event);
         }
         // remove row if worker has finished
         UIWorkerState state = event.getUIWorkerState();
         boolean remove = removeFinished.isTrue();
         // Terminal states end tracking: the worker always leaves the map, but its row leaves the
         // table only when removal is switched on. For example, with the checkbox off a worker
         // reaching DONE keeps a row showing DONE with a disabled button, and checking the box
         // later removes that row via removeStaleRows.
         if (state == UIWorkerState.DONE ||
             state == UIWorkerState.ERROR ||
             state == UIWorkerState.CANCELED ||
             state == UIWorkerState.UNEXPECTED_ERROR) {
            WorkerRow removedRow = rowsByWorker.remove(worker);
            if (remove) {
               rows.extract(removedRow);
            }
         }
      }

      /**
       * Acts only when the flag becomes true; every displayed row not among the map's values is
       * extracted.
       */
      private void removeStaleRows(Bool removeFinished) {
         if (removeFinished.isTrue()) {
            Collection<WorkerRow> rowsToKeep = rowsByWorker.values();
            // Rows are gathered first and extracted afterwards so the list is not modified while
            // it is being iterated.
            List<WorkerRow> rowsToRemove = new ArrayList<>();
            for (WorkerRow row : rows) {
               if (!rowsToKeep.contains(row)) {
                  rowsToRemove.add(row);
               }
            }
            rowsToRemove.forEach(rows::extract);
         }
      }

      /**
       * Three columns read row properties directly; the fourth renders a cancel button and
       * resolves its row through findRow by the row's UUID.
       */
      private SimpleTableReport<?> createReport() {
         IList<Column<WorkerRow>> columns = IList.of(
            new DefaultSimpleColumn<>(UIName.DE("UIWorker"), Name.TYPE,
               rowToShow -> rowToShow.name),
            new DefaultSimpleColumn<>(UIName.DE("Status"), UIText.TYPE,
               rowToShow -> rowToShow.status),
            new DefaultSimpleColumn<>(UIName.DE("Letzte Änderung"), UTC.TYPE,
               rowToShow -> rowToShow.timeStamp),
            new CancelColumn(this::findRow)
         );
         // Each table row gets its identifier from its task name converted to an Identifier.
         return new SimpleTableReport<>(
            Identifier.valueOf("UIWorkerStatusReport"), columns, rows,
            rowToShow -> Identifier.TYPE.convert(rowToShow.name.getValueAsObject())
         );
      }

      /**
       * Linear search of the displayed list, comparing UUID values with equals.
       */
      private WorkerRow findRow(UUID idToFind) {
         for (WorkerRow row : rows) {
            if (row.uuid.getValueAsObject().equals(idToFind)) {
               return row;
            }
         }
         // Reached when a cell binds to an id whose row is no longer in the displayed list.
         throw new IllegalStateException("no row found for id " + idToFind);
      }
   }

   // ---------------------------------------------------------------------------------------------------------------
   // model of single row associated with UIWorker
   // ---------------------------------------------------------------------------------------------------------------

   private static class WorkerRow {
      /**
       * The properties start at NIL values and are overwritten in the constructor.
       */
      private final NotNullProperty<Name> name = new SimpleNotNullProperty<>(Name.NIL);
      private final NotNullProperty<UIText> status = new SimpleNotNullProperty<>(UIText.NIL);
      private final NotNullProperty<UTC> timeStamp = new SimpleNotNullProperty<>(UTC.NIL);
      /**
       * Generated once per row and never changed; it is the cancel column's cell value, so a cell
       * can find its row via findRow.
       */
      private final NotNullProperty<UUID> uuid = new SimpleNotNullProperty<>(DataUtils.createUUID()); // for canceling
      /**
       * True once the worker is in any state other than WAITING or RUNNING; the cancel button is
       * enabled only while this is false.
       */
      private final W_ObservableBoolean finished = W_ObservableBoolean.of(false);
      private final UIEventHandler<ActionUIEvent> cancelHandler;

      private WorkerRow(UIWorker<?, ?, ?> worker) {
         this.name.set(worker.getTaskName());
         this.status.set(worker.getUIWorkerState().getUIText());
         this.timeStamp.set(UTC.now());
         updateFinished(worker.getUIWorkerState());
         // The handler captures the worker itself, so pressing cancel calls cancel on that worker
         // regardless of later row updates.
         this.cancelHandler = event -> worker.cancel();
         Logger.sout().println("Created row with UUID " + uuid.getValueAsObject());
      }

      /**
       * Unlike the constructor, the timestamp comes from the event rather than the current clock.
       */
      private void update(UIWorkerEvent event) {
         this.name.set(event.getUIWorker().getTaskName());
         this.status.set(event.getUIWorkerState().getUIText());
         this.timeStamp.set(event.getTimeStamp());
         updateFinished(event.getUIWorkerState());
      }

      /**
       * For example, WAITING or RUNNING give false, while DONE, CANCELED or any other state give
       * true.
       */
      private void updateFinished(UIWorkerState state) {
         finished.set(state != UIWorkerState.WAITING && state != UIWorkerState.RUNNING);
      }

      private UIEventHandler<ActionUIEvent> getCancelHandler() {
         return cancelHandler;
      }
   }

   // ---------------------------------------------------------------------------------------------------------------
   // cancel button column
   // ---------------------------------------------------------------------------------------------------------------

   private static class CancelColumn implements SimpleColumn<UUID, WorkerRow> {

      private final UIName columnName = UIName.DE("Aktion");
      /**
       * The model passes its findRow here; it maps a cell's UUID back to its row and cancels
       * nothing itself.
       */
      private final Function<UUID, WorkerRow> cancelAction;

      private CancelColumn(Function<UUID, WorkerRow> cancelAction) {
         this.cancelAction = cancelAction;
      }

      @Override
      public UIName getColumnName() {
         return columnName;
      }

      @Override
      public DataType<UUID> getDataType() {
         return UUID.TYPE;
      }

      /**
       * The row's UUID property is the cell value that CancelButtonCell receives in bindContent.
       */
      @Override
      public Property<UUID> getCellValue(WorkerRow row) {
         return row.uuid;
      }

      /**
       * Left empty because the cell viewer does its own binding in bindContent and unbindContent.
       */
      @Override
      public void bindUINode(@NotNull UINode uiNode, @NotNull NullsafeProperty<UUID> cellValueProperty) { }

      @Override
      public void unbindUINode(@NotNull UINode uiNode) { }

      /**
       * Each call returns a new cell with its own button, sharing only the row lookup function.
       */
      @Override
      public GridCellContent createCellViewer() {
         return new CancelButtonCell(cancelAction);
      }
   }

   // ---------------------------------------------------------------------------------------------------------------
   // cancel button in grid cell
   // ---------------------------------------------------------------------------------------------------------------

   private static class CancelButtonCell implements GridCellContent<NotNullProperty<UUID>> {

      private final UIButton cancelButton = UIButton.create(UIName.DE("Abbrechen"));
      private final Function<UUID, WorkerRow> cancelAction;

      private CancelButtonCell(Function<UUID, WorkerRow> cancelAction) {
         this.cancelAction = cancelAction;
      }

      @Override
      public UINode doGetCellContentNode() {
         return cancelButton;
      }

      @Override
      public void bindContent(@NotNull NotNullProperty<UUID> propUUID) {
         // The row is resolved once per bind; if the id is not in the displayed list, findRow
         // throws IllegalStateException.
         WorkerRow row = cancelAction.apply(propUUID.get());
         // The mapping ignores the UUID it receives and yields the resolved row's handler, which
         // cancels that row's worker.
         cancelButton.propOnAction().bindTo(propUUID.boxedObject(uuid -> row.getCancelHandler()));
         // The button follows the row's finished flag, so it is disabled as soon as the worker
         // reaches a state other than WAITING or RUNNING.
         cancelButton.propEnableFlag().bindTo(row.finished.not());
      }

      @Override
      public void unbindContent(@NotNull NotNullProperty<UUID> bound, Bool properties) {
         // Both bindings made in bindContent are released, so the button no longer follows the
         // previous row's handler or finished flag.
         cancelButton.propOnAction().unbind();
         cancelButton.propEnableFlag().unbind();
      }
   }
}
