/*
 * Supplies a fixed list of data types for registration through the DataTypesProviderService
 * interface. Each call reads the TYPE constants, which makes Java initialise every listed class,
 * and packs them into a new unmodifiable list.
 */
package ln.base_data.spi;

import java.util.List;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.collection.ReadableDataList;
import ln.base_data.collection.ReadableDataMap;
import ln.base_data.collection.ReadableTable;
import ln.base_data.i18n.AnyName;
import ln.base_data.i18n.NameAndAttributes;
import ln.base_data.i18n.UIName;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.identifier.OID;
import ln.base_data.locale.LanguageTag;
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
import ln.base_data.num.Float32;
import ln.base_data.num.Float64;
import ln.base_data.num.FormattedFloat64;
import ln.base_data.num.Int16;
import ln.base_data.num.Int32;
import ln.base_data.num.Int64;
import ln.base_data.num.Int8;
import ln.base_data.num.MonetaryItem;
import ln.base_data.num.URIPort;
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

import org.jetbrains.annotations.NotNull;

/**
 * Registers the text, number, translated text and collection types, so that their values can be
 * read from binary streams and offered to the user before their classes are loaded.
 */
public class BaseDataTypesProviderService implements DataTypesProviderService {

    /**
     * Returns a List where the interface declares Collection, which a covariant return type
     * allows.
     */
    @Override
    @NotNull
    public List<DataType<? extends Data>> getDataTypesToRegister() {
        // List.of rejects null elements, so a TYPE constant still null because of a class
        // initialisation cycle makes this call throw NullPointerException; it accepts duplicates,
        // so listing a type twice goes unnoticed here. A new type is registered by adding its TYPE
        // to this list; callers can't add to the returned list, since any change to a List.of list
        // throws UnsupportedOperationException.
        return List.of(Text.TYPE, TextBlock.TYPE, Name.TYPE, VarChar.TYPE, Identifier.TYPE, IdentifierPath.TYPE, ID.TYPE, Password.TYPE,
                EMailAddress.TYPE, URIHost.TYPE, URIPathSegment.TYPE, URIScheme.TYPE, UIText.TYPE, UITextBlock.TYPE, UIName.TYPE,
                AnyName.TYPE, NameAndAttributes.TYPE, LanguageTag.TYPE, UserDefinedDataType.TYPE, OID.TYPE,
                ReadableDataMap.TYPE, ReadableDataList.TYPE, ReadableTable.TYPE,
                Int8.TYPE, Int16.TYPE, Int32.TYPE, Int64.TYPE, Float32.TYPE, Float64.TYPE, FormattedFloat64.TYPE,
                MonetaryItem.TYPE, URIPort.TYPE, CurrencyConversionRate.TYPE,
                Decimal0.TYPE, Decimal1.TYPE, Decimal2.TYPE, Decimal3.TYPE, Decimal4.TYPE, Decimal5.TYPE, Decimal6.TYPE,
                Decimal7.TYPE, Decimal8.TYPE, Decimal9.TYPE, Decimal10.TYPE, Decimal11.TYPE, Decimal12.TYPE, Decimal13.TYPE,
                Decimal14.TYPE, Decimal15.TYPE, Decimal16.TYPE, Decimal17.TYPE, Decimal18.TYPE);
    }
}
