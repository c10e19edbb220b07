/*
 * Shows the models of a tree selection field as tree tables inside the field's popup. Each model
 * gets a TreeTablePanel, and rebuildTabs places these panels in the popup content: as tabs when
 * there are several models, as one bordered panel when there is one, or as a message panel when
 * there are none or the visibility controller hides them all. selectedIndex names the current
 * panel; the tab model listener, moveSelection and selectPath keep it up to date, and mouse and
 * key input is routed to the table at that index. Showing the popup attaches the models and
 * selects the field's selection; hiding it removes the models from the tables. Property changes
 * from the field rebuild the panels, and Ctrl/Shift clicks, drags or selection keys turn on
 * multi-selection when an additional selection handler is set.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.beans.VetoException;
import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.ui.ComponentUIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.LNToggleButton;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.tabbedpane.DefaultLNTabbedPaneModel;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPane;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPaneModelEvent;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPaneModelListener;
import com.calnolio.lisa.widgets.tabbedpane.PopupManager;
import com.calnolio.lisa.widgets.treetable.ColumnLabelRow;
import com.calnolio.lisa.widgets.treetable.LNTreeTable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableControlModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableFormatModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.LNTreeTableSelection;
import com.calnolio.lisa.widgets.util.LNMouseAdapter;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UIUnicodeData;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Popup to display {@link TreeSelectionFieldModel tree selection models} in a {@link LNTreeTable tree table}.
 */
class TreeSelectionPopup extends SelectionFieldPopup {
   /**
    * Built by reloadModel with one panel per model of the field's TreeSelectionFieldModel, so
    * array index i is the panel for model i; empty until the first "treeSelectionModel" change.
    */
   private TreeTablePanel[] tabPanels = new TreeTablePanel[0];
   /**
    * Index of the current panel, or -1 when there are no models; getCurrentTreeTable returns null
    * while it is negative, and most handlers then do nothing.
    */
   private int selectedIndex = -1;
   private final DefaultLNTabbedPaneModel tabModel = new DefaultLNTabbedPaneModel();
   private final LNTabbedPane tabbedPane = new LNTabbedPane(tabModel);
   private final PopupMouseHandler mouseHandler = new PopupMouseHandler();
   private final TreeSelectionField treeField;
   /**
    * Copied from the field on "additionalTreeSelectionHandler"; when non-null it makes
    * multi-selection reachable and receives the extra selected objects.
    */
   private AdditionalSelectionHandler<Object> additionalSelectionHandler;
   /**
    * Supplied by "popupTabVisibilityController"; when null every model counts as visible and no
    * tab menus are installed.
    */
   private TreeSelectionField.PopupTabVisibilityController popupTabVisibilityController;
   private TreeSelectionField.ShowRootButtonController showRootButtonController;
   private final ExpansionMenuAction expansionMenuAction;
   /**
    * Set by enableMultiSelection and cleared by activate, so each opening of the popup starts in
    * single-selection mode.
    */
   private boolean multiSelectionActive;
   /**
    * Starts true; the setter and the "multipleSelectionAllowedChanged" property both update it,
    * and enableMultiSelection refuses to switch modes while it is false.
    */
   private boolean multipleSelectionAllowed = true;
   /**
    * Shown in place of the tables when there are no models, or when the controller hides all tabs
    * and does not demand at least one.
    */
   private final LNPanel emptyDetailsPanel = new LNPanel(new BorderLayout());
   private final LNLabel emptyDetailsLabel = LNLabel.createCaption();
   /**
    * Context menu of the tab pane, installed only by setupPopupTabs. Its first entry hides the
    * current tab; the entries after the separator are check boxes for each other model.
    */
   private final LNTabbedPane.PopupMenuController popupMenuController = new LNTabbedPane.PopupMenuController() {
      @Override
      public UserActionList getUserActionList(LNTabbedPane pane) {
         TreeSelectionFieldModel treeSelectionFieldModel = treeField.getTreeSelectionFieldModel();
         UIUnicodeData menuCaption = UIText.textDE("Arbeitsbereich '%1' ausblenden").param("%1", treeSelectionFieldModel.getTitle(selectedIndex)).build();

         final String fallbackModelKey = treeSelectionFieldModel.getKey(selectedIndex);
         final UserActionList popup = new UserActionList();
         // Built with checkBox false and tabIndex -1: it shows the delete symbol instead of a
         // check box, and its execute never switches tabs, because it only switches for a positive
         // index.
         popup.add(new UserActionVisibilityToggle((Data) menuCaption, fallbackModelKey, false, -1));
         popup.addSeparator();
         final int modelCount = treeSelectionFieldModel.getModelCount();
         for(int i = 0; i < modelCount; ++i) {
            // The current tab already has the hide entry above, so it gets no check box.
            if (i == selectedIndex) {
               continue;
            }
            final UserActionVisibilityToggle action = new UserActionVisibilityToggle(treeSelectionFieldModel.getTitle(i),
                    treeSelectionFieldModel.getKey(i), true, i);
            popup.add(action);
         }
         return popup;
      }
   };

   /**
    * The tabbed pane and the popup content are not focusable; key input reaches the tables only
    * through moveSelection and onSpace, which send synthetic key events to them.
    */
   TreeSelectionPopup(final TreeSelectionField field) {
      super(field);
      this.treeField = field;
      this.expansionMenuAction = new ExpansionMenuAction();
      getToolBar().add(this.expansionMenuAction.createToolbarButton());
      // Keeps selectedIndex in step when the user changes tabs through the pane.
      this.tabModel.addLNTabbedPaneModelListener(new TabModelListener());
      this.tabbedPane.setTabPlacement(SwingConstants.TOP);
      this.tabbedPane.setFocusable(false);
      getPopupContent().setFocusable(false);
      this.emptyDetailsLabel.setHorizontalAlignment(SwingConstants.CENTER);
      this.emptyDetailsPanel.add(this.emptyDetailsLabel, BorderLayout.CENTER);
   }

   /**
    * The popup shows its tree tables instead of the combo box list.
    */
   @Override
   boolean isListShown() {
      return false;
   }

   /**
    * Denies access to the expansion menu action whose toolbar button the constructor adds.
    */
   public void disableShowExpansionMenuUserAction() {
      this.expansionMenuAction.setAccessPermitted(false);
   }

   @Override
   public void setVisible(boolean newVisible) {
      // Repeated calls with an unchanged state return here, so activate does not reset the
      // selection a second time.
      if (newVisible == isVisible()) {
         return;
      }
      super.setVisible(newVisible);
      // While the superclass reports pending changes, the models are neither attached nor
      // detached.
      if (hasPendingChanges()) {
         return;
      }
      // Showing attaches the models and restores the field's selection; hiding calls removeModels
      // on every table.
      if (isVisible()) {
         activate();
      } else {
         detachModels();
      }
   }

   @Override
   public void propertyChange(final PropertyChangeEvent e) {
      super.propertyChange(e);
      // Order matters here: setupPopupTabs registers with the controller before reloadModel builds
      // the panels and rebuildTabs asks that controller which tabs are visible.
      // updateSelectionPolicy then applies the policy to the freshly created tables.
      if (e.getPropertyName().equals("treeSelectionModel")) {
         setupPopupTabs();
         reloadModel(this.treeField.getTreeSelectionFieldModel());
         updateSelectionPolicy();
      } else if (e.getPropertyName().equals("additionalTreeSelectionHandler")) {
         this.additionalSelectionHandler = this.treeField.getAdditionalSelectionHandler();
         updateSelectionPolicy();
      } else if (e.getPropertyName().equals("multipleSelectionAllowedChanged")) {
         // The new value is unboxed, so it must be a Boolean.
         this.multipleSelectionAllowed = ((Boolean) e.getNewValue()).booleanValue();
         updateSelectionPolicy();
      }
      else if (e.getPropertyName().equals("modelLoaded")){
          // Only rearranges the existing panels; the panels are recreated by a
          // "treeSelectionModel" change instead.
          rebuildTabs();
      }
      else if (e.getPropertyName().equals("popupTabVisibilityController")) {
         // Unregisters from the old controller. The new one is only registered later, by
         // setupPopupTabs, and only if there is more than one model.
         if (this.popupTabVisibilityController != null) {
            this.popupTabVisibilityController.removePropertyChangeListener(this);
         }
         this.popupTabVisibilityController = (TreeSelectionField.PopupTabVisibilityController) e.getNewValue();
      } else if (e.getPropertyName().equals("showRootButtonController")) {
         if (this.showRootButtonController != null)
            this.showRootButtonController.removePropertyChangeListener(this);
         this.showRootButtonController = (TreeSelectionField.ShowRootButtonController) e.getNewValue();
         // A null controller is stored and nothing more happens; an existing root button stays
         // installed.
         if (this.showRootButtonController == null)
            return;
         // The button is created at most once, while the field has no top component 0. It also
         // listens to the tab model so that it follows the current model's key.
         if (this.treeField.getPopupTopComponent0() == null) {
            RootNodeToggleButton button = new RootNodeToggleButton();
            button.setFocusable(false);
            this.treeField.setPopupTopComponent0(button);
            this.tabModel.addLNTabbedPaneModelListener(button);
         }
         this.showRootButtonController.addPropertyChangeListener(this);
      }
   }

   /**
    * If set to {@code false}, multiple selections in the tree will not be possible.
    *
    * @param multipleSelectionAllowed bean property
    */
   public void setMultipleSelectionAllowed(final boolean multipleSelectionAllowed) {
      this.multipleSelectionAllowed = multipleSelectionAllowed;
   }

   @Override
   public void uninstallingUI() {
      // Removes this popup as a listener from both controllers, the counterpart of setupPopupTabs
      // and the "showRootButtonController" branch.
      super.uninstallingUI();
      if (this.popupTabVisibilityController != null) {
         this.popupTabVisibilityController.removePropertyChangeListener(this);
      }
      if (this.showRootButtonController != null) {
         this.showRootButtonController.removePropertyChangeListener(this);
      }
   }

   @Override
   boolean selectFromList() {
      // The primary object comes from the first selected row and the additional objects from the
      // remaining rows; the model's toObject converts each path.
      Object selectedObject = this.treeField.getTreeSelectionFieldModel().toObject(getSelectedPath());
      TreeSelectionFieldTreePath[] addPaths = getAdditionalSelectionPaths();
      final List<Object> selectedAdditionalObjects = new ArrayList<>(addPaths.length);
      for (TreeSelectionFieldTreePath addPath : addPaths) {
         selectedAdditionalObjects.add(this.treeField.getTreeSelectionFieldModel().toObject(addPath));
      }

      boolean value = super.selectFromList();
      // addPaths is non-empty only if a handler was set when the paths were collected. The handler
      // runs only when the superclass accepted the selection.
      if (value && addPaths.length > 0) {
         // the handler is called later on the event dispatch thread
         final Object fSelectedObject = selectedObject;
         LNSwingUtilities.invokeLater(() -> TreeSelectionPopup.this.additionalSelectionHandler.handleAdditionalSelection(fSelectedObject, selectedAdditionalObjects));
      }

      return value;
   }

   @Override
   void selectValue(final Object value) {
      // The value must be a TreeSelectionFieldTreePath; any other type fails the cast.
      selectPath((TreeSelectionFieldTreePath) value);
   }

   @Override
   void validateSelection() throws SelectionException {
      // The primary path and then each additional path are checked with the model; field
      // availability is checked only for the primary path. The first failing check throws and ends
      // validation.
      TreeSelectionFieldTreePath selectedPath = getSelectedPath();
      this.treeField.getTreeSelectionFieldModel().checkSelection(selectedPath);
      TreeSelectionFieldTreePath[] additionalAdditionalSelectionPaths = getAdditionalSelectionPaths();
      for (TreeSelectionFieldTreePath path : additionalAdditionalSelectionPaths) {
         this.treeField.getTreeSelectionFieldModel().checkSelection(path);
      }
      this.treeField.checkSelectedItemAvailable(selectedPath);
   }

   @Override
   Object getSelectedValue() {
      TreeSelectionFieldTreePath selectedPath = getSelectedPath();
      // An empty path counts as no value.
      return selectedPath.isEmpty() ? null : selectedPath;
   }

   @Override
   Iterator<TreeSelectionFieldTreePath> createIterator(final byte direction) {

      // Sorts model indices into shown and hidden by asking the controller; without a controller
      // both sets stay empty.
      final Set<Integer> hiddenTabs = new HashSet<>();
      final TreeSet<Integer> shownTabs = new TreeSet<>();
      if (this.popupTabVisibilityController != null) {
         for (int i = 0; i < treeField.getTreeSelectionFieldModel().getModelCount(); ++i) {
            if (this.popupTabVisibilityController.isModelVisible(this.treeField.getTreeSelectionFieldModel().getKey(i))) {
               shownTabs.add(i);
            } else {
               hiddenTabs.add(i);
            }
         }
      }

      switch (direction) {
         case SEARCH_FIRST:
            // Searching from the first entry always starts at model 0, but only when at least one
            // model exists.
            if (this.selectedIndex >= 0) {
               return new TreeSelectionFieldModelIterator(true, this.treeField.getTreeSelectionFieldModel(), 0,
                       true, hiddenTabs);
            }
            return null;

         case SEARCH_NEXT_WRAP:
            // No further model, no shown tabs, or no shown tab after the current one gives null.
            // With no controller shownTabs is empty, so this case returns null. Example with 3
            // models and selectedIndex 1: shown {0,1} gives null, and shown {0,2} gives an
            // iterator starting at index 2.
            if (this.selectedIndex >= this.treeField.getTreeSelectionFieldModel().getModelCount() - 1) {
               return null;
            }
            if (shownTabs.isEmpty()) {
               return null;
            }
            if (this.selectedIndex >= shownTabs.last()) {
               return null;
            }
            return new TreeSelectionFieldModelIterator(true, this.treeField.getTreeSelectionFieldModel(),
                    this.selectedIndex + 1, true, hiddenTabs);

         case SEARCH_PREVIOUS_WRAP:
            // At the first tab there is nothing earlier; otherwise the search starts one index
            // back, with the opposite flag of the wrap-forward case.
            if (this.selectedIndex <= 0) {
               return null;
            }
            return new TreeSelectionFieldModelIterator(true, this.treeField.getTreeSelectionFieldModel(),
                    this.selectedIndex - 1, false, hiddenTabs);

         case SEARCH_PREVIOUS:
            // These two cases start from the selected path itself rather than a model index and
            // differ only in the final flag.
            if (this.selectedIndex >= 0) {
               return new TreeSelectionFieldModelIterator(true, this.treeField.getTreeSelectionFieldModel(),
                       getSelectedPath(), hiddenTabs, false);
            }
            return null;
         case SEARCH_NEXT:
            if (this.selectedIndex >= 0) {
               return new TreeSelectionFieldModelIterator(true, this.treeField.getTreeSelectionFieldModel(),
                       getSelectedPath(), hiddenTabs, true);
            }
            return null;
         default:
            // Any other direction value is rejected.
            throw new IllegalArgumentException("" + direction);
      }
   }

   @Override
   protected ItemListener createItemListener() {
      // Re-selects the field's selection in the tables when the field's item changes.
      return new ItemSelectionListener();
   }

   @Override
   protected MouseListener createListMouseListener() {
      // No list mouse listeners are needed; each tree table gets the shared PopupMouseHandler.
      return null;
   }

   @Override
   protected MouseMotionListener createListMouseMotionListener() {
      return null;
   }

   @Override
   void moveSelection(LNKeyStroke stroke) {
      // Left and right change tabs within 0..modelCount-1. Example with 3 models: right at index 2
      // is ignored, and left moves to 1. selectedIndex is updated before setCurrentTab, so a
      // change event from the tab model finds the indices already equal.
      if (stroke.equals(LNKeyStroke.TRAVERSE_LEFT)) {
         if (this.selectedIndex <= 0) {
            return;
         }
         --this.selectedIndex;
         this.tabModel.setCurrentTab(this.tabPanels[this.selectedIndex]);
      } else if (stroke.equals(LNKeyStroke.TRAVERSE_RIGHT)) {
         if (this.selectedIndex >= this.treeField.getTreeSelectionFieldModel().getModelCount() - 1) {
            return;
         }
         ++this.selectedIndex;
         this.tabModel.setCurrentTab(this.tabPanels[this.selectedIndex]);
      } else {
         // Selection-extending strokes switch on multi-selection before the key is passed on, so
         // the table handles the key under the multi policy; this only happens when a handler
         // exists.
         if (this.additionalSelectionHandler != null && (stroke.equals(LNKeyStroke.SELECT_UP) ||
                 stroke.equals(LNKeyStroke.SELECT_DOWN) ||
                 stroke.equals(LNKeyStroke.SELECT_PAGE_UP) ||
                 stroke.equals(LNKeyStroke.SELECT_PAGE_DOWN))) {
            enableMultiSelection();
         }
         LNTreeTable currentTreeTable = getCurrentTreeTable();
         if (currentTreeTable != null) {
            // The tables are not focusable, so a synthetic KEY_PRESSED event with the stroke's
            // code and modifiers goes straight to the table's key handler.
            currentTreeTable.getKeyHandler().keyPressed(new KeyEvent(currentTreeTable, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), stroke.getKeyModifiers(), stroke.getKeyCode(), '\0'));
         }
      }
   }

   @Override
   void onSpace() {
      LNTreeTable currentTreeTable = getCurrentTreeTable();
      if (currentTreeTable != null) {
         // Same forwarding as moveSelection, for space with no modifiers.
         currentTreeTable.getKeyHandler().keyPressed(new KeyEvent(currentTreeTable, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_SPACE, '\0'));
      }
   }

   /**
    * The message is shown at the position of the currently selected tree cell.
    *
    * @param realComponent the message, see {@link SelectionFieldPopup#showMessage(Data)}
    */
   @Override
   void showMessage(@NotNull final Data realComponent) {
      TreePath treePath = getSelectedPath().getTreePath();
      LNTreeTable treeTable = getCurrentTreeTable();
      // With no selected tree path the superclass places the message. With a path but no current
      // table, no message is shown.
      if (treePath == null) {
         super.showMessage(realComponent);
         return;
      }
      if (treeTable != null) {
         // The column-0 position of the selected row is converted to screen coordinates and then
         // shifted by the table's cell origin.
         final java.awt.Point tPoint = treeTable.getCellPosition(treePath, 0);
         final ln.ui_data.geom.Point screenPoint = LNSwingUtilities.convertPointToScreen(ln.ui_data.geom.Point.valueOf(tPoint.x, tPoint.y), treeTable);
         final java.awt.Point pt = new java.awt.Point(screenPoint.x, screenPoint.y);
         final java.awt.Point offPoint = treeTable.getCellOrigin();
         pt.x += offPoint.x;
         pt.y += offPoint.y;
         // Clamps y to the range from the current panel's top to that top plus the height of panel
         // 0 plus 16 scaled pixels. Example at scale 1: top 200 and height 300 give a y within
         // 200..516.
         pt.y = Math.max(pt.y, this.tabPanels[this.selectedIndex].getLocationOnScreen().y);
         int ten = uiScaleContext.scaleValue(16);
         pt.y = Math.min(pt.y, this.tabPanels[this.selectedIndex].getLocationOnScreen().y +
                 this.tabPanels[0].getSize().height +
                 ten); // increase the maximal possible y value by approx. one line of text
         showMessageAt(realComponent, pt);
      }
   }

   private void setupPopupTabs() {
      // Runs only with a controller and more than one model. It creates the tab toggle button
      // once, registers for controller changes and installs the tab context menu.
      if (this.popupTabVisibilityController != null && this.treeField.getTreeSelectionFieldModel().getModelCount() > 1) {
         if (this.treeField.getPopupTopComponent2() == null) {
            AbstractButton button = new ShowTabsAction().createToolbarButton();
            button.setFocusable(false);
            this.treeField.setPopupTopComponent2(button);
         }
         this.popupTabVisibilityController.addPropertyChangeListener(this);
         this.tabbedPane.setPopupMenuController(this.popupMenuController);
      }
   }

   /**
    * Uses the first selected row of the current table, paired with the current model index. With
    * no table or no selected row it returns EMPTY.
    */
   private TreeSelectionFieldTreePath getSelectedPath() {
      LNTreeTable currentTreeTable = getCurrentTreeTable();
      if (currentTreeTable != null) {
         TreePath[] paths = currentTreeTable.getSelectionModel().getSelection().getSelectedPathes();
         if (paths.length > 0) {
            return new TreeSelectionFieldTreePath(this.selectedIndex, paths[0]);
         }
      }
      return TreeSelectionFieldTreePath.EMPTY;
   }

   /**
    * Rows after the first are the additional selection; for example, three selected rows yield two
    * additional paths. Without a handler or a table the array is empty.
    */
   private TreeSelectionFieldTreePath[] getAdditionalSelectionPaths() {
      LNTreeTable currentTreeTable = getCurrentTreeTable();
      if (this.additionalSelectionHandler == null || currentTreeTable == null) {
         return new TreeSelectionFieldTreePath[0];
      } else {
         TreePath[] paths = currentTreeTable.getSelectionModel().getSelection().getSelectedPathes();
         List<TreeSelectionFieldTreePath> list = new ArrayList<>();
         for (int index = 1; index < paths.length; index++) {
            list.add(new TreeSelectionFieldTreePath(this.selectedIndex, paths[index]));
         }
         return list.toArray(new TreeSelectionFieldTreePath[list.size()]);
      }
   }

   private void selectPath(final TreeSelectionFieldTreePath treeSelectionFieldTreePath) {
      // Does nothing when the path is already selected or there are no models, so a repeated call
      // does not reset state.
      if (treeSelectionFieldTreePath.equals(getSelectedPath()) || this.selectedIndex < 0) {
         return;
      }
      // Superclass state and the inner popup selection are cleared before the selection changes.
      resetSelectionState();
      PopupManager.clearInnerSelection(this);
      if (treeSelectionFieldTreePath.isEmpty()) {
         // An empty path moves to the first tab and clears that table's selection.
         this.selectedIndex = 0;
         this.tabPanels[this.selectedIndex].getLNTreeTable().getSelectionModel().setSelection(LNTreeTableSelection.EMPTY, true, false);
      } else {
         selectedIndex = treeSelectionFieldTreePath.getModelIndex();
         final String key = treeField.getTreeSelectionFieldModel().getKey(selectedIndex);
         // A path in a hidden tab first asks the controller to show that tab; the recursive call
         // runs only if the controller accepted.
         if (popupTabVisibilityController != null && !popupTabVisibilityController.isModelVisible(key)) {
            // make the tab of the path visible
            popupTabVisibilityController.setModelVisible(key, true);
            if (popupTabVisibilityController.isModelVisible(key)) {
               selectPath(treeSelectionFieldTreePath);
            }
         }
         TreePath treePath = treeSelectionFieldTreePath.getTreePath();
         this.tabPanels[this.selectedIndex].getLNTreeTable().getSelectionModel().setSelection(new LNTreeTableSelection(treePath, 0), true, false);
      }
      // Each table left without a selection gets its root selected, so any tab opened later has a
      // selected row.
      for (TreeTablePanel treeTable : this.tabPanels) {
         LNTreeTable lnTreeTable = treeTable.getLNTreeTable();
         if (!lnTreeTable.getSelectionModel().getSelection().isSelected()) {
            lnTreeTable.getSelectionModel().setSelection(new LNTreeTableSelection(new TreePath(lnTreeTable.getModel().getRoot()), 0), true, false);
         }
      }
      this.tabModel.setCurrentTab(this.tabPanels[this.selectedIndex]);
   }

   /**
    * Re-adds the panels of visible models to the tab model, then picks one of four contents.
    * Example: with a single model, its panel is placed directly with the popup border; with three
    * models all hidden and showAtLeastOneTab false, the message panel shows the controller's text,
    * or the default text if that text is NIL.
    */
   private void rebuildTabs() {
      int lastTabID = 0;
      int tabCount = 0;
      clearTabs();
      final TreeSelectionFieldModel treeSelectionFieldModel = this.treeField.getTreeSelectionFieldModel();
      for (int i = 0; i < tabPanels.length; i++) {
         if (tabPanels.length < 1) {
            break;
         }
         if (popupTabVisibilityController != null &&
                 !popupTabVisibilityController.isModelVisible(treeSelectionFieldModel.getKey(i))) {
            continue;
         }
         tabModel.addTab(this.tabPanels[i], treeSelectionFieldModel.getTitle(i),
                 treeSelectionFieldModel.getSymbol(i),
                 (Data) treeSelectionFieldModel.getToolTip(i));
         // Used only in the single-model branch, where the panel array has length 1, so the value
         // there is 0.
         lastTabID = i;
         tabCount++;
      }
      UIText noDetails = UIText.DE("Keine Details verf\u00fcgbar.");
      if (treeSelectionFieldModel.getModelCount() == 0) {
         emptyDetailsLabel.setText((Data) noDetails);
         getPopupContent().add(emptyDetailsPanel, BorderLayout.CENTER);
      } else if (tabCount == 0 && popupTabVisibilityController != null && !popupTabVisibilityController.isShowAtLeastOneTab()) {
         UIText controllerText = popupTabVisibilityController.getNoDetailsText();
         emptyDetailsLabel.setText((Data) (controllerText.isNIL() ? noDetails : controllerText));
         getPopupContent().add(emptyDetailsPanel, BorderLayout.CENTER);
      } else if (treeSelectionFieldModel.getModelCount() > 1) {
         getPopupContent().add(this.tabbedPane, BorderLayout.CENTER);
      } else {
         // A single model needs no tabs: the tab model is emptied and the bare panel gets the
         // popup border.
         this.tabModel.removeAllTabs();
         this.tabPanels[lastTabID].setBorder(getPopupBorder());
         this.tabPanels[lastTabID].setFocusable(false);
         getPopupContent().add(this.tabPanels[lastTabID], BorderLayout.CENTER);
      }
      // The expansion button is offered only when there is at least one model.
      this.expansionMenuAction.setVisible(treeSelectionFieldModel.getModelCount() > 0);
      // The content was swapped, so layout and painting are redone at once.
      getPopupContent().invalidate();
      getPopupContent().validate();
      getPopupContent().repaint();
   }

   /**
    * Removes every possible content (tab pane, message panel, or a bare single panel) and empties
    * the tab model, so rebuildTabs starts from nothing.
    */
   private void clearTabs() {
      getPopupContent().remove(this.tabbedPane);
      getPopupContent().remove(this.emptyDetailsPanel);
      int componentCount = getPopupContent().getComponentCount();
      // The component array is taken before the loop, so removing entries while iterating does not
      // skip any of them.
      Component[] components = getPopupContent().getComponents();
      for (int i = 0; i < componentCount; i++) {
         if (components[i] instanceof TreeTablePanel) {
            getPopupContent().remove(components[i]);
         }
      }
      this.tabModel.removeAllTabs();
   }

   private void reloadModel(final TreeSelectionFieldModel treeSelectionFieldModel) {
      // The old panels are detached before the array is replaced, because after that they can no
      // longer be reached.
      detachModels();
      int modelCount = treeSelectionFieldModel.getModelCount();
      if (modelCount < 1) {
         this.selectedIndex = -1;
      } else {
         this.selectedIndex = 0;
      }
      this.tabPanels = new TreeTablePanel[modelCount];
      // Each panel receives its model's popup, format and control models plus the model's root
      // visibility; they are attached to the table only by applyModels.
      for (int i = 0; i < modelCount; i++) {
         this.tabPanels[i] = new TreeTablePanel(i, treeSelectionFieldModel.getPopupModel(i),
                 treeSelectionFieldModel.getPopupFormatModel(i),
                 treeSelectionFieldModel.getPopupControlModel(i),
                 treeSelectionFieldModel.isRootVisible(i));
      }
      rebuildTabs();
   }

   /**
    * Hover and drag selection: the row under the pointer in the current table is selected, while
    * the column label row and points outside any cell are ignored.
    */
   private void selectPathAt(final MouseEvent event) {
      LNTreeTable treeTable = getCurrentTreeTable();
      if (treeTable == null) {
         return;
      }
      LNTreeTableCell rowCol = treeTable.toLNTreeTableCell(event.getX(), event.getY());
      // the column label row is not selectable
      if (rowCol == null || rowCol.getNode() instanceof ColumnLabelRow) {
         return;
      }

      selectPath(new TreeSelectionFieldTreePath(this.selectedIndex, rowCol.getTreePath()));
   }

   /**
    * The same policy is set on every table, so switching tabs keeps the selection mode.
    */
   private void updateSelectionPolicy() {
      int policy;
      if (multiSelectionActive) {
         policy = 3;
      } else {
         policy = 1;
      }
      for (TreeTablePanel treeTable : this.tabPanels) {
         treeTable.getLNTreeTable().getSelectionModel().setSelectionPolicy(policy);
      }
   }

   @Nullable
   private LNTreeTable getCurrentTreeTable() {
      return this.selectedIndex < 0 ? null : this.tabPanels[this.selectedIndex].getLNTreeTable();
   }

   private void enableMultiSelection() {
      // Does nothing when multiple selection is not allowed or is already on; otherwise it updates
      // the policy once and tells the field that the popup changed.
      if (!this.multipleSelectionAllowed || this.multiSelectionActive) {
         return;
      }
      this.multiSelectionActive = true;
      updateSelectionPolicy();
      this.treeField.firePopupChanges();
   }

   /**
    * The models are attached first because hidden tables hold none. Then multi-selection is reset,
    * the field's selection is selected, and the controller's root visibility is applied.
    */
   private void activate() {
      for (TreeTablePanel panel : tabPanels) {
         panel.applyModels();
      }
      getPopupContent().invalidate();
      getPopupContent().validate();

      this.multiSelectionActive = false;
      updateSelectionPolicy();
      selectPath(this.treeField.getSelection());
      applyRootVisibility();
   }

   /**
    * Overrides the root visibility that each panel took from its model at construction with the
    * controller's per-key setting.
    */
   private void applyRootVisibility() {
      if (this.showRootButtonController == null)
         return;
      TreeSelectionFieldModel treeSelectionFieldModel = this.treeField.getTreeSelectionFieldModel();
      int modelCount = treeSelectionFieldModel.getModelCount();
      for (int i = 0; i < modelCount; i++) {
         this.tabPanels[i].getLNTreeTable().setRootVisible(this.showRootButtonController.isRootVisible(treeSelectionFieldModel.getKey(i)));
      }
   }

   private void detachModels() {
      for (TreeTablePanel tabPanel : tabPanels) {
         tabPanel.detachModels();
      }
   }

   /**
    * Wraps one tree table per model and keeps that model's three models, so they can be attached
    * when the popup is shown and removed when it is hidden. index is the model index that the tab
    * listener adopts.
    */
   private class TreeTablePanel extends LNPanel {
      private final int index;

      @NotNull
      private final LNTreeTable treeTable;
      private final LNTreeTableModel treeModel;
      private final LNTreeTableFormatModel formatModel;
      private final LNTreeTableControlModel controlModel;

      private TreeTablePanel(final int index,
                             final LNTreeTableModel treeModel,
                             final LNTreeTableFormatModel formatModel,
                             final LNTreeTableControlModel controlModel,
                             final boolean rootVisible) {
         this.index = index;
         this.treeModel = treeModel;
         this.formatModel = formatModel;
         this.controlModel = controlModel;
         this.treeTable = new LNTreeTable();
         // The table takes no focus and ignores accelerators, because input arrives through the
         // popup. The shared mouse handler drives hover, drag and click selection.
         this.treeTable.setUserActionAcceleratorsEnabled(false);
         this.treeTable.setFocusable(false);
         // hide the default LNTreeTable borders; a single shown tab panel gets a border of its own
         this.treeTable.setRenderOuterCellBorder(false);
         this.treeTable.setAddCPMenuItems(false);
         this.treeTable.addMouseListener(mouseHandler);
         this.treeTable.addMouseMotionListener(mouseHandler);
         this.treeTable.setRootVisible(rootVisible);
         setBackground(Color.white);
         setOpaque(true);
         FormLayout layout = FormLayout.createDefault(this);
         layout.add(0, 0, this.treeTable, FormLayout.BOTH_FILL);
         layout.addColumnToFillIfSpaceAvailable(0);
         layout.addRowToFillIfSpaceAvailable(0);
      }

      private void applyModels() {
         this.treeTable.setModel(treeModel);
         this.treeTable.setFormatModel(formatModel);
         this.treeTable.setControlModel(controlModel);
         // Expansion happens after the models are set, each time the popup is shown, if the field
         // asks for it.
         if (treeField.isExpandAllOnPopupShow()) {
            this.treeTable.expandAll();
         }
      }

      private void detachModels() {
         this.treeTable.removeModels();
      }

      private int getIndex() {
         return index;
      }

      public LNTreeTable getLNTreeTable() {
         return treeTable;
      }
   }

   /**
    * While visible, a SELECTED item change copies the field's selection into the tables;
    * deselection events are ignored.
    */
   private class ItemSelectionListener implements ItemListener {
      @Override
      public void itemStateChanged(final ItemEvent e) {
         if (!isVisible()) {
            return;
         }
         if (e.getStateChange() == ItemEvent.SELECTED) {
            TreeSelectionFieldTreePath realComponent = TreeSelectionPopup.this.treeField.getSelection();
            selectPath(realComponent);
         }
      }
   }

   /**
    * Shared by all tables. It remembers whether the press was already consumed, so a release after
    * a consumed press does not commit a selection.
    */
   private class PopupMouseHandler extends LNMouseAdapter {
      private boolean consumedOnPress;
      private Point lastPoint;

      @Override
      protected void handleMousePressed(final MouseEvent e) {
         PopupManager.clearInnerSelection(TreeSelectionPopup.this);
         this.consumedOnPress = e.isConsumed();
      }

      @Override
      protected void handleMouseReleased(final MouseEvent e) {
         // Only left-button releases with a click count count. A plain release commits through
         // selectFromList; Ctrl or Shift with a handler turns on multi-selection instead. Once
         // multi-selection is on, releases commit nothing here.
         if (e.getButton() != MouseEvent.BUTTON1 || e.getClickCount() == 0 || this.consumedOnPress) {
            return;
         }
         if (!multiSelectionActive) {
            if (additionalSelectionHandler == null || (!e.isControlDown() && !e.isShiftDown())) {
               selectFromList();
            } else {
               enableMultiSelection();
            }
         }
      }

      @Override
      protected void handleMouseDragged(final MouseEvent e) {
         if (multiSelectionActive) {
            return;
         }
         if (additionalSelectionHandler != null) {
            // lastPoint is the last mouse-move position. Moving 5 pixels or more on either axis
            // starts multi-selection; for example, a move at (10,10) and a drag at (13,16) give
            // moveY 6. Without a handler, a drag simply selects the row under the pointer.
            int moveX = Math.abs(lastPoint.x - e.getX());
            int moveY = Math.abs(lastPoint.y - e.getY());
            if (moveX >= 5 || moveY >= 5) {
               enableMultiSelection();
            }
         } else
            selectPathAt(e);
      }

      @Override
      protected void handleMouseMoved(final MouseEvent e) {
         // The point is recorded before the early return, so the drag threshold stays current in
         // multi-selection mode too.
         lastPoint = e.getPoint();
         if (multiSelectionActive) {
            return;
         }
         selectPathAt(e);
      }
   }

   private class TabModelListener implements LNTabbedPaneModelListener {
      @Override
      public void modelWillChange(final LNTabbedPaneModelEvent event) throws VetoException {
      }

      @Override
      public void modelChanged(final LNTabbedPaneModelEvent event) {
         // Changes to tab properties do not change the current tab and are ignored.
         if(event.getActionType() == LNTabbedPaneModelEvent.TAB_PROPERTIES_CHANGED) { 
            return;         	
         }
         TreeTablePanel tabPanel = (TreeTablePanel) event.getNewState().getCurrentTab();
         // When the pane reports another current panel, its model index becomes selectedIndex and
         // the inner popup selection is cleared; a null current tab is ignored.
         if (tabPanel != null && tabPanel.getIndex() != selectedIndex) {
            selectedIndex = tabPanel.getIndex();
            PopupManager.clearInnerSelection(TreeSelectionPopup.this);
         }
      }
   }

   /**
    * Opens the field's expansion menu for the current model, anchored below the toolbar button,
    * acting on the current table.
    */
   private class ExpansionMenuAction extends AbstractUserAction {
      private ExpansionMenuAction() {
         super(new ComponentUIContext(TreeSelectionPopup.this), (Data) Text.NIL, Symbol.FOLDER_EXPANSION_CONTROL_16);
         setTooltip((Data) UIText.DE("Ebenen auf- und zuklappen"));
      }

      @Override
      protected void execute(final ActionEvent e) {
         final JComponent component = (JComponent) e.getSource();
         PopupManager.showPopup(treeField.getPopupExpansionMenuController(selectedIndex).getUserActionList(getUIContext(), getCurrentTreeTable()),
                 component,
                 0, component.getHeight(), false);
      }
   }

   /**
    * Opens a menu with one visibility check box for every model, anchored below the toolbar
    * button.
    */
   private class ShowTabsAction extends AbstractUserAction {
      private ShowTabsAction() {
         super(new ComponentUIContext(TreeSelectionPopup.this), (Data) Text.NIL, Symbol.VIEW_TABBEDPANE_16);
         setTooltip((Data) UIText.DE("Arbeitsbereiche ein- und ausblenden"));
      }

      @Override
      protected void execute(final ActionEvent e) {
         final JComponent component = (JComponent) e.getSource();
         UserActionList popup = new UserActionList();
         TreeSelectionFieldModel treeSelectionFieldModel = treeField.getTreeSelectionFieldModel();
         int modelCount = treeSelectionFieldModel.getModelCount();
         for (int i = 0; i < modelCount; ++i) {
            final UserActionVisibilityToggle action = new UserActionVisibilityToggle(treeSelectionFieldModel.getTitle(i),
                    treeSelectionFieldModel.getKey(i), true, i);
            popup.add(action);
         }
         PopupManager.showPopup(popup, component, 0, component.getHeight(), false);
      }
   }

   /**
    * Needs a non-null visibility controller. Its initial check state comes from the controller,
    * and access depends on whether that key's visibility is editable.
    */
   private class UserActionVisibilityToggle extends AbstractUserAction {
      private final String key;
      private final int tabIndex;

      protected UserActionVisibilityToggle(@NotNull final Data caption,
                                           final String key,
                                           final boolean checkBox,
                                           final int tabIndex) {
         super(new ComponentUIContext(TreeSelectionPopup.this), caption);
         this.key = key;
         this.tabIndex = tabIndex;
         if (checkBox) {
            setCheckBox(checkBox);
         } else {
            setSymbol(Symbol.DELETE_16);
         }
         setSelected(popupTabVisibilityController.isModelVisible(key));
         setAccessPermitted(popupTabVisibilityController.isModelVisibilityEditable(key));
         // the last visible tab may not be hidden
         if (isSelected() && isEnabled() && countVisibleModels() == 1 && popupTabVisibilityController.isShowAtLeastOneTab()) {
            setAccessPermitted(false);
         }
      }

      @Override
      protected void execute(final ActionEvent event) {
         // The local state is flipped and then pushed to the controller.
         setSelected(!isSelected());
         popupTabVisibilityController.setModelVisible(key, isSelected());
         // activate selected tab
         if (isSelected() && this.tabIndex > 0) {
            tabModel.setCurrentTab(tabPanels[this.tabIndex]);
         }
      }
   }

   /**
    * Without a controller every model counts as visible; otherwise only the models the controller
    * reports as visible are counted.
    */
   private int countVisibleModels() {
      TreeSelectionFieldModel treeSelectionFieldModel = this.treeField.getTreeSelectionFieldModel();
      int modelCount = treeSelectionFieldModel.getModelCount();
      if (this.popupTabVisibilityController == null) {
         return modelCount;
      }
      int visible = 0;
      for (int i = 0; i < modelCount; ++i) {
         if (this.popupTabVisibilityController.isModelVisible(treeSelectionFieldModel.getKey(i))) {
            ++visible;
         }
      }
      return visible;
   }

   /**
    * Follows the current model's key on every tab model change. A click flips the controller's
    * root visibility for that key and applies it to the table at selectedIndex.
    */
   private class RootNodeToggleButton extends LNToggleButton implements LNTabbedPaneModelListener {
      private String currentKey;

      private RootNodeToggleButton() {
         this.setIcon(Symbol.FOLDER_AS_ROOT_16);
         this.setOriginalSize(new Dimension(16, 16));
         this.setToolTipText((Data) UIText.DE("Wurzelknoten ein- und ausblenden"));
         // Button visibility is read from the controller only once, at creation.
         this.setVisible(TreeSelectionPopup.this.showRootButtonController.isButtonVisible());
         this.addActionListener(e -> {
            TreeSelectionPopup.this.showRootButtonController.setRootVisible(currentKey, !TreeSelectionPopup.this.showRootButtonController.isRootVisible(currentKey));
            for (TreeTablePanel panel : TreeSelectionPopup.this.tabPanels) {
               if (panel.getIndex() != TreeSelectionPopup.this.selectedIndex)
                  continue;
               panel.getLNTreeTable().setRootVisible(TreeSelectionPopup.this.showRootButtonController.isRootVisible(currentKey));
            }
         });
      }

      @Override
      public void modelWillChange(LNTabbedPaneModelEvent e) throws VetoException {
      }

      @Override
      public void modelChanged(LNTabbedPaneModelEvent e) {
         // With no models there is no key to follow.
         if (TreeSelectionPopup.this.selectedIndex < 0)
            return;
         this.currentKey = TreeSelectionPopup.this.treeField.getTreeSelectionFieldModel().getKey(TreeSelectionPopup.this.selectedIndex);
         this.setSelected(TreeSelectionPopup.this.showRootButtonController.isRootVisible(currentKey));
         this.setEnabled(TreeSelectionPopup.this.showRootButtonController.isRootNodeVisibilityEditable(currentKey));
      }
   }
}
