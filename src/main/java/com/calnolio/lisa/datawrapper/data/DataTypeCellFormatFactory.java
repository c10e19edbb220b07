/*
 * Picks table-cell formats (alignment, editor and content formatter), table cell types and value
 * conversions for data-wrapper data types and data values. Formats for fixed types are built once
 * in the static initializer and the same instances are handed to every caller. Types that need a
 * window, a context, a connection object or a password get a fresh format on each call.
 * getCellFormatForData covers the cases that depend on the value and passes every other type to
 * getCellFormatForDataType, which also serves user-defined types through their base type. Nested
 * delegating editors convert time values and preload passwords around editing, and value
 * converters decide what a cell type accepts on paste.
 */
package com.calnolio.lisa.datawrapper.data;

import com.calnolio.lisa.datawrapper.DataUtil;
import com.calnolio.lisa.datawrapper.ValueConverter;
import com.calnolio.lisa.jdbc.JDBCDatabaseConfig;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.util.DoubleNumber;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.util.filehandling.LisaFileSupport;
import com.calnolio.lisa.util.resources.RowFormatResource;
import com.calnolio.lisa.widgets.RowFormatChooser;
import com.calnolio.lisa.widgets.SymbolChooser;
import com.calnolio.lisa.widgets.button.LNCheckBox;
import com.calnolio.lisa.widgets.complexdata.BinaryDataCellEditor;
import com.calnolio.lisa.widgets.complexdata.ConnectionCellEditor;
import com.calnolio.lisa.widgets.complexdata.CalnoLioConnectionConfigCellEditor;
import com.calnolio.lisa.widgets.complexdata.SMTPConnectionConfigCellEditor;
import com.calnolio.lisa.widgets.complexdata.TextAreaCellEditor;
import com.calnolio.lisa.widgets.field.DayField;
import com.calnolio.lisa.widgets.field.DayTimeField;
import com.calnolio.lisa.widgets.field.DoubleNumberField;
import com.calnolio.lisa.widgets.field.FormattedNumberField;
import com.calnolio.lisa.widgets.field.LNPasswordField;
import com.calnolio.lisa.widgets.field.StringField;
import com.calnolio.lisa.widgets.field.TimeOfDayField;
import com.calnolio.lisa.widgets.filechooser.FileSelectionMode;
import com.calnolio.lisa.widgets.filechooser.LNFileChooserSimpleCellEditor;
import com.calnolio.lisa.widgets.table.DefaultLNCellContentFormatter;
import com.calnolio.lisa.widgets.table.DelegatingLNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellEditor;
import com.calnolio.lisa.widgets.table.LNCellFormat;
import com.calnolio.lisa.widgets.table.LNCellFormatFactory;
import com.calnolio.lisa.widgets.table.LNCellInfo;
import com.calnolio.lisa.widgets.table.LNTableCellType;
import com.calnolio.lisa.widgets.table.LNTableCellTypeValueConverter;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.ParameterCategory;
import ln.base_data.connection.ExcelConnectionConfig;
import ln.base_data.connection.JDBCConnectionConfig;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_data.connection.MDXConnectionConfig;
import ln.base_data.connection.MSAnalysisServicesConnectionConfig;
import ln.base_data.connection.OLAPConnectionConfig;
import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_data.i18n.UIText;
import ln.base_data.identifier.OID;
import ln.base_data.jdbc.ConnectionType;
import ln.base_data.num.DecimalData;
import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.num.FloatData;
import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.num.Int8;
import ln.base_data.num.IntData;
import ln.base_data.num.MonetaryItem;
import ln.base_data.other.Binary;
import ln.base_data.other.Bool;
import ln.base_data.other.RowFormat;
import ln.base_data.other.Symbol;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Password;
import ln.base_data.text.TextBlock;
import ln.base_data.text.UnicodeData;
import ln.base_data.text.VarChar;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.uri.DirectoryURI;
import ln.base_data.uri.FileURI;
import ln.base_data.uri.HTTPURI;
import ln.base_data.uri.URIPath;
import ln.base_util.Util;
import ln.ui_x.XWindow;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Factory for LNCellFormats depending on data types
 */
public class DataTypeCellFormatFactory {

    /*
     * Constants
     */
    private static final LNTableCellType timeCellType = new LNTableCellType("Time", new IdentityValueConverter());

    /**
     * Every cell type built with IdentityValueConverter keeps pasted values unchanged and reports
     * itself compatible only with LNTableCellType.STRING_CELL_TYPE.
     */
    private static final LNTableCellType dateCellType = new LNTableCellType("Date", new IdentityValueConverter());

    private static final LNTableCellType dateTimeCellType = new LNTableCellType("DateTime",
            new IdentityValueConverter());

    private static final LNTableCellType oidCellType = new LNTableCellType("OID", new IdentityValueConverter());

    private static final LNTableCellType symbolCellType = new LNTableCellType("Symbol", new IdentityValueConverter());

    private static final LNTableCellType rowFormatCellType = new LNTableCellType("RowFormat",
            new IdentityValueConverter());

    private static final LNTableCellType postingPeriodCellType = new LNTableCellType("PostingPeriod",
            new IdentityValueConverter());

    private static final LNTableCellType uriPathCellType = new LNTableCellType("URIPath", new IdentityValueConverter());

    private static final LNTableCellType httpUriCellType = new LNTableCellType("HTTPURI", new IdentityValueConverter());

    /**
     * Uses JdbcValueConverter, so a pasted JDBCDatabaseConfig arrives without its password, and
     * this type reports olapCellType as compatible.
     */
    private static final LNTableCellType jdbcCellType = LNTableCellType.createNonStringPastableCellTypeWithValueConverter(
            "jdbc", new JdbcValueConverter());

    /**
     * The olap, mdx and msanalysis types use NonJdbcValueConverter, which also strips passwords
     * from pasted JDBCDatabaseConfig values but reports no other cell type as compatible.
     */
    private static final LNTableCellType olapCellType = LNTableCellType.createNonStringPastableCellTypeWithValueConverter(
            "olap", new NonJdbcValueConverter());

    private static final LNTableCellType mdxCellType = LNTableCellType.createNonStringPastableCellTypeWithValueConverter(
            "mdx", new NonJdbcValueConverter());
    
    private static final LNTableCellType msAnalysisCellType = LNTableCellType.createNonStringPastableCellTypeWithValueConverter(
            "msanalysis", new NonJdbcValueConverter());

    /**
     * Shared instance with a StringField editor and the symbol-aware formatter.
     * getCellFormatForDataType returns it for plain strings and for any type that no other branch
     * matches, so changing it changes all of those cells.
     */
    public static final LNCellFormat STRING_FORMAT_LEFT;

    public static final LNCellFormat STRING_FORMAT_CENTER;

    /**
     * Shared password format returned for the Password type. Unlike createPasswordFormat, it does
     * not preload an existing password into the editor.
     */
    private static final LNCellFormat passwordLeftFormat;

    private static final LNCellFormat passwordCenterFormat;

    /**
     * The three numberXxxFormat instances bound their editor to the full long range,
     * Long.MIN_VALUE to Long.MAX_VALUE. getCellFormatForDataType uses the right-aligned one for
     * MonetaryItem, Int64 and OID.
     */
    private static final LNCellFormat numberLeftFormat;

    private static final LNCellFormat numberRightFormat;

    private static final LNCellFormat numberCenterFormat;

    /**
     * The int32 formats limit input to Integer.MIN_VALUE to Integer.MAX_VALUE.
     */
    private static final LNCellFormat int32RightFormat;

    private static final LNCellFormat int32CenterFormat;

    /**
     * The int16 formats limit input to -32768 to 32767, the range of a Java short.
     */
    private static final LNCellFormat int16RightFormat;

    private static final LNCellFormat int16CenterFormat;

    /**
     * The int8 formats limit input to -128 to 127, the range of a Java byte.
     */
    private static final LNCellFormat int8RightFormat;

    private static final LNCellFormat int8CenterFormat;

    /**
     * Shared right-aligned format for Float32 and Float64, edited with a DoubleNumberField.
     */
    public static final LNCellFormat DOUBLE_FORMAT_RIGHT;

    public static final LNCellFormat DOUBLE_FORMAT_CENTER;

    /**
     * One LNCheckBox instance supplies both the editor and the renderer, and no content formatter
     * is set.
     */
    public static final LNCellFormat BOOLEAN_FORMAT;

    /**
     * The time, date and dateTime formats wrap their fields in the converting editors defined at
     * the end of this class.
     */
    private static final LNCellFormat timeFormat;

    private static final LNCellFormat dateFormat;

    private static final LNCellFormat dateTimeFormat;

    /// <editor-fold defaultstate="collapsed" desc=" static ">
    static {
        // Every format here starts from cloneFormat() of a base traversable format with the wanted
        // alignment and then gets its own new editor instance, so no two formats share an editor.
        STRING_FORMAT_LEFT = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        STRING_FORMAT_LEFT.setCellEditor(new StringField());
        STRING_FORMAT_LEFT.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        STRING_FORMAT_CENTER = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        STRING_FORMAT_CENTER.setCellEditor(new StringField());
        STRING_FORMAT_CENTER.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        passwordLeftFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        passwordLeftFormat.setCellEditor(new LNPasswordField());
        passwordLeftFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        passwordCenterFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        passwordCenterFormat.setCellEditor(new LNPasswordField());
        passwordCenterFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        numberLeftFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        // The NaturalFormattedNumber(0, true) argument sets the editor's number type, and the last
        // two arguments set the minimum and maximum accepted values.
        numberLeftFormat.setCellEditor(new FormattedNumberField(new NaturalFormattedNumber(0, true),
                Long.MIN_VALUE, Long.MAX_VALUE));
        numberLeftFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        numberRightFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();
        numberRightFormat.setCellEditor(new FormattedNumberField(new NaturalFormattedNumber(0, true),
                Long.MIN_VALUE, Long.MAX_VALUE));
        numberRightFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        numberCenterFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        numberCenterFormat.setCellEditor(new FormattedNumberField(new NaturalFormattedNumber(0, true),
                Long.MIN_VALUE, Long.MAX_VALUE));
        numberCenterFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        int32RightFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();
        int32RightFormat.setCellEditor(new FormattedNumberField(new NaturalFormattedNumber(0, true),
                Integer.MIN_VALUE, Integer.MAX_VALUE));
        int32RightFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        int32CenterFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        int32CenterFormat.setCellEditor(new FormattedNumberField(new NaturalFormattedNumber(0, true),
                Integer.MIN_VALUE, Integer.MAX_VALUE));
        int32CenterFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        int16RightFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();
        int16RightFormat.setCellEditor(new FormattedNumberField(new NaturalFormattedNumber(0, true), -32768,
                32767));
        int16RightFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        int16CenterFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        int16CenterFormat.setCellEditor(new FormattedNumberField(new NaturalFormattedNumber(0, true), -32768,
                32767));
        int16CenterFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        int8RightFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();
        int8RightFormat.setCellEditor(new FormattedNumberField(new NaturalFormattedNumber(0, true), -128, 127));
        int8RightFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        int8CenterFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        int8CenterFormat.setCellEditor(new FormattedNumberField(new NaturalFormattedNumber(0, true), -128, 127));
        int8CenterFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        DOUBLE_FORMAT_RIGHT = LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat();
        DOUBLE_FORMAT_RIGHT.setCellEditor(new DoubleNumberField());
        DOUBLE_FORMAT_RIGHT.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        DOUBLE_FORMAT_CENTER = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        DOUBLE_FORMAT_CENTER.setCellEditor(new DoubleNumberField());
        DOUBLE_FORMAT_CENTER.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        BOOLEAN_FORMAT = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        // The checkbox has to be created before both setters because the renderer comes from that
        // same instance.
        LNCheckBox checkbox = new LNCheckBox();
        BOOLEAN_FORMAT.setCellEditor(checkbox);
        BOOLEAN_FORMAT.setCellRenderer(checkbox.getCellRenderer());

        timeFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        // TimeOfDayCellEditor turns ln.source.api.Time cell contents into TimeOfDay before the
        // field edits them, and turns the result back afterwards.
        timeFormat.setCellEditor(new TimeOfDayCellEditor(new TimeOfDayField(true)));
        timeFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        dateFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        // DateCellEditor maps an empty ln.source.api.Date to null content so that the DayField
        // opens blank.
        dateFormat.setCellEditor(new DateCellEditor(new DayField()));
        dateFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);

        dateTimeFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_CENTER.cloneFormat();
        // DateTimeCellEditor splits the ln.source.api.DateTime into a Date and a TimeOfDay for the
        // DayTimeField.
        dateTimeFormat.setCellEditor(new DateTimeCellEditor(new DayTimeField()));
        dateTimeFormat.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
    }
    // </editor-fold>

    private static LNCellFormat createNumberFormat(int numberOfDecimalPlaces, LNCellFormat format) {
        // The method changes the format it is given and returns that same object, so callers pass
        // a fresh clone to keep the shared base formats unchanged. With 2 decimal places the
        // editor gets FormattedNumber(0, 2, true).
        FormattedNumberField formattedNumberField = new FormattedNumberField();
        formattedNumberField.setFormattedNumber(new FormattedNumber(0, numberOfDecimalPlaces, true));
        format.setCellEditor(formattedNumberField);
        format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
        return format;
    }

    /**
     * Private constructor to prevent class instantiation
     */
    private DataTypeCellFormatFactory() {
        // Throwing instead of leaving the body empty also blocks instantiation from inside the
        // class or through reflection.
        throw new AssertionError("snh: Don't use");
    }

    /**
     * Formats a user-defined type exactly like its base data type. The boolean is passed through
     * to the file and directory choosers.
     */
    public static LNCellFormat getCellFormatForDataType(UIContext context, UserDefinedDataType type,
            boolean requiredProperty) {
        return getCellFormatForDataType(context, type.getBaseDataType(), requiredProperty);
    }

    /**
     * Branch order matters. Exact type matches come before the DecimalData check on the type's NIL
     * value, the STRING category check comes before the URI and connection types, and anything
     * left over gets STRING_FORMAT_LEFT. Fixed types return shared instances, and the other
     * branches build a new format on each call.
     */
    public static LNCellFormat getCellFormatForDataType(UIContext context, DataType type, boolean requiredProperty) {
        // MonetaryItem uses the long-range number editor, not a decimal-place editor.
        if (Util.equals(type, MonetaryItem.TYPE)) {
            return numberRightFormat;
        } else if (Util.equals(type, Bool.TYPE)) {
            return BOOLEAN_FORMAT;
        } else if (Util.equals(type, Int32.TYPE)) {
            return int32RightFormat;
        } else if (Util.equals(type, Int64.TYPE)) {
            return numberRightFormat;
        } else if (Util.equals(type, OID.TYPE)) {
            return numberRightFormat;
        } else if (Util.equals(type, Int16.TYPE)) {
            return int16RightFormat;
        } else if (Util.equals(type, Int8.TYPE)) {
            return int8RightFormat;
        } else if (Util.equals(type, Float32.TYPE) || Util.equals(type, Float64.TYPE)) {
            return DOUBLE_FORMAT_RIGHT;
        } else if (type.NIL() instanceof DecimalData) {
            DecimalData decimalData = (DecimalData) type.NIL();
            return createNumberFormat(decimalData.getDecimalPlaces(),
                    LNCellFormatFactory.FORMAT_TRAVERSABLE_RIGHT.cloneFormat());
        }
        // Date and Time
        else if (Util.equals(type, Time.TYPE)) {
            return timeFormat;
        } else if (Util.equals(type, Date.TYPE)) {
            return dateFormat;
        } else if (Util.equals(type, DateTime.TYPE)) {
            return dateTimeFormat;
        }
        // text
        else if (type.getCategory() == ParameterCategory.STRING) {

            if (type.equals(TextBlock.TYPE)) {
                LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
                format.setCellEditor(new TextAreaCellEditor(context));
                format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
                return format;
            } else if (type.equals(Password.TYPE)) {
                return passwordLeftFormat;
            } else {
                return STRING_FORMAT_LEFT;
            }
        } else if (type.equals(FileURI.TYPE)) {
            // File and directory formats need the context's XWindow for the chooser, and their
            // editor depends on requiredProperty, so neither can be shared.
            return createFileFormat(context.getXWindow(), requiredProperty);
        } else if (type.equals(DirectoryURI.TYPE)) {
            return createDirectoryFormat(context.getXWindow(), requiredProperty);
        } else if (Util.equals(type, JDBCConnectionConfig.TYPE)) {
            // Without a value to start from, each database connection editor is seeded with a new
            // empty JDBCDatabaseConfig. The four database types differ only in the ConnectionType
            // they pass.
            LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            format.setCellEditor(new ConnectionCellEditor(context, new JDBCDatabaseConfig(), ConnectionType.JDBC));
            format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
            return format;
        } else if (Util.equals(type, OLAPConnectionConfig.TYPE)) {
            LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            format.setCellEditor(new ConnectionCellEditor(context, new JDBCDatabaseConfig(), ConnectionType.OLAP));
            format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
            return format;
        } else if (Util.equals(type, MDXConnectionConfig.TYPE)) {
            LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            format.setCellEditor(new ConnectionCellEditor(context, new JDBCDatabaseConfig(), ConnectionType.MDX));
            format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
            return format;
        } else if (Util.equals(type, MSAnalysisServicesConnectionConfig.TYPE)) {
            LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            format.setCellEditor(new ConnectionCellEditor(context, new JDBCDatabaseConfig(), ConnectionType.MS_ANALYSIS_SERVICES));
            format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
            return format;
        } else if (Util.equals(type, SMTPConnectionConfig.TYPE)) {
            LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            // SMTP and CalnoLio connection configs have their own editors that take only the
            // context.
            format.setCellEditor(new SMTPConnectionConfigCellEditor(context));
            format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
            return format;
        } else if (Util.equals(type, CalnoLioConnectionConfig.TYPE)) {
            LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            format.setCellEditor(new CalnoLioConnectionConfigCellEditor(context));
            format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
            return format;
        } else if (Util.equals(type, ExcelConnectionConfig.TYPE)) {
            // Excel connections are edited as a file choice restricted to the Excel file filter.
            return createExcelFormat(context.getXWindow(), requiredProperty);
        } else if (Util.equals(type, RowFormat.TYPE)) {
            LNCellFormat cellFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            RowFormatChooser rowFormatChooser = new RowFormatChooser();
            // deactivate() is called on the chooser before it is installed as the editor.
            rowFormatChooser.deactivate();
            cellFormat.setCellEditor(rowFormatChooser);
            // Shows a row format by its resource name. Anything that does not resolve to a
            // RowFormatResource falls back to default formatting.
            cellFormat.setCellContentFormatter(new DefaultLNCellContentFormatter() {
                @Override
                public String toString(Object object) {
                    RowFormatResource rowFormatResource = toRowFormatResource(object);
                    return rowFormatResource != null ? rowFormatResource.getName() : super.toString(object);
                }

                @Nullable
                private RowFormatResource toRowFormatResource(Object object) {
                    // Data values are unwrapped with DataUtil.toDisplayableObject and checked
                    // again. Any other object gives null, which triggers the default text.
                    if (object instanceof RowFormatResource) {
                        return (RowFormatResource) object;
                    } else if (object instanceof ln.base_data.Data) {
                        return toRowFormatResource(DataUtil.toDisplayableObject((ln.base_data.Data) object));
                    } else {
                        return null;
                    }
                }
            });
            return cellFormat;
        } else if (Util.equals(type, Symbol.TYPE)) {
            LNCellFormat cellFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            // The chooser is built with the byte argument 3 and deactivated before it becomes the
            // editor.
            SymbolChooser symbolChooser = new SymbolChooser((byte) 3);
            symbolChooser.deactivate();
            cellFormat.setCellEditor(symbolChooser);
            cellFormat.setCellContentFormatter(new DefaultLNCellContentFormatter() {
                @Override
                public String toString(Object object) {
                    Symbol symbol = getSymbol(object);
                    // A NIL symbol falls back to default formatting instead of printing the NIL
                    // symbol.
                    return !symbol.isNIL() ? symbol.toString() : super.toString(object);
                }

                @NotNull
                @Override
                public Symbol getSymbol(Object object) {
                    // The getSymbol override lets Data-wrapped symbols be recognised by unwrapping
                    // them first. Anything else is passed to the inherited lookup.
                    if (object instanceof Symbol) {
                        return (Symbol) object;
                    } else if (object instanceof ln.base_data.Data) {
                        return this.getSymbol(DataUtil.toDisplayableObject((Data) object));
                    } else {
                        return super.getSymbol(object);
                    }
                }
            });
            return cellFormat;
        } else if (Util.equals(type, Binary.TYPE)) {
            LNCellFormat cellFormat = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            // No content formatter is set for binary data, so the one from the cloned base format
            // stays in effect.
            cellFormat.setCellEditor(new BinaryDataCellEditor(context));
            return cellFormat;
        }
        else {
            return STRING_FORMAT_LEFT;
        }

    }

    /**
     * Uses the value itself where it matters. Passwords are preloaded into the editor, and
     * connection editors start from the data's own Java object. For null data the shared base
     * FORMAT_TRAVERSABLE_LEFT itself is returned, not a clone, so callers must not modify it.
     * Types not handled here, including MDX and MS Analysis connections, go through the type-based
     * overload.
     */
    public static LNCellFormat getCellFormatForData(UIContext context, Data data, boolean requiredProperty) {
        if (data == null) {
            return LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT;
        }
        DataType dataType = data.getDataType();
        if (Util.equals(dataType, TextBlock.TYPE)) {
            return createTextAreaFormat(context);
        } else if (Util.equals(dataType, Password.TYPE)) {
            // The cast depends on the Password type check just above.
            return createPasswordFormat((Password)data);
        } else if (Util.equals(dataType, FileURI.TYPE)) {
            return createFileFormat(context.getXWindow(), requiredProperty);
        } else if (Util.equals(dataType, DirectoryURI.TYPE)) {
            return createDirectoryFormat(context.getXWindow(), requiredProperty);
        } else if (Util.equals(dataType, JDBCConnectionConfig.TYPE)) {
            LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            // Unlike the type-based overload, the editor starts from the connection object the
            // data currently holds.
            format.setCellEditor(new ConnectionCellEditor(context, DataUtil.getJavaObject(data), ConnectionType.JDBC));
            format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
            return format;
        } else if (Util.equals(dataType, OLAPConnectionConfig.TYPE)) {
            LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            format.setCellEditor(new ConnectionCellEditor(context, DataUtil.getJavaObject(data), ConnectionType.OLAP));
            format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
            return format;
        } else if (Util.equals(dataType, SMTPConnectionConfig.TYPE)) {
            LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            format.setCellEditor(new SMTPConnectionConfigCellEditor(context));
            format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
            return format;
        } else if (Util.equals(dataType, CalnoLioConnectionConfig.TYPE)) {
            LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
            format.setCellEditor(new CalnoLioConnectionConfigCellEditor(context));
            format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
            return format;
        } else if (Util.equals(dataType, ExcelConnectionConfig.TYPE)) {
            return createExcelFormat(context.getXWindow(), requiredProperty);
        } else {
            // Wraps the data's type with UserDefinedDataType.valueOf, and the called overload then
            // uses its base type. The result is the same as formatting by the type alone.
            return getCellFormatForDataType(context, UserDefinedDataType.valueOf(dataType), requiredProperty);
        }
    }

    /**
     * Converts a raw Java value into the object a cell displays for the given type. Null stays
     * null. The integer, float and decimal branches cast src to Number, so any other object there
     * throws ClassCastException. IntData is tested first, so every integer-based type shows as a
     * long with 0 decimal places.
     */
    public static Object getDisplayableObjectForDataType(UserDefinedDataType variableDataType, Object src) {
        if (src == null) {
            return null;
        }
        DataType dataType = variableDataType.getBaseDataType();
        if (dataType.NIL() instanceof IntData) {
            return new FormattedNumber(((Number) src).longValue(), 0, true);
        } else if (Util.equals(dataType, Bool.TYPE) || Util.equals(dataType, JDBCConnectionConfig.TYPE)
                || Util.equals(dataType, SMTPConnectionConfig.TYPE)
                || Util.equals(dataType, OLAPConnectionConfig.TYPE)) {
            return src;
        } else if (Util.equals(dataType, Float64.TYPE) || Util.equals(dataType, Float32.TYPE)) {
            // Floats always show with 2 decimal places. For example, 3.14159 becomes
            // DoubleNumber(3.14159, 2, true).
            return new DoubleNumber(((Number) src).doubleValue(), 2, true);
        } else if (dataType.NIL() instanceof DecimalData) {
            DecimalData decimalData = ((DecimalData) dataType.NIL());
            // The number is passed as a long together with the decimal places of the type's NIL
            // value.
            return new FormattedNumber(((Number) src).longValue(), decimalData.getDecimalPlaces(), true);
        }
        // Date/Time
        else if (Util.equals(dataType, Time.TYPE)) {
            return ValueConverter.toTime(src);
        } else if (Util.equals(dataType, Date.TYPE)) {
            return ValueConverter.toDate(src);
        } else if (Util.equals(dataType, DateTime.TYPE)) {
            return ValueConverter.toDateTime(src);
        }
        // text
        else if (dataType.NIL() instanceof UnicodeData) {
            // Text goes through VarChar and then the type's own convert, so the type's conversion
            // rules apply before the value becomes displayable.
            ln.base_data.Data varcharValue = (ln.base_data.Data) VarChar.valueOf(src.toString());
            ln.base_data.Data varcharObject = dataType.convert(varcharValue);
            return DataUtil.toDisplayableObject(varcharObject);
        } else {
            // Every type not listed above is displayed through toString.
            return src.toString();
        }
    }

    /**
     * Converts a cell value back into the Java object for the type's base type. For numeric types,
     * null becomes zero in the matching wrapper type: Integer 0, Long 0L, Short 0, Byte 0, Double
     * 0.0 or Float 0.0. A non-null value must be a Number. Narrowing follows Java rules, so an
     * Int16 cell holding 40000 returns (short) -25536, and an Int8 cell holding 300 returns (byte)
     * 44.
     */
    public static Object getJavaObjectFromCell(UserDefinedDataType dataType, Object cellValue) {
        DataType baseDataType = dataType.getBaseDataType();

        if (Util.equals(baseDataType, Int32.TYPE)) {
            return (cellValue == null) ? 0 : ((Number) cellValue).intValue();
        } else if (Util.equals(baseDataType, Int64.TYPE)) {
            return (cellValue == null) ? 0L : ((Number) cellValue).longValue();
        } else if (Util.equals(baseDataType, OID.TYPE)) {
            return (cellValue == null) ? 0L : ((Number) cellValue).longValue();
        } else if (Util.equals(baseDataType, Int16.TYPE)) {
            return (cellValue == null) ? (short) 0 : ((Number) cellValue).shortValue();
        } else if (Util.equals(baseDataType, Int8.TYPE)) {
            return (cellValue == null) ? (byte) 0 : ((Number) cellValue).byteValue();
        } else if (Util.equals(baseDataType, Float64.TYPE)) {
            return (cellValue == null) ? 0.0 : ((Number) cellValue).doubleValue();
        } else if (Util.equals(baseDataType, Float32.TYPE)) {
            return (cellValue == null) ? (float) 0.0 : ((Number) cellValue).floatValue();
        }
        // Decimal numbers
        else if (baseDataType.NIL() instanceof DecimalData) {
            // Decimal types come back as double, with 0.0 for an empty cell.
            return (cellValue == null) ? 0.0 : ((Number) cellValue).doubleValue();
        }
        // time types
        else if (Util.equals(baseDataType, Time.TYPE)) {
            return ValueConverter.toTime(cellValue);
        } else if (Util.equals(baseDataType, Date.TYPE)) {
            return ValueConverter.toDate(cellValue);
        } else if (Util.equals(baseDataType, DateTime.TYPE)) {
            return ValueConverter.toDateTime(cellValue);
        } else {
            // Every other type returns the cell value unchanged, including null.
            return cellValue;
        }
    }

    /**
     * Get LNCellType for Data Wrapper DataType
     */
    public static LNTableCellType getCellTypeFromDataType(UserDefinedDataType dataType) {
        // User-defined types map to the cell type of their base data type.
        return getCellTypeFromDataType(dataType.getBaseDataType());
    }
    
    /**
     * The first matching branch wins. Bool comes first, then any IntData type maps to the
     * two-digit formatted-number type, and any float or decimal type maps to the double type,
     * before the exact checks run. A type that matches no branch returns null, so callers must
     * handle null.
     */
    public static LNTableCellType getCellTypeFromDataType(DataType dataType) {
        if (Util.equals(dataType, Bool.TYPE)) {
            return LNTableCellType.BOOLEAN_CELL_TYPE;
        }
        // Integers
        else if (dataType.NIL() instanceof IntData) {
            return LNTableCellType.FORMATTED_NUMBER_CELL_TYPE_TWO_DIGITS;
        }
        // Decimal Numbers
        else if (dataType.NIL() instanceof FloatData || dataType.NIL() instanceof DecimalData) {
            return LNTableCellType.DOUBLE_CELL_TYPE;
        }
        // Date/Time
        else if (Util.equals(dataType, Time.TYPE)) {
            return timeCellType;
        } else if (Util.equals(dataType, Date.TYPE)) {
            return dateCellType;
        } else if (Util.equals(dataType, DateTime.TYPE)) {
            return dateTimeCellType;
        } else if (Util.equals(dataType, Symbol.TYPE)) {
            return symbolCellType;
        } else if (Util.equals(dataType, OID.TYPE)) {
            // The OID branch is only reached when OID's NIL value is not IntData, because the
            // IntData check comes earlier.
            return oidCellType;
        } else if (Util.equals(dataType, RowFormat.TYPE)) {
            return rowFormatCellType;
        }
        // text
        else if (dataType.NIL() instanceof UnicodeData) {
            // Any type whose NIL value is UnicodeData becomes an ordinary string cell.
            return LNTableCellType.STRING_CELL_TYPE;
        } 
        // other special data types:
        else if (Util.equals(dataType, JDBCConnectionConfig.TYPE)) {
            return jdbcCellType;
        } else if (Util.equals(dataType, MDXConnectionConfig.TYPE)) {
            return mdxCellType;
        } else if (Util.equals(dataType, MSAnalysisServicesConnectionConfig.TYPE)) {
            return msAnalysisCellType;
        } else if (Util.equals(dataType, OLAPConnectionConfig.TYPE)) {
            return olapCellType;
        } else if (Util.equals(dataType, PostingPeriod.TYPE)) {
            return postingPeriodCellType;
        } else if (Util.equals(dataType, URIPath.TYPE)) {
            return uriPathCellType;
        } else if (Util.equals(dataType, HTTPURI.TYPE)) {
            return httpUriCellType;
        } else {
            return null;
        }
    }

    private static LNCellFormat createDirectoryFormat(XWindow xWindow, boolean requiredProperty) {
        LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        // The empty filter array and index 0 put no file-type restriction on the chooser, and
        // DIRECTORY mode lets only folders be selected. The OK label and the requiredProperty flag
        // go straight to the editor.
        LNFileChooserSimpleCellEditor editor = new LNFileChooserSimpleCellEditor(new String[] {}, 0,
                (ln.base_data.Data) UIText.DE("OK"), FileSelectionMode.DIRECTORY, xWindow, requiredProperty);
        format.setCellEditor(editor);
        format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
        return format;
    }

    private static LNCellFormat createFileFormat(XWindow xWindow, boolean requiredProperty) {
        LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        // Same setup as the directory chooser, except that FILE mode selects files.
        LNFileChooserSimpleCellEditor editor = new LNFileChooserSimpleCellEditor(new String[] {}, 0,
                (ln.base_data.Data) UIText.DE("OK"), FileSelectionMode.FILE, xWindow, requiredProperty);
        format.setCellEditor(editor);
        format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
        return format;
    }

    private static LNCellFormat createExcelFormat(XWindow xWindow, boolean requiredProperty) {
        LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        // Uses the constructor that takes the Excel file filter, not an empty filter array with an
        // index.
        LNFileChooserSimpleCellEditor editor = new LNFileChooserSimpleCellEditor(LisaFileSupport.EXCEL_FILE_FILTER,
                (ln.base_data.Data) UIText.DE("OK"), FileSelectionMode.FILE, xWindow, requiredProperty);
        format.setCellEditor(editor);
        format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
        return format;
    }

    /**
     * The editor keeps the given Password and writes its string value into the cell each time
     * editing starts.
     */
    private static LNCellFormat createPasswordFormat(Password password) {
        LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        format.setCellEditor(new PasswordCellEditor(new LNPasswordField(), password));
        format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
        return format;
    }

    /**
     * Each call builds a new text-area editor bound to the given context.
     */
    private static LNCellFormat createTextAreaFormat(UIContext context) {
        LNCellFormat format = LNCellFormatFactory.FORMAT_TRAVERSABLE_LEFT.cloneFormat();
        format.setCellEditor(new TextAreaCellEditor(context));
        format.setCellContentFormatter(SymbolAwareCellFormatter.INSTANCE);
        return format;
    }

    /**
     * {@link LNCellEditor} that converts between {@link TimeOfDay} and {@link ln.source.api.Time} .
     */
    private static class TimeOfDayCellEditor extends DelegatingLNCellEditor {
        private TimeOfDayCellEditor(LNCellEditor delegate) {
            super(delegate);
        }

        @Override
        public void startEditing(LNCellInfo info) {
            // Only ln.source.api.Time content is converted, and any other content reaches the
            // delegate unchanged. For example, 13:05:30 becomes TimeOfDay.valueOf(13, 5, 30).
            Object value = info.getCellContent();
            if (value instanceof ln.source.api.Time) {
                ln.source.api.Time time = (ln.source.api.Time) value;
                info.setCellContent(TimeOfDay.valueOf(time.getHour(), time.getMinute(), time.getSecond()));
            }
            super.startEditing(info);
        }

        @Override
        public Object getCellEditorValue() {

            // A null result from the delegate becomes ln.source.api.Time.NULL, so callers never
            // get null. Otherwise hours, minutes and seconds are copied into a new Time.
            TimeOfDay value = (TimeOfDay) super.getCellEditorValue();
            if (value == null) {
                return ln.source.api.Time.NULL;
            } else {
                return new ln.source.api.Time(value.getHours(), value.getMinutes(), value.getSeconds());
            }

        }
    }

    /**
     * {@link LNCellEditor} that converts between {@link Date} and {@link ln.source.api.Date} .
     */
    private static class DateCellEditor extends DelegatingLNCellEditor {
        private DateCellEditor(LNCellEditor delegate) {
            super(delegate);
        }

        @Override
        public void startEditing(LNCellInfo info) {
            // Empty dates become null content, and other dates are rebuilt from their year, month
            // and day fields.
            Object value = info.getCellContent();
            if (value instanceof ln.source.api.Date) {
                ln.source.api.Date date = (ln.source.api.Date) value;
                if (date.isEmpty()) {
                    info.setCellContent(null);
                } else {
                    info.setCellContent(Date.valueOf(date.getYear(), date.getMonth(), date.getDay()));
                }
            }
            super.startEditing(info);
        }

        @Override
        public Object getCellEditorValue() {
            // A NIL result maps to ln.source.api.Date.NULL. Otherwise the year, month and day are
            // copied one to one.
            Date value = (Date) super.getCellEditorValue();
            if (value.isNIL()) {
                return ln.source.api.Date.NULL;
            } else {
                return new ln.source.api.Date(value.getYear(), value.getMonth(), value.getDay());
            }
        }
    }

    /**
     * {@link LNCellEditor} that converts between {@link DateTime} and {@link ln.source.api.DateTime} .
     */
    private static class DateTimeCellEditor extends DelegatingLNCellEditor {
        private DateTimeCellEditor(LNCellEditor delegate) {
            super(delegate);
        }

        @Override
        public void startEditing(LNCellInfo info) {
            Object value = info.getCellContent();
            // Empty date-times become null content. Other values are split into a Date built from
            // year, month and day and a TimeOfDay built from hour, minute and second, then joined
            // with DateTime.valueOf.
            if (value instanceof ln.source.api.DateTime) {
                ln.source.api.DateTime dateTime = (ln.source.api.DateTime) value;
                if (dateTime.isEmpty()) {
                    info.setCellContent(null);
                } else {
                    info.setCellContent(DateTime.valueOf(Date.valueOf(dateTime.getYear(), dateTime.getMonth(), dateTime.getDay()),
                            TimeOfDay.valueOf(dateTime.getHour(), dateTime.getMinute(), dateTime.getSecond())));
                }
            }
            super.startEditing(info);
        }

        @Override
        public Object getCellEditorValue() {
            // A null result becomes ln.source.api.DateTime.NULL. Otherwise the six date and time
            // fields are copied into a new DateTime.
            DateTime value = (DateTime) super.getCellEditorValue();
            if (value == null) {
                return ln.source.api.DateTime.NULL;
            } else {
                Date date = value.getDate();
                TimeOfDay time = value.getTimeOfDay();
                return new ln.source.api.DateTime(date.getYear(), date.getMonth(), date.getDay(),
                        time.getHours(), time.getMinutes(), time.getSeconds());
            }
        }
    }

    /**
     * {@link LNCellEditor} that sets the current {@link Password} as the initial value and then delegates to another
     * {@link LNCellEditor}.
     */
    private static class PasswordCellEditor extends DelegatingLNCellEditor {
        /**
         * Fixed when the format is created, so the editor always starts from this password and not
         * from the cell's current content.
         */
        private Password password;

        private PasswordCellEditor(LNCellEditor delegate, Password password) {
            super(delegate);
            this.password = password;
        }

        @Override
        public void startEditing(LNCellInfo info) {
            // Replaces whatever the cell held before the delegate starts editing.
            info.setCellContent(password.stringValue());
            super.startEditing(info);
        }
    }

    /**
     * Value converter that just keeps the original value as is.
     */
    private static class IdentityValueConverter implements LNTableCellTypeValueConverter {

        @Override
        public Object convertValue(Object value) {
            return value;
        }

        @Override
        public boolean isCompatibleWith(@Nullable LNTableCellType type) {
            // Compatibility is a reference comparison with the shared STRING_CELL_TYPE instance.
            return type == LNTableCellType.STRING_CELL_TYPE;
        }
    }

    /*
     * allows to paste jdbc connections into connection editor (without password)
     */
    private static class JdbcValueConverter implements LNTableCellTypeValueConverter {

        @Override
        public Object convertValue(Object value) {
            // Builds a new config with the driver class, URL, user name, catalog and schema copied
            // and the password set to null. Values that are not JDBCDatabaseConfig pass through
            // unchanged.
            if (value instanceof JDBCDatabaseConfig) {
                JDBCDatabaseConfig jdbcDatabaseConfig = (JDBCDatabaseConfig) value;
                return new JDBCDatabaseConfig(jdbcDatabaseConfig.getDriverJavaClassName(),
                        jdbcDatabaseConfig.getUrl(), jdbcDatabaseConfig.getUserName(), null /* Password */,
                        jdbcDatabaseConfig.getCatalogName(), jdbcDatabaseConfig.getSchemaName());
            } else {
                return value;
            }
        }

        @Override
        public boolean isCompatibleWith(@Nullable LNTableCellType type) {
            // Reports compatibility only with the olapCellType instance.
            return type == olapCellType;
        }
    }

    /**
     * Value converter that drops the password like {@link JdbcValueConverter} but is compatible with no other cell
     * type.
     */
    private static class NonJdbcValueConverter extends JdbcValueConverter {

        @Override
        public boolean isCompatibleWith(@Nullable LNTableCellType type) {
            // Keeps the inherited password-stripping conversion but declares no other cell type
            // compatible.
            return false;
        }
    }

}
