package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.view.EditorViewFactory;

import javax.swing.text.html.HTML;

/**
 * Konstanten fuer den Editor
 */
public interface EditorConstants {

    /**
     * Path elements that match any tag, differing only in the position code; the same codes are
     * used with concrete tags below.
     */
    EditorPathElement ANY = new EditorPathElement(new HTML.Tag[]{}, (byte) 1, null);
    EditorPathElement ANY_SECOND = new EditorPathElement(new HTML.Tag[]{}, (byte) 3, null);
    EditorPathElement ANY_FIRST = new EditorPathElement(new HTML.Tag[]{}, (byte) 2, null);
    EditorPathElement ANY_LAST = new EditorPathElement(new HTML.Tag[]{}, (byte) 4, null);
    EditorPathElement ANY_SINGLE = new EditorPathElement(new HTML.Tag[]{}, (byte) 5, null);

    /**
     * Matches when the element is either BODY or a chapter tag.
     */
    EditorPathElement BODY_CHAPTER = new EditorPathElement(new HTML.Tag[]{HTML.Tag.BODY, EditorViewFactory.TAG_CHAPTER}, (byte) 1, null);
    EditorPathElement UL_OL = new EditorPathElement(new HTML.Tag[]{HTML.Tag.OL, HTML.Tag.UL}, (byte) 1, null);
    EditorPathElement UL_OL_SINGLE = new EditorPathElement(new HTML.Tag[]{HTML.Tag.OL, HTML.Tag.UL}, (byte) 5, null);
    EditorPathElement UL_OL_LAST = new EditorPathElement(new HTML.Tag[]{HTML.Tag.OL, HTML.Tag.UL}, (byte) 4, null);

    EditorPathElement UL = new EditorPathElement(HTML.Tag.UL, (byte) 1);
    EditorPathElement OL = new EditorPathElement(HTML.Tag.OL, (byte) 1);
    EditorPathElement BODY = new EditorPathElement(HTML.Tag.BODY, (byte) 1);
    EditorPathElement LI = new EditorPathElement(HTML.Tag.LI, (byte) 1);
    /**
     * Position codes as paired in the names: 1 any, 2 first, 3 second, 4 last, 5 single, 6 not
     * single, 7 not last, 8 not first.
     */
    EditorPathElement LI_FIRST = new EditorPathElement(HTML.Tag.LI, (byte) 2);
    EditorPathElement LI_NOT_FIRST = new EditorPathElement(HTML.Tag.LI, (byte) 8);
    EditorPathElement LI_LAST = new EditorPathElement(HTML.Tag.LI, (byte) 4);
    EditorPathElement LI_NOT_LAST = new EditorPathElement(HTML.Tag.LI, (byte) 7);
    EditorPathElement LI_SINGLE = new EditorPathElement(HTML.Tag.LI, (byte) 5);
    EditorPathElement TABLE = new EditorPathElement(HTML.Tag.TABLE, (byte) 1);
    EditorPathElement TABLE_SINGLE = new EditorPathElement(HTML.Tag.TABLE, (byte) 5);
    EditorPathElement TD = new EditorPathElement(HTML.Tag.TD, (byte) 1);
    EditorPathElement TH = new EditorPathElement(HTML.Tag.TH, (byte) 1);
    EditorPathElement TD_TH = new EditorPathElement(new HTML.Tag[]{HTML.Tag.TD, HTML.Tag.TH}, (byte) 1, null);
    EditorPathElement TR = new EditorPathElement(HTML.Tag.TR, (byte) 1);
    EditorPathElement TR_FIRST = new EditorPathElement(HTML.Tag.TR, (byte) 2);
    EditorPathElement TR_LAST = new EditorPathElement(HTML.Tag.TR, (byte) 4);
    EditorPathElement TR_NOT_FIRST = new EditorPathElement(HTML.Tag.TR, (byte) 8);
    EditorPathElement TR_NOT_LAST = new EditorPathElement(HTML.Tag.TR, (byte) 7);
    EditorPathElement TR_SINGLE = new EditorPathElement(HTML.Tag.TR, (byte) 5);
    EditorPathElement TD_TH_FIRST = new EditorPathElement(new HTML.Tag[]{HTML.Tag.TD, HTML.Tag.TH}, (byte) 2, null);
    EditorPathElement TD_TH_LAST = new EditorPathElement(new HTML.Tag[]{HTML.Tag.TD, HTML.Tag.TH}, (byte) 4, null);
    EditorPathElement TD_TH_SINGLE = new EditorPathElement(new HTML.Tag[]{HTML.Tag.TD, HTML.Tag.TH}, (byte) 5, null);

    EditorPathElement P = new EditorPathElement(HTML.Tag.P, (byte) 1);
    EditorPathElement P_NOT_FIRST = new EditorPathElement(HTML.Tag.P, (byte) 8);
    EditorPathElement P_FIRST = new EditorPathElement(HTML.Tag.P, (byte) 2);
    EditorPathElement P_SECOND = new EditorPathElement(HTML.Tag.P, (byte) 3);
    EditorPathElement P_LAST = new EditorPathElement(HTML.Tag.P, (byte) 4);
    /**
     * The third argument adds an emptiness condition: FALSE requires content and TRUE requires an
     * empty element; the variants without it leave content unchecked.
     */
    EditorPathElement P_LAST_NOT_EMPTY = new EditorPathElement(HTML.Tag.P, (byte) 4,
            Boolean.FALSE);
    EditorPathElement P_LAST_EMPTY = new EditorPathElement(HTML.Tag.P, (byte) 4,
            Boolean.TRUE);
    EditorPathElement P_SINGLE = new EditorPathElement(HTML.Tag.P, (byte) 5);
    EditorPathElement P_NOT_SINGLE = new EditorPathElement(HTML.Tag.P, (byte) 6);
    EditorPathElement P_SINGLE_EMPTY = new EditorPathElement(HTML.Tag.P, (byte) 5,
            Boolean.TRUE);
    EditorPathElement P_EMPTY = new EditorPathElement(HTML.Tag.P, (byte) 1,
            Boolean.TRUE);

    /**
     * Chapter and info tags are custom tags defined by EditorViewFactory, not standard HTML tags.
     */
    EditorPathElement CHAPTER = new EditorPathElement(EditorViewFactory.TAG_CHAPTER, (byte) 1);
    EditorPathElement CHAPTER_SINGLE = new EditorPathElement(EditorViewFactory.TAG_CHAPTER, (byte) 5);
    EditorPathElement INFO = new EditorPathElement(EditorViewFactory.TAG_INFO, (byte) 1);
    EditorPathElement INFO_SINGLE = new EditorPathElement(EditorViewFactory.TAG_INFO, (byte) 5);
}
