/*
 * Wraps a string value together with a Type that fixes its kind (VARCHAR, CHAR, TEXTLINE,
 * TEXTBLOCK, PASSWORD, DIRECTORY or FILE) and its length. Each value passes through normalize on
 * construction, which pads CHAR values, cuts values to the type length and cleans path characters
 * for DIRECTORY and FILE. Type instances built by get are cached per length and kind in a static
 * map. Each Type lazily creates the empty value that valueOf returns for null. Types read and
 * write the XML attributes "parameterDataType" and "length", and values use the "string"
 * attribute.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.ValueConverter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ln.base_util.FormatUtil;
import ln.base_util.StringUtil;
import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

@SuppressWarnings("serial")
public class StringData extends ObjectData {

    // =================================================================================================================
    // STATIC

    public static StringData valueOf(StringData.Type type, String value) {
        // A null input becomes the type's shared empty instance, so a StringData built here never
        // holds null; the constructor could not accept null anyway, because normalize calls
        // value.length().
        return value == null ? type.nullValue() : new StringData(type, value);
    }

    // =================================================================================================================
    // VARIABLES

    private StringData.Type type;
    private String value;

    // =================================================================================================================
    // CONSTRUCTORS

    StringData(StringData.Type type, String value) {
        this.type = type;
        // The type must be assigned first, because normalize reads length and kind from it.
        this.value = normalize(value);
    }

    // =================================================================================================================
    // Data

    @Override
    public String getJavaObject() {
        return value;
    }

    @Override
    public DataType getDataType() {
        return type;
    }

    @Override
    public String toString() {
        return value;
    }

    @Override
    public LNElement getXMLElement(String tagName, boolean omitValue) {
        LNElement element = new LNElement(tagName);
        // When the value is omitted the element carries only its tag; Type.fromXMLElement reads
        // the same "string" attribute back.
        if (!omitValue) element.setAttribute("string", XMLUtil.toString(value));
        return element;
    }

    @Override
    public Object toDisplayableObject() {
        if (type.isPassword()) {
            // The regex dot matches any character except line terminators, so "abc" becomes "***"
            // while line breaks stay in place; an empty value is returned unchanged.
            return StringUtil.isEmpty(value) ? value : value.replaceAll(".", "*");
        }
        return value;
    }

    // =================================================================================================================
    // Comparable

    @Override
    public int compareTo(Data other) {
        // Only values are compared, not types, and the cast throws ClassCastException for any Data
        // that is not a StringData.
        StringData otherStringData = (StringData) other;
        return Util.compare(value, otherStringData.value);
    }

    // =================================================================================================================
    // Object

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        StringData that = (StringData) o;

        // Both type and value must match, so "a" stored under VARCHAR(5) is not equal to "a" under
        // VARCHAR(10).
        if (!type.equals(that.type)) return false;
        if (value != null ? !value.equals(that.value) : that.value != null) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        // Combines the same two fields that equals checks, so equal objects always get equal hash
        // codes.
        result = 31 * result + (value != null ? value.hashCode() : 0);
        return result;
    }

    // =================================================================================================================
    // PRIVATE

    /**
     * Adapts the value to its {@link Type type}:
     * <ul>
     *     <li>
     *         If {@link Type#isChar()} and the value is shorter than the type's length, it is filled up to that
     *         length via {@link FormatUtil#left}.
     *     </li>
     *     <li>
     *         A value longer than the type's length is cut off at that length.
     *     </li>
     *     <li>
     *         For DIRECTORY and FILE types forbidden characters are removed and backslashes become slashes;
     *         FILE values are trimmed as well.
     *     </li>
     * </ul>
     * @param value the raw value, not null
     * @return the adapted value
     */
    private String normalize(String value) {
        // Example: for CHAR of length 5, "ab" is filled up to 5 characters; for VARCHAR of length
        // 3, "abcdef" becomes "abc".
        int length = type.getLength();
        if (type.isChar() && value.length() < length) value = FormatUtil.left(value, length);
        if (value.length() > length) value = value.substring(0, length);
        // Truncation runs before the path cleanup, so a DIRECTORY or FILE value can end up shorter
        // than the length after characters are stripped or trimmed; all other kinds pass through
        // unchanged.
        switch (type.getParameterDataType()) {
            case DIRECTORY: value = stripForbiddenChars(value); break;
            case FILE:      value = stripForbiddenChars(value).trim(); break;
        }
        return value;
    }

    @SuppressWarnings("SpellCheckingInspection")
    private String stripForbiddenChars(String string) {
        // The removed characters are double quote, <, >, |, ?, *, newline, carriage return, tab
        // and apostrophe. For example, dir\sub\x?y becomes dir/sub/xy.
        final String forbiddenChars = "\"<>|?*\n\r\t'";
        for (int i = 0; i < forbiddenChars.length(); i++) {
            // Each character is wrapped in a one-character String so it can be passed to the
            // string-based StringUtil.replace.
            string = StringUtil.replace(string, new String(new char[] {forbiddenChars.charAt(i)}), "");
        }
        return string.replace("\\", "/");
    }

    // =================================================================================================================
    // Type

    public static class Type extends ObjectData.Type {

        /**
         * These are the per-kind limits that getMaxLengthFor returns; a type whose length equals
         * its limit counts as unlimited.
         */
        public static final int MAX_LENGTH_VARCHAR   = 1000000;
        public static final int MAX_LENGTH_TEXT_LINE = 5000;
        public static final int MAX_LENGTH_CHAR      = 1000;
        public static final int MAX_LENGTH_PASSWORD  = 100;

        // -------------------------------------------------------------------------------------------------------------
        // STATIC

        private static final Map<String, Type> typeCache = new HashMap<>();

        /**
         * The cache key joins length and kind, e.g. "50,VARCHAR", so repeated calls with the same
         * arguments return the same instance.
         */
        public static Type get(int length, ParameterDataType parameterDataType) {
            // Disallowed kinds are rejected before any key is built, so they never enter the
            // cache.
            checkParameterDataType(parameterDataType);
            String key = length + "," + parameterDataType;
            Type type = typeCache.get(key);
            if (type == null) {
                type = new Type(length, parameterDataType);
                typeCache.put(key, type);
            }
            return type;
        }

        /**
         * DIRECTORY, FILE and CHAR share the 1000 limit; VARCHAR and TEXTBLOCK share 1000000.
         */
        public static int getMaxLengthFor(ParameterDataType parameterDataType) {
            switch (parameterDataType) {
                case DIRECTORY: case FILE: case CHAR:          return MAX_LENGTH_CHAR;
                case VARCHAR:   case TEXTBLOCK:                return MAX_LENGTH_VARCHAR;
                case TEXTLINE:                                 return MAX_LENGTH_TEXT_LINE;
                case PASSWORD:                                 return MAX_LENGTH_PASSWORD;
                default:
                    throw new IllegalArgumentException(
                        "snh: illegal parameterDataType: " + parameterDataType + "!"
                    );
            }
        }

        // -------------------------------------------------------------------------------------------------------------
        // VARIABLES

        private int length; // if == maxLength -> unlimited
        /**
         * Derived from the kind in initialize and never set on its own; isUnlimited compares it
         * with length.
         */
        private int maxLength;

        private ParameterDataType parameterDataType;

        /**
         * Transient, so it is not serialized; nullValue recreates it on first use.
         */
        private transient StringData nullInstance;

        // -------------------------------------------------------------------------------------------------------------
        // CONSTRUCTORS

        public Type(LNElement typeElement) {
            // Without the attribute the kind defaults to VARCHAR. valueOf throws for an unknown
            // name, and initialize rejects non-string kinds through getMaxLengthFor. This
            // constructor does not go through the cache.
            String dataType = XMLUtil.getString(typeElement, "parameterDataType", ParameterDataType.VARCHAR.toString());
            ParameterDataType parameterDataType = ParameterDataType.valueOf(dataType);
            initialize(
                XMLUtil.getInteger(typeElement, "length"),
                parameterDataType
            );
        }

        /**
         * Private, so outside code gets instances through get, the XML constructor or createCopy.
         */
        private Type(int length, ParameterDataType parameterDataType) {
            initialize(length, parameterDataType);
        }

        // -------------------------------------------------------------------------------------------------------------
        // Type

        @Override
        public LNElement getXMLElement(String tagName) {
            LNElement element = super.getXMLElement(tagName);
            element.setAttribute("parameterDataType", parameterDataType.toString());
            element.setAttribute("length", String.valueOf(length));
            return element;
        }

        @Override
        public StringData nullValue() {
            // Created once per Type and reused; setParameterDataType clears it, because the kind
            // decides how the empty string is normalized.
            if (nullInstance == null) {
                nullInstance = new StringData(this, "");
            }
            return nullInstance;
        }

        @Override
        public Data fromJavaObject(Object javaObject) {
            // Any object ValueConverter turns into null ends up as nullValue through valueOf.
            return StringData.valueOf(this, ValueConverter.toString(javaObject));
        }

        @Override
        public Data fromData(Data data) {
            // JDBCConnectionData is mapped to the empty value rather than handed to the superclass
            // conversion.
            if (data instanceof JDBCConnectionData) return nullValue();
            return super.fromData(data);
        }

        @Override
        public Data fromXMLElement(@NotNull LNElement element) {
            return fromJavaObject(XMLUtil.getString(element, "string"));
        }

        // -------------------------------------------------------------------------------------------------------------

        public boolean isChar() {
            return parameterDataType == ParameterDataType.CHAR;
        }

        public boolean isPassword() {
            return parameterDataType == ParameterDataType.PASSWORD;
        }

        public int getLength() {
            return length;
        }

        @SuppressWarnings("BooleanMethodIsAlwaysInverted")
        public boolean isUnlimited() {
            // Example: VARCHAR with length 1000000 is unlimited, while VARCHAR with length 999999
            // is not.
            return length == maxLength;
        }


        /**
         * Always builds a new instance outside the cache, even when an equal cached type exists.
         */
        public Type createCopy(int length) {
            return new Type(length, parameterDataType);
        }

        // -------------------------------------------------------------------------------------------------------------
        // ObjectData.Type

        @Override
        public String getName() {
            return parameterDataType.name();
        }

        @Override
        public String toString() {
            // Example: TEXTLINE of length 80 gives "TEXTLINE (80)", VARCHAR of length 1000000
            // gives "VARCHAR (*)", and PASSWORD shows no length.
            return getName() + (isPassword() ? "" : " (" + (isUnlimited() ? "*" : length) + ")");
        }

        @Override
        public ParameterDataType getParameterDataType() {
            return parameterDataType;
        }

        public void setParameterDataType(ParameterDataType parameterDataType) {
            checkParameterDataType(parameterDataType);
            String oldKey = length + "," + this.parameterDataType;
            // The entry is dropped only if it is this very instance, because after the change its
            // key would no longer describe it. The changed type is not stored under its new key.
            if (typeCache.get(oldKey) == this) typeCache.remove(oldKey);
            initialize(length, parameterDataType);
            // The cached empty value was normalized for the old kind, so it is discarded and
            // rebuilt on next use.
            nullInstance = null;
        }

        // -------------------------------------------------------------------------------------------------------------
        // Object

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            Type type = (Type) o;

            // maxLength is left out because it follows from the kind.
            if (length != type.length) return false;
            if (parameterDataType != type.parameterDataType) return false;

            return true;
        }

        @Override
        public int hashCode() {
            int result = length;
            // Uses the same fields as equals, so equal types hash alike.
            result = 31 * result + parameterDataType.ordinal();
            return result;
        }

        // -------------------------------------------------------------------------------------------------------------
        // PRIVATE

        private void initialize(int length, ParameterDataType parameterDataType) {
            this.length = length;
            this.parameterDataType = parameterDataType;
            // Lengths below 1 are rejected, e.g. 0 throws IllegalArgumentException.
            if (length < 1) throw new IllegalArgumentException("length: " + length);
            // getMaxLengthFor throws for any kind outside the string kinds, so this call also
            // validates the kind.
            maxLength = getMaxLengthFor(parameterDataType);
        }

        private static void checkParameterDataType(ParameterDataType parameterDataType) {
            switch (parameterDataType) {
                // These are the same seven kinds that getMaxLengthFor accepts.
                case DIRECTORY: case FILE: case VARCHAR: case TEXTBLOCK: case CHAR: case TEXTLINE: case PASSWORD:
                    return;
                default:
                    throw new IllegalArgumentException("ParameterDaterType : " + parameterDataType + " not allowed!");
            }
        }

    }

}
