/*
 * Picks the alignment, renderer, editor and content formatter for table cells from a data type's
 * base type and constraints, and builds the LNTableCellType, with its value converter, that such a
 * column uses. Editable formats are cached per UIContext and then per data type, while plain cell
 * types are cached once per data type for all contexts. CurrencyConversionRate columns instead get
 * one cell type per context, because their converter reads that context's "invertRates" setting
 * each time it converts. clearCachedValues drops only the context-keyed caches.
 * getNonEditableCellFormat repeats the layout rules of getCellFormat but adds no editor and caches
 * nothing.
 */
package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.datawrapper.DataUtil;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.PercentageNumber;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.table.DefaultLNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellContentFormatter;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.lisa.widgets.table.LNTableCellTypeValueConverter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.constraints.NumericDataConstraint;
import ln.base_data.constraints.ValueListDataConstraint;
import ln.base_data.i18n.AnyName;
import ln.base_data.i18n.NameAndAttributes;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.num.CurrencyConversionRate;
import ln.base_data.num.DecimalData;
import ln.base_data.num.Float64;
import ln.base_data.num.IntData;
import ln.base_data.num.MonetaryItem;
import ln.base_data.num.NumericData;
import ln.base_data.other.AnyData;
import ln.base_data.other.Bool;
import ln.base_data.other.Skin;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Password;
import ln.base_data.time.TimeData;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.point.Date;
import ln.base_locale.BaseLocaleManager;

import org.jetbrains.annotations.Nullable;

/**
 * Creates and caches cell formatter and table cell types for LisaTable cells backed with a {@link DataField}.
 */
public final class DataFieldCellFormatFactory {
    /**
     * Shared by all contexts; clearCachedValues never removes entries from it, so a cell type
     * lives as long as the class.
     */
    private static final Map<UserDefinedDataType, LNTableCellType> cellTypeCache = new ConcurrentHashMap<>();
    /**
     * Weak keys let a context's whole format map be dropped once the UIContext is no longer
     * strongly referenced elsewhere; the inner ConcurrentHashMap is created lazily in
     * getCellFormat.
     */
    private static final Map<UIContext, Map<UserDefinedDataType, LNCellFormat>> cellFormatCache =
            new WeakHashMap<>();
    /**
     * Keyed by context alone, so the first CurrencyConversionRate-based type requested in a
     * context decides the name of the cell type returned for every such type in that context.
     */
    private static final Map<UIContext, LNTableCellType> cellTypeByContext = new WeakHashMap<>();

    /**
     * Base types whose formats getCellFormat rebuilds on every call, even when
     * DataInputBuilderFactory reports an input field for them.
     */
    private static final Set<DataType> typesWithoutInput;
    static {
        typesWithoutInput = new HashSet<>();
        typesWithoutInput.add(AnyData.TYPE);
        typesWithoutInput.add(NameAndAttributes.TYPE);
        typesWithoutInput.add(AnyName.TYPE);
        typesWithoutInput.add(Skin.TYPE);
    }

    /**
     * One stateless instance is shared by both format builders whenever a NumericDataConstraint
     * asks for percent display.
     */
    private static final LNCellContentFormatter percentFormatter = new DefaultLNCellContentFormatter() {
        @Override
        public String toString(Object data) {
            // return displayable string for NIL data
            if (data instanceof Data && ((Data) data).isNIL()) {
                // NIL is handled first so that an empty value shows the locale's NIL text and
                // never reaches the percent conversion.
                return ((Data) data).format(BaseLocaleManager.getDataFormatContext()).stringValue();
            }

            // show as percentage
            if (data instanceof NumericData && !(data instanceof MonetaryItem)) {
                // Monetary items are excluded above and fall through to the default text; other
                // numerics are shown through convertToPercentRepresentation.
                return DataFieldCellFormatFactory.convertToPercentRepresentation((NumericData) data).toString();
            }
            return super.toString(data);
        }
    };

    private DataFieldCellFormatFactory() {
        throw new AssertionError();
    }

    /**
     * Formats and the context's rate cell type are dropped; shared cell types are not tied to a
     * context and stay cached.
     */
    public static void clearCachedValues(UIContext uiContext) {
        cellFormatCache.remove(uiContext);
        cellTypeByContext.remove(uiContext);
    }


    /**
     * Wraps the plain type, so both overloads look up the cache under the same kind of key.
     */
    public static LNCellFormat getCellFormat(UIContext uiContext, DataType dataType) {
        return getCellFormat(uiContext, UserDefinedDataType.valueOf(dataType));
    }

    public static LNCellFormat getCellFormat(UIContext uiContext, final UserDefinedDataType dataType) {
        // The per-context map is created on first use and stored before any format is built, so
        // even an uncached result leaves an empty map for the context.
        Map<UserDefinedDataType, LNCellFormat> formatMap = cellFormatCache.get(uiContext);
        if (null == formatMap) {
            formatMap = new ConcurrentHashMap<>();
            cellFormatCache.put(uiContext, formatMap);
        }
        LNCellFormat format = formatMap.get(dataType);
        if (null == format) {
            // Branch order matters: numeric types are matched first through their NIL instance,
            // then Bool by equality, then the three time kinds, and anything else is left-aligned.
            if (dataType.getBaseDataType().NIL() instanceof NumericData) {
                // Each template is cloned, so the setters below never change the shared
                // LNCellFormatFactory constants.
                format = LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();
                DataConstraint constr = dataType.getConstraints();
                if (constr instanceof NumericDataConstraint) {
                    if (((NumericDataConstraint) constr).isShowAsPercent()) {
                        format.setCellContentFormatter(percentFormatter);
                    }
                }
            } else if (dataType.getBaseDataType().equals(Bool.TYPE)) {
                format = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
                // Bool cells render as a checkbox; this is the only branch that replaces the
                // renderer.
                format.setCellRenderer(new LNCheckBox().getCellRenderer(true));
            } else if (dataType.getBaseDataType().NIL() instanceof TimeData ||
                       dataType.getBaseDataType().NIL() instanceof TimeStampData ||
                       dataType.getBaseDataType().NIL() instanceof Date) {
                format = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
            } else {
                format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            }
            // The editor is a DataField in CELL mode bound to the same context the format is
            // cached under.
            if (DataInputBuilderFactory.hasInputField(dataType)) {
                format.setCellEditor(new DataField(uiContext, dataType, DataField.FieldMode.CELL));
                if (dataType.getConstraints() instanceof ValueListDataConstraint) {
                    // A value-list constraint replaces any percent formatter set above.
                    format.setCellContentFormatter(new ValueListCellFormatter(dataType));
                }
                // Only formats that have an editor are ever cached; for example, a Skin type gets
                // a new DataField on every call.
                if (!typesWithoutInput.contains(dataType.getBaseDataType())) {
                  // only cache cell formats for data types which allow an input field natively.
                  formatMap.put(dataType, format);
                }
            } else {
                // Formats without an input field are never cached, and their formatter ignores the
                // cell value: it always shows a message that names the base type's UI name.
                format.setCellContentFormatter(new DefaultLNCellContentFormatter() {
                    @Override
                    public String toString(Object data) {
                        UIName baseType = dataType.getBaseDataType().getUIName();
                        Data message = UIText.textDE("F\u00fcr den Datentyp '%1' ist kein Eingabefeld verf\u00fcgbar!")
                                             .param("%1", baseType)
                                             .build();
                        return DisplayDataFormatContextManager.toDisplayString(message);
                    }
                });
            }
        }

        // This is either the instance cached for this context and type, which every caller then
        // shares, or a format newly built for this call.
        return format;
    }

    /**
     * Takes no context and sets no editor; each call returns a new format, so callers may change
     * it freely.
     */
    public static LNCellFormat getNonEditableCellFormat(UserDefinedDataType dataType) {
        LNCellFormat format;
        if (dataType.getBaseDataType().NIL() instanceof NumericData) {
            format = LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();
            DataConstraint constr = dataType.getConstraints();
            if (constr instanceof NumericDataConstraint) {
                if (((NumericDataConstraint) constr).isShowAsPercent()) {
                    format.setCellContentFormatter(percentFormatter);
                }
            }
        } else if (dataType.getBaseDataType().equals(Bool.TYPE)) {
            format = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
            // Uses the no-argument checkbox renderer, unlike the getCellRenderer(true) call in
            // getCellFormat.
            format.setCellRenderer(new LNCheckBox().getCellRenderer());
        } else if (dataType.getBaseDataType().NIL() instanceof TimeData ||
                   dataType.getBaseDataType().NIL() instanceof TimeStampData ||
                   dataType.getBaseDataType().NIL() instanceof Date) {
            format = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        } else {
            format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        }
        // This check runs regardless of base type, so a value list overrides the percent formatter
        // here too.
        if (dataType.getConstraints() instanceof ValueListDataConstraint) {
            format.setCellContentFormatter(new ValueListCellFormatter(dataType));
        }
        return format;
    }

    public static LNTableCellType getCellType(DataType dataType) {
        return getCellType(UserDefinedDataType.valueOf(dataType));
    }

    public static LNTableCellType getCellType(UserDefinedDataType dataType) {
        // -- check for cached cell type
        LNTableCellType cellType = cellTypeCache.get(dataType);
        if (cellType == null) {
            UserDefinedDataType baseType = dataType;
            // Password types share the one NO_COPY_PASTE_SUPPORTED constant instead of getting a
            // type named after their encoding.
            if (baseType.getBaseDataType().equals(Password.TYPE)) {
                // Password fields do not allow any copy & paste operations
                cellType = LNTableCellType.NO_COPY_PASTE_SUPPORTED;
            } else {
                // The name comes from encode(), so two types with the same encoding produce cell
                // types with the same name; the converter delegates to DataUtil.convertValue.
                cellType = new LNTableCellType("DataType-" + dataType.encode(), createValueConverter(dataType));
            }
            cellTypeCache.put(baseType, cellType);
        }
        return cellType;
    }

    /**
     * Like {@link #getCellType(UserDefinedDataType)}, but takes the {@link UIContext} instance into account, where this
     * data type is displayed (in contrast to {@link #getCellType(UserDefinedDataType)} which caches its values per data
     * type only and should be used for all types except {@link CurrencyConversionRate} and the likes).
     */
    public static LNTableCellType getCellType(UIContext uiContext, UserDefinedDataType userDefinedDataType) {
        // Only this base type depends on the context; every other type falls through to the
        // context-free cache.
        if (userDefinedDataType.getBaseDataType().equals(CurrencyConversionRate.TYPE)) {
            return cellTypeByContext.computeIfAbsent(uiContext, ctx ->
                    new LNTableCellType(
                            "DataType-" + userDefinedDataType.encode(),
                            new CurrencyRateValueConverter(ctx)
                    )
            );
        }

        return getCellType(userDefinedDataType);
    }

    public static PercentageNumber convertToPercentRepresentation(NumericData dataObject) {
        // A non-monetary IntData keeps its exact long value with 0 decimal places.
        if (dataObject instanceof IntData && !(dataObject instanceof MonetaryItem)) {
            // IntData contains no decimals
            return new PercentageNumber(((IntData) dataObject).longValue(), 0, true, false);
        }

        // A DecimalData passes its internal value and its own decimal places, so no rounding is
        // introduced.
        if (dataObject instanceof DecimalData) {
            // display exact decimal places
            return new PercentageNumber(((DecimalData) dataObject).internalValue(),
                                        ((DecimalData) dataObject).getDecimalPlaces(), true, false);
        }

        //for not fixed point decimals we must use floating point representation
        return new PercentageNumber(dataObject.doubleValue(), 6, true);
    }

    private static boolean isInvertRates(UIContext uiContext) {
        // Only a real Boolean counts; a missing property, null or a String such as "true" all give
        // false.
        Object invertRates = uiContext.getAppFrameViewConfig().getProperty("invertRates");
        if (invertRates instanceof Boolean) {
            return (Boolean) invertRates;
        } else {
            return false;
        }
    }

    private static LNTableCellTypeValueConverter createValueConverter(final UserDefinedDataType dataType) {
        return new LNTableCellTypeValueConverter() {
            @Override
            public Object convertValue(Object value) {
                return DataUtil.convertValue(dataType, value);
            }
            @Override
            public boolean isCompatibleWith(@Nullable LNTableCellType cellType) {
                // Accepts every cell type, null included, so conversion is never refused at this
                // level.
                return true;
            }
        };
    }

    /**
     * Holds its context, so a change to "invertRates" takes effect on the next conversion without
     * building a new cell type.
     */
    private static class CurrencyRateValueConverter implements LNTableCellTypeValueConverter {

        private final UIContext context;

        private CurrencyRateValueConverter(UIContext context) {
            this.context = context;
        }

        @Override
        public Object convertValue(Object value) {
            try {
                if (value instanceof CurrencyConversionRate) {
                    // An existing rate is returned unchanged and is never inverted.
                    return value;
                }
            } catch (InvalidDataException e) {
                throw unwrapException(e);
            }

            // Any other input is first converted to Float64, so strings and other numerics share
            // one path.
            Float64 floatNumber = DataUtil.convertValue(UserDefinedDataType.valueOf(Float64.TYPE), value);

            try {
                if (floatNumber.isNIL()) {
                    // A NIL number becomes a NIL rate before any division is attempted.
                    return CurrencyConversionRate.NIL;
                }
            } catch (InvalidDataException e) {
                throw unwrapException(e);
            }

            if (isInvertRates(context)) {
                try {
                    // Inverted entry stores the reciprocal, for example 0.8 entered becomes 1.25;
                    // if tryValueOf rejects the result, the cell gets NIL rather than an
                    // exception.
                    return CurrencyConversionRate.tryValueOf(1.0 / floatNumber.doubleValue());
                } catch (InvalidDataException e) {
                    return CurrencyConversionRate.NIL;
                }
            } else {
                // Without inversion the number is converted directly by the rate type.
                return CurrencyConversionRate.TYPE.convert(floatNumber);
            }
        }

        private static InvalidDataException unwrapException(InvalidDataException e) {
            return e;
        }

        @Override
        public boolean isCompatibleWith(@Nullable LNTableCellType cellType) {
            return true;
        }
    }
}
