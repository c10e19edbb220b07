package com.calnolio.lisa.widgets.textarea;

import com.calnolio.lisa.util.Manipulator;
import com.calnolio.lisa.util.text.TextManipulators;

import javax.swing.JTextArea;

/**
 * Text manipulation types of a text area.
 *
 */
public enum TextAreaManipulationType
{
    /**
     * Text area manipulation type for double quotes.
     */
    DOUBLE_QUOTES
    {
        @Override
        public Manipulator<JTextArea> createManipulator()
        {
            // Wraps the selected text in a pair of double quotes.
            return TextManipulators.createSurroundingTextManipulator("\"", "\"");
        }
    },
    /**
     * Text area manipulation type for single quotes.
     */
    SINGLE_QUOTES
    {
        @Override
        public Manipulator<JTextArea> createManipulator()
        {
            return TextManipulators.createSurroundingTextManipulator("'", "'");
        }
    },
    /**
     * Text area manipulation type for block comment.
     */
    BLOCK_COMMENT
    {
        @Override
        public Manipulator<JTextArea> createManipulator()
        {
            // Wraps the selection in one block comment; LINE_COMMENT, by contrast, works line by
            // line.
            return TextManipulators.createSurroundingTextManipulator("/*", "*/");
        }
    },
    /**
     * Text area manipulation type for line comment.
     */
    LINE_COMMENT
    {
        @Override
        public Manipulator<JTextArea> createManipulator()
        {
            // Uses the line manipulator so each selected line gets the "//" prefix.
            return TextManipulators.createLineTextManipulator("//");
        }
    };


    /**
     * Creates a <code>Manipulator</code> for the enum which can be used to manipulate a
     * <code>JTextArea</code>.
     *
     * @return a manipulator for <code>JTextArea</code>
     */
    public abstract Manipulator<JTextArea> createManipulator();
}
