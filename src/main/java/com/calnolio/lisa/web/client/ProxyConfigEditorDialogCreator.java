/*
 * Opens a modal-style OK/Cancel dialog that lets the user edit a proxy configuration. showDialog
 * loads the given config into a ProxyConfigEditor, shows the dialog, and returns a result map. The
 * map holds the canceled flag and, under "proxyConfig", whatever the editor holds once the dialog
 * returns. OK only commits after validateAndRun has validated the editor's current config.
 */
package com.calnolio.lisa.web.client;

import com.calnolio.lib.platform.BrowserSettings;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;

import java.awt.Color;
import java.io.IOException;

import ln.base_data.exception.LNException;
import ln.base_data.i18n.UIText;
import ln.ui_data.ColorStore;
import ln.ui_x.XComponent;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.DialogBuilder;
import ln.ui_x.dialog.XOKCancelDialog;
import ln.ui_x.dialog.result.ResultMap;

public final class ProxyConfigEditorDialogCreator {

  /**
   * The editor's config is read after show returns and goes into the map even when the user
   * canceled, so callers must check the canceled flag before using it.
   */
  public static ResultMap<String> showDialog(final XComponent component, final UIContext context, final BrowserSettings browserSettings, ProxyConfig proxyConfig) {
    final ProxyConfigEditorDialogCreator creator = new ProxyConfigEditorDialogCreator(browserSettings);

    final XWindow owner = component.getXWindowOrNull();
    // The editor is filled before the dialog is built so the content panel already shows the
    // passed config when it appears.
    creator.editor.setProxyConfig(proxyConfig, true);
    final XOKCancelDialog dialog = DialogBuilder.forOKCancel(context)
        .owner(owner)
        .content(creator.panel)
        .title(UIText.DE("Proxy-Einstellungen bearbeiten"))
        .onCommit(creator::validateAndRun)
        .create();

    dialog.show();
    final ResultMap<String> result = new ResultMap<>(dialog.isCanceled());
    result.set("proxyConfig", creator.editor.getProxyConfig());
    return result;
  }

  private ProxyConfigEditorDialogCreator(BrowserSettings browserSettings) {
    setupEditor(browserSettings);
  }

  /**
   * Runs the commit action only if validation of the editor's current config throws no
   * IOException. Otherwise an error message parented to the panel is shown and the action is
   * skipped.
   */
  private void validateAndRun(final Runnable action) {
    try {
      final ProxyConfig proxyConfig = this.editor.getProxyConfig();
      proxyConfig.validate();
      action.run();
    } catch (final IOException e) {
      LNOptionPane.showErrorMessage(this.panel, UIText.DE("Proxy-Server"), LNException.getMessageDataFrom(e));
    }
  }

  /**
   * The panel field initializer runs before the constructor body, so panel already exists here;
   * editor is null until this method assigns it.
   */
  private void setupEditor(final BrowserSettings browserSettings) {
    this.panel.setBackground(new Color(ColorStore.ALICE_BLUE.getRGB()));

    this.editor = ProxyConfigEditor.createProxyConfigEditorForDialog(
        browserSettings,
        false,
        UIText.DE("Folgende Proxy-Einstellungen für den HTTP-Zugriff auf andere Server als den Example Data Server verwenden:"));

    final VerticalFormFlowLayout layout = VerticalFormFlowLayout.createEmbeddedDefault(this.panel);
    layout.addFillableRow(this.editor);
  }

  /**
   * Owned by this creator and handed to the dialog as its content; the editor is added to it as
   * one fillable row.
   */
  private final LNPanel panel = new LNPanel();
  private ProxyConfigEditor editor;

}
