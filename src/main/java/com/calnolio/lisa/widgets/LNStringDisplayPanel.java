package com.calnolio.lisa.widgets;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Shows a longer text, scrollable, with a row of option components below it.
 */
public class LNStringDisplayPanel extends LNPanel implements Usable {
    private final JTextArea textArea = new JTextArea();
    private final LNPanel optionPanel = new LNPanel();
    /**
     * The layout is bound to optionPanel when it is created. Option components are added through
     * it.
     */
    private final HorizontalFormFlowLayout optionLayout = HorizontalFormFlowLayout.createEmbeddedDefault(optionPanel);

    public LNStringDisplayPanel() {
        this(null);
    }

    public LNStringDisplayPanel(@Nullable String text) {
        super(new BorderLayout());
        textArea.setFont(LookAndFeel.FONT_STANDARD.getAWTFont());
        add(new JScrollPane(textArea), BorderLayout.CENTER);
        optionPanel.setOpaque(false);
        // Hidden until the first option component is added, so an empty row takes no space in the
        // BorderLayout.
        optionPanel.setVisible(false);
        add(optionPanel, BorderLayout.SOUTH);
        setContent(text);
    }

    /**
     * Shows the given text from its start; null shows nothing.
     */
    public void setContent(@Nullable String text) {
        textArea.setText(text == null ? "" : text);
        // The caret is put at the start so that the scroll pane shows the top of a long text.
        textArea.setCaretPosition(0);
    }

    public void useLineWrap(boolean lineWrap) {
        // Word wrapping goes together with line wrap. Without line wrap it has no effect.
        textArea.setLineWrap(lineWrap);
        textArea.setWrapStyleWord(lineWrap);
    }

    /**
     * Adds a component to the row below the text.
     */
    public void addAdditionalOptionCompoment(@NotNull JComponent component) {
        optionLayout.addColumn(component);
        optionPanel.setVisible(true);
    }

    /**
     * A panel that is not usable shows the text without letting it be edited.
     */
    @Override
    public void setUsable(boolean usable) {
        // Usable and editable are one state. isUsable reads it back from the text area.
        textArea.setEditable(usable);
    }

    @Override
    public boolean isUsable() {
        return textArea.isEditable();
    }
}
