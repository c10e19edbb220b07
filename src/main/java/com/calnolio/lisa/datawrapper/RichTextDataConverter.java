/*
 * Accepts only RichTextDocument instances as values and returns them unchanged for display, Java
 * and API use. Every other input yields RichTextDocument.NIL, and writing to SQL always throws.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.lisa.doc.richtext.structure.RichTextDocument;

/**
 * Data converter for {@link RichTextDocument} values
 */
public class RichTextDataConverter extends BaseDataConverter<RichTextDocument> {


	@Override
	public RichTextDocument convert(Object obj) {
        try {
            // No conversion happens: a RichTextDocument is cast through, and null or any other
            // object becomes NIL.
            return obj instanceof RichTextDocument ? (RichTextDocument)obj : RichTextDocument.NIL;
        } catch (UnsupportedOperationException uoe) {
            throw unwrapException(uoe);
        }
    }


    @Override
    public Object toDisplayableObject(RichTextDocument data) {
        return data;
    }


    @Override
    public Object getJavaObject(RichTextDocument data) {
        return data;
    }


    @Override
    public Object getJavaAPIObject(RichTextDocument data) {
        return data;
    }


    @Override
    public Class getValueClass(RichTextDocument data) {
        return RichTextDocument.class;
    }


    @Override
    public String getJavaTypeName() {
        // getSimpleName gives the unqualified class name, RichTextDocument.
        return RichTextDocument.class.getSimpleName();
    }


    @Override
    public Object toSQLObject(RichTextDocument data) {
        // Always throws, so rich text can't reach a database through toSQLObject.
        throw new UnsupportedOperationException("RichTextDocuments cannot be stored in databases!");
    }


    private static UnsupportedOperationException unwrapException(UnsupportedOperationException uoe) {
        // passes the exception through unchanged
        return uoe;
    }
}
