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
        if (!(part instanceof InfoBlock)) return 1;
        InfoBlock info = (InfoBlock)part;
        // Only info blocks of types 4 and 5 are removed.
        if (info.getType() != 4 && info.getType() != 5)
            return 1;
        else
            return removeAndStop(path);
    }

    private byte removeAndStop(MediaPartPath path) {
        removeToDo(path);
        // 2 stops descending, since the removed block's children need no further checks.
        return 2;
    }

    /**
     * used by recursive check method
     * @param path - the mediapartspath of the infoblock
     */
    public void removeToDo(MediaPartPath path) {
        removeChild(path.getLastParent(), path.getLast());
    }
}
