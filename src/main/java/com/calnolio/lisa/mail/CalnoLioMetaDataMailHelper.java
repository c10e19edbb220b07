/*
 * Prefixes mail subjects with a fixed bracketed tag and appends a footer after a dashed delimiter
 * line. The footer names the server with its software version, the given host name and the current
 * time. It is added either as paragraph blocks to a MediaDocument or as text appended to a
 * translated body string. Both footer variants build their text through createFooterText.
 */
package com.calnolio.lisa.mail;

import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.doc.html.ParagraphBlock;
import com.calnolio.lisa.doc.html.TextContent;
import com.calnolio.lisa.spi.VersionService;

import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UITextBlock;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.text.Text;
import ln.base_data.time.point.DateTime;
import ln.mail.MailMessage;

import org.jetbrains.annotations.NotNull;

public class CalnoLioMetaDataMailHelper {
    private static final String SUBJECT_PREFIX = "[Northwind] ";
    public static final String FOOTER_DELIMITER = "------------------------------------";

    /**
     * Prepends on every call, so calling it twice on one message repeats the prefix.
     */
    public static void addSubjectWithCalnoLioMetaData(MailMessage msg) {
        msg.setSubject(SUBJECT_PREFIX + msg.getSubject());
    }

    /**
     * Mutates the document in place by adding two paragraphs, the delimiter and then the footer.
     */
    public static void addFooterWithCalnoLioMetaData(MediaDocument mailBody, DataFormatContext formatContext, String hostname) {
        mailBody.addBlock(new ParagraphBlock(new TextContent(FOOTER_DELIMITER)));
        mailBody.addBlock(new ParagraphBlock(new TextContent(createFooterText(hostname, formatContext), formatContext)));
    }

    /**
     * Returns a new string: the body, a blank line, the delimiter, the footer and a trailing
     * newline.
     */
    public static String addFooterWithCalnoLioMetaData(UITextBlock mailBody, DataFormatContext formatContext, String hostname) {
        return mailBody.translate(formatContext).stringValue()
                + "\n\n" + FOOTER_DELIMITER + "\n"
                + createFooterText(hostname, formatContext).translate(formatContext).stringValue()
                + "\n";
    }

    @NotNull
    private static UIText createFooterText(String hostname, DataFormatContext formatContext) {
        // The version is formatted with the caller's context.
        String calnoLioServerName = "Northwind OLAP Server " + VersionService.getSoftwareVersion().toString(formatContext);
        // Placeholders %1, %2 and %3 receive the server name, host name and formatted current
        // time.
        return UIText.textDE("Diese E-Mail wurde automatisch erstellt von %1 auf dem Computer %2. Zeit: %3")
                .param("%1", Text.safeValueOf(calnoLioServerName))
                .param("%2", Text.safeValueOf(hostname))
                .param("%3", DateTime.now().format(formatContext)).build();
    }
}
