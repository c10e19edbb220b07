/*
 * Splits a string with simple inline tags such as "<c_strong>bold</c_strong>" into a list of
 * styled parts. The constructor does all the splitting at once; hasNext and next then walk the
 * list, and createParagraphBlock passes the tokenizer to a new ParagraphBlock's fill. Each part
 * stores only start and end offsets and reads its text from the enclosing tokenizer's string.
 * Parts with the hyperlink style are matched by text against the hyperlink array given to the
 * constructor.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.MediaDocumentSource;
import com.calnolio.lisa.doc.html.HyperlinkContent;
import com.calnolio.lisa.doc.html.MediaContent;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;

import org.jetbrains.annotations.NotNull;

public class PhraseTokenizer {
   /**
    * Name for hyperlink styled tokens
    */
	public static final String HYPELINK_TAG = "hyperlink"; //$NON-NLS-1$
	
	private String text;
	private HyperlinkContent[] hyperlinks = null;
	private List<Part> parts = new ArrayList<Part>();
	private int position = 0;
	
	public PhraseTokenizer(String text) {
		this(text, null);
	}

	public PhraseTokenizer(final @NotNull Data data) {
		// The Data value is turned into its display string first, and that string is then
		// tokenized like plain text.
		this(DisplayDataFormatContextManager.toDisplayString(data), null);
	}

	public PhraseTokenizer(String text, HyperlinkContent[] hyperlinks) {
		this.text = text;
		// Only the array is copied; the HyperlinkContent objects inside it are shared with the
		// caller.
		this.hyperlinks = hyperlinks == null ? null : Arrays.copyOf(hyperlinks, hyperlinks.length);
		tokenize();
	}

	public PhraseTokenizer(final @NotNull Data data, HyperlinkContent[] hyperlinks) {
		this(DisplayDataFormatContextManager.toDisplayString(data), hyperlinks);
	}
	
	public ParagraphBlock createParagraphBlock() {
		return createParagraphBlock(MediaDocumentSource.ID_P_NORMAL);
	}
	
	public ParagraphBlock createParagraphBlock(String paragraphStyleId) {
		ParagraphBlock block = new ParagraphBlock(paragraphStyleId);
		block.fill(this);
		return block;
	}
	
	public boolean hasNext() {
		return position < parts.size();
	}

	/**
	 * There is no bounds check here, so calling this after hasNext returns false makes the list
	 * throw IndexOutOfBoundsException.
	 */
	public Part next() {
		return parts.get(position++);
	}
	
	/**
	 * Tags are not nested; the inner text is taken literally. Example "a<c_strong>b</c_strong>c":
	 * '<' at 1 and '>' at 10 give the plain part [0,1) "a", then the close tag is found at 12,
	 * giving part [11,12) "b" with style c_strong. startPos becomes 12+11=23, and the last pass
	 * adds [23,24) "c". An empty string produces no parts.
	 */
	private void tokenize() {
		int startPos = 0;
		
		outer:
			while (startPos < text.length()) {
				int startTagPos = text.indexOf('<', startPos);
				if (startTagPos == -1) {
					parts.add(new Part(startPos, text.length()));
					break outer;
				}
				
				int endTagPos = text.indexOf('>', startTagPos); 
				// A '<' with no later '>' is not treated as a tag, so everything from startPos on,
				// including the '<', becomes one normal part.
				if (endTagPos == -1) {
					parts.add(new Part(startPos, text.length()));
					break outer;
				}
				
				if (startPos < startTagPos) {
					parts.add(new Part(startPos, startTagPos));
				}
				
				String tagName = text.substring(startTagPos + 1, endTagPos);
				String closeTag = "</" + tagName + ">"; //$NON-NLS-1$ //$NON-NLS-2$
				int closeTagPos = text.indexOf(closeTag, startPos);
				if (closeTagPos == -1) {
					// An opening tag with no matching close tag anywhere after startPos stops
					// tokenizing with an exception that includes the whole text.
					throw new RuntimeException("style tag: <" + tagName + "> is not closed in text: \"" + text + "\"");
				}
				
				if (hyperlinks != null && tagName.equals(HYPELINK_TAG)) {
					parts.add(new Part(endTagPos + 1, closeTagPos, tagName));
				} else {
					// The four known character styles and the hyperlink tag keep the tag name as
					// their style. The inner text of any other tag becomes a normal part, and the
					// tags themselves are dropped.
					switch (tagName) {
					case "c_strong": //$NON-NLS-1$
						parts.add(new Part(endTagPos + 1, closeTagPos, tagName));
						break;
					case "c_italic": //$NON-NLS-1$
						parts.add(new Part(endTagPos + 1, closeTagPos, tagName));
						break;
					case "c_headline": //$NON-NLS-1$
						parts.add(new Part(endTagPos + 1, closeTagPos, tagName));
						break;
					case "c_warning": //$NON-NLS-1$
						parts.add(new Part(endTagPos + 1, closeTagPos, tagName));
						break;
					case HYPELINK_TAG:
						parts.add(new Part(endTagPos + 1, closeTagPos, tagName));
						break;
					default:
						parts.add(new Part(endTagPos + 1, closeTagPos));
						break;
					}
				}
				
				startPos = closeTagPos + closeTag.length();
			}
	}
	
	/**
	 * Holds a half-open range [start, end) into the tokenizer's text together with its style id.
	 */
	public class Part {
		private int start;
		private int end;
		private String style;
		
		private Part(int start, int end) {
			this(start, end, MediaDocumentSource.ID_C_NORMAL);
		}
		
		private Part(int start, int end, String style) {
			this.start = start;
			this.end = end;
			this.style = style;
		}
		
		public String getText() {
			return text.substring(start, end);
		}
		
		public MediaContent getContent() {
			String text = getText();
			
			// A hyperlink part returns the first supplied hyperlink whose text matches exactly;
			// with no match, or no array, it falls back to a TextContent with the hyperlink style.
			if (HYPELINK_TAG.equals(style)) {
				HyperlinkContent link = findHyperlink(text);
				if (link != null) {
					return link;
				}
			}
			
			return new TextContent(text, style);
		}
		
		private HyperlinkContent findHyperlink(String text) {
			if (hyperlinks == null) {
				return null;
			}
			for (HyperlinkContent ele : hyperlinks) {
				if (text.equals(ele.getText())) {
					return ele;
				}
			}
			
			return null;
		}

	}
}
