/*
 * Adds heights into the current line and keeps the largest line total. getTotalHeight closes the
 * pending line first.
 */
package com.calnolio.lisa.doc.pdf.pdfbox;

class LineHeightTracker {

    private float maxHeight;
    private float currentHeight;

    void add(float height) {
        currentHeight += height;
    }

    void finishLine() {
        maxHeight = Math.max(maxHeight, currentHeight);
        currentHeight = 0;
    }

    float getTotalHeight() {
        finishLine();
        return maxHeight;
    }

}
