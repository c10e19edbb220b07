/*
 * Lets the user pick one UpdateInfo from a list in an OK/Cancel dialog and returns that pick.
 * showDialog builds an instance whose form panel holds a caption above a single-selection list
 * editor over the given updates. It passes onCommit to the dialog as the commit hook, and once
 * show returns it reads the field that onCommit filled.
 */
package com.calnolio.lisa.update;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.listeditor.ListEditor;
import com.calnolio.lisa.widgets.listeditor.ListEditorModel;
import com.calnolio.lisa.widgets.listeditor.SimpleListEditorModel;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTableCell;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.lisa.widgets.table.LNTableSelectionModel;

import java.util.List;

import ln.base_data.i18n.UIText;
import ln.ui_x.XComponent;
import ln.ui_x.dialog.DialogBuilder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ChooseUpdateVersionDialogCreator {
  private static final UIText NO_UPDATE_MESSAGE = UIText
      .DE("Es ist bereits das neueste Release installiert. Ein Software-Update ist nicht notwendig!");
  private final ListEditorModel model;
  private final FormPanel formPanel = new FormPanel(true);
  private final ListEditor editor;

  @Nullable
  private UpdateInfo selectedUpdate;

  @Nullable
  public static UpdateInfo showDialog(@NotNull XComponent owner, @NotNull UIContext uiContext,
      @Nullable List<UpdateInfo> updateInfos) {
    // A null or empty list shows an information message instead of the dialog and returns null.
    if (updateInfos == null || updateInfos.isEmpty()) {
      LNOptionPane.showInformationMessage(owner.getXWindow(), UIText.DE("Update-Version wählen"), NO_UPDATE_MESSAGE);
      return null;
    }

    ChooseUpdateVersionDialogCreator creator = new ChooseUpdateVersionDialogCreator(updateInfos);

    DialogBuilder.forOKCancel(uiContext)
        .owner(owner.getXWindow())
        .title(UIText.DE("Update-Version wählen"))
        .content(creator.formPanel)
        .onCommit(creator::onCommit)
        .create()
        .show();

    // Null unless onCommit stored a value from a focused cell before this point.
    return creator.getSelectedUpdate();
  }

  private ChooseUpdateVersionDialogCreator(@NotNull List<UpdateInfo> updateInfos) {
    model = new SimpleListEditorModel<>(updateInfos, UIText.DE("Versionen"),
        LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat(), LNTableCellType.NO_COPY_PASTE_SUPPORTED);

    editor = new ListEditor(model, false);
    // Single selection means the focused cell is the only choice that is read at commit.
    editor.setSelectionPolicy(LNTableSelectionModel.SELECT_SINGLE);

    buildLayout();
  }

  private void buildLayout() {
    formPanel.add(0, 0,
        LNLabel.createCaption(
            UIText.DE("Bitte wählen Sie die Version, auf die aktualisiert werden soll:")));
    formPanel.add(0, 1, editor);
  }

  private void onCommit(@NotNull Runnable exec) {
    // The choice is taken from the focused cell; the model wraps the UpdateInfo list under one
    // column, so the value at that row and column is the chosen update.
    LNTableCell focusedCell = editor.getSelection().getFocusedCell();

    if (focusedCell != null) {
      selectedUpdate = (UpdateInfo) model.getValue(focusedCell.getRow(), focusedCell.getColumn());
    }

    // exec runs after the selection is stored, even when no cell was focused, so the commit goes
    // ahead with selectedUpdate possibly null.
    exec.run();
  }

  @Nullable
  private UpdateInfo getSelectedUpdate() {
    return selectedUpdate;
  }
}
