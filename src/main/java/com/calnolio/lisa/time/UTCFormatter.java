/*
 * Formats and parses millisecond timestamps and HTTP date headers through two shared
 * SimpleDateFormat instances. SimpleDateFormat keeps mutable state, so every use locks the
 * instance it touches. A caller-supplied zone is applied to a clone, so the shared timestamp
 * format keeps its default zone.
 */
package com.calnolio.lisa.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UTCFormatter {
    /**
     * Created without a zone, this format uses the JVM default time zone, which the null-zone
     * branches below rely on.
     */
    private static final SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss-SSS");
    private static final SimpleDateFormat httpHeaderFormat = createHttpHeaderFormat();

    private static SimpleDateFormat createHttpHeaderFormat() {
        // The US locale keeps day and month names in English and GMT fixes the zone, whatever the
        // host settings are.
        SimpleDateFormat format = new SimpleDateFormat("EEE',' dd MMM yyyy HH:mm:ss zzz", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format;
    }
    
    public static String formatTimeStamp(long utcMillis, @Nullable TimeZone timeZone) {
        synchronized (timeStampFormat) {
            if (timeZone != null) {
                SimpleDateFormat format = (SimpleDateFormat) timeStampFormat.clone();
                format.setTimeZone(timeZone);
                return format.format(new Date(utcMillis));
            } else {    // local
                return timeStampFormat.format(new Date(utcMillis));
            }
        }
    }
    
    public static long parseTimeStamp(@NotNull String timeStamp, @Nullable TimeZone timeZone) throws ParseException {
        synchronized (timeStampFormat) {
            if (timeZone != null) {
                SimpleDateFormat format = (SimpleDateFormat) timeStampFormat.clone();
                format.setTimeZone(timeZone);
                return format.parse(timeStamp).getTime();
            } else {    // local
                return timeStampFormat.parse(timeStamp).getTime();
            }
        }
    }
    
    public static String formatHTTPHeader(UTC utc) {
        synchronized (httpHeaderFormat) {
            return httpHeaderFormat.format(new Date(utc.toEpochMillis()));
        }
    }
    public static DateTime parseHTTPHeader(String dateInHTTPHeaderFormat) throws ParseException {
        synchronized (httpHeaderFormat) {
            // The parsed epoch milliseconds are wrapped as UTC and converted to a local DateTime.
            return UTC.valueOf(httpHeaderFormat.parse(dateInHTTPHeaderFormat).getTime()).toLocalDateTime();
        }
    }
}
