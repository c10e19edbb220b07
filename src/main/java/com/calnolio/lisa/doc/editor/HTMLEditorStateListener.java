package com.calnolio.lisa.doc.editor;

import java.util.EventListener;

/**
 * Listens to changes in the editor state, such as selection and view changes.
 */
public interface HTMLEditorStateListener extends EventListener {
    /**
     * Codes passed to editorStateChanged to say which kind of state changed.
     */
    byte TYPE_SELECTION_CHANGED = 1;
    byte TYPE_INPUT_STYLE_CHANGED = 2;
    byte TYPE_VIEW_CHANGED = 3;
    
    void editorStateChanged(byte type);
}
