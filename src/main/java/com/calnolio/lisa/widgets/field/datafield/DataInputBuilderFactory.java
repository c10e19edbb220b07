/*
 * Maps each base data type to a creator of its input builder and picks a builder for a
 * user-defined data type in a fixed order: a look-and-feel rendering hint, then the registry, then
 * the Unknown type, then any decimal type, otherwise an exception. The registry is one static map,
 * filled by the static initializer through register and open to later registrations from
 * elsewhere. Every read and write of the map holds the monitor of DataInputBuilderFactory.class:
 * the static synchronized methods lock it, and so does the block in getDataInputBuilder. Creators
 * are always called outside that lock.
 */
package com.calnolio.lisa.widgets.field.datafield;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.calnolio.lisa.doc.richtext.structure.RichTextDocument;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.MonetaryItemRenderingHint;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel.LookAndFeelRenderingHint;
import com.calnolio.lisa.widgets.field.datafield.ui.BackgroundFillInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.BackgroundInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.BorderInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.BorderInsetsInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.BorderStrokeInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.ColorGradientInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.ColorInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.CornerRadiiInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.FontFamilyInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.FontStyleInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.FontWeightInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.MarginInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.PaddingInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.TextAlignmentInputBuilder;
import com.calnolio.lisa.widgets.field.datafield.ui.svg.SVGPathDataInputBuilder;

import ln.base_data.DataType;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_data.connection.ExcelConnectionConfig;
import ln.base_data.connection.FileSystemConnectionConfig;
import ln.base_data.connection.HTTPConnectionConfig;
import ln.base_data.connection.JDBCConnectionConfig;
import ln.base_data.connection.MDXConnectionConfig;
import ln.base_data.connection.OLAPConnectionConfig;
import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_data.i18n.AnyName;
import ln.base_data.i18n.NameAndAttributes;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.identifier.OID;
import ln.base_data.num.CurrencyConversionRate;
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
import ln.base_data.other.GenericDetailOutline;
import ln.base_data.other.Image;
import ln.base_data.other.RowFormat;
import ln.base_data.other.Skin;
import ln.base_data.other.Symbol;
import ln.base_data.other.Unknown;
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
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.period.Time;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.uri.DirectoryURI;
import ln.base_data.uri.FileURI;
import ln.base_data.uri.URI;
import ln.base_data.uri.URIPath;
import ln.ui_data.Background;
import ln.ui_data.BackgroundFill;
import ln.ui_data.Border;
import ln.ui_data.BorderStroke;
import ln.ui_data.Color;
import ln.ui_data.ColorGradient;
import ln.ui_data.CornerRadii;
import ln.ui_data.TextAlignment;
import ln.ui_data.font.FontFamily;
import ln.ui_data.font.FontStyle;
import ln.ui_data.font.FontWeight;
import ln.ui_data.geom.BorderInsets;
import ln.ui_data.geom.Margin;
import ln.ui_data.geom.Padding;
import ln.ui_data.svg.SVGPathData;

/**
 * Chooses the {@link DataInputBuilder} of a data type: the creator of a {@link LookAndFeelRenderingHint}
 * if the rendering hints hold one, otherwise the builder registered for the type's base data type.
 * Decimal types share one editor.
 */
public final class DataInputBuilderFactory {

    /**
     * Keys are base data types, so one entry serves every user-defined type built on that base.
     * The map keeps at most one creator per key.
     */
    private static final Map<DataType<?>, DataInputBuilderCreator> CREATORS = new HashMap<>();

    static {
        // numbers
        register(Int8.TYPE, (c, t, m, h) -> new Int8InputBuilder(t));
        // The lambda parameters follow the argument order of createDataInputBuilder as
        // getDataInputBuilder calls it: UI context, user-defined data type, field mode and
        // rendering hints. The integer and float builders receive only the user-defined type.
        register(Int16.TYPE, (c, t, m, h) -> new Int16InputBuilder(t));
        register(Int32.TYPE, (c, t, m, h) -> new Int32InputBuilder(t));
        register(Int64.TYPE, (c, t, m, h) -> new Int64InputBuilder(t));
        register(Float32.TYPE, (c, t, m, h) -> new Float32FieldEditor(t));
        register(Float64.TYPE, (c, t, m, h) -> new Float64FieldEditor(t));
        // The monetary builder gets the MonetaryItemRenderingHint when hints were passed. With no
        // hints at all it gets null, not an empty hint.
        register(MonetaryItem.TYPE, (c, t, m, h) -> new MonetaryItemInputBuilder(t,
                h == null ? null : h.getRenderingHint(MonetaryItemRenderingHint.class)));
        // This creator uses only the UI context; the type, mode and hints are dropped.
        register(CurrencyConversionRate.TYPE, (c, t, m, h) -> new CurrencyConversionRateInputBuilder(c));
        // texts
        register(Text.TYPE, (c, t, m, h) -> new TextFieldBuilder());
        register(VarChar.TYPE, (c, t, m, h) -> new VarCharInputBuilder());
        register(Name.TYPE, (c, t, m, h) -> new NameFieldBuilder());
        register(ID.TYPE, (c, t, m, h) -> new IDFieldBuilder());
        register(Identifier.TYPE, (c, t, m, h) -> new IdentifierFieldBuilder());
        register(IdentifierPath.TYPE, (c, t, m, h) -> new IdentifierPathFieldEditor());
        register(EMailAddress.TYPE, (c, t, m, h) -> new EMailAddressInputBuilder());
        register(Password.TYPE, (c, t, m, h) -> new PasswordInputBuilder());
        // The text block builder depends on the field mode alone.
        register(TextBlock.TYPE, (c, t, m, h) -> new TextBlockInputBuilder(m));
        register(URIHost.TYPE, (c, t, m, h) -> new URIHostFieldBuilder());
        register(URIScheme.TYPE, (c, t, m, h) -> new URISchemeFieldBuilder());
        register(URIPathSegment.TYPE, (c, t, m, h) -> new URIPathSegmentFieldBuilder());
        // localized texts and names
        register(UIText.TYPE, (c, t, m, h) -> new UITextInputBuilder(c, m));
        register(UIName.TYPE, (c, t, m, h) -> new UINameInputBuilder(c, m));
        // Builders that call hintsOrEmpty never see null hints. A caller that passed none gives
        // them a new, empty DataFieldRenderingHints.
        register(AnyName.TYPE, (c, t, m, h) -> new LocalizableNameBuilder(c, m, hintsOrEmpty(h)));
        register(NameAndAttributes.TYPE, (c, t, m, h) -> new NameAndAttributesInputBuilder(c, m, hintsOrEmpty(h)));
        // times
        register(Date.TYPE, (c, t, m, h) -> new DateInputBuilder(t));
        // Unlike the date builder, the date-time builder also reads the rendering hints.
        register(DateTime.TYPE, (c, t, m, h) -> new DateTimeInputBuilder(t, hintsOrEmpty(h)));
        // The time and time-of-day builders take no arguments, so the type, mode and hints have no
        // effect on them.
        register(Time.TYPE, (c, t, m, h) -> new TimeInputBuilder());
        register(TimeOfDay.TYPE, (c, t, m, h) -> new TimeOfDayInputBuilder());
        register(PostingPeriod.TYPE, (c, t, m, h) -> new PostingPeriodInputBuilder());
        // URIs
        register(URI.TYPE, (c, t, m, h) -> new URIInputBuilder());
        register(URIPath.TYPE, (c, t, m, h) -> new URIPathInputBuilder());
        register(DirectoryURI.TYPE, (c, t, m, h) -> new DirectoryURIInputBuilder(m));
        register(FileURI.TYPE, (c, t, m, h) -> new FileURIInputBuilder2(m));
        // connections
        register(JDBCConnectionConfig.TYPE, (c, t, m, h) -> new JDBCConnectionInputBuilder(c, m));
        register(MDXConnectionConfig.TYPE, (c, t, m, h) -> new MDXConnectionInputBuilder(c, m));
        register(OLAPConnectionConfig.TYPE, (c, t, m, h) -> new OLAPConnectionInputBuilder(c, m));
        register(CalnoLioConnectionConfig.TYPE, (c, t, m, h) -> new CalnoLioConnectionConfigInputBuilder(c, m));
        register(SMTPConnectionConfig.TYPE, (c, t, m, h) -> new SMTPConnectionConfigInputBuilder(c, m));
        register(HTTPConnectionConfig.TYPE, (c, t, m, h) -> new HTTPConnectionConfigInputBuilder(m));
        register(ExcelConnectionConfig.TYPE, (c, t, m, h) -> new ExcelConnectionConfigInputBuilder(m));
        register(FileSystemConnectionConfig.TYPE, (c, t, m, h) -> new FileSystemConnectionConfigInputBuilder(m));
        // other data
        register(Bool.TYPE, new BoolInputBuilderCreator());
        register(Binary.TYPE, (c, t, m, h) -> new BinaryInputBuilder(m, hintsOrEmpty(h)));
        register(FileBinary.TYPE, (c, t, m, h) -> new FileBinaryInputBuilder(c, m));
        register(Image.TYPE, (c, t, m, h) -> new ImageInputBuilder(c, m));
        register(Symbol.TYPE, (c, t, m, h) -> new SymbolInputBuilder(c, m));
        register(OID.TYPE, (c, t, m, h) -> new OIDInputBuilder());
        register(RowFormat.TYPE, (c, t, m, h) -> new RowFormatInputBuilder());
        register(GenericDetailOutline.TYPE, (c, t, m, h) -> new GenericDetailOutlineInputBuilder(c, m));
        register(DataTypeAsData.TYPE, (c, t, m, h) -> new DataTypeAsDataInputBuilder(m));
        register(AnyData.TYPE, (c, t, m, h) -> new AnyDataInputBuilder(c, m));
        register(Skin.TYPE, (c, t, m, h) -> new SkinBuilder(c, m, hintsOrEmpty(h)));
        // A later call to register for any of these types, from anywhere, replaces the default
        // entry set here.
        register(RichTextDocument.TYPE, (c, t, m, h) -> new RichtTextDocumentInputBuilder(c));
        // styles
        register(Color.TYPE, (c, t, m, h) -> new ColorInputBuilder(c, m));
        register(ColorGradient.TYPE, (c, t, m, h) -> new ColorGradientInputBuilder(c, m));
        register(Background.TYPE, (c, t, m, h) -> new BackgroundInputBuilder(c, m));
        register(BackgroundFill.TYPE, (c, t, m, h) -> new BackgroundFillInputBuilder(c, m));
        register(Border.TYPE, (c, t, m, h) -> new BorderInputBuilder(c, m));
        register(BorderStroke.TYPE, (c, t, m, h) -> new BorderStrokeInputBuilder(c, m));
        register(BorderInsets.TYPE, (c, t, m, h) -> new BorderInsetsInputBuilder(m));
        register(CornerRadii.TYPE, (c, t, m, h) -> new CornerRadiiInputBuilder(m));
        register(Margin.TYPE, (c, t, m, h) -> new MarginInputBuilder(m));
        register(Padding.TYPE, (c, t, m, h) -> new PaddingInputBuilder(m));
        register(FontFamily.TYPE, (c, t, m, h) -> new FontFamilyInputBuilder());
        register(FontStyle.TYPE, (c, t, m, h) -> new FontStyleInputBuilder());
        register(FontWeight.TYPE, (c, t, m, h) -> new FontWeightInputBuilder());
        register(TextAlignment.TYPE, (c, t, m, h) -> new TextAlignmentInputBuilder());
        // Class initialization completes before any other thread can use the class, so every
        // caller sees all these defaults.
        register(SVGPathData.TYPE, (c, t, m, h) -> new SVGPathDataInputBuilder(c, m));
    }

    /**
     * The class has only static members, so instances are never needed.
     */
    private DataInputBuilderFactory() {
    }

    /**
     * Registers the creator of the builders for a base data type; a later registration replaces an
     * earlier one.
     */
    public static synchronized void register(@NotNull DataType<?> baseDataType, @NotNull DataInputBuilderCreator creator) {
        // HashMap.put overwrites the value of an existing key; this is what makes a later
        // registration replace an earlier one.
        CREATORS.put(baseDataType, creator);
    }

    /**
     * Whether a builder exists for the type: a creator for its base data type, or a decimal type.
     */
    public static synchronized boolean hasInputField(@NotNull UserDefinedDataType<?> dataType) {
        // The check goes by the base type, the same key getDataInputBuilder looks up.
        final DataType<?> base = dataType.getBaseDataType();
        // A base type counts as decimal when its NIL value is a DecimalData. Such types pass even
        // without a registered creator, because getDataInputBuilder builds a DecimalFieldEditor
        // for them.
        return CREATORS.containsKey(base) || base.NIL() instanceof DecimalData;
    }

    /**
     * The builder for the type.
     *
     * @throws IllegalArgumentException if no builder exists for the type's base data type
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @NotNull
    public static DataInputBuilder getDataInputBuilder(UIContext uiContext, @NotNull UserDefinedDataType dataType,
            DataField.FieldMode mode, @Nullable DataFieldRenderingHints renderingHints) {
        // This is null when no hints were passed or when the hints hold no look-and-feel hint. In
        // both cases the registry decides.
        final LookAndFeelRenderingHint lookAndFeel = renderingHints == null ? null
                : renderingHints.getRenderingHint(LookAndFeelRenderingHint.class);
        // A look-and-feel hint takes precedence even over a creator registered for the base type.
        // Its creator receives the original hints, which may be null.
        if (lookAndFeel != null) {
            return lookAndFeel.getDataInputBuilderCreator().createDataInputBuilder(uiContext, dataType, mode, renderingHints);
        }
        // The raw DataType lets base.convert be called and its result cast in the decimal
        // converter below.
        final DataType base = dataType.getBaseDataType();
        final DataInputBuilderCreator creator;
        // The lock is held only for the lookup. The creator runs after the lock is released, so
        // building a field never blocks register or other lookups.
        synchronized (DataInputBuilderFactory.class) {
            creator = CREATORS.get(base);
        }
        // A registered creator wins over both fallbacks below, including one registered for
        // Unknown.TYPE or for a decimal type.
        if (creator != null) {
            return creator.createDataInputBuilder(uiContext, dataType, mode, renderingHints);
        }
        // This branch is reached only when no creator is registered for Unknown.TYPE. It is tested
        // by identity against the Unknown type.
        if (base == Unknown.TYPE) {
            // e.g. the value of an empty any-data field; it has no input field of its own
            return new UnknownInputBuilder(mode);
        }
        // The converter casts the editor's value to Number, widens it to double, wraps it as
        // Float64 and lets the base type convert it. For example, 12.5 becomes Float64 12.5 and
        // then the base type's decimal value.
        if (base.NIL() instanceof DecimalData) {
            // decimals are entered as numbers and converted to the decimal type
            return new DecimalFieldEditor(dataType,
                    number -> (DecimalData) base.convert(Float64.valueOf(((Number) number).doubleValue())));
        }
        // The message names the base type, not the user-defined type the caller passed.
        throw new IllegalArgumentException("no input builder for data type " + base);
    }

    @NotNull
    private static DataFieldRenderingHints hintsOrEmpty(@Nullable DataFieldRenderingHints hints) {
        // Each call creates a new empty hints object, so builders never share an instance through
        // this path.
        return hints == null ? new DataFieldRenderingHints() : hints;
    }
}
