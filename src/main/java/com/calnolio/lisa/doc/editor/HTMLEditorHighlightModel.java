/*
 * Lets callers supply extra text highlights for an editor document as a collection of Swing
 * Highlighter.Highlight entries computed from the document passed in. DefaultHighlightInfo is an
 * immutable value holder pairing a start and end offset with the painter that draws that range.
 */
package com.calnolio.lisa.doc.editor;

import java.util.Collection;

import javax.swing.text.Highlighter;

/**
 * Classes implementing this interface can specify custom highlights for an HTMLEditor. 
 */
public interface HTMLEditorHighlightModel {
    Collection<Highlighter.Highlight> getHighlights(HTMLEditorDocument document);
    
    static final class DefaultHighlightInfo implements Highlighter.Highlight {
        private final int startOffset;
        private final int endOffset;
        private final Highlighter.HighlightPainter painter;
        
        /**
         * Offsets are stored as given, with no check that start precedes end or that both lie
         * inside the document.
         */
        public DefaultHighlightInfo(int startOffset, int endOffset, Highlighter.HighlightPainter painter) {
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            this.painter = painter;
        }
        
        @Override
        public int getStartOffset() {
            return startOffset;
        }
        
        @Override
        public int getEndOffset() {
            return endOffset;
        }
        
        @Override
        public Highlighter.HighlightPainter getPainter() {
            return painter;
        }
    }
}
