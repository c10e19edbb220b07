/*
 * Collects the output of a compiler run: compiled byte code keyed by class name, compiler
 * messages, and whether a compiler was available. A result can be built empty, from a single
 * error, from an XML element or from a property map. getXMLElement and fillPropertiesMap write it
 * back using the same key layouts the matching read methods expect. updateBy merges another result
 * into this one while holding the message write lock. The exposed read and write locks let callers
 * coordinate access to the shared message list.
 */
package com.calnolio.lisa.util.compiler;

import com.calnolio.base.collection.JdkCollectionBridge;
import com.calnolio.base.collection.list.IList;
import com.calnolio.lisa.datawrapper.utils.PropertyMapDataUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ln.base_data.Data;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.other.Binary;
import ln.base_data.other.Bool;
import ln.base_data.text.Text;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Object to summarize the result of a java compiler run with given source code
 * and class path. The object includes all compiled classes (represented by
 * their byte code) and potential error or warning messages.
 *
 */
public class CompilationResult implements Serializable {
    /**
     * Appended after the caller's prefix and a dot to form the key of the class byte map, so
     * prefix "x" gives "x.classes".
     */
    public static final String PROPERTY_CLASSES = "classes";

    private static final String PROPERTY_MESSAGES = "messages";
    private static final String PROPERTY_COMPILER_FOUND = "compilerFound";

    /**
     * Maps a class name to its byte code; a later put for the same name replaces the earlier
     * bytes.
     */
    private final Map<String, byte[]> classBytes = new HashMap<>();
    private List<CompilerMessage> messages = new ArrayList<>();
    private boolean compilerFound;
    /**
     * Guards the message list for callers that take the locks returned below; within this class
     * only updateBy acquires it.
     */
    private final ReentrantReadWriteLock messageLock = new ReentrantReadWriteLock();

    public CompilationResult() {
        this(true);
    }

    public CompilationResult(boolean compilerFound) {
        super();

        this.compilerFound = compilerFound;
    }

    /**
     * Creates a result holding a single error message.
     *
     * @param compilerFound flag whether compiler was found
     * @param data          the error message
     */
    CompilationResult(boolean compilerFound, @NotNull Data data) {
        this(compilerFound);
        // The file name and positions are unknown here, so null and -1 values tie the message to
        // the whole run and not to a place in a file.
        messages.add(new CompilerMessage(CompilerMessage.Type.ERROR, null, -1, -1, -1, -1, data));
    }

    public CompilationResult(LNElement element) {
        super();
        readFromXML(element);
    }

    public CompilationResult(Map<String, Data> result, String prefix) {
        super();
        readFromPropertyMap(result, prefix);
    }

    public Iterator<Map.Entry<String, byte[]>> getEntryIterator() {
        return this.classBytes.entrySet().iterator();
    }

    public byte[] getClassBytes(String className) {
        return this.classBytes.get(className);
    }

    public boolean noCompilerFound() {
        return !this.compilerFound;
    }

    /**
     * A missing compiler counts as an error even with no messages. Otherwise a single ERROR
     * message is enough, while warnings and infos alone never make the result an error.
     */
    public boolean isError() {
        if (!this.compilerFound) {
            return true;
        }

        for (CompilerMessage message : this.messages) {
            if (message.getType() == CompilerMessage.Type.ERROR) {
                return true;
            }
        }

        return false;
    }

    public ReentrantReadWriteLock.ReadLock getCompilerMessageReadLock() {
        return this.messageLock.readLock();
    }

    public ReentrantReadWriteLock.WriteLock getCompilerMessageWriteLock() {
        return this.messageLock.writeLock();
    }

    /**
     * Returns the live list itself, so changes made through it change this result; hold the
     * message locks when another thread may call updateBy.
     */
    public List<CompilerMessage> getCompilerMessageList() {
        return this.messages;
    }

    /**
     * Each class becomes a MapEntry child with its name and bytes as attributes, and each message
     * becomes a CompilerMessage child; readFromXML reads back the same tag and attribute names.
     */
    public LNElement getXMLElement(String elementTagName) {
        LNElement elem = new LNElement(elementTagName);
        for (Map.Entry<String, byte[]> entry : this.classBytes.entrySet()) {
            LNElement entryElem = new LNElement("MapEntry");
            entryElem.setAttribute("javaClassName", XMLUtil.toString(entry.getKey()));
            entryElem.setAttribute("javaCode", XMLUtil.toString(entry.getValue()));
            elem.addChild(entryElem);
        }

        for (CompilerMessage message : messages) {
            elem.addChild(message.getXMLElement("CompilerMessage"));
        }

        elem.setAttribute("compilerFound", XMLUtil.toString(this.compilerFound));

        return elem;
    }

    public void fillPropertiesMap(Map<String, Data> output, String prefix) {
        Map<String, Data> classDataMap = new HashMap<>();
        this.classBytes.forEach((k, b) -> classDataMap.put(k, Binary.valueOf(b)));
        output.put(prefix + '.' + PROPERTY_CLASSES, PropertyMapDataUtil.wrapPropertyMap(classDataMap));

        output.put(prefix + '.' + PROPERTY_MESSAGES, ReadableDataList.valueOf(IList.ofAll(
                JdkCollectionBridge.asYdkObjectIterable(this.messages).map(CompilerMessage::toData))));
        // Unlike the other two entries, this key has no prefix, and readFromPropertyMap looks it
        // up without a prefix as well.
        output.put(PROPERTY_COMPILER_FOUND, Bool.valueOf(this.compilerFound));
    }

    public boolean isEmpty() {
        return this.classBytes.isEmpty() && this.messages.isEmpty();
    }

    /**
     * Remove class bytes of every classes
     */
    public void removeByteCode() {
        this.classBytes.clear();
    }

    /**
     * Merging a result into itself is skipped, since addAll would otherwise append every message a
     * second time. Class bytes from the other result overwrite same-named entries here.
     */
    public synchronized void updateBy(CompilationResult compileResult) {
        this.messageLock.writeLock().lock();
        try {
            if (this != compileResult) {
                compileResult.getEntryIterator().forEachRemaining(e -> this.classBytes.put(e.getKey(), e.getValue()));
                this.messages.addAll(compileResult.messages);
                // The merged result has a compiler only if both sides had one; true merged with
                // false gives false.
                this.compilerFound = compileResult.compilerFound && this.compilerFound;
            }
        } finally {
            this.messageLock.writeLock().unlock();
        }
    }

    //-------------------------------------------
    // package private methods
    //-------------------------------------------

    void putClassBytes(String className, byte[] bytes) {
        this.classBytes.put(className, bytes);
    }

    void addMessage(CompilerMessage message) {
        this.messages.add(message);
    }

    //-------------------------------------------
    // private methods
    //-------------------------------------------

    @SuppressWarnings("unchecked")
    private void readFromXML(LNElement elem) {
        // Entries are read in document order, so a repeated class name keeps the bytes of its last
        // entry.
        for (LNElement child : (List<LNElement>) (List) elem.getChildren("MapEntry")) {
            String javaClassName = XMLUtil.getString(child, "javaClassName");
            byte[] javaCode = XMLUtil.getByteArray(child, "javaCode");
            this.classBytes.put(javaClassName, javaCode);
        }

        for (LNElement child : (List<LNElement>) (List) elem.getChildren("CompilerMessage")) {
            this.messages.add(new CompilerMessage(child));
        }

        // The third argument supplies true when the attribute is absent, so XML without it reads
        // as a compiler having been found.
        this.compilerFound = XMLUtil.getBoolean(elem, "compilerFound", true);
    }

    @SuppressWarnings("unchecked")
    private void readFromPropertyMap(Map<String, Data> result, String prefix) {
        // Each section is optional; an absent key leaves the matching collection as it was, which
        // is empty for a new object.
        if (result.containsKey(prefix + '.' + PROPERTY_CLASSES)) {
            ReadableDataMap<Text, Data> classMap = (ReadableDataMap<Text, Data>) result
                    .get(prefix + '.' + PROPERTY_CLASSES);
            PropertyMapDataUtil.unwrapPropertyMap(classMap)
                    .forEach((k, v) -> this.classBytes.put(k, ((Binary) v).getBytes()));
        }
        if (result.containsKey(prefix + '.' + PROPERTY_MESSAGES)) {
            ReadableDataList<ReadableDataMap<Text, Data>> messages = (ReadableDataList<ReadableDataMap<Text, Data>>) result
                    .get(prefix + '.' + PROPERTY_MESSAGES);
            for (ReadableDataMap<Text, Data> messageDataMap : messages) {
                this.messages.add(new CompilerMessage(messageDataMap));
            }
        }
        // A missing flag defaults to Bool.TRUE, the same as the XML reader; a value of another
        // type fails the cast.
        this.compilerFound = ((Bool) result.getOrDefault(PROPERTY_COMPILER_FOUND, Bool.TRUE)).booleanValue();
    }
}
