package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorClipboardContent;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.LNKeyStroke;

/**
 * Schnittstelle für ein Objekt, das die Aktionen des HTMLEditors für ein Popup-Menü erzeugen soll.
 */
public interface HTMLEditorPopupMenuBuilder {

    /**
     * Untersucht, ob der clipboardContent in den aktuellen Selektionsbereich (z.B. im HTMLEditor) eingefügt werden kann.
     *
     * @param editor           der HTMLEditor, in dem die Selektion erfolgt und das clipboardContent-Element eingefügt werden soll
     * @param clipboardContent Element, das eingefügt werden soll
     * @return ist die Verwendung des ausgewählten clipboardContent-Elements an der ausgewählten Stelle grundsätzlich möglich?
     */
    boolean isPastable(HTMLEditor editor, HTMLEditorClipboardContent clipboardContent);

    /**
     * Erzeugt eine Liste mit den verfügbaren Actions.
     *
     * @param editor               der HTMLEditor, in dem die Selektion erfolgt
     * @param searchDialogVisible  ist der Suchdialog noch sichtbar?
     * @return eine Liste mit vorgefertigten Actions
     */
    UserActionList createUserActionList(HTMLEditor editor, boolean searchDialogVisible);

    /**
     * Erzeugt eine Liste mit den verfügbaren Action<br/> zum Einfügen von verschiedenen Objekten, z.B. auch von Text-Snippets.
     *
     * @param editor               der HTMLEditor, in dem die Selektion erfolgt
     * @param searchDialogVisible  ist der Suchdialog noch sichtbar?
     * @return eine Liste mit vorgefertigten Actions
     */
    UserActionList createInsertUserActionList(HTMLEditor editor, boolean searchDialogVisible, LNKeyStroke captionCommand);
}
