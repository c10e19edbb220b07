package com.calnolio.lisa.widgets;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Highlighter;

/**
 * A scrollable area containing text.
 */
public class ScrollStringArea extends JComponent implements Usable, SwingXComponent {
    private LNTextArea textArea;
    private boolean canSetUsable;

    /**
     * Constructs a scrollable string area with a {@code null} value and font {@link LookAndFeel#FONT_COURIER_NEW}.
     */
    public ScrollStringArea() {
        this(null);
    }

    /**
     * Constructs a scrollable string area with the given value and font {@link LookAndFeel#FONT_COURIER_NEW}.
     *
     * @param value the value
     */
    public ScrollStringArea(String value) {
        textArea = new LNTextArea();
        canSetUsable = true;

        textArea.setFont(LookAndFeel.FONT_COURIER_NEW);
        textArea.setText(value);
        textArea.setLineWrap(true);
        // No fake width or height on the preferred size, so the scroll pane sizes the text area
        // from its real content.
        textArea.setFakePreferredSize(false, false);

        //create scroll pane and add text area to it
        LNScrollPane scrollPane = LNScrollPane.create();
        scrollPane.setViewportView(textArea);

        //create complete component
        setLayout(new BorderLayout());
        add(scrollPane, BorderLayout.CENTER);
    }

    public void setCanSetUsable(boolean canSetUsable) {
        this.canSetUsable = canSetUsable;
    }

    public void setFont(LNFont font) {
        textArea.setFont(font);
    }

    public void setLineWrap(boolean lineWrap) {
        textArea.setLineWrap(lineWrap);
    }

    public void setTabSize(int size) {
        textArea.setTabSize(size);
    }

    /**
     * @param newUsable true if area is usable
     */
    @Override
    public void setUsable(boolean newUsable) {
        // When canSetUsable is false, the area stays unusable whatever is requested.
        newUsable = newUsable && canSetUsable;
        textArea.setUsable(newUsable);
    }

    @Override
    public boolean isUsable() {
        return textArea.isUsable();
    }

    @Override
    public void requestFocus() {
        textArea.requestFocus();
    }

    public void disableFocusTraversableOnTab() {
        textArea.disableFocusTraversableOnTab();
    }

    public void setFakePreferredSize(boolean fakeWidth, boolean fakeHeight) {
        textArea.setFakePreferredSize(fakeWidth, fakeHeight);
    }

    @Override
    public Dimension getPreferredSize() {
        return LNSwingUtilities.calcPreferredSize(this, super.getPreferredSize());
    }

    public void setText(String pString) {
        textArea.setText(pString);
    }

    @Override
    public void setForeground(Color newColor) {
        textArea.setForeground(newColor);
    }

    public String getText() {
        return textArea.getText();
    }

    public Document getDocument() {
        return textArea.getDocument();
    }

    public void scrollToTop() {
        // Moving the caret to 0 makes the scroll pane scroll to the first line.
        textArea.setCaretPosition(0);
    }

    /**
     * Adds a CaretListener to this ScrollStringArea.
     *
     * @param listener the listener
     */
    public void addCaretListener(CaretListener listener) {
        textArea.addCaretListener(listener);
    }

    /**
     * Removes a CaretListener from this ScrollStringArea.
     *
     * @param listener the listener
     */
    public void removeCaretListener(CaretListener listener) {
        textArea.removeCaretListener(listener);
    }

    /**
     * Returns the line number for a given offset.
     *
     * @param offset the offset
     */
    public int getLineOfOffset(int offset) throws BadLocationException {
        return textArea.getLineOfOffset(offset);
    }

    /**
     * Returns the start offset for a given line.
     *
     * @param line the line
     */
    public int getLineStartOffset(int line) throws BadLocationException {
        return textArea.getLineStartOffset(line);
    }

    public Highlighter getHighlighter() {
        return textArea.getHighlighter();
    }
}
