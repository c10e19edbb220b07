/*
 * Maps a file name's extension, taken after the last dot and lower-cased, to a MIME type string
 * from a fixed table built once when the class loads. A name with no dot yields text/plain, any
 * extension starting with "ln" yields a type built from the rest of the extension, and any other
 * extension missing from the table yields null.
 */
package com.calnolio.lisa.util.filehandling;

import java.io.File;
import java.util.Properties;

/**
 * Mime types by extension.
 */
public class MimeTypes {

    /**
     * Filled once during static initialisation and only read afterwards by getMimeType; keys are
     * lower-case extensions without the dot.
     */
    private static final Properties mimeTypes = createMimeTypes();

    private static Properties createMimeTypes() {
        Properties ret = new Properties();
        ret.setProperty("txt", "text/plain");
        ret.setProperty("htm", "text/html");
        ret.setProperty("html", "text/html");
        ret.setProperty("pdf", "application/pdf");
        ret.setProperty("rtf", "application/rtf");
        ret.setProperty("swf", "application/x-shockwave-flash");
        ret.setProperty("js", "application/javascript");
        ret.setProperty("css", "text/css");
        ret.setProperty("json", "application/json");
        ret.setProperty("doc", "application/msword");
        ret.setProperty("xls", "application/vnd.ms-excel");
        ret.setProperty("xlsx", "application/vnd.ms-excel");
        ret.setProperty("png", "image/png");
        ret.setProperty("gif", "image/gif");
        ret.setProperty("jpeg", "image/jpeg");
        ret.setProperty("jpg", "image/jpeg");
        ret.setProperty("jpe", "image/jpeg");
        ret.setProperty("xml", "application/xml");
        ret.setProperty("exe", "application/octet-stream");
        ret.setProperty("jnlp", "application/x-java-jnlp-file");
        ret.setProperty("jar", "application/java-archive");
        ret.setProperty("gz", "application/x-java-pack200");
        ret.setProperty("lnhelp", "application/x-calnolio-help-file");
        ret.setProperty("lnarc", "application/x-calnolio-archive-file");
        return ret;
    }

    /**
     * Only the last name component is used, so dots in parent directory names do not affect the
     * result.
     */
    public static String getMimeType(File file) {
        return getMimeType(file.getName());
    }

    /**
     * Returns "text/plain" for names without an extension, {@code null} for unknown extensions.
     */
    public static String getMimeType(String fileName) {
        // The last dot is used, so "archive.tar.gz" gives the extension "gz"; a leading dot as in
        // ".profile" gives pos 0 and the extension "profile".
        int pos = fileName.lastIndexOf('.');
        if (pos == -1) {
            return "text/plain";
        }
        // Lower-casing makes the lookup case-insensitive, e.g. "Report.PDF" gives "pdf" and then
        // application/pdf; a trailing dot as in "name." gives an empty extension, which matches no
        // table key and returns null.
        String ext = fileName.substring(pos + 1).toLowerCase();

        //
        // LN proprietary content types
        //
        // special case for all LN extensions, which have the form
        // "lnEXT" --> "application/x-calnolio-EXT-file"
        //
        if (ext.startsWith("ln")) { // ln...
            // Example: "help.lnhelp" gives ext "lnhelp" and substring(2) "help", so the type is
            // built from "help"; this check runs before the table lookup.
            return "application/x-calnolio-" + ext.substring(2) + "-file";
        }

        // Properties.getProperty returns null for an extension not in the table, so callers must
        // handle null.
        return mimeTypes.getProperty(ext);
    }
}
