/*
 * Immutable rich text block that holds a name and raw byte content, with value equality and a
 * binary form of the name followed by the bytes. The nested Type decodes that form back through
 * valueOf. The shared NIL instance, with empty name and content, is the null value handed to Type.
 */
package com.calnolio.lisa.doc.richtext.chunks;

import com.calnolio.lisa.doc.richtext.structure.AbstractRichTextDataType;
import com.calnolio.lisa.doc.richtext.structure.Block;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import ln.base_data.AbstractUnsortableData;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.i18n.UIName;
import ln.base_util.HessianCompression;

public class MediaDocXMLBlock extends AbstractUnsortableData<MediaDocXMLBlock> implements Block<MediaDocXMLBlock> {
    /**
     * NIL must be initialized before TYPE, since the Type constructor passes NIL to its super
     * constructor; reversing these two lines would hand it null.
     */
    public static final MediaDocXMLBlock NIL = new MediaDocXMLBlock();
    private static final long serialVersionUID = 2596035211779086145L;
    private static final byte VERSION = 1;
    public static final Type TYPE = new Type();

    private final String name;
    private final byte[] content;

    private MediaDocXMLBlock() {
        super(NIL_INSTANCE);
        name = "";
        content = new byte[0];
    }

    private MediaDocXMLBlock(String name, byte[] content) {
        this.name = name;
        this.content = content;
    }

    public static MediaDocXMLBlock valueOf(String name, byte[] content) {
        return new MediaDocXMLBlock(name, content);
    }

    @Override
    public DataType<MediaDocXMLBlock> getDataType() {
        return TYPE;
    }

    public byte[] getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    @Override
    protected void streamToNotNIL(OutputStream out) throws IOException {
        HessianCompression.writeString(out, name);
        // Written after the name; Type.decodeNotNIL reads in this same order, so both methods must
        // change together.
        HessianCompression.writeBytes(out, content);
    }

    @Override
    protected final byte getVersionOfBinaryRepresentation() {
        return VERSION;
    }

    @Override
    protected boolean equalsNotNIL(MediaDocXMLBlock other) {
        if (this == other) return true;

        if (!name.equals(other.name)) return false;
        // Compares bytes by value, so separate arrays with the same contents make equal blocks.
        if (!Arrays.equals(content, other.content)) return false;

        return true;
    }

    @Override
    protected int hashCodeNotNIL() {
        int result = 0;
        result = 31 * result + name.hashCode();
        // Example: name "a" hashes to 97 and content {1} to 32, giving 31 * 97 + 32 = 3039.
        result = 31 * result + Arrays.hashCode(content);
        return result;
    }

    public static final class Type extends AbstractRichTextDataType<MediaDocXMLBlock> {
        protected Type() {
            // Type ID 26 differs from the 25 used by RichTextDocument.Type.
            super(26, NIL);
        }

        @Override
        public UIName getUIName() {
            return UIName.GLOBAL("RichTextMediaDocXMLChunk");
        }

        @Override
        protected MediaDocXMLBlock decodeNotNIL(InputStream in, byte versionOfBinaryRepresentation) throws IOException, InvalidDataException {
            // The version byte is not consulted; the two reads mirror the write order of
            // streamToNotNIL.
            return valueOf(HessianCompression.readString(in), HessianCompression.readBytes(in));
        }
    }
}
