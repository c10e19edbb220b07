/*
 * Collects shared EditorPathElement constants that describe editor HTML elements by a tag or set
 * of tags plus a position condition. The conditions are ANY, FIRST, SECOND, LAST and SINGLE, along
 * with NOT_FIRST, NOT_LAST and NOT_SINGLE. As interface fields they are implicitly public, static
 * and final. Each constant is therefore a single instance, created when the interface is
 * initialised and reused by every reference. Chapter and info elements use the custom tags from
 * EditorViewFactory instead of HTML.Tag values.
 */
package com.calnolio.lisa.doc.editor;

import com.calnolio.lisa.doc.view.EditorViewFactory;

import javax.swing.text.html.HTML;

/**
 * Konstanten fuer den Editor
 */
public interface EditorConstants {

    /**
     * The ANY_ constants pass an empty tag array, so they carry only a position condition and no
     * tag.
     */
    EditorPathElement ANY = new EditorPathElement(new HTML.Tag[]{}, EditorPathElement.ANY, null);
    EditorPathElement ANY_SECOND = new EditorPathElement(new HTML.Tag[]{}, EditorPathElement.SECOND, null);
    EditorPathElement ANY_FIRST = new EditorPathElement(new HTML.Tag[]{}, EditorPathElement.FIRST, null);
    EditorPathElement ANY_LAST = new EditorPathElement(new HTML.Tag[]{}, EditorPathElement.LAST, null);
    EditorPathElement ANY_SINGLE = new EditorPathElement(new HTML.Tag[]{}, EditorPathElement.SINGLE, null);

    /**
     * The array form takes several tags plus a third Boolean argument, which is null in every
     * array-based constant here.
     */
    EditorPathElement BODY_CHAPTER = new EditorPathElement(new HTML.Tag[]{HTML.Tag.BODY, EditorViewFactory.TAG_CHAPTER}, EditorPathElement.ANY, null);
    EditorPathElement UL_OL = new EditorPathElement(new HTML.Tag[]{HTML.Tag.OL, HTML.Tag.UL}, EditorPathElement.ANY, null);
    EditorPathElement UL_OL_SINGLE = new EditorPathElement(new HTML.Tag[]{HTML.Tag.OL, HTML.Tag.UL}, EditorPathElement.SINGLE, null);
    EditorPathElement UL_OL_LAST = new EditorPathElement(new HTML.Tag[]{HTML.Tag.OL, HTML.Tag.UL}, EditorPathElement.LAST, null);

    /**
     * The single-tag form takes one tag and a position, and both forms are used side by side. For
     * example, TD and TH each name one tag, while TD_TH and its FIRST, LAST and SINGLE variants
     * name the pair in one element.
     */
    EditorPathElement UL = new EditorPathElement(HTML.Tag.UL, EditorPathElement.ANY);
    EditorPathElement OL = new EditorPathElement(HTML.Tag.OL, EditorPathElement.ANY);
    EditorPathElement BODY = new EditorPathElement(HTML.Tag.BODY, EditorPathElement.ANY);
    EditorPathElement LI = new EditorPathElement(HTML.Tag.LI, EditorPathElement.ANY);
    EditorPathElement LI_FIRST = new EditorPathElement(HTML.Tag.LI, EditorPathElement.FIRST);
    EditorPathElement LI_NOT_FIRST = new EditorPathElement(HTML.Tag.LI, EditorPathElement.NOT_FIRST);
    EditorPathElement LI_LAST = new EditorPathElement(HTML.Tag.LI, EditorPathElement.LAST);
    EditorPathElement LI_NOT_LAST = new EditorPathElement(HTML.Tag.LI, EditorPathElement.NOT_LAST);
    EditorPathElement LI_SINGLE = new EditorPathElement(HTML.Tag.LI, EditorPathElement.SINGLE);
    EditorPathElement TABLE = new EditorPathElement(HTML.Tag.TABLE, EditorPathElement.ANY);
    EditorPathElement TABLE_SINGLE = new EditorPathElement(HTML.Tag.TABLE, EditorPathElement.SINGLE);
    EditorPathElement TD = new EditorPathElement(HTML.Tag.TD, EditorPathElement.ANY);
    EditorPathElement TH = new EditorPathElement(HTML.Tag.TH, EditorPathElement.ANY);
    EditorPathElement TD_TH = new EditorPathElement(new HTML.Tag[]{HTML.Tag.TD, HTML.Tag.TH}, EditorPathElement.ANY, null);
    EditorPathElement TR = new EditorPathElement(HTML.Tag.TR, EditorPathElement.ANY);
    EditorPathElement TR_FIRST = new EditorPathElement(HTML.Tag.TR, EditorPathElement.FIRST);
    EditorPathElement TR_LAST = new EditorPathElement(HTML.Tag.TR, EditorPathElement.LAST);
    EditorPathElement TR_NOT_FIRST = new EditorPathElement(HTML.Tag.TR, EditorPathElement.NOT_FIRST);
    EditorPathElement TR_NOT_LAST = new EditorPathElement(HTML.Tag.TR, EditorPathElement.NOT_LAST);
    EditorPathElement TR_SINGLE = new EditorPathElement(HTML.Tag.TR, EditorPathElement.SINGLE);
    EditorPathElement TD_TH_FIRST = new EditorPathElement(new HTML.Tag[]{HTML.Tag.TD, HTML.Tag.TH}, EditorPathElement.FIRST, null);
    EditorPathElement TD_TH_LAST = new EditorPathElement(new HTML.Tag[]{HTML.Tag.TD, HTML.Tag.TH}, EditorPathElement.LAST, null);
    EditorPathElement TD_TH_SINGLE = new EditorPathElement(new HTML.Tag[]{HTML.Tag.TD, HTML.Tag.TH}, EditorPathElement.SINGLE, null);

    EditorPathElement P = new EditorPathElement(HTML.Tag.P, EditorPathElement.ANY);
    EditorPathElement P_NOT_FIRST = new EditorPathElement(HTML.Tag.P, EditorPathElement.NOT_FIRST);
    EditorPathElement P_FIRST = new EditorPathElement(HTML.Tag.P, EditorPathElement.FIRST);
    EditorPathElement P_SECOND = new EditorPathElement(HTML.Tag.P, EditorPathElement.SECOND);
    EditorPathElement P_LAST = new EditorPathElement(HTML.Tag.P, EditorPathElement.LAST);
    /**
     * Only some P constants pass the third argument: Boolean.FALSE in P_LAST_NOT_EMPTY and
     * Boolean.TRUE in P_LAST_EMPTY, P_SINGLE_EMPTY and P_EMPTY. These differ from P_LAST, P_SINGLE
     * and P on that argument alone.
     */
    EditorPathElement P_LAST_NOT_EMPTY = new EditorPathElement(HTML.Tag.P, EditorPathElement.LAST,
            Boolean.FALSE);
    EditorPathElement P_LAST_EMPTY = new EditorPathElement(HTML.Tag.P, EditorPathElement.LAST,
            Boolean.TRUE);
    EditorPathElement P_SINGLE = new EditorPathElement(HTML.Tag.P, EditorPathElement.SINGLE);
    EditorPathElement P_NOT_SINGLE = new EditorPathElement(HTML.Tag.P, EditorPathElement.NOT_SINGLE);
    EditorPathElement P_SINGLE_EMPTY = new EditorPathElement(HTML.Tag.P, EditorPathElement.SINGLE,
            Boolean.TRUE);
    EditorPathElement P_EMPTY = new EditorPathElement(HTML.Tag.P, EditorPathElement.ANY,
            Boolean.TRUE);

    /**
     * CHAPTER and INFO use EditorViewFactory tags, and BODY_CHAPTER groups BODY with the chapter
     * tag in one element.
     */
    EditorPathElement CHAPTER = new EditorPathElement(EditorViewFactory.TAG_CHAPTER, EditorPathElement.ANY);
    EditorPathElement CHAPTER_SINGLE = new EditorPathElement(EditorViewFactory.TAG_CHAPTER, EditorPathElement.SINGLE);
    EditorPathElement INFO = new EditorPathElement(EditorViewFactory.TAG_INFO, EditorPathElement.ANY);
    EditorPathElement INFO_SINGLE = new EditorPathElement(EditorViewFactory.TAG_INFO, EditorPathElement.SINGLE);
}
