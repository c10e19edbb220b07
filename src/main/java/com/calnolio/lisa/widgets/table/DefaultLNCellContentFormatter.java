package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.resources.SymbolOwner;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import ln.base_data.Data;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.DebitCredit;
import ln.base_data.other.Symbol;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;

/** The default content formatter.
 */
public class DefaultLNCellContentFormatter implements LNCellContentFormatter
{

    /** The default formatter instance.
     */
    public static final LNCellContentFormatter INSTANCE =
        new DefaultLNCellContentFormatter();

    /*******************************************************/

    /** Indicates whether the content is drawn indented to the right by
     * {@link #DEFAULT_GAP}.
     */
    private final boolean leadingGap;

    /** Indicates whether the content is drawn indented to the left by
     * {@link #DEFAULT_GAP}.
     */
    private final boolean trailingGap;

    /** Creates a new instance of the class. The content is not
     * indented.
     */
    protected DefaultLNCellContentFormatter()
    {
        this(false, false);
    }

    /** Creates a new instance of the class.
     * @param leadingGap Indicates whether the content is drawn indented to the
     * right by {@link #DEFAULT_GAP}.
     * @param trailingGap Indicates whether the content is drawn indented to the
     * left by {@link #DEFAULT_GAP}.
     */
    public DefaultLNCellContentFormatter(boolean leadingGap, boolean trailingGap)
    {
        this.leadingGap = leadingGap;
        this.trailingGap = trailingGap;
    }

    /**
     * Side 1 is the leading side and side 2 the trailing side; any other side yields no gap.
     */
    public int getGap(Object value, byte side, UIScaleContext uiScaleContext)
    {
        switch (side)
        {
            case LEFT:
                return leadingGap ? DEFAULT_GAP.getPixels(uiScaleContext) : 0;
            case RIGHT:
                return trailingGap ? DEFAULT_GAP.getPixels(uiScaleContext) : 0;
            default:
                return 0;
        }
    }

    public String toString(Object value)
    {
        // Null and NIL debit/credit values both render as null, while a Symbol renders as an empty
        // string, so the symbol alone is drawn.
        if (value == null)
            return null;

        if (value instanceof Symbol)
            return "";

        if (value instanceof DebitCredit && ((DebitCredit) value).isNIL())
            return null;

        // The Data check comes after the DebitCredit check, so a NIL debit/credit never reaches
        // the display formatter.
        if (value instanceof Data)
            return DisplayDataFormatContextManager.toDisplayString((Data) value);

        // Tabs are shown as the text "[Tab]" so that a tab never appears as an invisible gap.
        return StringUtil.replace(value.toString(), "\t", "[Tab]");
    }

    @NotNull
    public Symbol getSymbol(Object obj)
    {
        // Starts from NIL so the NotNull contract holds for objects that carry no symbol.
        Symbol symbol = Symbol.NIL;
        if (obj instanceof SymbolOwner) {
            symbol = ((SymbolOwner) obj).getSymbol();
        } else if (obj instanceof Symbol) {
            symbol = (Symbol) obj;
        }
        return symbol;
    }

    /** Returns always null.
     * @return null
     */
    public LNCellImage getImage(Object value)
    {
        return null;
    }

}
