/*
 * Wraps an integer icon ID as a data value, with ID 0 standing for no symbol through the shared
 * NULL. The single TYPE builds values from Swing icons, Symbols, other objects converted to int,
 * or an "iconID" XML attribute. The display form and the string form both look up the Symbol for
 * the ID; NULL displays as null and prints as empty. Values equal, hash and compare by ID alone.
 */
package com.calnolio.lisa.datawrapper.legacy;

import com.calnolio.lisa.datawrapper.data.ParameterDataType;

import jvm.ui_svg.resources.ResourceSwingIcon16;
import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.other.Symbol;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class SymbolData extends ObjectData
{
    public static class Type extends ObjectData.Type
    {
        public Type(LNElement element)
        {
        }

        /**
         * The public XML constructor ignores its element, and every Type is equal to every other,
         * so TYPE stands for all of them.
         */
        private Type()
        {
        }

        public String getName()
        {
            return "SYMBOL";
        }

        public String getJavaTypeName()
        {
            return "int";
        }

        public Data nullValue()
        {
            return NULL;
        }

        public SymbolData fromJavaObject(Object object)
        {
            // An icon whose getResourceSwingIcon16 returns null yields NULL rather than a value.
            if (object instanceof SwingIcon) {
                ResourceSwingIcon16 icon16 = ((SwingIcon) object).getResourceSwingIcon16();
                return icon16 == null
                        ? NULL
                        : new SymbolData(icon16.getIconID());
            } else if (object instanceof Symbol) {
                return new SymbolData(((Symbol) object).getIconID());
            }

            // Any other object is converted to int, and a result of 0 or below maps to NULL.
            int iconID = com.calnolio.lisa.datawrapper.ValueConverter.toInt(object);
            if (iconID > 0) {
                return new SymbolData(iconID);
            }

            return NULL;
        }

        public SymbolData fromXMLElement(@NotNull LNElement element)
        {
            // Unlike fromJavaObject, only exactly 0 maps to NULL here, so a negative ID read from
            // XML becomes a value.
            int iconID = XMLUtil.getInteger(element, "iconID");
            if (iconID == 0)
                return NULL;
            return new SymbolData(iconID);
        }

        public boolean equals(Object o)
        {
            return o instanceof Type;
        }

        /**
         * A constant hash keeps hashCode consistent with equals, which treats all Type instances
         * as equal.
         */
        public int hashCode()
        {
            return -1746;
        }

        public ParameterDataType getParameterDataType() {
            return ParameterDataType.SYMBOL;
        }
    }

    public static final SymbolData NULL = new SymbolData(0);
    public static final Type TYPE = new Type();


    private final int iconId;

    public SymbolData(int iconId)
    {
        this.iconId = iconId;
    }

    public Integer getJavaObject()
    {
        return iconId;
    }

    public DataType getDataType()
    {
        return TYPE;
    }

    public Object toDisplayableObject()
    {
        // Matches any SymbolData with ID 0, not only the NULL instance itself.
        if (equals(NULL))
            return null;
        return Symbol.valueOf(iconId);
    }

    public LNElement getXMLElement(String tag, boolean diffMode)
    {
        LNElement element = new LNElement(tag);

        // In diff mode it writes NULL's ID, 0, instead of the real one, and fromXMLElement reads
        // that back as NULL.
        element.setAttribute("iconID", diffMode ? XMLUtil.toString(NULL.iconId) : XMLUtil.toString(iconId));

        return element;
    }

    public String toString()
    {
        if (equals(NULL))
            return "";
        return DisplayDataFormatContextManager.toDisplayString((ln.base_data.Data)Symbol.valueOf(iconId).getName());
    }

    public int hashCode()
    {
        return iconId;
    }

    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SymbolData that = (SymbolData) o;

        if (iconId != that.iconId) return false;

        return true;
    }

    public int compareTo(@NotNull Data o)
    {
        SymbolData that = (SymbolData) o;

        // An explicit three-way comparison keeps the order right even for IDs whose difference
        // would overflow an int.
        return iconId < that.iconId ? -1 : iconId == that.iconId ? 0 : 1;
    }
}
