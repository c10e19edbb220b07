/*
 * Builds Swing views for the editor's HTML elements, picking a custom view by the element's tag
 * and falling back to the standard HTML factory otherwise. While it creates views, it keeps the
 * views built for the html and body elements. refresh and updateLayout later use these to push a
 * document change or a size change through the whole view tree, and both do nothing until those
 * views exist.
 */
package com.calnolio.lisa.doc.view;

import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;

import javax.swing.text.BoxView;
import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

public class EditorViewFactory extends HTMLEditorKit.HTMLFactory {
    /**
     * Tags are matched with ==, so elements must carry these exact instances; chapter and info
     * both break the flow and act as blocks.
     */
    public static final HTML.Tag TAG_CHAPTER = new BlockTag("chapter", true, true);
    public static final HTML.Tag TAG_INFO = new BlockTag("info", true, true);
    /**
     * As HTML.UnknownTag instances, these custom tags are neither break nor block tags.
     */
    public static final HTML.Tag TAG_HYPERLINK = new CustomTag("hyperlink");
    public static final HTML.Tag TAG_HYPERLINK_TARGET = new CustomTag("hyperlinktarget");
    public static final HTML.Tag TAG_DOT = new CustomTag("dot");

    public static final String REMOVABLE = "removable";
    public static final String STYLABLE = "stylable";

    private HTMLEditor editor;

    private View htmlRootView;
    private BoxView bodyView;

    public EditorViewFactory(HTMLEditor editor) {
        this.editor = editor;
    }

    @Override
    public View create(Element element) {
        View view = null;
        if (element instanceof HTMLEditorDocument.HTMLCharacterElement) {
            HTMLEditorDocument.HTMLCharacterElement charEl = (HTMLEditorDocument.HTMLCharacterElement) element;
            if (charEl.getTag() == HTML.Tag.IMG) {
                view = new MediaObjectView(editor, charEl);
            } else if (charEl.getTag() == TAG_HYPERLINK) {
                view = new HyperlinkView(editor, charEl);
            } else if (charEl.getTag() == TAG_HYPERLINK_TARGET) {
                view = new HyperlinkTargetView(editor, charEl);
            } else if (charEl.getTag() == TAG_DOT) {
                view = new DotTextView(editor, charEl);
            }
        } else {
            // Any element that is not a character element is taken to be a block element; an
            // element of another type would fail this cast.
            HTMLEditorDocument.HTMLBlockElement blockEl = (HTMLEditorDocument.HTMLBlockElement) element;
            if (blockEl.getTag() == TAG_CHAPTER) {
                view = new BorderedBlockView(editor, element);
            } else if (blockEl.getTag() == TAG_INFO) {
                view = new InfoBlockView(element);
            } else if (blockEl.getTag() == HTML.Tag.P) {
                view = new ParagraphView(editor, element);
            } else if (blockEl.getTag() == HTML.Tag.TABLE) {
                // Tables go straight to the standard factory, so they skip the root and body
                // bookkeeping below.
                view = super.create(element);
            }
        }

        if (view == null) {
            view = super.create(element);
            if (element instanceof HTMLEditorDocument.HTMLBlockElement) {
                HTMLEditorDocument.HTMLBlockElement blockEl = (HTMLEditorDocument.HTMLBlockElement) element;
                if (blockEl.getTag() == HTML.Tag.HTML) {
                    htmlRootView = view;
                }
                if (blockEl.getTag() == HTML.Tag.BODY) {
                    // The cast relies on the standard factory building a BoxView subclass for
                    // body.
                    bodyView = (BoxView) view;
                }
            }
        }

        return view;
    }

    public void refresh() {
        if (htmlRootView == null) {
            return;
        }
        // Sends a fresh document event to the root, with no allocation and with this factory, so
        // views handle the change through create.
        htmlRootView.changedUpdate(editor.getHTMLEditorDocument().createDocumentEvent(), null, this);
    }

    public void updateLayout() {
        if (bodyView != null) {
            // With no child given, marks both axes as changed so the new preferences propagate up
            // and the document is laid out again.
            bodyView.preferenceChanged(null, true, true);
        }
    }

    /**
     * Subclassed because the HTML.Tag constructor that takes the break and block flags is
     * protected.
     */
    private static class BlockTag extends HTML.Tag {
        public BlockTag(String tagName, boolean causesBreak, boolean isBlock) {
            super(tagName, causesBreak, isBlock);
        }
    }

    private static class CustomTag extends HTML.UnknownTag {
        public CustomTag(String tagName) {
            super(tagName);
        }
    }

}
