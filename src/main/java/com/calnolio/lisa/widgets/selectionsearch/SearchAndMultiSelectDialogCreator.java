/*
 * Shows a search dialog in which the user collects several results: each mouse release on a result
 * row appends that result to a shared selection list. refreshSelection then redraws the list in a
 * scrollable panel, giving each row a remove button. The static showDialog builds the instance,
 * opens the dialog, and returns the list together with the cancel flag. refreshSelection looks up
 * the enclosing dialog, so it must run only while this panel sits inside that dialog; here it is
 * reached only from mouse and button actions.
 */
package com.calnolio.lisa.widgets.selectionsearch;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.layout.FormAlignment;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.panel.FadingButtonPanel;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.ui_x.dialog.XOKCancelDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Creates a dialog for showing search and retrieving the selected data items.
 */
public class SearchAndMultiSelectDialogCreator<T extends SearchResult>
                          extends SearchAndSelectDialogBuilder<T> {
   /**
    * Outer titled panel holding the scroll pane; initLayout places it into this component.
    */
   private final FormPanel formPanel = new FormPanel(UIText.DE("Auswahl"), true);
   private final InnerFormPanel innerPanel = new InnerFormPanel();
   private final LNScrollPane scrollPane = LNScrollPane.createForInnerFormPanel(innerPanel);

   /**
    * Selection in click order, kept free of duplicates; it is shared by the mouse adapter, the
    * remove actions, refreshSelection and the value returned by showDialog.
    */
   private final List<T> selectedResults = new ArrayList<>();

   public static <T extends SearchResult> ComplexDataResult<List<T>>
      showDialog(final UIContext uiContext, final SearchEngine<T> searchEngine, final @NotNull Data type) {
      final SearchAndMultiSelectDialogCreator<T> searchDialog =
            new SearchAndMultiSelectDialogCreator<>(uiContext, searchEngine, type);

      // The OK button starts unusable; refreshSelection only makes it usable once at least one
      // result is selected.
      final XOKCancelDialog dialog = searchDialog.getBuilder(uiContext, SEARCH_DIALOG_TITLE, Mode.WRITE, true).okayButtonUsable(false).create();

      dialog.show();

      // The list is handed over even when the dialog was cancelled, so callers must read the
      // cancel flag to tell the cases apart.
      return new ComplexDataResult<>(dialog.isCanceled(), searchDialog.selectedResults);
   }

   private SearchAndMultiSelectDialogCreator(final UIContext uiContext,
                                             final SearchEngine<T> searchEngine,
                                             final @NotNull Data type) {
      // The single data type becomes a one-element path list. The fourth argument is fixed to
      // true, the position where the single-select constructor forwards its existingDataOnly flag.
      super(uiContext, searchEngine, Collections.singletonList(type), true);

      initLayout();
   }

   @Override
   protected MouseAdapter createMouseAdapter(final ResultPanel<T> resultPanel) {
      return new MouseAdapter() {
         @Override
         public void mouseReleased(MouseEvent e) {
            // the user might click the same result twice, so we need to make sure we don't add it twice
            if (SearchAndMultiSelectDialogCreator.this.selectedResults.contains(resultPanel.getResult()) == false) {
               SearchAndMultiSelectDialogCreator.this.selectedResults.add(resultPanel.getResult());

               refreshSelection();
            }
         }

         @Override
         public void mouseEntered(MouseEvent e) {
            resultPanel.setBackground(ResultPanel.COLOR_SELECTED);
         }

         @Override
         public void mouseExited(MouseEvent e) {
            resultPanel.setBackground(ResultPanel.COLOR_DEFAULT);
         }
      };
   }

   /**
    * Always null because a set of several results has no single value; setData is refused as well,
    * so this variant cannot serve as a cell editor.
    */
   @Override
   protected T getData() {
      // there is no single T
      return null;
   }

   @Override
   protected void setData(final Object data) {
      throw new UnsupportedOperationException("snh - cannot use multiple entries as complex cell editor!");
   }

   private void initLayout() {
      formPanel.add(0, 0, scrollPane, FormAlignment.BOTH_FILL);
      formPanel.addRowToFillIfSpaceAvailable(0);
      formPanel.addColToFillIfSpaceAvailable(0);
      // Width follows the minimum layout width, while the preferred height is fixed at 142 no
      // matter how many results are selected.
      formPanel.setPreferredSize(new Dimension(formPanel.getMinimumSize().width, 142));

      add(formPanel);
   }

   private void refreshSelection() {
      // Rebuilds every row from scratch on each change, so the panel mirrors selectedResults in
      // order.
      innerPanel.removeAll();

      final VerticalFormFlowLayout layout = VerticalFormFlowLayout.createNoGap(innerPanel);

      // Only the first row is created with even set to true; every later row gets false.
      boolean even = true;
      for (final T result : selectedResults) {
         // each selected result gets a button to remove it from the selection
         final FadingButtonPanel buttonPanel = new FadingButtonPanel();
         buttonPanel.setBackground(LookAndFeel.TRANSPARENT_BACKGROUND);
         buttonPanel.setBorder(BorderFactory.createEmptyBorder());
         buttonPanel.addButton(new RemoveResultAction(getUIContext(), result).createToolbarButton());

         final ResultPanel resultPanel = new ResultPanel(even, result);
         even = false;

         resultPanel.addMouseMotionListener(new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
               buttonPanel.showButtonPanel();
            }
         });

         final InnerFormPanel wrapperPanel = new InnerFormPanel();
         final FormLayout wrapperLayout = FormLayout.createEmbeddedDefault(wrapperPanel);

         // Both components share cell 0,0: the button panel sits in the top right corner over the
         // row and is revealed when the mouse moves across the row.
         wrapperLayout.add(0, 0, buttonPanel, FormAlignment.NORTHEAST);
         wrapperLayout.add(0, 0, resultPanel, FormAlignment.HORIZONTAL_FILL);
         wrapperLayout.addColumnToFillIfSpaceAvailable(0);

         layout.addRow(wrapperPanel);
      }

      formPanel.revalidate();
      formPanel.repaint();

      // The cast assumes the nearest dialog ancestor is the OK/Cancel dialog built in showDialog.
      // Tying OK to a non-empty list means removing the last entry disables the button again.
      final XOKCancelDialog dialog = (XOKCancelDialog)LNSwingUtilities.getXDialogAncestor(getRootPanel());
      dialog.getOkButton().setUsable(selectedResults.isEmpty() == false);
   }

   /**
    * Toolbar action bound to one result; executing it drops that result and redraws, which also
    * re-evaluates the OK button.
    */
   private class RemoveResultAction extends AbstractUserAction {
      private final T result;

      private RemoveResultAction(final UIContext uiContext, final T result) {
         super(uiContext, Text.NIL, Symbol.DELETE_16);

         this.result = result;
      }

      @Override
      protected void execute(ActionEvent e) {
         selectedResults.remove(result);
         refreshSelection();
      }
   }
}
