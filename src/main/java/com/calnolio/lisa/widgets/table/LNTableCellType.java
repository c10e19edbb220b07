package com.calnolio.lisa.widgets.table;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.MathUtil;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.util.ZeroCapableNumber;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.regex.Pattern;

import ln.base_data.num.IntData;
import ln.base_data.num.NumericData;
import ln.base_util.StringUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LNTableCellType {

    /* predefined cell types */

    public static final LNTableCellType DOUBLE_CELL_TYPE = new LNTableCellType("Double", new NumberConverter());
    public static final LNTableCellType INTEGER_CELL_TYPE = new LNTableCellType("Integer", new NumberConverter());
    public static final LNTableCellType STRING_CELL_TYPE = new LNTableCellType("String", new StringConverter());
    public static final LNTableCellType BOOLEAN_CELL_TYPE = new LNTableCellType("Boolean", new BooleanConverter());

    public static final LNTableCellType FORMATTED_NUMBER_CELL_TYPE_TWO_DIGITS = new LNTableCellType("FormattedNumber2", new FormattedNumberConverter(2));
    public static final LNTableCellType FORMATTED_NUMBER_CELL_TYPE_FIVE_DIGITS = new LNTableCellType("FormattedNumber5", new FormattedNumberConverter(5));

    /**
     * These types get the pass-through converter, which leaves values unchanged and reports no
     * type as compatible, not even their own.
     */
    public static final LNTableCellType DATA_TYPE_CELL_TYPE = new LNTableCellType("dataTypeElementCellType");
    public static final LNTableCellType RQL_DATA_TYPE_BUILDER_CELL_TYPE = new LNTableCellType("RQLDataTypeElementCellType", new RqlDataTypeConverter());
    public static final LNTableCellType DATA_TYPE_BUILDER_CELL_TYPE = new LNTableCellType("dataTypeBuilderCellType");

    public static final LNTableCellType NO_COPY_PASTE_SUPPORTED = new LNTableCellType("No_Copy_Paste_Supported");

    /**
     * Pre-incremented by createUnique, so names run Unique_1, Unique_2 and so on.
     */
    private static int uniqueCounter = 0;

    /**
     * @return a LNTableCellType instance that is different from any other instance
     */
    public static LNTableCellType createUnique() {
        return new LNTableCellType("Unique_" + (++uniqueCounter));
    }

    /**
     * @param compatibleType
     * @return a LNTableCellType instance that is compatible with the given LNTableCellType instance
     * with a given value converter
     */
    public static LNTableCellType createCompatible(LNTableCellType compatibleType, LNTableCellTypeValueConverter valueConverter) {
        // The result takes the given type's name and so equals it under equals and hashCode, but
        // it is a new object, so converters that compare by reference against the predefined
        // constants will not treat it as one of them.
        return new LNTableCellType(compatibleType.name, valueConverter);
    }

    public static LNTableCellType createNonStringPastableCellType(String name) {
        // stringPastable is false, so StringConverter.isCompatibleWith rejects this type as a
        // paste source.
        return new LNTableCellType(name, false, new PassThroughConverter());
    }

    public static LNTableCellType createNonStringPastableCellTypeWithValueConverter(String name, @NotNull LNTableCellTypeValueConverter converter) {
        return new LNTableCellType(name, false, converter);
    }

    private final String name;
    private final boolean stringPastable;
    private final LNTableCellTypeValueConverter valueConverter;

    /**
     * public constructor for custom cell types.
     *
     * @param name
     */
    public LNTableCellType(String name, @NotNull LNTableCellTypeValueConverter valueConverter) {
        this(name, true, valueConverter);
    }

    /**
     * public constructor for custom cell types without value conversion
     *
     * @param name
     */
    public LNTableCellType(String name) {
        this(name, true, new PassThroughConverter());
    }

    /**
     * All constructors end here; getValueConverter returns the given converter as is.
     */
    private LNTableCellType(String name, boolean stringPastable, @NotNull LNTableCellTypeValueConverter valueConverter) {
        this.name = name;
        this.stringPastable = stringPastable;
        this.valueConverter = valueConverter;
    }

    /**
     * @return true if strings may be pasted into cells of this type.
     */
    boolean isStringPastable() {
        return this.stringPastable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LNTableCellType that = (LNTableCellType) o;

        // Only the name counts: the converter and the stringPastable flag are ignored, and two
        // null names are equal.
        return name != null ? name.equals(that.name) : that.name == null;
    }

    @Override
    public int hashCode() {
        // Matches equals by hashing only the name, with 0 for a null name.
        return name != null ? name.hashCode() : 0;
    }
    
    public LNTableCellTypeValueConverter getValueConverter() {
        return valueConverter;
    }
    
    private static class PassThroughConverter implements LNTableCellTypeValueConverter{
        @Override
        public boolean isCompatibleWith(@Nullable LNTableCellType otherCellType) {
            // no other cell type is compatible when using this converter
            return false;
        }
        
        @Override
        public Object convertValue(Object value) {
            return value;
        }
    }

    private static class StringConverter implements LNTableCellTypeValueConverter {
        @Override
        public boolean isCompatibleWith(@Nullable LNTableCellType otherCellType) {
            // A null other type counts as compatible, as does any type whose stringPastable flag
            // is true.
            return otherCellType == null || otherCellType.isStringPastable();
        }
        
        @Override
        public Object convertValue(Object value) {
            // Null becomes an empty string; anything else is its toString with leading and
            // trailing whitespace trimmed.
            return value != null ? value.toString().trim() : "";
        }
    }

    private static class NumberConverter implements LNTableCellTypeValueConverter{
        private static final Pattern WHITESPACE_PATTERN = Pattern.compile("\\s+");

        @Override
        public boolean isCompatibleWith(@Nullable LNTableCellType otherCellType) {
            // Compares by reference, so a type that only equals one of these constants by name,
            // such as one from createCompatible, is rejected.
            return otherCellType == STRING_CELL_TYPE ||
                    otherCellType == DOUBLE_CELL_TYPE ||
                    otherCellType == BOOLEAN_CELL_TYPE ||
                    otherCellType == INTEGER_CELL_TYPE ||
                    otherCellType == FORMATTED_NUMBER_CELL_TYPE_TWO_DIGITS ||
                    otherCellType == FORMATTED_NUMBER_CELL_TYPE_FIVE_DIGITS;
        }

        @Override
        public Object convertValue(Object value) {
            return toDouble(value);
        }

        /**
         * Used by the subclasses too; any ParseException ends in 0.0, so unparseable text reads as
         * zero rather than failing.
         */
        double toDouble(Object o) {

            try {
                if (o == null) // handled as 0.0
                    return 0.0;
                else if (o instanceof Number)
                    return ((Number) o).doubleValue();
                else if (o instanceof Boolean) // true/false are 1.0/0.0
                    return ((Boolean) o).booleanValue() ? 1.0 : 0.0;
                else if (o instanceof NumericData) {
                    return ((NumericData) o).doubleValue();
                } else {
                    // All whitespace goes first, so "1 234,5" becomes "1234,5" before any parsing.
                    String oString = WHITESPACE_PATTERN.matcher(o.toString()).replaceAll("");

                    // allow numbers with an explicit positive exponent
                    oString = oString.replace("E+", "E");
                    oString = oString.replace("e+", "e");

                    oString = FormattedNumberField.normalizeNegativeNumberString(oString);

                    // A trailing percent sign is parsed with the default locale's percent format,
                    // which divides by 100, so "50%" yields 0.5 and the decimal-format path below
                    // is never reached.
                    if (oString.endsWith("%")) {
                        NumberFormat pf = NumberFormat.getPercentInstance();
                        if (pf instanceof DecimalFormat) {
                            // Both suffixes are checked; since all whitespace was stripped above,
                            // the no-break space the format expects has to be put back.
                            boolean extraNBSPSeparatorPresent = ((DecimalFormat) pf).getPositiveSuffix().endsWith("\u00A0%") || ((DecimalFormat) pf).getNegativeSuffix().endsWith("\u00A0%");
                            if (extraNBSPSeparatorPresent) {

                                // the percent format expects a U+00A0 NBSP before the percentage sign
                                oString = oString.replace("%", "\u00A0%");

                            }
                        }
                        return pf.parse(oString).doubleValue();
                    }

                    // A fresh DecimalFormat takes only the grouping and decimal separators from
                    // the UI edit format; its other symbols come from the default locale.
                    DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                    DecimalFormat df = new DecimalFormat();

                    dfs.setGroupingSeparator(UILocaleManager.getUINumberFormat().getDoubleEditFormat(0).getDecimalFormatSymbols().getGroupingSeparator());
                    dfs.setDecimalSeparator(UILocaleManager.getUINumberFormat().getDoubleEditFormat(0).getDecimalFormatSymbols().getDecimalSeparator());
                    df.setDecimalFormatSymbols(dfs);
                    // DecimalFormat.parse reads as far as it can, so trailing text after a number
                    // is ignored, e.g. "12abc" gives 12.0; only text with no leading number
                    // throws.
                    return df.parse(oString).doubleValue();
                }
            } catch (ParseException ex) {
                // just return default value
            }
            return 0.0;
        }
    }

    /**
     * Produces a FormattedNumber with a fixed count of decimals and keeps the NumberConverter
     * compatibility rules.
     */
    private static class FormattedNumberConverter extends NumberConverter {
        private final int decimals;

        public FormattedNumberConverter(int decimals) {
            this.decimals = decimals;
        }

        @Override
        public Object convertValue(Object value) {
            if (value instanceof FormattedNumber) {
                FormattedNumber flyN = (FormattedNumber) value;
                // With matching decimals the same instance is returned, not a copy.
                if (flyN.getDecimals() == this.decimals) {
                    return value;
                }

                // rescale
                return rescale(flyN);
            }

            if (value instanceof ZeroCapableNumber) {
                ZeroCapableNumber zcn = (ZeroCapableNumber) value;
                // Keeps the ZeroCapableNumber's own decimals and showZero flag rather than this
                // converter's decimals.
                return new FormattedNumber(zcn.longValue(), zcn.getDecimals(), zcn.isShowZero());
            }

            if (value instanceof IntData && ((IntData) value).isNIL()) {
                return value;
            }

            // convert first and then handle as FormattedNumber
            double d = toDouble(value);
            // showZero is always true here; e.g. a null input gives a FormattedNumber of 0.0 with
            // this converter's decimals.
            return new FormattedNumber(d, this.decimals, true);
        }

        private FormattedNumber rescale(FormattedNumber n) {
            // Dropping decimals divides the long value by 10 to the power of the difference and
            // rounds, e.g. 12345 at 4 decimals to 2 gives 123.45 before MathUtil.round; a larger
            // target goes to withAddedDecimals.
            if (n.getDecimals() > this.decimals) {
                long l = n.longValue();
                int diff = n.getDecimals() - this.decimals;
                l = MathUtil.round((double) l / Math.pow(10, diff));
                return new FormattedNumber(l, this.decimals, true);
            }
            return n.withAddedDecimals(this.decimals);
        }
    }

    private static class BooleanConverter extends NumberConverter {
        @Override
        public Object convertValue(Object value) {
            // handling null and "" as empty cell
            if (value == null || value instanceof String && StringUtil.isEmpty((String) value))
                return null;

            if (value instanceof Number) {
                // Uses intValue, so a fraction such as 0.5 truncates to 0 and gives false.
                return ((Number) value).intValue() != 0;
            } else {
                String textValue = value.toString().trim().toLowerCase();
                return textValue.equals("ja") || //$NON-NLS-1$
                        textValue.equals("yes") || //$NON-NLS-1$
                        textValue.equals("wahr") || //$NON-NLS-1$
                        textValue.equals("true") || //$NON-NLS-1$
                        Double.compare(toDouble(textValue), 0.0) != 0;
            }
        }
    }
    
    private static class RqlDataTypeConverter implements LNTableCellTypeValueConverter {
        @Override
        public boolean isCompatibleWith(@Nullable LNTableCellType otherCellType) {
            // Reference check: only the predefined RQL builder type is accepted.
            return otherCellType == RQL_DATA_TYPE_BUILDER_CELL_TYPE;
        }

        @Override
        public Object convertValue(Object value) {
            return value;
        }
    }
}
