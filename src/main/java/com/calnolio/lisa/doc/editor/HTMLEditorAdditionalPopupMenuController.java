/*
 * Supplies extra popup-menu user actions for an editor document and selection, given an FString
 * flag.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.useraction.UserActionList;

public interface HTMLEditorAdditionalPopupMenuController {
  UserActionList getAdditionPopupUserActionList(HTMLEditorDocument document, HTMLEditorSelection editorSelection, boolean isFString);
}
