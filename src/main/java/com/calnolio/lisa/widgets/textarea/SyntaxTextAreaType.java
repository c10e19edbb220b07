package com.calnolio.lisa.widgets.textarea;

/**
 * Enumeration of different types of {@link SyntaxTextArea}.
 */
@Deprecated
public enum SyntaxTextAreaType
{
    /**
     * Syntax text area for java.
     */
    JAVA("text/java"),
    /**
     * Syntax text area for SQL.
     */
    SQL("text/sql"),
    /**
     * Syntax text area for XML.
     */
    XML("text/xml"),
    /**
     * Syntax text area for RQL.
     */
    RQL("text/rql");

    /**
     * MIME-style key, for example "text/sql", naming the syntax style for this type.
     */
    private final String styleKey;

    /**
     * Private enumeration value constructor.
     *
     * @param styleKey - syntax text area style
     */
    private SyntaxTextAreaType(final String styleKey)
    {
        this.styleKey = styleKey;
    }

    /**
     * Returns the syntax text area style.
     *
     * @return key for the applicable style to use
     */
    public String getStyleKey()
    {
        return styleKey;
    }
}
