package com.calnolio.lisa.doc.editor.actions;

import com.calnolio.lisa.doc.html.InfoBlock;
import com.calnolio.lisa.doc.html.MediaPart;
import com.calnolio.lisa.doc.html.MediaPartModifierBrowser;
import com.calnolio.lisa.doc.html.MediaPartPath;

/**
 * Entfernt die ToDo-Aufgaben aus einer kompletten MediaParts-Struktur.
 */
public class RemoveToDosBrowser extends MediaPartModifierBrowser {
    @Override public byte check(MediaPartPath path) {
        MediaPart part = path.getLast();
        if (!(part instanceof InfoBlock)) return CONTINUE_BROWSING;
        InfoBlock info = (InfoBlock)part;
        // Only to-do info blocks, open or done, are removed.
        if (info.getType() != InfoBlock.TYPE_TO_DO_OPEN && info.getType() != InfoBlock.TYPE_TO_DO_DONE)
            return CONTINUE_BROWSING;
        else
            return removeAndStop(path);
    }

    private byte removeAndStop(MediaPartPath path) {
        removeToDo(path);
        // Stops descending, since the removed block's children need no further checks.
        return STOP_BROWSING_HERE;
    }

    /**
     * used by recursive check method
     * @param path - the mediapartspath of the infoblock
     */
    public void removeToDo(MediaPartPath path) {
        removeChild(path.getLastParent(), path.getLast());
    }
}
