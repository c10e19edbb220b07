/*
 * Styles an RSyntaxTextArea for one SyntaxTextAreaType. First it sets the LNFont's base AWT font
 * on every existing style of a cloned scheme and installs that clone, then installs the LNFont on
 * the area itself. Next it reads the area's current scheme and sets fixed colors, and for some
 * token types the derived font, by token type. Last it styles string and char literals according
 * to the type. Calling configure again repeats all steps from the area's scheme as it stands at
 * that time.
 */
package com.calnolio.lisa.widgets.textarea;

import com.calnolio.lisa.util.LNFont;
import com.calnolio.lisa.util.LookAndFeel;

import java.awt.Color;
import java.awt.Font;

import org.fife.ui.rsyntaxtextarea.RSyntaxTextArea;
import org.fife.ui.rsyntaxtextarea.SyntaxScheme;
import org.fife.ui.rsyntaxtextarea.TokenTypes;
import org.jetbrains.annotations.NotNull;

/**
 * This class allows the configuring of a {@link SyntaxScheme} in a {@link RSyntaxTextArea} given a
 * provided {@link SyntaxTextAreaType}.
 */
public class TextAreaSyntaxSchemeConfigurator
{
    /**
     * Read only by the switch in configure, where a null enum would throw a NullPointerException.
     */
    @NotNull("SyntaxTextAreaType cannot be null: see Java Language Specification (JLS) 14.11: The Switch Statement")
    private final SyntaxTextAreaType type;

    /**
     * Creates TextAreaSyntaxSchemeConfigurator given a {@link SyntaxTextAreaType}.
     * 
     * @param type - {@link SyntaxTextAreaType} of {@link RSyntaxTextArea}
     */
    public TextAreaSyntaxSchemeConfigurator(@NotNull final SyntaxTextAreaType type)
    {
        this.type = type;
    }


    /**
     * Configures the provided {@link RSyntaxTextArea}'s {@link SyntaxScheme} with the provided
     * {@link LNFont}.
     * 
     * @param rSyntaxTextArea - input text area to configure
     * @param font - font to set
     */
    public void configure(@NotNull final RSyntaxTextArea rSyntaxTextArea, LNFont font)
    {
        // The base font goes to every style; the derived variant below goes only to reserved
        // words, booleans, data types and, for SQL and RQL, double-quoted strings.
        java.awt.Font awtFont = font.getAWTFont();
        java.awt.Font awtFontBold = font.deriveFont(true, false).getAWTFont();

        // The scheme is changed on a copy, which is then handed back through setSyntaxScheme.
        SyntaxScheme customScheme = (SyntaxScheme) rSyntaxTextArea.getSyntaxScheme().clone();
        for (int i = 0; i < customScheme.getStyleCount(); i++)
        {
            // Token types with no style are skipped, so a null slot does not throw here.
            if (customScheme.getStyle(i) != null)
            {
                customScheme.getStyle(i).font = awtFont;
            }
        }
        // Every non-null style now carries the base font before any of the per-token overrides
        // below.
        rSyntaxTextArea.setSyntaxScheme(customScheme);

        font.installFont(rSyntaxTextArea);

        // Read again after installFont instead of reusing customScheme, so the overrides go to the
        // scheme the area holds at this point.
        SyntaxScheme syntaxScheme = rSyntaxTextArea.getSyntaxScheme();

        // The overrides below assume each of these token types has a style, since getStyle results
        // are dereferenced without a null check.
        syntaxScheme.getStyle(TokenTypes.RESERVED_WORD).foreground =
            LookAndFeel.COLOR_FOREGROUND_DARK_BLUE;
        syntaxScheme.getStyle(TokenTypes.RESERVED_WORD).font = awtFontBold;
        syntaxScheme.getStyle(TokenTypes.COMMENT_EOL).foreground =
            LookAndFeel.COLOR_FOREGROUND_GREY;
        syntaxScheme.getStyle(TokenTypes.COMMENT_MULTILINE).foreground =
            LookAndFeel.COLOR_FOREGROUND_GREY;
        syntaxScheme.getStyle(TokenTypes.COMMENT_DOCUMENTATION).foreground = LookAndFeel.COLOR_FOREGROUND_GREY;
        // Identifiers, functions, separators and operators are set to plain black.
        syntaxScheme.getStyle(TokenTypes.IDENTIFIER).foreground = Color.black;
        syntaxScheme.getStyle(TokenTypes.FUNCTION).foreground = Color.black;

        syntaxScheme.getStyle(TokenTypes.LITERAL_NUMBER_DECIMAL_INT).foreground = LookAndFeel.COLOR_FOREGROUND_BLUE;
        syntaxScheme.getStyle(TokenTypes.LITERAL_NUMBER_HEXADECIMAL).foreground = LookAndFeel.COLOR_FOREGROUND_BLUE;
        syntaxScheme.getStyle(TokenTypes.LITERAL_NUMBER_FLOAT).foreground =
            LookAndFeel.COLOR_FOREGROUND_BLUE;
        syntaxScheme.getStyle(TokenTypes.LITERAL_BOOLEAN).font = awtFontBold;
        syntaxScheme.getStyle(TokenTypes.LITERAL_BOOLEAN).foreground =
            LookAndFeel.COLOR_FOREGROUND_DARK_BLUE;
        syntaxScheme.getStyle(TokenTypes.DATA_TYPE).font = awtFontBold;
        syntaxScheme.getStyle(TokenTypes.DATA_TYPE).foreground =
            LookAndFeel.COLOR_FOREGROUND_DARK_BLUE;

        syntaxScheme.getStyle(TokenTypes.SEPARATOR).foreground = Color.black;
        syntaxScheme.getStyle(TokenTypes.OPERATOR).foreground = Color.black;

        // Only string and char literals differ by type. For SQL or RQL, a double-quoted string
        // gets the berry color and the derived font; for JAVA it turns green and keeps the base
        // font.
        switch (type) {
        case RQL:
        case SQL:
            syntaxScheme.getStyle(TokenTypes.LITERAL_STRING_DOUBLE_QUOTE).foreground =
                LookAndFeel.COLOR_BACKGROUND_BERRY;
            syntaxScheme.getStyle(TokenTypes.LITERAL_STRING_DOUBLE_QUOTE).font = awtFontBold;
            syntaxScheme.getStyle(TokenTypes.LITERAL_CHAR).foreground =
                LookAndFeel.COLOR_FOREGROUND_GREEN;
            break;
        case JAVA:
            syntaxScheme.getStyle(TokenTypes.LITERAL_STRING_DOUBLE_QUOTE).foreground =
                LookAndFeel.COLOR_FOREGROUND_GREEN;
            syntaxScheme.getStyle(TokenTypes.LITERAL_CHAR).foreground =
                LookAndFeel.COLOR_FOREGROUND_GREEN;
            break;
        // XML matches no case, so its string and char literal styles keep what the earlier steps
        // left.
        default:
        }

    }
}
