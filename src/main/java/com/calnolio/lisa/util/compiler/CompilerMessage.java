package com.calnolio.lisa.util.compiler;

import com.calnolio.lisa.datawrapper.utils.PropertyMapDataUtil;
import com.calnolio.lisa.locale.legacy.GermanStringToDataLegacy;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.Data;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.num.Int32;
import ln.base_data.text.Text;
import ln.base_data.text.VarChar;
import ln.base_encode.Encodings;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A single message of a java compiler run, with its type, the affected file and
 * its position in the source code.
 *
 */
public class CompilerMessage implements Serializable {
    private static final String PROPERTY_TYPE = "type";
    private static final String PROPERTY_FILE_NAME = "fileName";
    private static final String PROPERTY_START_POSITION = "startPosition";
    private static final String PROPERTY_END_POSITION = "endPosition";
    private static final String PROPERTY_LINE = "line";
    private static final String PROPERTY_COLUMN = "column";
    private static final String PROPERTY_MESSAGE = "message";

    /**
     * Joins messages with newlines, for example two messages give "A\nB". Returns null, not "",
     * when the list is empty.
     */
    public static String toMessage(List<CompilerMessage> messages) {
        StringBuilder writer = new StringBuilder();
        int count = 0;
        for (CompilerMessage item : messages) {
            // The post-increment makes only the first item skip the separator.
            if (count++ > 0) {
                writer.append('\n');
            }
            writer.append(item.toString());
        }

        if (writer.length() == 0) {
            return null;
        }

        return writer.toString();
    }

    /**
     * Enumeration of the different types of compilation messages: errors, warnings and infos.
     */
    public enum Type {

        /**
         * Compilation error.
         */
        ERROR,

        /**
         * Compilation warning.
         */
        WARNING,
        /**
         * Compilation info.
         */
        INFO

    }

    private Type type;
    @Nullable
    private String fileName;
    private int startPosition;
    private int endPosition;
    private int line;
    private int column;
    /**
     * A translatable data block rather than a plain string. It is serialized through Encodings in
     * XML and stored as-is in property maps.
     */
    private Data message;

    /**
     * Creates a new compilation message.
     */
    public CompilerMessage(Type type, @Nullable String fileName, int startPosition,
                           int endPosition, int line, int column, @NotNull Data message) {
        super();

        this.type = type;
        this.fileName = fileName;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.line = line;
        this.column = column;
        this.message = message;
    }

    public CompilerMessage(LNElement elem) {
        super();

        readFromXML(elem);
    }

    public CompilerMessage(ReadableDataMap<Text, Data> result) {
        super();

        Map<String, Data> messageDataMap = PropertyMapDataUtil.unwrapPropertyMap(result);
        // Unknown type names make valueOf throw. Missing numeric keys fail on unboxing.
        this.type = Type.valueOf(((Text) messageDataMap.get(PROPERTY_TYPE)).stringValue());
        // A null fileName from toData goes through VarChar.valueOf; reading it back depends on
        // that wrapper.
        this.fileName = ((VarChar) messageDataMap.get(PROPERTY_FILE_NAME)).stringValue();
        this.startPosition = ((Int32) messageDataMap.get(PROPERTY_START_POSITION)).intValue();
        this.endPosition = ((Int32) messageDataMap.get(PROPERTY_END_POSITION)).intValue();
        this.line = ((Int32) messageDataMap.get(PROPERTY_LINE)).intValue();
        this.column = ((Int32) messageDataMap.get(PROPERTY_COLUMN)).intValue();
        this.message = messageDataMap.get(PROPERTY_MESSAGE);
    }

    /**
     * Returns the type of this message.
     */
    public Type getType() {
        return this.type;
    }

    /**
     * Returns the affected file name of this message. If the message is associated with the whole
     * compilation run, there is no affected file name and the returned value will be {@code null}.
     */
    @Nullable
    public String getFileName() {
        return this.fileName;
    }

    /**
     * Returns the start position in the source code, in characters.
     */
    public int getStartPosition() {
        return this.startPosition;
    }

    /**
     * Returns the end position in the source code, in characters.
     */
    public int getEndPosition() {
        return this.endPosition;
    }

    /**
     * Returns the line in the source code of this message.
     */
    public int getLine() {
        return this.line;
    }

    /**
     * Returns the column in the source code of this message.
     */
    public int getColumn() {
        return this.column;
    }

    /**
     * Sets the new message text of this message.
     *
     * @param message The new message text.
     */
    public void setMessage(@NotNull Data message) {
        this.message = message;
    }

    /**
     * Returns this message's translatable text block.
     */
    @NotNull
    public Data getMessage() {
        return this.message;
    }

    /**
     * Returns a representative String of this object for debugging purposes.
     */
    @Override
    public String toString() {
        return this.type + " [" + this.line + ':' + this.column + "]: " + this.message;
    }

    public LNElement getXMLElement(String elementTagName) {
        LNElement elem = new LNElement(elementTagName);
        elem.setAttribute(PROPERTY_TYPE, XMLUtil.toString(this.type.name()));
        elem.setAttribute(PROPERTY_FILE_NAME, XMLUtil.toString(this.fileName));
        elem.setAttribute(PROPERTY_START_POSITION, XMLUtil.toString(this.startPosition));
        elem.setAttribute(PROPERTY_END_POSITION, XMLUtil.toString(this.endPosition));
        elem.setAttribute(PROPERTY_LINE, XMLUtil.toString(this.line));
        elem.setAttribute(PROPERTY_COLUMN, XMLUtil.toString(this.column));
        // Always written as "messageData"; the "message" attribute is only read, for older XML.
        elem.setAttribute("messageData", Encodings.encodeToXML(this.message));

        return elem;
    }

    public ReadableDataMap<Text, Data> toData() {
        Map<String, Data> messageDataMap = new HashMap<>();
        messageDataMap.put(PROPERTY_TYPE, Text.valueOf(this.type.name()));
        messageDataMap.put(PROPERTY_FILE_NAME, VarChar.valueOf(this.fileName));
        messageDataMap.put(PROPERTY_START_POSITION, Int32.valueOf(this.startPosition));
        messageDataMap.put(PROPERTY_END_POSITION, Int32.valueOf(this.endPosition));
        messageDataMap.put(PROPERTY_LINE, Int32.valueOf(this.line));
        messageDataMap.put(PROPERTY_COLUMN, Int32.valueOf(this.column));
        messageDataMap.put(PROPERTY_MESSAGE, this.message);

        return PropertyMapDataUtil.wrapPropertyMap(messageDataMap);
    }

    //-------------------------------------------
    // private methods
    //-------------------------------------------

    private void readFromXML(LNElement elem) {
        // Reads the same attribute names that getXMLElement writes, through the PROPERTY_
        // constants.
        this.type = Type.valueOf(XMLUtil.getString(elem, "type"));
        this.fileName = XMLUtil.getString(elem, "fileName");
        this.startPosition = XMLUtil.getInteger(elem, "startPosition");
        this.endPosition = XMLUtil.getInteger(elem, "endPosition");
        this.line = XMLUtil.getInteger(elem, "line");
        this.column = XMLUtil.getInteger(elem, "column");

        // message
        if(XMLUtil.containsAttribute(elem, "message")){
            this.message = GermanStringToDataLegacy.getUITextBlockByImport(elem, "message");
        } else {
            this.message = Encodings.decodeFromXML(XMLUtil.getString(elem, "messageData"));
        }
    }

}
