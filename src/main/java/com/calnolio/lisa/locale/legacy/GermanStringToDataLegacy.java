/*
 * Converts strings in a legacy German import format into localized UI data (UIName, UIText,
 * UITextBlock) and plain Name values. A string without braces becomes a global value; a braced
 * part such as "{message;type:value;...}" becomes German (de_DE) text with parameters %1, %2 and
 * so on, decoded from typed tokens, and text before or after the braces is wrapped around it with
 * a "%1%2%3" template. The public entry points check for braces and hand off to the
 * parse...WithBraces methods, which split off the message, run tokenizeParams and
 * decodeTypedValue, and undo escape markers with unescapeLegacy. A Translater token leads back
 * into parseUITextWithBraces, so parsing can recurse; all state is local apart from the static
 * constants.
 */
package com.calnolio.lisa.locale.legacy;

import com.calnolio.base.collection.map.ILinkedMapBuilder;
import com.calnolio.lisa.time.PeriodFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.i18n.UIUnicodeBuilder;
import ln.base_data.locale.LanguageTag;
import ln.base_data.other.UITextBlockGlobalBuilder;
import ln.base_data.text.Name;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.time.TimeUtil;
import ln.base_util.LNStringTokenizer;
import ln.base_util.StringUtil;
import ln.imdb.string.WrongCharacterException;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Convert strings from legacy German format to fully-fledged Data.
 */
public class GermanStringToDataLegacy {
	
	/**
	 * The char forms are compile-time constants, so they can serve as case labels in
	 * parseUITextBlockFromBraces; the String forms are used with contains, indexOf and replace.
	 */
	private static final char openBraceChar = '{';
	private static final char closeBraceChar = '}';
	private static final String openBrace = "{";
	private static final String closeBrace = "}";
	private static final String emptyString = "";

	@NotNull
	public static UIName getUINameByImport(LNElement parentElement, String attributeName) {
		// A missing or empty attribute falls through to UIName.NIL in the string overload.
		String nameStr = XMLUtil.getStringOrNull(parentElement, attributeName);
		return getUINameByImport(nameStr);
	}

	@NotNull
	public static UIName getUINameByImport(String nameStr) {
		// Brace parsing is used only when the string contains both '{' and '}'; a string with just
		// one of them is taken literally as a global name.
		if (nameStr == null || nameStr.isEmpty())
			return UIName.NIL;
		else if (nameStr.contains(openBrace) && nameStr.contains(closeBrace))
			return parseUINameWithBraces(nameStr);
		else
			return UIName.GLOBAL(Name.safeValueOf(nameStr).stringValue());
	}

	@NotNull
	public static Name getNameByImport(LNElement parentElement, String attributeName) {
		// Unlike the UI variants, this has no brace handling, so a braced string is passed to
		// Name.safeValueOf as it stands.
		final String nameString = XMLUtil.getStringOrNull(parentElement, attributeName);
		if (nameString == null || nameString.isEmpty()) {
			return Name.NIL;
		} else {
			return Name.safeValueOf(nameString);
		}
	}

	@NotNull
	public static UIText getUITextByImport(LNElement parentElement, String attributeName) {
		String textStr = XMLUtil.getStringOrNull(parentElement, attributeName);
		// Same three-way choice as the UIName import: NIL for null or empty, brace parsing when
		// both braces occur, otherwise a global text.
		if (textStr == null || textStr.isEmpty())
			return UIText.NIL;
		else if (textStr.contains(openBrace) && textStr.contains(closeBrace))
			return parseUITextWithBraces(textStr);
		else 
			return UIText.GLOBAL(Text.safeValueOf(textStr).stringValue());
	}

	@NotNull
	public static UITextBlock getUITextBlockByImport(LNElement parentElement, String attributeName) {
		String textBlockStr = XMLUtil.getStringOrNull(parentElement, attributeName);
		if (textBlockStr == null || textBlockStr.isEmpty())
			return UITextBlock.NIL;
		else if (textBlockStr.contains(openBrace) && textBlockStr.contains(closeBrace))
			return parseUITextBlockWithBraces(textBlockStr);
		else
			return UITextBlock.GLOBAL(TextBlock.safeValueOf(textBlockStr).stringValue());
	}

	/**
	 * Converts a string in legacy format to an UIText with one text, and possibly the given list of params.
	 */
	@NotNull
	public static UIText convertToUIText(@Nullable final String str, @NotNull List<String> params) {
		// A null message yields NIL even when params are given, so the params are never converted.
		if (str == null) {
			return UIText.NIL;
		}

		// Each param is converted on its own, without params of its own, and stored under "%1",
		// "%2" and so on in list order; because of this recursion a param string may carry braces
		// itself.
		final ILinkedMapBuilder<Text, UIText> paramsBuilder = ILinkedMapBuilder.of();
		if (!params.isEmpty()) {
			for (int i = 0; i < params.size(); i++) {
				final String p = params.get(i);
				paramsBuilder.force(Text.valueOf("%" + (i + 1)), convertToUIText(p, Collections.emptyList()));
			}
		}

		// Only the first '{' and the first '}' are used; any later braces stay inside the
		// extracted content or suffix.
		if (str.contains("{") && str.contains("}")) {
			final ILinkedMapBuilder<LanguageTag, Text> textBuilder = ILinkedMapBuilder.of();
			final int leftBrace = str.indexOf("{");
			final int rightBrace = str.indexOf("}");
			// Example "ab{cd}ef": leftBrace 2, rightBrace 5, textLength 7, so the prefix is "ab",
			// the braced text is "cd" and the suffix is substring(6, 8), "ef".
			final int textLength = str.length() - 1;

			final Text prefix = leftBrace > 0 ? Text.safeValueOf(str.substring(0, leftBrace)) : Text.NIL;
			final Text suffix = rightBrace < textLength ? Text.safeValueOf(str.substring(rightBrace + 1, textLength + 1))
					: Text.NIL;

			// The braced content is stored under de_DE, while unbraced input below is stored under
			// LanguageTag.NIL.
			textBuilder.force(LanguageTag.de_DE, Text.safeValueOf(str.substring(leftBrace + 1, rightBrace)));
			// The params map is attached only to this braced text, not to the "%1%2%3" wrapper
			// built below.
			final UIText braceText = UIText.valueOf(
					ReadableDataMap.valueOf(textBuilder.build()),
					ReadableDataMap.valueOf(paramsBuilder.build())
			);

			if (prefix.isNIL() && suffix.isNIL()) {
				return braceText;
			}

			return UIText.textGlobal("%1%2%3").param("%1", prefix).param("%2", braceText)
					.param("%3", suffix).build();
		} else {
			return UIText.valueOf(
					ReadableDataMap.valueOf(ILinkedMapBuilder.<LanguageTag, Text>of()
							.inject(LanguageTag.NIL, Text.safeValueOf(str))
							.build()),
					ReadableDataMap.valueOf(paramsBuilder.build())
			);
		}
	}

	/**
	 * Returns a global UITextBlock that is parsed (if that is possible and necessary) from the given import string.
	 */
	@NotNull
	public static UITextBlock getCascadingUITextBlock(@Nullable String str) {
		// Unlike convertToUIText, an empty string also gives NIL here.
		if (str == null || str.length() == 0) {
			return UITextBlock.NIL;
		}

		// Only '{' selects the parsing path; without it the whole string is unescaped and kept as
		// one global block.
		if (!str.contains(String.valueOf(openBraceChar))) {
			return UITextBlock.GLOBAL(TextBlock.safeValueOf(unescapeLegacy(str)).stringValue());
		} else {
			return parseUITextBlockFromBraces(str);
		}
	}

	/**
	 * Copies text outside braces literally and parses each braced part as a text block with params.
	 */
	@NotNull
	private static UITextBlock parseUITextBlockFromBraces(@NotNull String str) {
		// Scans one character at a time: text outside braces is appended literally, one character
		// per append and without unescaping, while text inside braces is gathered and parsed at
		// the closing brace.
		final UITextBlockGlobalBuilder builder = UITextBlockGlobalBuilder.create();
		StringBuilder braceContent = new StringBuilder();
		boolean inBraces = false;

		for (char c : str.toCharArray()) {
			switch (c) {
				// A second '{' before a '}' only sets the flag again, so nested braces are
				// flattened into one content run and the inner '{' is not kept.
				case openBraceChar:
					inBraces = true;
					break;
				case closeBraceChar:
					// A '}' also fires when no brace is open, in which case the empty buffer is
					// parsed and appended.
					builder.append(parseTextBlockWithParams(braceContent.toString()));
					inBraces = false;
					braceContent = new StringBuilder();
					break;
				default:
					if (inBraces) {
						braceContent.append(c);
						// Here continue applies to the for loop, so a character inside braces is
						// not also appended as literal text.
						continue;
					}

					builder.append(String.valueOf(c));
					break;
			}
		}
		// Characters gathered after a '{' that is never closed are not appended to the result.
		return builder.toUITextBlock();
	}

	/**
	 * @throws UnsupportedOperationException always
	 */
	@NotNull
	private static UIText unsupportedUIText(@NotNull String str) {
		// The declared return type allows this to appear on the right-hand side of an assignment
		// in parseUITextWithParams, where the throw leaves that branch.
		throw new UnsupportedOperationException("snh: legacy is not supported");
	}
	
	/**
	 * @throws UnsupportedOperationException always
	 */
	@NotNull
	private static UIName unsupportedUIName(@NotNull String str) {
		// Used the same way by parseUINameWithParams; it is reached, for instance, when a String
		// param unescapes "&(1x&)1" to "{x}".
		throw new UnsupportedOperationException("snh: legacy is not supported");
	}

	@NotNull
	static UIText parseUITextWithBraces(@NotNull final String str) {
		// Callers have already checked that both braces occur, so neither index is -1 here.
		final int leftBrace = str.indexOf(openBrace); // left brace
		final int rightBrace = str.indexOf(closeBrace); // right brace

		final int textLength = str.length() - 1;

		// When the braces enclose the whole string, every brace is removed, inner ones included,
		// before the content is parsed.
		if (leftBrace == 0 && rightBrace == textLength) {
			return parseUITextWithParams(str.replace(openBrace, emptyString).replace(closeBrace, emptyString));
		} else if (rightBrace < leftBrace) {
			throw new IllegalStateException(
					"snh: legacy: braces corrupt: left index " + leftBrace + "; right index " + rightBrace);
		}

		final Text prefix = leftBrace > 0 ? Text.safeValueOf(str.substring(0, leftBrace)) : Text.NIL;
		final Text suffix = rightBrace < textLength ? Text.safeValueOf(str.substring(rightBrace + 1, textLength + 1))
				: Text.NIL;

		// Uses isEmpty rather than the isNIL check of the UITextBlock variant, so a prefix or
		// suffix that is empty but not NIL also leads to the unwrapped result.
		if (prefix.isEmpty() && suffix.isEmpty()) {
			return parseUITextWithParams(str.substring(leftBrace + 1, rightBrace));
		}

		// Example "x{a;int:5}": leftBrace 1 and rightBrace 9 equal textLength, so the prefix is
		// "x", the suffix is NIL, and the result wraps "x" around the parsed "a" that has %1 set
		// to 5.
		return UIText.textGlobal("%1%2%3").param("%1", prefix)
				.param("%2", parseUITextWithParams(str.substring(leftBrace + 1, rightBrace)))
				.param("%3", suffix).build();
	}
	
	@NotNull
	static UIName parseUINameWithBraces(@NotNull final String str) {
		final int leftBrace = str.indexOf(openBrace); // left brace
		final int rightBrace = str.indexOf(closeBrace); // right brace

		final int textLength = str.length() - 1;

		// Same structure as parseUITextWithBraces, but the inner part is parsed as a name and the
		// result is built from a global name template.
		if (leftBrace == 0 && rightBrace == textLength) {
			return parseUINameWithParams(str.replace(openBrace, emptyString).replace(closeBrace, emptyString));
		} else if (rightBrace < leftBrace) {
			throw new IllegalStateException(
					"snh: legacy: braces corrupt: left index " + leftBrace + "; right index " + rightBrace);
		}

		final Text prefix = leftBrace > 0 ? Text.safeValueOf(str.substring(0, leftBrace)) : Text.NIL;
		final Text suffix = rightBrace < textLength ? Text.safeValueOf(str.substring(rightBrace + 1, textLength + 1))
				: Text.NIL;

		if (prefix.isEmpty() && suffix.isEmpty()) {
			return parseUINameWithParams(str.substring(leftBrace + 1, rightBrace));
		}
		
		return UIName.nameGlobal("%1%2%3").param("%1", prefix)
				.param("%2", parseUINameWithParams(str.substring(leftBrace + 1, rightBrace)))
				.param("%3", suffix).build();
	}

	@NotNull
	static UITextBlock parseUITextBlockWithBraces(@NotNull final String str) {
		final int leftBrace = str.indexOf(openBrace); // left brace
		final int rightBrace = str.indexOf(closeBrace); // right brace

		final int textLength = str.length() - 1;

		// Same structure again, except that the prefix and suffix are kept as TextBlock values, so
		// their line breaks are accepted.
		if (leftBrace == 0 && rightBrace == textLength) {
			return parseTextBlockWithParams(str.replace(openBrace, emptyString).replace(closeBrace, emptyString));
		} else if (rightBrace < leftBrace) {
			throw new IllegalStateException(
					"snh: legacy: braces corrupt: left index " + leftBrace + "; right index " + rightBrace);
		}

		final TextBlock prefix = leftBrace > 0 ? TextBlock.safeValueOf(str.substring(0, leftBrace)) : TextBlock.NIL;
		final TextBlock suffix = rightBrace < textLength ? TextBlock.safeValueOf(str.substring(rightBrace + 1, textLength + 1))
				: TextBlock.NIL;

		if (prefix.isNIL() && suffix.isNIL()) {
			return parseTextBlockWithParams(str.substring(leftBrace + 1, rightBrace));
		}

		return UITextBlock.textGlobal("%1%2%3").param("%1", prefix)
				.param("%2", parseTextBlockWithParams(str.substring(leftBrace + 1, rightBrace)))
				.param("%3", suffix).build();
	}

	@NotNull
	private static UITextBlock parseTextBlockWithParams(@NotNull final String str) {
		// Only the first ';' separates the message from its params; later semicolons delimit
		// params, so a literal ';' inside the message must be written as "&,".
		final int firstSemicolonIndex = str.indexOf(";"); // semicolon

		if (firstSemicolonIndex > -1) {
			final String message = unescapeLegacy(str.substring(0, firstSemicolonIndex));
			final String paramString = str.substring(firstSemicolonIndex + 1);
			
			List<Object> params;
			try {
				params = tokenizeParams(paramString);
			} catch (WrongCharacterException e) {
				throw new IllegalStateException(e);
			}
			int number = 1;
			// The message is unescaped before it is stored, but the no-semicolon branch below
			// stores the raw string without unescaping it.
			final UIUnicodeBuilder.TextPart builder = UITextBlock.text(LanguageTag.de_DE, TextBlock.safeValueOf(message).stringValue());
			for (Object param : params) {
				Data p;
				// Values decoded from Period or Translater tokens may already be Data and are used
				// unchanged; numbers and date-times go through their toString below.
				if (param instanceof Data) {
					p = (Data)param;
				} else if (param instanceof String) {
					String paramStr = (String)param;
					if (paramStr.isEmpty()) {
						p = Text.NIL;
					} else if (paramStr.contains(openBrace) && paramStr.contains(closeBrace)) {
						// Only the text-block parser accepts braces inside a String param, parsing
						// them recursively; the UIText and UIName parsers throw instead.
						p = parseUITextBlockFromBraces(paramStr);
					} else if (paramStr.contains("\n")) {
						p = TextBlock.safeValueOf(paramStr);
					} else {
						p = Text.safeValueOf(paramStr);
					}
				} else {
					p = TextBlock.safeValueOf(param.toString());
				}
				// Params are numbered from 1 in token order, so "msg;int:3;String:x" sets %1 to
				// "3" and %2 to "x".
				builder.param("%" + (number++), p);
			}
			return (UITextBlock) builder.build();
		} else {
			return UITextBlock.text(LanguageTag.de_DE, str).build();
		}
	}

	@NotNull
	private static UIText parseUITextWithParams(@NotNull final String str) {
		final int firstSemicolonIndex = str.indexOf(";"); // semicolon

		if (firstSemicolonIndex > -1) {
			final String message = unescapeLegacy(str.substring(0, firstSemicolonIndex));
			final String paramString = str.substring(firstSemicolonIndex + 1);
			
			List<Object> params;
			try {
				params = tokenizeParams(paramString);
			} catch (WrongCharacterException e) {
				throw new IllegalStateException(e);
			}
			int number = 1;
			// Mirrors parseTextBlockWithParams, except that every non-Data param becomes a Text,
			// including those containing line breaks.
			final UIUnicodeBuilder.TextPart builder = UIText.text(LanguageTag.de_DE, Text.safeValueOf(message).stringValue());
			for (Object param : params) {
				Data p;
				if (param instanceof Data) {
					p = (Data)param;
				} else if (param instanceof String) {
					String paramStr = (String)param;
					if (paramStr.isEmpty()) {
						p = Text.NIL;
					} else if (paramStr.contains(openBrace) && paramStr.contains(closeBrace)) {
						p = unsupportedUIText(paramStr);
					} else {
						p = Text.safeValueOf(paramStr);
					}
				} else {
					p = Text.safeValueOf(param.toString());
				}
				builder.param("%" + (number++), p);
			}
			return (UIText) builder.build();
		} else {
			return UIText.text(LanguageTag.de_DE, str).build();
		}
	}
	
	@NotNull
	private static UIName parseUINameWithParams(@NotNull final String str) {
		final int firstSemicolonIndex = str.indexOf(";"); // semicolon

		if (firstSemicolonIndex > -1) {
			final String message = unescapeLegacy(str.substring(0, firstSemicolonIndex));
			final String paramString = str.substring(firstSemicolonIndex + 1);
			
			List<Object> params;
			try {
				params = tokenizeParams(paramString);
			} catch (WrongCharacterException e) {
				throw new IllegalStateException(e);
			}
			int number = 1;
			// The message and every plain param become Name values, and an empty String param
			// becomes Name.NIL.
			final UIUnicodeBuilder.TextPart builder = UIName.name(LanguageTag.de_DE, Name.safeValueOf(message).stringValue());
			for (Object param : params) {
				Data p;
				if (param instanceof Data) {
					p = (Data)param;
				} else if (param instanceof String) {
					String paramStr = (String)param;
					if (paramStr.isEmpty()) {
						p = Name.NIL;
					} else if (paramStr.contains(openBrace) && paramStr.contains(closeBrace)) {
						p = unsupportedUIName(paramStr);
					} else {
						p = Name.safeValueOf(paramStr);
					}
				} else {
					p = Name.safeValueOf(param.toString());
				}
				builder.param("%" + (number++), p);
			}
			return (UIName) builder.build();
		} else {
			return UIName.name(LanguageTag.de_DE, str).build();
		}
	}

	/**
	 * @throws WrongCharacterException if a token cannot be decoded
	 */
	@NotNull
	private static List<Object> tokenizeParams(@NotNull final String paramsStr) throws WrongCharacterException {
        // The tokens are split on ';' and decoded in order, so the result's indices match the %n
        // numbering used by the callers.
        final LNStringTokenizer t = new LNStringTokenizer(paramsStr, ";");
        final List<Object> result = new ArrayList<>(2);
        while (t.hasMoreTokens()) {
        	final String o = t.nextToken();
        	result.add(decodeTypedValue(o));
        }
        return result;
	}
	
	/**
	 * Decodes a value of the form "type:value".
	 * @throws WrongCharacterException if an unknown type occurs or there is no type token.
	 */
	private static Object decodeTypedValue(String typedValue) throws WrongCharacterException {
		// Only the first ':' splits type from value, so "String:a:b" decodes to "a:b".
		final int valueSeperator = typedValue.indexOf(':');
		if(valueSeperator == -1) throw new WrongCharacterException(
				TextBlock.safeValueOf("could not decode " + typedValue));
		final String type = typedValue.substring(0, valueSeperator);
		final String rawValue = typedValue.substring(valueSeperator + 1);
		
		// Type names are matched case-sensitively; Integer.valueOf and Long.valueOf throw
		// NumberFormatException on bad digits, which is not caught as a WrongCharacterException.
		if(type.equals("int"))
			return Integer.valueOf(rawValue);
		else if(type.equals("long"))
			return Long.valueOf(rawValue);
		else if(type.equals("Period"))
			return PeriodFactory.createPeriod(rawValue);
		else if(type.equals("DayTime")) {
			// The legacy long is first converted to a UTC time, and the result is returned as a
			// LocalDateTime without a zone.
			long legacyTime = Long.parseLong(rawValue);
			return TimeUtil.legacyLongToUTC(legacyTime).toLocalDateTime();
		} else if (type.equals("String"))
			return unescapeLegacy(rawValue);
		else if (type.equals("Translater"))
			return decodeTranslater(rawValue);
		else throw new WrongCharacterException(
				TextBlock.safeValueOf("could not decode '" + typedValue + "': Unknown type"));
	}
	
	private static String unescapeLegacy(String string) {
		// The two arrays are parallel, each marker mapping to the character at the same index;
		// "&AND" comes after "&,", so "&AND," becomes "&," and is not turned into ";".
		final String[] legacyMarkers = {"&,", "&)1", "&(1", "&)2", "&(2", "&AND", "&PERCENT"};
		final String[] normalEquivalents = {";", "}", "{", "]", "[", "&", "%"};
		
		for(int i = 0; i < legacyMarkers.length; i++)
			string = StringUtil.replace(string, legacyMarkers[i], normalEquivalents[i]);
		
		return string;
	}

	@NotNull
	private static Data decodeTranslater(String typedValue) {
		// Everything after the first '=' is the content; when '=' is the last character the
		// content is empty and the result is Text.NIL, and with no '=' at all indexOf gives -1 and
		// the whole string is used.
		final int valueSeperator = typedValue.indexOf('=');
		final String content = (valueSeperator == typedValue.length() - 1) ? emptyString
				: unescapeLegacy(typedValue.substring(valueSeperator + 1));
		if (content == null || content.isEmpty())
			return Text.NIL;
		else if (content.contains(openBrace) && content.contains(closeBrace))
			return parseUITextWithBraces(content);
		else
			return Text.safeValueOf(content);
	}

}
