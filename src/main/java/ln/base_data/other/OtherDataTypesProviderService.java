/*
 * Lists the TYPE constants of this package's data types, and of the time, URI and connection
 * types, for a DataTypesProviderService to register. The single method builds an immutable list
 * with List.of on each call. Reading each TYPE field initialises its class, so the NIL values and
 * type instances of all these types exist once the list is built. A type left out of this list is
 * not registered by this provider.
 */
package ln.base_data.other;

import java.util.List;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.connection.CalnoLioConnectionConfig;
import ln.base_data.connection.ExcelConnectionConfig;
import ln.base_data.connection.FileSystemConnectionConfig;
import ln.base_data.connection.HTTPConnectionConfig;
import ln.base_data.connection.JDBCConnectionConfig;
import ln.base_data.connection.MDXConnectionConfig;
import ln.base_data.connection.MSAnalysisServicesConnectionConfig;
import ln.base_data.connection.OLAPConnectionConfig;
import ln.base_data.connection.SMTPConnectionConfig;
import ln.base_data.spi.DataTypesProviderService;
import ln.base_data.time.financial.PostingPeriod;
import ln.base_data.time.interval.DateInterval;
import ln.base_data.time.interval.MonthInterval;
import ln.base_data.time.period.Days;
import ln.base_data.time.period.Months;
import ln.base_data.time.period.Time;
import ln.base_data.time.period.TimeMS;
import ln.base_data.time.point.Date;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.Month;
import ln.base_data.time.point.MonthDay;
import ln.base_data.time.point.MonthOfYear;
import ln.base_data.time.point.TimeOfDay;
import ln.base_data.time.point.UTC;
import ln.base_data.time.point.UTC_MS;
import ln.base_data.uri.DirectoryURI;
import ln.base_data.uri.FileURI;
import ln.base_data.uri.HTTPURI;
import ln.base_data.uri.URI;
import ln.base_data.uri.URIAuthority;
import ln.base_data.uri.URIPath;

import org.jetbrains.annotations.NotNull;

/**
 * Registers the data types of this package and of time, URIs and connections, so that their
 * values can be read from binary streams and offered to the user before their classes are loaded.
 */
public class OtherDataTypesProviderService implements DataTypesProviderService {

    @Override
    @NotNull
    public List<DataType<? extends Data>> getDataTypesToRegister() {
        // The list is grouped as time types, this package's types, URI types and connection
        // configurations. List.of throws NullPointerException on a null element, so a TYPE field
        // that is still null when read would make this call fail.
        return List.of(Date.TYPE, DateTime.TYPE, TimeOfDay.TYPE, UTC.TYPE, UTC_MS.TYPE, Month.TYPE, MonthDay.TYPE, MonthOfYear.TYPE,
                Days.TYPE, Months.TYPE, Time.TYPE, TimeMS.TYPE, DateInterval.TYPE, MonthInterval.TYPE, PostingPeriod.TYPE,
                Bool.TYPE, Binary.TYPE, FileBinary.TYPE, UUID.TYPE, Symbol.TYPE, RowFormat.TYPE, Skin.TYPE, AnyData.TYPE,
                Unknown.TYPE, DataTypeAsData.TYPE, DebitCredit.TYPE, Image.TYPE, GenericDetailOutline.TYPE, Items.TYPE,
                Accounts.TYPE, TransactionCurrencyValues.TYPE, TransactionCurrencyAccounts.TYPE, Postings.TYPE,
                URIPath.TYPE, URIAuthority.TYPE, URI.TYPE, HTTPURI.TYPE, FileURI.TYPE, DirectoryURI.TYPE,
                JDBCConnectionConfig.TYPE, OLAPConnectionConfig.TYPE, MDXConnectionConfig.TYPE,
                MSAnalysisServicesConnectionConfig.TYPE, ExcelConnectionConfig.TYPE, FileSystemConnectionConfig.TYPE,
                HTTPConnectionConfig.TYPE, SMTPConnectionConfig.TYPE, CalnoLioConnectionConfig.TYPE);
    }
}
