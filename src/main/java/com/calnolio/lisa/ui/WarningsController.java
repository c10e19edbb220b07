/*
 * Watches the application log and, while the feature is enabled, remembers the latest FATAL or
 * SOUT entry and sends it to the registered WarningsListeners. Those listeners can later be told
 * to hide it again. Entries arrive through logSourceListener only between registerLogListener and
 * unregisterLogListener. Toolbar buttons created here share one action that opens or raises a log
 * analyzer frame and selects the remembered entry. The enabled flag is kept in ApplicationConfig,
 * and setEnabled updates the visibility of every button that is still reachable. The nested user
 * actions reach this controller through the UIController singleton instead of holding a reference
 * to it.
 */
package com.calnolio.lisa.ui;

import com.calnolio.lisa.application.ApplicationConfig;
import com.calnolio.lisa.log.LogAnalyzerFrame;
import com.calnolio.lisa.qftest.QFTestUtil;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.development.DevelopmentServiceUtil;
import com.calnolio.lisa.widgets.LNButton;
import com.calnolio.lisa.widgets.LNKeyStroke;

import java.awt.event.ActionEvent;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_log.LogEntryIF;
import ln.base_log.LogSourceListener;
import ln.base_log.Logger;
import ln.base_util.WeakReferenceList;

/**
 * Displays FATAL and SOUT messages that occurs in the current session.
 * 
 * @see #addWarningsListener(WarningsListener)
 * 
 */
public final class WarningsController {
  /**
   * Callback pair: showWarning receives each qualifying entry as it arrives, and hideWarning is
   * sent when the warning is reset through hideWarnings.
   */
  public static interface WarningsListener {
    public void showWarning(LogEntryIF entry);

    public void hideWarning();
  }

  private final List<WarningsListener> listeners = new ArrayList<>();
  /**
   * Weak references let buttons be garbage-collected once nothing else holds them, and
   * updateButtonVisibility only touches the ones still alive.
   */
  private final WeakReferenceList<LNButton> buttons = new WeakReferenceList<>();

  private final Action showLogAction = new ShowLogEntryAction();

  /**
   * Held weakly so a closed analyzer frame can be collected; a cleared reference or a hidden frame
   * makes showCurrentLogEntry build a new one.
   */
  private WeakReference<LogAnalyzerFrame> frameRef;

  /**
   * The latest FATAL or SOUT entry, or null when none has arrived since the last hideWarnings; it
   * drives isCurrentlyVisible and the replay in addWarningsListener.
   */
  private LogEntryIF currentEntry = null;

  public void addWarningsListener(WarningsListener listener) {
    listeners.add(listener);
    // A listener added after a warning arrived is told about it at once, so it starts in the same
    // state as the earlier listeners.
    if (currentEntry != null) {
      listener.showWarning(currentEntry);
    }
  }

  public void removeWarningsListener(WarningsListener listener) {
    listeners.remove(listener);
  }

  public void showCurrentLogEntry() {
    // An existing frame is reused only while it is still visible; it is restored from minimized
    // and brought to the front instead of opening a second frame.
    LogAnalyzerFrame frame = (frameRef == null ? null : frameRef.get());
    if (frame != null && frame.getFrame().isVisible()) {
      if (frame.getFrame().isMinimized()) {
        frame.getFrame().setMinimized(false);
      }
      frame.getFrame().toFront();
    } else {
      // Otherwise a new frame is opened on the window of the current UI container, reading the
      // global log source, and it is remembered for the next call.
      UIContext uiContext = UIController.getInstance().getCurrentUIContainer().getUIContext();
      frame = LogAnalyzerFrame.create(uiContext.getUiContainer().getXWindow(), uiContext, Logger.getLogSource());
      frame.show();
      frameRef = new WeakReference<LogAnalyzerFrame>(frame);
    }

    // Copied into a local so that the null check and the selection see the same entry.
    var currentEntry = this.currentEntry;
    if (currentEntry != null) {
      frame.setSelectedLogEntry(currentEntry);
    }
  }

  public boolean isCurrentlyVisible() {
    return this.currentEntry != null;
  }

  private void hideWarnings() {
    // The entry is cleared before listeners are notified, so isCurrentlyVisible already returns
    // false when they react.
    this.currentEntry = null;
    for (var listener : listeners) {
      listener.hideWarning();
    }
  }

  public boolean isEnabled() {
    // All three must hold: QF-Test is not activated, the environment is a development one, and the
    // config flag is set; so setEnabled(true) alone does not show the buttons outside development.
    return !QFTestUtil.isActivated()
        && DevelopmentServiceUtil.isDevelopmentEnvironment()
        && ApplicationConfig.get().isWarningsControllerEnabled();
  }

  public void setEnabled(boolean enabled) {
    ApplicationConfig.get().setWarningsControllerEnabled(enabled);
    updateButtonVisibility();
  }

  public LNButton createShowLogAnalyzerButton() {
    var button = LNButton.createToolbarButton(
        Text.NIL,
        Symbol.createCascadingSymbol(Symbol.BUG_16, Symbol.VIEW_OVERLAY),
        UIText.DE("Protokolldatei anzeigen"));
    // Initial visibility follows isEnabled, and the button is registered so that later setEnabled
    // calls can toggle it.
    button.setVisible(isEnabled());
    button.setAction(showLogAction);
    buttons.add(button);
    return button;
  }

  void registerLogListener() {
    Logger.getLogSource().addLogSourceListener(logSourceListener);
  }

  void unregisterLogListener() {
    Logger.getLogSource().removeLogSourceListener(logSourceListener);
  }

  private void handleLogEntry(LogEntryIF e) {
    String category = e.getCategory();
    // Only these two categories count: an entry of any other category is ignored, while a FATAL or
    // SOUT entry replaces currentEntry and reaches every listener.
    if ("FATAL".equals(category) || "SOUT".equals(category)) {
      this.currentEntry = e;
      for (var listener : listeners) {
        listener.showWarning(e);
      }
    }
  }

  private void updateButtonVisibility() {
    boolean enabled = isEnabled();
    for (LNButton button : buttons.getObjects()) {
      button.setVisible(enabled);
    }
  }

  /**
   * Only appended entries are handled; deletions and total changes leave currentEntry as it is.
   */
  private final LogSourceListener logSourceListener = new LogSourceListener() {

    @Override
    public void logEntriesAppended(List<? extends LogEntryIF> entries) {
      // The enabled check is made per batch, so entries appended while disabled are dropped, not
      // queued.
      if (isEnabled()) {
        for (LogEntryIF entry : entries) {
          handleLogEntry(entry);
        }
      }
    }

    @Override
    public void logCategoryDeleted(String category) {
      // ignore
    }

    @Override
    public void logTotalChange() {
      // ignore
    }

    @Override
    public void logEntriesDeleted(List<? extends LogEntryIF> entries) {
      // ignore
    }
  };

  private static class ShowLogEntryAction extends AbstractAction {
    @Override
    public void actionPerformed(ActionEvent evt) {
      // Looks up the controller through UIController, so the button acts on whichever controller
      // that singleton returns at click time.
      UIController.getInstance().getWarningsController().showCurrentLogEntry();
    }
  }

  public static class EnableWarningsUserAction extends AbstractUserAction {
    public EnableWarningsUserAction(UIContext uiContext) {
      super(uiContext, UIText.DE("Programmfehler für den Anwender sichtbar machen"));
      setCheckBox(true);
      setSelected(UIController.getInstance().getWarningsController().isEnabled());
      setVisible(DevelopmentServiceUtil.isDevelopmentEnvironment());
    }

    @Override
    protected void execute(ActionEvent evt) {
      WarningsController warningsController = UIController.getInstance().getWarningsController();
      // Toggles from the combined isEnabled result, not from the raw flag; for example, when
      // isEnabled is false only because QF-Test is active, the flag is set to true even if it
      // already was.
      warningsController.setEnabled(!warningsController.isEnabled());
    }
  }

  public static class HideWarningUserAction extends AbstractUserAction {
    public HideWarningUserAction(UIContext uiContext) {
      super(uiContext, UIText.DE("Rote Einfärbung zurücksetzen"));
      setAccelerator(LNKeyStroke.HIDE_WARNINGS);
      // The enabled state is computed once, when the action is built, from whether a warning is
      // showing at that moment.
      setEnabled(hasVisibleWarning());
      setVisible(DevelopmentServiceUtil.isDevelopmentEnvironment());
    }

    @Override
    protected void execute(ActionEvent evt) {
      UIController.getInstance().getWarningsController().hideWarnings();
    }

    private boolean hasVisibleWarning() {
      // A UIController that is not installed, or any exception while reaching the controller,
      // counts as no visible warning.
      try {
        if (!UIController.isInstalled()) {
          return false;
        }

        return UIController.getInstance().getWarningsController().isCurrentlyVisible();
      } catch (Exception e) {
        return false;
      }
    }
  }
}
