/*
 * Builds a dialog that shows a given text in a fixed-size panel with only an OK button. create
 * makes the creator, whose constructor wraps the text in a display panel and lays it out. It then
 * places that panel in an OK/Cancel dialog with the cancel button hidden and returns the dialog
 * unshown.
 */
package com.calnolio.lisa.widgets.dialogs;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.LNStringDisplayPanel;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import java.awt.Color;
import java.awt.Dimension;

import ln.base_data.Data;
import ln.ui_data.ColorStore;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.OKCancelDialogBuilder;
import ln.ui_x.dialog.XDialog;

import org.jetbrains.annotations.NotNull;

/**
 * Creates dialogs for LNStringDisplayPanel.
 */
public final class StringDisplayDialogCreator {

  /**
   * Shows the text passed to the constructor; it is the only component in the form.
   */
  private final LNStringDisplayPanel displayPanel;

  /**
   * Outer panel given to the dialog as content; it carries the background colour and the preferred
   * size.
   */
  private final LNPanel panel = new LNPanel();

  /**
   * Creates a new dialog with the given title and text.
   * @param uiContext Valid ui context.
   * @param title Title of the dialog.
   * @param text Text to display.
   * @return A dialog. Call show to display.
   */
  public static XDialog create(UIContext uiContext, @NotNull Data title, String text) {

    // -----------------------------------------------------------------
    // Create UI Components
    // -----------------------------------------------------------------

    final StringDisplayDialogCreator creator = new StringDisplayDialogCreator(text);

    // -----------------------------------------------------------------
    // XDialog
    // -----------------------------------------------------------------

    final XDialog dialog =
      DialogBuilder
          .forOKCancel(uiContext)
          .owner(uiContext)
          .content(creator.panel)
          .cancelButtonHidden()
          .title(title)
          .create();

    return dialog;
  }

  private StringDisplayDialogCreator (String text) {

    // V-----------------------------------------------------------------V
    //  UISetup
    // A-----------------------------------------------------------------A

    this.displayPanel = new LNStringDisplayPanel(text);
    // Layout needs displayPanel, so it runs after the panel is created.
    configureLayout();
  }

  private void configureLayout() {
    // -----------------------------------------------------------------
    // Constraints
    // -----------------------------------------------------------------

    this.panel.setBackground(new Color(ColorStore.ALICE_BLUE.getRGB()));
    this.displayPanel.useLineWrap(false);

    this.panel.setPreferredSize(new Dimension(600, 400));

    // -----------------------------------------------------------------
    // Layout
    // -----------------------------------------------------------------

    final FormPanel formPanel = new FormPanel(true);
    // The form panel fills the outer panel and may shrink; the display panel fills its single cell
    // both ways, and that row and column take spare space and may crunch.
    VerticalFormFlowLayout.createDefault(this.panel).addCrunchableAndFillableRow(formPanel, 0);
    final FormLayout mainFormLayout = formPanel.getFormLayout();

    mainFormLayout.add(0, 0, this.displayPanel, FormLayout.BOTH_FILL);

    mainFormLayout.addColumnToFillIfSpaceAvailable(0);
    mainFormLayout.addRowToFillIfSpaceAvailable(0);
    mainFormLayout.setRowToCrunchIfNecessary(0, 5);
    mainFormLayout.setColumnToCrunchIfNecessary(0, 10);
  }



}
