package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.embedded.MediaDocumentObject;

import java.awt.Color;

/**
 * Classes implementing this interface can specify border-specs for MediaDocumentObjects
 * embedded inside a HTMLEditor.
 */
public interface HTMLEditorObjectBorderModel {
    /**
     * Stroke width used for the border drawn around the given embedded object.
     */
    int getBorderStroke(MediaDocumentObject object);
    Color getBorderColor(MediaDocumentObject object);
}
