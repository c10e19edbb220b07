/*
 * Holds the dotted chapter number that HTMLMediaBlock.fillChapterBlock builds and that paragraph
 * headlines read.
 */
package com.calnolio.lisa.doc.html.converter.html;

public class HTMLChapterBlock extends HTMLMediaBlock {
    private String chapterNumber = "";

    public String getChapterNumber() {
        return chapterNumber;
    }

    public void appendChapterNumber(String aChapterNumber) {
        chapterNumber += aChapterNumber;
    }
}
