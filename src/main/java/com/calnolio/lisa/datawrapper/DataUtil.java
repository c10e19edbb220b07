/*
 * Keeps a registry that maps each supported DataType to a DataValueConverter, plus static helpers
 * that find a converter by a value's type and call it. The registry is filled once in the static
 * initializer, and every later method only reads it. Each lookup uses an exact key: the value's
 * own DataType, or for convertValue the base type of a user-defined type. When no converter is
 * registered, the methods behave differently: the display and Java-object helpers return the Data
 * itself, SQL conversion returns null, and the type-name, value-class and pipeline queries throw
 * IllegalStateException. toDisplayableFieldValue adds date and time coercion before that lookup,
 * and the other helpers test for image bytes, test for null or NIL, and build a UIText with one
 * translation per choosable UI locale.
 */
package com.calnolio.lisa.datawrapper;

import com.calnolio.base.collection.map.ILinkedMap;
import com.calnolio.lisa.LisaDataUtils;
import com.calnolio.lisa.doc.richtext.structure.RichTextDocument;
import com.calnolio.lisa.locale.UILocale;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.MemoryCacheImageInputStream;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.connection.ExcelConnectionConfig;
import ln.base_data.connection.FileSystemConnectionConfig;
import ln.base_data.connection.HTTPConnectionConfig;
import ln.base_data.connection.JDBCConnectionConfig;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_data.connection.MDXConnectionConfig;
import ln.base_data.connection.MSAnalysisServicesConnectionConfig;
import ln.base_data.connection.OLAPConnectionConfig;
import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_data.i18n.AnyName;
import ln.base_data.i18n.NameAndAttributes;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.identifier.OID;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.num.CurrencyConversionRate;
import ln.base_data.num.Decimal0;
import ln.base_data.num.Decimal1;
import ln.base_data.num.Decimal10;
import ln.base_data.num.Decimal11;
import ln.base_data.num.Decimal12;
import ln.base_data.num.Decimal13;
import ln.base_data.num.Decimal14;
import ln.base_data.num.Decimal15;
import ln.base_data.num.Decimal16;
import ln.base_data.num.Decimal17;
import ln.base_data.num.Decimal18;
import ln.base_data.num.Decimal2;
import ln.base_data.num.Decimal3;
import ln.base_data.num.Decimal4;
import ln.base_data.num.Decimal5;
import ln.base_data.num.Decimal6;
import ln.base_data.num.Decimal7;
import ln.base_data.num.Decimal8;
import ln.base_data.num.Decimal9;
import ln.base_data.num.DecimalData;
import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.num.Int8;
import ln.base_data.num.MonetaryItem;
import ln.base_data.other.AnyData;
import ln.base_data.other.Binary;
import ln.base_data.other.Bool;
import ln.base_data.other.DataTypeAsData;
import ln.base_data.other.FileBinary;
import ln.base_data.other.RowFormat;
import ln.base_data.other.Skin;
import ln.base_data.other.Symbol;
import ln.base_data.other.UUID;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.EMailAddress;
import ln.base_data.text.ID;
import ln.base_data.text.Identifier;
import ln.base_data.text.IdentifierPath;
import ln.base_data.text.Name;
import ln.base_data.text.Password;
import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.base_data.text.URIHost;
import ln.base_data.text.URIPathSegment;
import ln.base_data.text.URIScheme;
import ln.base_data.text.VarChar;
import ln.base_data.time.TimeData;
import ln.base_data.time.TimeStampData;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.uri.DirectoryURI;
import ln.base_data.uri.FileURI;
import ln.base_data.uri.HTTPURI;
import ln.base_data.uri.URI;
import ln.base_data.uri.URIPath;
import ln.base_util.EqualsAndHashCodeUtil;
import ln.base_util.Util;

import org.eclipse.collections.impl.factory.Maps;
import org.jetbrains.annotations.NotNull;

/**
 * Raw types are needed because one map holds converters for many different Data types, so each
 * lookup passes a Data to a converter whose type parameter is erased. The deprecation warnings
 * come from calling the deprecated interface methods below.
 */
@SuppressWarnings({"rawtypes", "unchecked", "deprecation"})
public abstract class DataUtil {
    // Per-type bridge between a Data value and plain Java or SQL objects. One instance is
    // registered per DataType in the map below, and the static methods of this class reach
    // converters only through that map.
    interface DataValueConverter<T extends Data> {
        @Deprecated
        T convert(Object value);

        @Deprecated
        Object toDisplayableObject(T value);

        @Deprecated
        Object getJavaObject(T value);

        @Deprecated
        Object getJavaAPIObject(T value);

        @Deprecated
        Class getValueClass(T value);

        @Deprecated
        String getJavaTypeName();

        @Deprecated
        String getJavaClassName();

        /**
         * Defaults to false, so only converters that override it report true. The static
         * preventConversionInPipeline throws for a type with no converter instead of falling back
         * to this default.
         */
        default boolean preventConversionInPipeline() {
            return false;
        }

        /**
         * This is the only abstract method here without a deprecation mark. The static toSQLObject
         * returns null for types with no converter instead of calling it.
         */
        Object toSQLObject(T value);
    }

    // Keyed by exact DataType equality, so a type that is missing here gets each method's
    // fallback. Putting the same TYPE twice would keep only the later converter.
    private static final Map<DataType, DataValueConverter> converters = Maps.mutable.empty();

    static {
        converters.put(Int8.TYPE, new Int8Converter());
        converters.put(Int16.TYPE, new Int16Converter());
        converters.put(Int32.TYPE, new Int32Converter());
        converters.put(Int64.TYPE, new Int64Converter());
        converters.put(Float32.TYPE, new Float32Converter());
        converters.put(Float64.TYPE, new Float64Converter());
        // Each Decimal registration is an anonymous subclass that gives the base converter the
        // matching DecimalDataType and a factory that turns a long into the concrete Decimal
        // class.
        converters.put(Decimal0.TYPE, new DecimalDataConverter<Decimal0>((DecimalData.DecimalDataType) Decimal0.TYPE) {
            @Override
            protected Decimal0 valueOf(long longValue) {
                return Decimal0.valueOf(longValue);
            }
        });
        converters.put(Decimal1.TYPE, new DecimalDataConverter<Decimal1>((DecimalData.DecimalDataType) Decimal1.TYPE) {
            @Override
            protected Decimal1 valueOf(long longValue) {
                return Decimal1.valueOf(longValue);
            }
        });
        converters.put(Decimal2.TYPE, new DecimalDataConverter<Decimal2>((DecimalData.DecimalDataType) Decimal2.TYPE) {
            @Override
            protected Decimal2 valueOf(long longValue) {
                return Decimal2.valueOf(longValue);
            }
        });
        converters.put(Decimal3.TYPE, new DecimalDataConverter<Decimal3>((DecimalData.DecimalDataType) Decimal3.TYPE) {
            @Override
            protected Decimal3 valueOf(long longValue) {
                return Decimal3.valueOf(longValue);
            }
        });
        converters.put(Decimal4.TYPE, new DecimalDataConverter<Decimal4>((DecimalData.DecimalDataType) Decimal4.TYPE) {
            @Override
            protected Decimal4 valueOf(long longValue) {
                return Decimal4.valueOf(longValue);
            }
        });
        converters.put(Decimal5.TYPE, new DecimalDataConverter<Decimal5>((DecimalData.DecimalDataType) Decimal5.TYPE) {
            @Override
            protected Decimal5 valueOf(long longValue) {
                return Decimal5.valueOf(longValue);
            }
        });
        converters.put(Decimal6.TYPE, new DecimalDataConverter<Decimal6>((DecimalData.DecimalDataType) Decimal6.TYPE) {
            @Override
            protected Decimal6 valueOf(long longValue) {
                return Decimal6.valueOf(longValue);
            }
        });
        converters.put(Decimal7.TYPE, new DecimalDataConverter<Decimal7>((DecimalData.DecimalDataType) Decimal7.TYPE) {
            @Override
            protected Decimal7 valueOf(long longValue) {
                return Decimal7.valueOf(longValue);
            }
        });
        converters.put(Decimal8.TYPE, new DecimalDataConverter<Decimal8>((DecimalData.DecimalDataType) Decimal8.TYPE) {
            @Override
            protected Decimal8 valueOf(long longValue) {
                return Decimal8.valueOf(longValue);
            }
        });
        converters.put(Decimal9.TYPE, new DecimalDataConverter<Decimal9>((DecimalData.DecimalDataType) Decimal9.TYPE) {
            @Override
            protected Decimal9 valueOf(long longValue) {
                return Decimal9.valueOf(longValue);
            }
        });
        converters.put(Decimal10.TYPE, new DecimalDataConverter<Decimal10>((DecimalData.DecimalDataType) Decimal10.TYPE) {
            @Override
            protected Decimal10 valueOf(long longValue) {
                return Decimal10.valueOf(longValue);
            }
        });
        converters.put(Decimal11.TYPE, new DecimalDataConverter<Decimal11>((DecimalData.DecimalDataType) Decimal11.TYPE) {
            @Override
            protected Decimal11 valueOf(long longValue) {
                return Decimal11.valueOf(longValue);
            }
        });
        converters.put(Decimal12.TYPE, new DecimalDataConverter<Decimal12>((DecimalData.DecimalDataType) Decimal12.TYPE) {
            @Override
            protected Decimal12 valueOf(long longValue) {
                return Decimal12.valueOf(longValue);
            }
        });
        converters.put(Decimal13.TYPE, new DecimalDataConverter<Decimal13>((DecimalData.DecimalDataType) Decimal13.TYPE) {
            @Override
            protected Decimal13 valueOf(long longValue) {
                return Decimal13.valueOf(longValue);
            }
        });
        converters.put(Decimal14.TYPE, new DecimalDataConverter<Decimal14>((DecimalData.DecimalDataType) Decimal14.TYPE) {
            @Override
            protected Decimal14 valueOf(long longValue) {
                return Decimal14.valueOf(longValue);
            }
        });
        converters.put(Decimal15.TYPE, new DecimalDataConverter<Decimal15>((DecimalData.DecimalDataType) Decimal15.TYPE) {
            @Override
            protected Decimal15 valueOf(long longValue) {
                return Decimal15.valueOf(longValue);
            }
        });
        converters.put(Decimal16.TYPE, new DecimalDataConverter<Decimal16>((DecimalData.DecimalDataType) Decimal16.TYPE) {
            @Override
            protected Decimal16 valueOf(long longValue) {
                return Decimal16.valueOf(longValue);
            }
        });
        converters.put(Decimal17.TYPE, new DecimalDataConverter<Decimal17>((DecimalData.DecimalDataType) Decimal17.TYPE) {
            @Override
            protected Decimal17 valueOf(long longValue) {
                return Decimal17.valueOf(longValue);
            }
        });
        converters.put(Decimal18.TYPE, new DecimalDataConverter<Decimal18>((DecimalData.DecimalDataType) Decimal18.TYPE) {
            @Override
            protected Decimal18 valueOf(long longValue) {
                return Decimal18.valueOf(longValue);
            }
        });
        // Each remaining type gets its own converter instance, and several classes named as
        // wrappers are registered here as converters in the same way.
        converters.put(MonetaryItem.TYPE, new MonetaryItemObjectConverter());
        converters.put(Bool.TYPE, new BoolConverter());
        converters.put(Binary.TYPE, new BinaryConverter());
        converters.put(Date.TYPE, new DateConverter());
        converters.put(DateTime.TYPE, new DateTimeConverter());
        converters.put(Time.TYPE, new TimeConverter());
        converters.put(TimeOfDay.TYPE, new TimeOfDayObjectConverter());
        converters.put(VarChar.TYPE, new VarCharConverter());
        converters.put(Text.TYPE, new TextDataWrapper());
        converters.put(TextBlock.TYPE, new TextBlockDataWrapper());
        converters.put(Name.TYPE, new NameDataWrapper());
        converters.put(UIName.TYPE, new UINameObjectConverter());
        converters.put(NameAndAttributes.TYPE, new NameAndAttributesObjectConverter());
        converters.put(AnyName.TYPE, new LocalizableNameObjectConverter());
        converters.put(Skin.TYPE, new SkinObjectConverter());
        converters.put(AnyData.TYPE, new AnyDataConverter());
        converters.put(UIText.TYPE, new UITextObjectConverter());
        converters.put(ID.TYPE, new IDConverter());
        converters.put(Identifier.TYPE, new IdentifierConverter());
        converters.put(IdentifierPath.TYPE, new IdentifierPathStringBasedObjectConverter());
        converters.put(OID.TYPE, new OIDConverter());
        converters.put(JDBCConnectionConfig.TYPE, new JDBCConnectionConfigConverter());
        converters.put(ExcelConnectionConfig.TYPE, new ExcelConnectionConfigConverter());
        converters.put(FileSystemConnectionConfig.TYPE, new FileSystemConnectionConfigStringBasedObjectConverter());
        converters.put(SMTPConnectionConfig.TYPE, new SMTPConnectionConfigConverter());
        converters.put(CalnoLioConnectionConfig.TYPE, new CalnoLioConnectionConfigConverter());
        converters.put(HTTPConnectionConfig.TYPE, new HTTPConnectionConfigConverter());
        converters.put(OLAPConnectionConfig.TYPE, new OLAPConnectionConfigConverter());
        converters.put(MDXConnectionConfig.TYPE, new MDXConnectionConfigClassBasedObjectConverter());
        converters.put(
                MSAnalysisServicesConnectionConfig.TYPE, new MSAnalysisServicesConnectionConfigClassBasedObjectConverter());
        converters.put(Symbol.TYPE, new SymbolConverter());
        converters.put(RowFormat.TYPE, new RowFormatConverter());
        converters.put(FileURI.TYPE, new FileURIConverter());
        converters.put(HTTPURI.TYPE, new HTTPURIConverter());
        converters.put(DirectoryURI.TYPE, new DirectoryURIConverter());
        converters.put(Password.TYPE, new PasswordConverter());
        converters.put(URI.TYPE, new URIConverter());
        converters.put(URIPath.TYPE, new URIPathDataWrapper());
        converters.put(URIPathSegment.TYPE, new URIPathSegmentDataWrapper());
        converters.put(URIHost.TYPE, new URIHostDataWrapper());
        converters.put(URIScheme.TYPE, new URISchemeConverter());
        converters.put(EMailAddress.TYPE, new EMailAddressStringBasedObjectConverter());
        converters.put(PostingPeriod.TYPE, new PostingPeriodDataWrapper());
        converters.put(UUID.TYPE, new UUIDObjectConverter());
        converters.put(DataTypeAsData.TYPE, new DataTypeAsDataObjectConverter());
		converters.put(RichTextDocument.TYPE, new RichTextDataConverter());
        converters.put(CurrencyConversionRate.TYPE, new CurrencyConversionRateConverter());
    }

    // Any instantiation fails, including through reflection, so the class can be used only through
    // its static members.
    private DataUtil() {
        throw new AssertionError();
    }

    // Coerces data toward the field's declared dataType for display, then falls back to the
    // converter for the data's own type. data must be non-null unless dataType is Time or
    // TimeOfDay, because the other branches call isNIL or getDataType on it.
    public static Object toDisplayableFieldValue(DataType dataType, Data data) {
        // For Date fields, NIL and unrelated kinds of data both give Date.NIL, a Date passes
        // through unchanged, and a timestamp keeps only its year, month and day. For example, a
        // timestamp late in the evening still yields that same calendar day.
        if (EqualsAndHashCodeUtil.equals(dataType, Date.TYPE)) {
            if (data.isNIL()) {
                return Date.NIL;
            } else {
                if (data instanceof Date) {
                    return data;
                } else if (data instanceof TimeStampData) {
                    TimeStampData time = (TimeStampData) data;
                    return Date.valueOf(time.getYear(), time.getMonth(), time.getDay());
                } else {
                    return Date.NIL;
                }
            }
        } else if (EqualsAndHashCodeUtil.equals(dataType, DateTime.TYPE)) {
            // For DateTime fields, NIL becomes null rather than a NIL value, unlike the Date and
            // time branches.
            if (data.isNIL()) {
                return null;
            } else {
                // TimeStampData is tested before Date, so a value that is both goes through
                // DateTime's own conversion.
                if (data instanceof TimeStampData) {
                    return DateTime.TYPE.convert(data);
                }
                // A Date becomes that day at TimeOfDay.ZERO.
                if (data instanceof Date) {
                    return DateTime.valueOf(((Date) data), TimeOfDay.ZERO);
                }
                // A bare time is attached to a fixed calendar date so the field still gets a
                // DateTime. Any other kind of data gets that same date at TimeOfDay.ZERO, so this
                // branch never returns null for non-NIL input.
                if (data instanceof TimeData) {
                    return DateTime.valueOf(Date.valueOf(2001, 1, 1), TimeOfDay.TYPE.convert(data));
                } else {
                    return DateTime.valueOf(Date.valueOf(2001, 1, 1), TimeOfDay.ZERO);
                }
            }
        } else if (Util.equals(dataType, Time.TYPE) || Util.equals(dataType, TimeOfDay.TYPE)) {
            // The instanceof test also rejects null, so null, NIL or non-time data all display as
            // TimeOfDay.ZERO.
            if (data instanceof TimeData && !data.isNIL()) {
                return TimeOfDay.TYPE.convert(data);
            } else {
                return TimeOfDay.ZERO;
            }
        } else {
            // Any other field type uses the converter for the value's own type, not the dataType
            // argument.
            return toDisplayableObject(data);
        }
    }

    // null becomes the type's NIL. A Data value goes straight to accept without any converter. Any
    // other object is converted first and then passed to accept.
    public static <T extends Data> T convertValue(@NotNull UserDefinedDataType<T> dataType, Object value) {
        if (value == null) {
            return dataType.NIL();
        }

        if (value instanceof Data) {
            return dataType.accept((Data) value);
        } else if (converters.containsKey(dataType.getBaseDataType())) {
            // The base type is the key, so every user-defined type built on the same base shares
            // one converter. For example, a raw Java value for a type based on Int32 is converted
            // by the Int32 converter and then accepted. A base type without a converter goes
            // through a VarChar conversion instead.
            return dataType.accept(converters.get(dataType.getBaseDataType()).convert(value));
        } else {
            return dataType.accept((Data) LisaDataUtils.toVarChar(value));
        }
    }

    // Returns the Data itself when its type has no converter, so callers may get back either a
    // converted Java object or a Data.
    public static Object toDisplayableObject(@NotNull Data data) {
        if (converters.containsKey(data.getDataType())) {
            return converters.get(data.getDataType()).toDisplayableObject(data);
        } else {
            return data;
        }
    }

    // Uses the same lookup and the same unchanged-Data fallback as toDisplayableObject, and calls
    // the converter's getJavaObject.
    public static Object getJavaObject(@NotNull Data data) {
        if (converters.containsKey(data.getDataType())) {
            return converters.get(data.getDataType()).getJavaObject(data);
        } else {
            return data;
        }
    }

    // Uses the same fallback. The converter decides whether the API object differs from the
    // getJavaObject result; TimeOfDayObjectConverter returns the same value for both.
    public static Object getJavaAPIObject(@NotNull Data data) {
        if (converters.containsKey(data.getDataType())) {
            return converters.get(data.getDataType()).getJavaAPIObject(data);
        } else {
            return data;
        }
    }

    // Unlike the conversions above, an unregistered type throws IllegalStateException here instead
    // of falling back. The message names the Data's Java class.
    public static Class getValueClass(@NotNull Data value) {
        if (converters.containsKey(value.getDataType())) {
            return converters.get(value.getDataType()).getValueClass(value);
        } else {
            throw new IllegalStateException("snh: illegal type of Data: " + value.getClass());
        }
    }

    // Keyed by the DataType itself, so callers can ask before any value exists. An unregistered
    // type throws, and the message names the DataType's Java class rather than the type.
    public static String getJavaTypeName(DataType dataType) {
        if (converters.containsKey(dataType)) {
            return converters.get(dataType).getJavaTypeName();
        } else {
            throw new IllegalStateException("snh: illegal data type: " + dataType.getClass());
        }
    }

    public static String getJavaClassName(DataType dataType) {
        if (converters.containsKey(dataType)) {
            return converters.get(dataType).getJavaClassName();
        } else {
            throw new IllegalStateException("snh: illegal data type: " + dataType.getClass());
        }
    }

    // Throws for an unregistered type instead of assuming false, so only registered types can be
    // queried.
    public static boolean preventConversionInPipeline(DataType dataType) {
        if (converters.containsKey(dataType)) {
            return converters.get(dataType).preventConversionInPipeline();
        } else {
            throw new IllegalStateException("snh: illegal data type: " + dataType.getClass());
        }
    }

    // An unregistered type gives null, which is the same result TimeOfDayObjectConverter gives for
    // a NIL value.
    public static Object toSQLObject(Data data) {
        if (converters.containsKey(data.getDataType())) {
            return converters.get(data.getDataType()).toSQLObject(data);
        }
        return null;
    }

    // Formatting is done entirely by DisplayDataFormatContextManager; no converter is consulted.
    public static String format(Data value) {
        return DisplayDataFormatContextManager.toDisplayString(value);
    }

    // Returns true when at least one ImageReader registered with ImageIO recognizes the bytes, so
    // the answer depends on which readers are installed at run time. NIL is never treated as an
    // image.
    public static boolean isImageData(Binary data) {
        if (data.isNIL()) {
            return false;
        }

        MemoryCacheImageInputStream is = new MemoryCacheImageInputStream(new ByteArrayInputStream(data.getBytes()));
        // ImageIO.getImageReaders only asks each reader whether it can decode the input; no image
        // is decoded, and only the presence of a first match is tested.
        Iterator<ImageReader> imageReaders = ImageIO.getImageReaders(is);
        return imageReaders.hasNext();
    }

    // Same check as the Binary overload, for file-backed binaries.
    public static boolean isImageData(FileBinary data) {
        if (data.isNIL()) {
            return false;
        }

        MemoryCacheImageInputStream is = new MemoryCacheImageInputStream(new ByteArrayInputStream(data.getBytes()));
        Iterator<ImageReader> imageReaders = ImageIO.getImageReaders(is);
        return imageReaders.hasNext();
    }

    // Only null and NIL Data count. Any non-Data object gives false, whatever its content.
    public static boolean isNullorNIL(Object value) {
        if (value == null) {
            return true;
        }

        if (value instanceof Data) {
            return ((Data) value).isNIL();
        }

        return false;
    }

    // Builds a new UIText whose map goes from each choosable UI locale's language tag to uiText
    // translated with that locale's data format context. Entries keep the order returned by
    // getChoosableUILocales because the collector builds a linked map. The original parameters are
    // carried over unchanged.
    @NotNull
    public static UIText populateUITextWithTranslations(@NotNull UIText uiText) {
        return UIText.valueOf(
                ReadableDataMap.valueOf(
                        (ILinkedMap) Arrays.stream(UILocale.getChoosableUILocales())
                                .collect(
                                        ILinkedMap.collector(UILocale::getLanguageTag,
                                                uiLocale -> uiText.translate(uiLocale.getDataFormatContext())))),
                uiText.getParameters());
    }
}
