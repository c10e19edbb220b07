/*
 * Shows a cell's comment text in a popup just below the mouse pointer, with one wrapping label per
 * line of text. show() splits the text on newlines, then grows and reuses the panel's pool of
 * labels; lineCount holds how many are in use, and both the panel's painting and each label's
 * visibility read it. show() and hide() pair up, and a repeated show() for the same text and hover
 * cell leaves the open popup alone. The disabled flag is static, so setDisabled affects every
 * instance.
 */
package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.MultiLineLabel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.BoxLayout;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_util.LNStringTokenizer;
import ln.base_util.StringUtil;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

class CellCommentPopup {

    private final LNTable table;

    /**
     * The border is built once for all instances from the UI defaults: a line border with a 3
     * pixel empty inset inside it.
     */
    private static final Border commentBorder = BorderFactory.getDefaultBorderFactory().createCompoundBorder(BorderFactory.getDefaultBorderFactory().createLineBorder(
            UIManager.getColor("LNTable.commentBorderColor"),
            UIManager.getInt("LNTable.commentBorderWidth")),
            BorderFactory.getDefaultBorderFactory().createEmptyBorder(3, 3, 3, 3)
        );

    CellCommentPopup(final LNTable table) {
        this.table = table;
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBackground(UIManager.getColor("LNTable.commentBackground"));
        panel.setBorder(commentBorder);
    }

    private class CommentPanel extends LNPanel {

        @Override
        protected void paintChildren(Graphics graphics) {
            // Paints only the first lineCount labels, each through its own clipped Graphics, which
            // is disposed even if painting throws; pooled labels beyond that count are skipped.
            for (int i = 0; i < lineCount; i++) {
                final Rectangle bounds = getComponent(i).getBounds();
                final Graphics clip = graphics.create(bounds.x, bounds.y, bounds.width, bounds.height);
                try {
                    getComponent(i).paint(clip);
                } finally {
                    clip.dispose();
                }
            }
        }

        @Override
        public boolean isShowing() {
            return true;
        }
    }

    private CommentPanel panel = new CommentPanel();
    private Popup popup;

    private boolean hidden = true;
    private static AtomicBoolean disabled = new AtomicBoolean(false);

    private String text;
    private LNTableCell cell;
    private Point mouseLocation;

    private int lineCount;

    void show(final String text) {
        if(disabled.get() || StringUtil.isEmpty(text))
            return;
        final LNTableCell cell = table.getHoverCell();
        // Showing the same text on the same hover cell keeps the current popup; hide() clears both
        // fields when it closes the popup.
        if(Util.equals(this.text, text) && Util.equals(this.cell, cell)) {
            // still applicable
            return;
        }

        // setup new text
        hide();
        this.text = text;
        this.cell = cell;

        // The pointer position is kept because each label's preferred size limits its width to the
        // space to the right of it.
        mouseLocation = MouseInfo.getPointerInfo().getLocation();

        updateLabels(this.text);

        // A new Popup is obtained for each showing and placed 15 pixels below the pointer.
        popup = PopupFactory.getSharedInstance().getPopup(table, panel, (int)mouseLocation.getX(), (int)mouseLocation.getY() + 15);
        popup.show();
        hidden = false;
    }

    void hide() {
        if(hidden) {
            return;
        }
        text = null;
        cell = null;
        popup.hide();
        hidden = true;
    }

    void setDisabled(boolean disabled) {
        this.disabled.set(disabled);
    }

    private void updateLabels(String text) {
        final LNStringTokenizer lnt = new LNStringTokenizer(text, "\n");
        String[] tokens = lnt.getTokens();
        // Labels are only added, never removed; surplus labels keep their old text but report
        // themselves invisible because their index is not below lineCount.
        if(lineCount < tokens.length) {
            while(panel.getComponentCount() < tokens.length) {
                CommentLabel label = new CommentLabel(panel.getComponentCount());
                panel.add(label);
            }
        }

        for(int i = 0; i < panel.getComponentCount(); i++) {
            CommentLabel label = (CommentLabel) panel.getComponent(i);
            if(i < tokens.length) {
                label.setLabelText((Data)TextBlock.safeValueOf(tokens[i]));
            }
        }
        // lineCount is updated last; it decides which labels are visible and painted.
        lineCount = tokens.length;
    }

    /**
     * One extra pixel is added to the measured text width.
     */
    private final int unitGap = 1;

    private class CommentLabel extends MultiLineLabel {

        int index;

        private CommentLabel(int index) {
            this.index = index;
            setDoubleBuffered(false);
            setLineWrap(true);
        }

        @Override
        public boolean isShowing() {
            return this.isVisible();
        }

        @Override
        public boolean isVisible() {
            // Visibility follows lineCount, so a pooled label shows only while its index falls
            // within the current text's lines.
            return index < lineCount;
        }

        @Override
        public Dimension getPreferredSize() {
            final Rectangle screenBounds = LNSwingUtilities.getOwningScreenBoundsFor(mouseLocation);
            assert screenBounds != null;
            // This is the width available from the pointer to the screen's right edge, less 10
            // pixels; for example, screen x 0, screen width 1920 and pointer x 1500 give 410.
            int maxWidth = (int)(screenBounds.getX() + screenBounds.getWidth() - mouseLocation.getX() - 10);
            final FontMetrics fm = getFontMetrics(getFont());
            int width = fm.stringWidth(getText()) + unitGap;
            int height = fm.getHeight(); // line height

            // Only text wider than that space is wrapped: with maxWidth 410 and text width 600,
            // the label becomes 410 wide and as tall as its wrapped lines. A maxWidth of zero or
            // less keeps the full text width.
            if(maxWidth > 0 && maxWidth < width) {
                width = maxWidth;
                int lines = countWrappedLines(this.getText(), width, fm);
                height = height * lines;
            }
            return new Dimension(width, height);
        }

        public void setLabelText(@NotNull Data text) {
            // NIL data is shown as a single space.
            if(text.isNIL())
                setText(Text.valueOf(" "));
            else
                setText(text);
        }

        /**
         * Estimates the number of wrapped lines by walking the space-separated words while tlen
         * tracks the width already used on the current line.
         */
        private int countWrappedLines(String text, int availableWidth, final FontMetrics fm) {
            final String[] words = text.split(" ");
            final int spaceLen = fm.stringWidth(" ");
            int tlen = 0;
            int lineCount = 1;
            for(int i = 0; i < words.length; i++) {
                final int wordLen = fm.stringWidth(words[i]);
                // A word wider than the line adds one line plus one per full width it spans, and
                // the remainder becomes the current line's width; for example, availableWidth 100
                // and wordLen 250 add 3 lines and leave tlen at 50.
                if(wordLen > availableWidth) {
                    // too long to fit one line, split it
                    lineCount++;
                    int linesOfWord = wordLen / availableWidth;
                    tlen = wordLen - linesOfWord * availableWidth;
                    lineCount += linesOfWord;
                } else {
                    if(tlen + wordLen > availableWidth) {
                        // could not fit into line, place it into new one
                        lineCount++;
                        tlen = 0;
                    }
                    tlen += wordLen;
                }
                // Each space between words is counted as well and can itself push the count to a
                // new line.
                if(i < words.length - 1) {
                    // not last - add string length for " "
                    if(tlen + spaceLen > availableWidth) {
                        lineCount++;
                        tlen = 0;
                    }
                    tlen += spaceLen;
                }
            }
            return lineCount;
        }
    }
}
