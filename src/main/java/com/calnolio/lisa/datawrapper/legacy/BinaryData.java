/*
 * Wraps a byte array that may be null as a data value. It is shown as a size in kilobytes and
 * written to XML as a single bytes attribute. Equality, hashing and ordering follow the array
 * contents. Its Type builds values from byte arrays, strings, characters, files, null or an
 * existing BinaryData. Strings and characters are encoded as UTF-8, files are read in full, null
 * becomes NULL, and any other type is rejected with an IllegalArgumentException.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;
import com.calnolio.lisa.util.FormattedNumber;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import ln.base_util.EncodingUtil;
import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class BinaryData extends ObjectData {
    @Nullable
    private final byte[] bytes;
    /**
     * This equals 2147483639, the same limit that fromFile checks against.
     */
    private static final int MAX_FILE_SIZE = Integer.MAX_VALUE - 8;
    /**
     * NULL holds no array. It sizes as zero, hashes to 0 and sorts before any value that has
     * bytes.
     */
    public static final BinaryData NULL = new BinaryData((byte[])null);
    public static final BinaryData.Type TYPE = new BinaryData.Type();

    public BinaryData(byte[] bytes) {
        // Copies the array, so later changes by the caller do not alter this value; null stays
        // null.
        this.bytes = bytes == null ? null : Arrays.copyOf(bytes, bytes.length);
    }

    @Nullable
    public byte[] getBytes() {
        return this.bytes;
    }

    @Override
    public Object toSQLObject() {
        return this.bytes;
    }

    @Override
    public byte[] getJavaObject() {
        return this.bytes;
    }

    @Override
    public DataType getDataType() {
        return TYPE;
    }

    @Override
    public Object toDisplayableObject() {
        return "[BINARY] " + this.formatSize() + " KB";
    }

    @Override
    public LNElement getXMLElement(String nodeName, boolean omitLargeContent) {
        LNElement result = new LNElement(nodeName);
        // With omitLargeContent the element is written without the bytes attribute, so only its
        // name survives.
        if (!omitLargeContent) {
            result.setAttribute("bytes", XMLUtil.toString(this.bytes));
        }

        return result;
    }

    @Override
    public String toString() {
        return this.formatSize() + " KB";
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof BinaryData)) {
            return false;
        } else {
            BinaryData that = (BinaryData)object;
            // Compares contents, so two values with different array objects but the same bytes are
            // equal, and two null arrays are equal.
            return Arrays.equals(this.bytes, that.bytes);
        }
    }

    @Override
    public int hashCode() {
        return this.bytes != null ? Arrays.hashCode(this.bytes) : 0;
    }

    /**
     * Equal contents give 0, null sorts before non-null, and otherwise length decides first, then
     * the first differing (signed) byte.
     */
    @Override
    public int compareTo(Data object) {
        // The cast is unchecked, so comparing with any other Data type throws ClassCastException.
        BinaryData that = (BinaryData)object;
        if (Util.equals(that.bytes, this.bytes)) {
            return 0;
        } else if (that.bytes == null) {
            return this.bytes == null ? 0 : 1;
        } else {
            if (this.bytes == null) {
                return -1;
            } else if (that.bytes.length != this.bytes.length) {
                // Length is checked before content: a 2-byte array sorts before a 3-byte array
                // whatever the bytes hold.
                return that.bytes.length > this.bytes.length ? -1 : 1;
            }
            for (int i = 0; i < this.bytes.length; i++) {
                if (this.bytes[i] != that.bytes[i]) {
                    // Java bytes are signed, so 0x80 (-128) sorts before 0x7F (127).
                    return this.bytes[i] < that.bytes[i] ? -1 : 1;
                }
            }
            return 0;
        }
    }

    /**
     * Sizes the array from the file length up front and then fills it one byte at a time. It is
     * reached only through fromFile, which first rejects files above the size limit.
     */
    private BinaryData(File file) {
        // The int cast depends on fromFile having rejected lengths above 2147483639.
        this.bytes = new byte[(int)file.length()];

        try {
            BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
            int i = 0;

            int read;
            while((read = inputStream.read()) != -1) {
                this.bytes[i++] = (byte)read;
            }

            inputStream.close();
        } catch (IOException e) {
            // Rethrows the failure as an unchecked exception that carries only the original
            // message.
            throw new IllegalStateException(e.getMessage());
        }
    }

    private FormattedNumber formatSize() {
        // Shows the length in kilobytes, so 1536 bytes give 1536 / 1024.0 = 1.5. A null array
        // gives 0.
        return this.bytes != null ? new FormattedNumber((double)this.bytes.length / 1024.0, 2, true) : new FormattedNumber(0L, 2, true);
    }

    public static final class Type extends ObjectData.Type {
        public Type(LNElement element) {
        }

        private Type() {
        }

        @Override
        public Data nullValue() {
            return BinaryData.NULL;
        }

        @Override
        public BinaryData fromJavaObject(Object object) {
            // An existing BinaryData is returned as is, without copying.
            if (object instanceof BinaryData) {
                return (BinaryData)object;
            } else if (object instanceof byte[]) {
                return new BinaryData((byte[])object);
            } else if (!(object instanceof String) && !(object instanceof Character)) {
                if (object instanceof File) {
                    return this.fromFile((File)object);
                } else if (object == null) {
                    return BinaryData.NULL;
                } else {
                    throw new IllegalArgumentException("type not supported: " + object.getClass().getName());
                }
            } else {
                return new BinaryData(EncodingUtil.toByteArrayUTF8(object.toString()));
            }
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element) {
            // Reads back the bytes attribute that getXMLElement writes.
            return new BinaryData(XMLUtil.getByteArray(element, "bytes"));
        }

        @Override
        public String getJavaTypeName() {
            return "byte[]";
        }

        @Override
        public String getName() {
            return "BINARY";
        }

        @Override
        public int hashCode() {
            // All Type instances are equal, so they share one fixed hash.
            return -99;
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof BinaryData.Type;
        }

        @Override
        public ParameterDataType getParameterDataType() {
            return ParameterDataType.BINARY;
        }

        private BinaryData fromFile(File file) {
            // The limit is 8 below Integer.MAX_VALUE, so the length fits the int-sized array that
            // the file constructor allocates.
            if (file.length() > 2147483639L) {
                throw new IllegalStateException("file is to big, max-size in bytes is 2147483639, but file-size is actually " + file.length());
            } else {
                return new BinaryData(file);
            }
        }
    }
}
