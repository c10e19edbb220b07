/*
 * Wraps a byte array as a Data value. The public constructor keeps its own copy of the array
 * passed in, and the private constructor reads a whole file into a new array. The nested Type
 * builds instances from byte arrays, UTF-8 text, files, XML or null. Its fromFile checks the file
 * length against MAX_FILE_SIZE before the file-reading constructor runs. A null array stands for
 * the shared NULL value; equality, hashing and ordering compare array contents, and display text
 * reports the size in kilobytes.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.util.FormattedNumber;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Arrays;

import ln.base_util.EncodingUtil;
import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class BinaryData extends ObjectData
{
    /**
     * Holds a null array; hashCode gives 0 for it, and compareTo sorts it before any non-null
     * array.
     */
    public static final BinaryData NULL = new BinaryData((byte[]) null);
    public static final Type TYPE = new Type();

    /**
     * Upper bound checked by Type.fromFile, so the (int) cast of the file length in the file
     * constructor cannot overflow.
     */
    private static final int MAX_FILE_SIZE = Integer.MAX_VALUE - 8;

    private final byte[] bytes;

    public BinaryData(byte[] bytes)
    {
        this.bytes = bytes == null ? null : Arrays.copyOf(bytes, bytes.length);
    }

    /**
     * Creates new binaryData with given file as value.
     *
     * @param file file to convert to binary specific data.
     * @throws java.lang.IllegalStateException if the file cannot be found or read
     */
    private BinaryData(File file)
    {
        //copy file into byte array
        try
        {
            // The array is sized once from the file length; the loop below fills it one byte at a
            // time until read returns -1.
            bytes = new byte[(int)file.length()];
            BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
            int index = 0;
            int fromFile;

            while ((fromFile = in.read()) != -1)
                bytes[index++] = (byte) fromFile;

            in.close();
        }
        catch (FileNotFoundException e)
        {
            // Both failures are rethrown as unchecked IllegalStateException carrying only the
            // original message.
            throw new IllegalStateException(e.getMessage());
        }
        catch (IOException e)
        {
            throw new IllegalStateException(e.getMessage());
        }
    }

    /**
     * Converts each byte into its unsigned int value and returns them.
     *
     * @return array of int-values, one for each byte
     */
    public int[] convertToIntValues()
    {
        int[] result = new int[bytes.length];

        for (int i = 0; i < result.length; i++)
        {
            // The byte goes into the lowest position of a big-endian four-byte buffer, so it reads
            // back unsigned: -1 (0xFF) gives 255, while 127 stays 127.
            byte[] data = new byte[]{0, 0, 0, bytes[i]};
            int res = ByteBuffer.wrap(data).getInt();
            result[i] = res;
        }
        return result;
    }

    /**
     * Returns a byte-array representation of the content.
     *
     * @return bytes
     */
    public byte[] getBytes()
    {
        // Returns the held array itself, not a copy, so a caller changing it changes this value.
        return bytes;
    }

    @Override
    public Object toSQLObject()
    {
        return bytes;
    }

    @Override
    public Object getJavaObject()
    {
        return bytes;
    }

    @Override
    public DataType getDataType()
    {
        return TYPE;
    }

    @Override
    public Object toDisplayableObject()
    {
        return "[BINARY] " + formattedSizeKb() + " KB";
    }

    @Override
    public LNElement getXMLElement(String tag, boolean compact)
    {
        LNElement elem = new LNElement(tag);
        // A compact element carries only the tag and no bytes attribute, so it does not hold the
        // content.
        if (!compact)
        {
            elem.setAttribute("bytes", XMLUtil.toString(bytes));
        }

        return elem;
    }

    @Override
    public String toString()
    {
        return formattedSizeKb() + " KB";
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (!(o instanceof BinaryData)) return false;

        BinaryData that = (BinaryData)o;

        return Arrays.equals(bytes, that.bytes);
    }

    @Override
    public int hashCode()
    {
        return bytes != null ? Arrays.hashCode(bytes) : 0;
    }

    @Override
    public int compareTo(Data o)
    {
        BinaryData that = (BinaryData)o;

        // Order is null before non-null, then shorter before longer, then the first differing byte
        // compared as a signed value; e.g. {1,2} sorts before {1,2,0}, and {-1} before {1}.
        if(Util.equals(that.bytes, bytes))
            return 0;
        else if(that.bytes == null)
            return bytes == null? 0 : 1;
        else if(bytes == null)
            return -1;
        else if (that.bytes.length != this.bytes.length)
            return that.bytes.length > this.bytes.length ? -1 : 1;
        else
        {
            for (int i = 0; i < bytes.length; i++)
                if (bytes[i] != that.bytes[i])
                    return bytes[i] < that.bytes[i] ? -1 : 1;
            return 0;
        }
    }

    private FormattedNumber formattedSizeKb()
    {
        // The size is length / 1024.0, so 1536 bytes gives 1.5; a null array shows as 0.
        if (bytes != null)
            return new FormattedNumber(bytes.length / 1024.0, 2, true);
        return new FormattedNumber(0L, 2, true);
    }

    public static final class Type extends ObjectData.Type
    {
        public Type(LNElement elem)
        {
        }

        private Type()
        {
        }

        @Override
        public ParameterDataType getParameterDataType()
        {
            return ParameterDataType.BINARY;
        }

        @Override
        public Data nullValue()
        {
            return NULL;
        }

        @Override
        public BinaryData fromJavaObject(Object o)
        {
            // Checks run in this order; a String or Character becomes its UTF-8 bytes, null maps
            // to NULL, and any other type throws IllegalArgumentException.
            if (o instanceof BinaryData)
                return (BinaryData)o;
            else if (o instanceof byte[])
                return new BinaryData((byte[])o);
            else if (o instanceof String || o instanceof Character)
                return new BinaryData(EncodingUtil.toByteArrayUTF8(o.toString()));
            else if(o instanceof File)
                return fromFile((File)o);
            else if(o == null)
                return NULL;
            else
                throw new IllegalArgumentException("type not supported: " + o.getClass().getName());
        }

        private BinaryData fromFile(File file)
        {
            long fileSize = file.length();
            // Files above MAX_FILE_SIZE bytes are rejected with IllegalStateException before any
            // reading starts.
            if (fileSize > MAX_FILE_SIZE)
            {
                throw new IllegalStateException("file is to big, max-size in bytes is " + MAX_FILE_SIZE +
                        ", but file-size is actually " + fileSize);
            }

            return new BinaryData(file);
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement elem)
        {
            return new BinaryData(XMLUtil.getByteArray(elem, "bytes"));
        }

        @Override
        public String getName()
        {
            return "BINARY";
        }

        @Override
        public int hashCode()
        {
            return -99;
        }

        @Override
        public boolean equals(Object o)
        {
            // Every Type instance equals every other and all share one fixed hash, so an instance
            // built from XML counts as the same type as TYPE.
            return o instanceof Type;
        }
    }
}
