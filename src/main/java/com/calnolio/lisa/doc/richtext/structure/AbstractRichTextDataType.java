/*
 * Base data type for rich text parts that permits only binary encoding. The string encode and
 * decode overrides are final and throw UnsupportedOperationException, so subclasses supply just
 * the binary decodeNotNIL and register under the STRING parameter category.
 */
package com.calnolio.lisa.doc.richtext.structure;

import java.io.IOException;
import java.io.InputStream;

import ln.base_data.AbstractDataType;
import ln.base_data.Data;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_encode.DecodingException;

public abstract class AbstractRichTextDataType<T extends Data> extends AbstractDataType<T> {
    private static final long serialVersionUID = -6068277512348354516L;

    protected AbstractRichTextDataType(int typeID, T instanceNIL) {
        super(typeID, instanceNIL, ParameterCategory.STRING);
    }

    @Override
    protected abstract T decodeNotNIL(InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException;

    @Override
    protected final String encodeNotNIL(T object) {
        // A text form is offered only for a whole RichTextDocument, whose Type extends
        // AbstractDataType directly.
        throw new UnsupportedOperationException("String encoding not supported, use binary encoding instead or string encode whole RichTextDocument!");
    }

    @Override
    protected final T decodeNotNIL(String data) throws DecodingException, InvalidDataException {
        throw new UnsupportedOperationException("String decoding not supported, use binary decoding instead or string decode whole RichTextDocument!");
    }
}
