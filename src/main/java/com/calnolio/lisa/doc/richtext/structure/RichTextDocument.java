/*
 * Immutable rich text document made of an ordered, read-only list of blocks, which is its only
 * state and the basis of equality and hashing. Its binary form is the block count followed by each
 * block streamed on its own; Type decodes it by reading the count and then one object per block.
 * Type also offers a text form, Base64 of the binary stream, whose decoder reads the leading
 * version byte before handing the rest to the binary decoder.
 */
package com.calnolio.lisa.doc.richtext.structure;

import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.MediadocumentConverter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ln.base_data.AbstractDataType;
import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.ParameterCategory;
import ln.base_data.i18n.UIName;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.other.Symbol;
import ln.base_data.text.Text;
import ln.base_encode.DecodingException;
import ln.base_encode.Encodings;
import ln.base_util.Base64;
import ln.base_util.EncodingUtil;
import ln.base_util.HessianCompression;

import org.jetbrains.annotations.NotNull;

public class RichTextDocument extends AbstractUnsortableData<RichTextDocument> implements Block<RichTextDocument> {
    private static final long serialVersionUID = 1454182201481708591L;
    /**
     * Declared before TYPE because the Type constructor passes NIL on; in the other order it would
     * receive null.
     */
    public static final RichTextDocument NIL = new RichTextDocument();
    public static final Type TYPE = new Type();

    private final List<Block> blocks;

    private RichTextDocument() {
        super(NIL_INSTANCE);
        this.blocks = Collections.emptyList();
    }

    private RichTextDocument(List<Block> blocks) {
        // Wraps the given list in a read-only view without copying it.
        this.blocks = Collections.unmodifiableList(blocks);
    }

    public MediaDocument getMediaDocument() {
        // Builds a fresh conversion on each call; nothing is cached.
        return MediadocumentConverter.convertToMediaDoc(this);
    }

    @Override
    public DataType<RichTextDocument> getDataType() {
        return TYPE;
    }

    @Override
    @NotNull
    public List<Block> getChildren() {
        return blocks;
    }

    public static RichTextDocument valueOf(List<Block> blocks) {
        return new RichTextDocument(blocks);
    }

    @Override
    protected boolean equalsNotNIL(RichTextDocument other) {
        if (this == other) return true;
        // List equality is element-wise and in order, using each block's own equals.
        return blocks != null ? blocks.equals(other.blocks) : other.blocks == null;
    }

    @Override
    protected int hashCodeNotNIL() {
        int result = 0;
        result = 31 * result + (blocks != null ? blocks.hashCode() : 0);
        return result;
    }

    @Override
    protected Text formatNotNIL(DataFormatContext context) {
        // Formats as the type's display name, not as the document's text.
        return TYPE.getUIName().format(context);
    }

    @Override
    protected byte getVersionOfBinaryRepresentation() {
        return Type.VERSION;
    }

    @Override
    protected final void streamToNotNIL(OutputStream out) throws IOException {
        HessianCompression.writeInt(out, blocks.size());
        for (Block value : blocks) {
            // Each block writes itself in full; decodeNotNIL reads it back with one
            // Encodings.decodeObject per counted block, so the count and this loop must stay in
            // step with that loop.
            value.streamObject(out);
        }
    }

    public static final class Type extends AbstractDataType<RichTextDocument> {
        static final byte VERSION = 1;

        protected Type() {
            // Type ID 25; extends AbstractDataType directly so that the string form below is
            // supported.
            super(25, NIL, ParameterCategory.STRING);
        }

        @Override
        public UIName getUIName() {
            return UIName.DE("RTF-Dokument");
        }

        @Override
        public Symbol getSymbol() {
            return Symbol.DOCUMENT_16;
        }

        @Override
        protected RichTextDocument decodeNotNIL(InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            final List<Block> blocks = new ArrayList<>();

            // The count is read once; zero or a negative count yields an empty document. A decoded
            // object that is not a Block fails the cast with ClassCastException.
            for (int elements = HessianCompression.readNextInt(in), index = 0; index < elements; index++) {
                blocks.add((Block) Encodings.decodeObject(in));
            }

            return new RichTextDocument(blocks);
        }

        @Override
        protected String encodeNotNIL(RichTextDocument object) {

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                // streamTo declares IOException, so the call needs this catch.
                object.streamTo(out);
            } catch (IOException e) {}
            // Encodes the binary stream as Base64 and turns those bytes into a UTF-8 string.
            return EncodingUtil.fromByteArrayUTF8(Base64.encode(out.toByteArray()));
        }

        @Override
        protected RichTextDocument decodeNotNIL(final String data) throws DecodingException, InvalidDataException {
            byte[] byteArrayUTF8;
            ByteArrayInputStream in;
            try {
                byteArrayUTF8 = Base64.decode(EncodingUtil.toByteArrayUTF8(data));
                in = new ByteArrayInputStream(byteArrayUTF8);
            } catch (Base64.Base64FormatException e) {
                // Text that is not valid Base64 is reported as not parsable rather than not
                // decodable.
                throw InvalidDataException.notParsable(data);
            }
            final int versionID = in.read();
            // read returns -1 when the decoded bytes are empty, so an empty payload is reported as
            // an early end of input.
            if (versionID < 0) throw DecodingException.notDecodable(data, new EOFException());
            try {
                return TYPE.decodeNotNIL(in, (byte) versionID);
            } catch (IOException | RuntimeException e) {
                // Wraps read errors and runtime failures such as a failed Block cast, passing the
                // original text along with the cause.
                throw DecodingException.notDecodable(data, e);
            }
        }
    }
}
