/*
 * Lists the three states of an optional password, each paired with a display text that toString
 * formats through the display context manager.
 */
package com.calnolio.lisa.widgets.password;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

public enum PasswordConfiguration {
  UNDEFINED(UIText.NIL),
  NOT_WANTED(UIText.DE("(ohne Kennwortschutz)")),
  DEFINED(UIText.DE("(mit Kennwortschutz)"));

  private final UIText displayText;

  PasswordConfiguration(@NotNull final UIText displayText) {
    this.displayText = displayText;
  }

  @Override
  public String toString() {
    return DisplayDataFormatContextManager.toDisplayString((Data) displayText);
  }

}
