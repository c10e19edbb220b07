/*
 * Turns an HTML byte stream into well-formed XML bytes in the caller's encoding. The input is
 * read, parsed with Jericho and tidied with SourceFormatter, then passed through a fixed chain of
 * Converter steps. Each step edits the previous step's output and reparses it, so later steps see
 * the earlier edits. The shared ENTITIES map names the five XML entities that stay literal and are
 * used for escaping. Parser warnings and errors go to an optional ProcessLogger through an
 * adapter, and a parser error aborts the conversion with IllegalArgumentException.
 */
package com.calnolio.lisa.util.xml;

import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_util.StringUtil;
import ln.base_util.Tuple;
import ln.base_util.Util;
import ln.source.api.ScriptExecutionException;

import net.htmlparser.jericho.Attribute;
import net.htmlparser.jericho.Attributes;
import net.htmlparser.jericho.CharacterReference;
import net.htmlparser.jericho.Element;
import net.htmlparser.jericho.EndTag;
import net.htmlparser.jericho.Logger;
import net.htmlparser.jericho.OutputDocument;
import net.htmlparser.jericho.Segment;
import net.htmlparser.jericho.Source;
import net.htmlparser.jericho.SourceFormatter;
import net.htmlparser.jericho.StartTag;
import net.htmlparser.jericho.StartTagType;
import net.htmlparser.jericho.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * This class processes html slightly and makes it xml well-formed.
 */

public final class HTMLToXMLHelper {

    /**
     * Bridges Jericho's Logger to ProcessLogger and reports only the error and warn levels as
     * enabled; info and debug throw if called.
     */
    private static class ProcessLoggerAdapter implements Logger {
        ProcessLogger processLogger;

        ProcessLoggerAdapter(ProcessLogger pl) {
            this.processLogger = pl;
        }
        @Override
        public void error(String message) {
            // The error is recorded first and then thrown, so any parser error ends convert with
            // IllegalArgumentException.
            ScriptExecutionException exception = new ScriptExecutionException(new Exception(message));
            processLogger.logError(exception);
            throw new IllegalArgumentException(message);
        }

        @Override
        public void warn(String message) {
            try {
                // If logging the warning throws UserAbortedException, that exception's text is
                // logged as an error and nothing is rethrown, so parsing continues.
                processLogger.logWarning((Data) UIText.DE(message));
            } catch (UserAbortedException e) {
                processLogger.logError((Data) UIText.DE(e.toString()));
            }
        }

        @Override
        public void info(String message) {
            throw new UnsupportedOperationException("Not supported: info");
        }

        @Override
        public void debug(String message) {
            throw new UnsupportedOperationException("Not supported: debug");
        }

        @Override
        public boolean isErrorEnabled() {
            return true;
        }

        @Override
        public boolean isWarnEnabled() {
            return true;
        }

        @Override
        public boolean isInfoEnabled() {
            return false;
        }

        @Override
        public boolean isDebugEnabled() {
            return false;
        }
    }

    /**
     * Each step registers edits on an OutputDocument against positions in the current Source and
     * returns a fresh Source of the edited text. Positions used inside one doConvert therefore
     * always refer to that step's input and never to text it has already changed.
     */
    private static abstract class Converter {
        public Source convert(Source source) {
            OutputDocument out = new OutputDocument(source);
            doConvert(source, out);
            return new Source(out.toString());
        }

        protected abstract void doConvert(Source source, OutputDocument out);
    }

    private static class XmlDeclarationConverter extends Converter {
        private final String encoding;

        XmlDeclarationConverter(String encoding) {
            this.encoding = encoding;
        }

        @Override
        protected void doConvert(Source source, OutputDocument out) {
            // remove 'DOCTYPE' definition
            out.remove(source.getAllTags(StartTagType.DOCTYPE_DECLARATION));

            // Inserted at offset 0 after the DOCTYPE removal. The declared encoding is the same
            // one convert uses to produce the final bytes.
            final String xmlDeclText = "<?xml version=\"1.1\" encoding=\"" + encoding + "\"?>";
            out.insert(0, xmlDeclText);
        }
    }

    private static class CharacterReferenceConverter extends Converter {

        @Override
        protected void doConvert(Source source, OutputDocument out) {
            // Every character reference except the exact texts in ENTITIES is replaced by its
            // literal character. For example, "&euro;" becomes "€" but "&lt;" stays as it is.
            final List<CharacterReference> charRefs = source.getAllCharacterReferences();
            for (CharacterReference charRef : charRefs) {
                // replace character references like &euro; by their character, but keep the XML entities
                if (!ENTITIES.keySet().contains(charRef.toString())) {
                    out.replace(charRef, toReplacement(charRef));
                }
            }
        }

        /**
         * A decoded non-breaking space becomes a plain space instead of the U+00A0 character.
         */
        private static final int NBSP = 160; // unicode of &nbsp

        private CharSequence toReplacement(CharacterReference charRef) {
            final char c = charRef.getChar();
            if (c == NBSP) {
                return " "; // replace &nbsp; by simple space
            } else {
                return c + "";
            }
        }
    }

    private static class EntityEscapingConverter extends Converter {

        @Override
        protected void doConvert(Source source, OutputDocument out) {
            // Only text segments that are not tags and not blank are rewritten, so markup and
            // attribute values stay untouched. A replacement is registered only when the text
            // actually changed.
            Iterator<Segment> it = source.getNodeIterator();
            while (it.hasNext()) {
                Segment seg = it.next();
                final String text = seg.toString();
                if (!(seg instanceof Tag) && !text.trim().isEmpty()) { // do not replace string in tags
                    String adjustedText = unescapeEntities(text);
                    if (!Util.equals(adjustedText, text)) {
                        out.replace(seg, adjustedText);
                    }
                }
            }
        }

        /**
         * Works in two passes: first every '&' that does not start one of the five entities
         * becomes "&amp;", then the literal '<', '>', '"' and ''' become their entities. For
         * example, "a & b < c" becomes "a &amp; b &lt; c". '&' is skipped in the second pass
         * because the first pass already handled it. The map's iteration order does not matter
         * because none of the replaced characters occurs in any entity text.
         */
        private String unescapeEntities(String text) {
            if (text.contains("&")) {
                text = escapeBareAmpersands(text);
            }
            for (Map.Entry<String, String> entityReplacement : ENTITIES.entrySet()) {
                if (text.contains(entityReplacement.getValue())
                        && !entityReplacement.getValue().equals("&")) {
                    text = StringUtil.replace(text, entityReplacement.getValue(), entityReplacement.getKey());
                }
            }
            return text;
        }

        private String escapeBareAmpersands(String text) {
            // Positions are collected left to right and replaced right to left, because each
            // one-character '&' grows to five characters. In "a&b&c" the positions are 1 and 3;
            // replacing 3 first leaves position 1 valid.
            List<Integer> badAmpPositions = new ArrayList<>();
            for (int i = 0; i < text.toCharArray().length; i++) {
                if (text.charAt(i) == '&' && isBareAmpersand(text.substring(i))) {
                    badAmpPositions.add(i);
                }
            }
            // reverse order to avoid offset of position issues
            Collections.reverse(badAmpPositions);
            StringBuilder textBuilder = new StringBuilder(text);
            for (Integer position : badAmpPositions) {
                textBuilder.replace(position, position + 1, AMP_ENTITY);
            }
            return textBuilder.toString();
        }

        /**
         * The text starts at the '&' being tested. It counts as bare unless it begins with one of
         * the five entity texts, so "&amp;x" is kept while "&copy;" or "& x" is escaped.
         */
        private static boolean isBareAmpersand(String text) {
            for (String entity : ENTITIES.keySet()) {
                if (text.startsWith(entity)) {
                    return false;
                }
            }
            return true;
        }
    }

    private static class TagBalancer extends Converter {

        @Override
        protected void doConvert(Source source, OutputDocument out) {
            // The stack holds the names of open elements in document order. Self-closing start
            // tags are not pushed, and XML declarations and comments are skipped by the first
            // character of their name.
            Stack<String> tagStack = new Stack<>();
            Iterator<Segment> it = source.iterator();
            while (it.hasNext()) {
                Segment seg = it.next();
                if (!(seg instanceof Tag)) {
                    continue;
                }
                final Tag tag = (Tag) seg;
                final String tagName = tag.getNameSegment().toString();
                if (tagName.startsWith("?") || tagName.startsWith("!")) {
                    continue; // ignore xml declaration tag and comment tag
                }
                if (tag instanceof StartTag) {
                    if (!((StartTag) tag).isEmptyElementTag()) {
                        tagStack.push(tagName);
                    }
                } else if (tag instanceof EndTag) {
                    // An end tag with no open element of that name is dropped entirely, such as a
                    // stray "</b>".
                    if (!tagStack.contains(tagName)) {
                        out.remove(tag); // drop end tag without matching open start tag
                        continue;
                    }
                    // When the end tag closes an element below the top of the stack, the elements
                    // opened after it are closed explicitly first. For example, with "<b><i>x</b>"
                    // the stack is [b, i]; at "</b>", i is popped and "</i>" is inserted, giving
                    // "<b><i>x</i></b>". The contains check guarantees the loop stops at the
                    // matching name, which the final pop removes.
                    if (Util.equals(tagStack.peek(), tagName)) {
                        tagStack.pop();
                    } else {
                        StringBuilder sb = new StringBuilder();
                        do {
                            String tagToInsert = tagStack.pop();
                            sb.append("</").append(tagToInsert).append(">");
                        } while (!tagStack.isEmpty() && !Util.equals(tagStack.peek(), tagName));

                        int insertPosition = tag.getBegin(); // insert at begin of the tag
                        out.insert(insertPosition, sb.toString());
                        tagStack.pop();
                    }
                }
            }
        }
    }

    private static class ScriptStyleRemover extends Converter {
        @Override
        protected void doConvert(Source source, OutputDocument out) {
            // Collects the ranges of script and style elements, start tag through end tag, and
            // removes each range together with its content.
            List<Tuple<Integer, Integer>> tagList = new ArrayList<>();
            collectRanges("script", tagList, source);
            collectRanges("style", tagList, source);

            Collections.reverse(tagList);
            for (Tuple<Integer, Integer> tag : tagList) {
                out.replace(tag.getElement1(), tag.getElement2(), null);
            }
        }

        /**
         * Names are compared in lowercase. A self-closing start tag clears the pending start, so
         * "<script/>" is never paired. A range is recorded once both a start and an end position
         * are set, and both are then reset for the next pair.
         */
        private void collectRanges(String scriptTag, List<Tuple<Integer, Integer>> tagList,  Source source) {
            Integer startTagPos = null;
            Integer endTagPos = null;
            for (Tag tag : source.getAllTags()) {
                if (Util.equals(tag.getNameSegment().toString().toLowerCase(), scriptTag)) {

                    if (tag instanceof StartTag) {
                        startTagPos = tag.getBegin();
                        if (((StartTag)tag).isEmptyElementTag()) {
                            startTagPos = null;
                        }
                    } else  if (tag instanceof EndTag) {
                        endTagPos = tag.getEnd();
                    }
                }
                if (startTagPos != null && endTagPos != null) {
                    tagList.add(new Tuple<>(startTagPos, endTagPos));
                    startTagPos = null;
                    endTagPos = null;
                }
            }
        }
    }

    private static class DuplicateAttributeRemover extends Converter {
        @Override
        protected void doConvert(Source source, OutputDocument out) {
            // Within each element, an attribute whose key has already been seen is removed, so the
            // first occurrence wins. For example, <a href="x" href="y"> keeps href="x". The key
            // list is reused and cleared for each element.
            List<String> attrKeys = new ArrayList<>();
            for (Element element : source.getAllElements()) {
                Attributes attributes = element.getAttributes();
                if (attributes == null || attributes.isEmpty()) {
                    continue;
                }
                attrKeys.clear();
                for (Attribute attribute : attributes) {
                    String attrKey = attribute.getKey();
                    if (attrKeys.contains(attrKey)) {
                        out.remove(attribute);
                    } else {
                        attrKeys.add(attrKey);
                    }
                }
            }
        }
    }

    private static final String LT = "<";
    private static final String GT = ">";
    private static final String XML_DECLARATION_START = "<?xml version=\"1.1\" encoding=\"";
    private static final String XML_DECLARATION_END = "\"?>";
    private static final String AMP_ENTITY = "&amp;";

    /**
     * The five predefined XML entities, keyed by entity text and valued by their character.
     * CharacterReferenceConverter uses them to keep these references, and EntityEscapingConverter
     * uses them to escape text.
     */
    private static final Map<String, String> ENTITIES = new HashMap<String, String>() {{
        put("&lt;", LT);
        put("&gt;", GT);
        put("&amp;", "&");
        put("&quot;", "\"");
        put("&apos;", "'");
    }};

    public static InputStream convert(
            InputStream in,
            String encoding,
            @Nullable ProcessLogger processLogger) throws IOException {
        Source source = parseSource(in, encoding, processLogger);

        // The order matters. CharacterReferenceConverter runs before EntityEscapingConverter, so a
        // character decoded from a reference such as "&#60;" is escaped again as "&lt;" in text.
        // TagBalancer runs last, on the otherwise final markup.
        List<Converter> converters = Arrays.asList(
                new XmlDeclarationConverter(encoding),
                new ScriptStyleRemover(),
                new DuplicateAttributeRemover(),
                new CharacterReferenceConverter(),
                new EntityEscapingConverter(),
                new TagBalancer()
        );
        for (Converter converter : converters) {
            source = converter.convert(source);
        }
        String result = source.toString();
        // An unknown encoding name causes UnsupportedEncodingException, an IOException, either
        // here or earlier in readAll.
        return new ByteArrayInputStream(result.getBytes(encoding));
    }

    private static Source parseSource(InputStream in, String encoding, ProcessLogger processLogger) throws IOException {
        String html = readAll(in, encoding);
        Source source = new Source(html);
        // When processLogger is null, no adapter is installed and parser messages are not
        // forwarded.
        source.setLogger(processLogger == null ? null : new ProcessLoggerAdapter(processLogger));
        // The tidy pass normalizes tag markup before any converter runs, and the empty indent
        // string adds no indentation.
        SourceFormatter formatter = new SourceFormatter(source);
        formatter.setIndentString("");
        formatter.setTidyTags(true);
        source = new Source(formatter.toString());
        return source;
    }

    private static String readAll(InputStream in, String encoding) throws IOException {
        // Reads line by line and appends '\n' after every line, so CRLF endings become LF and the
        // result always ends with a newline. Closing the reader also closes the given stream.
        BufferedReader br = new BufferedReader(new InputStreamReader(in, encoding));
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = br.readLine()) != null) {
            sb.append(line).append('\n');
        }
        br.close();
        return sb.toString();
    }
}
