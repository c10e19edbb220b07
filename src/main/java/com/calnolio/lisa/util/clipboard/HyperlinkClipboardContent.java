/*
 * Puts hyperlinks on the clipboard as HTML anchors and reads anchors back from clipboard HTML with
 * regular expressions. The plain text of a written content is the list of URLs. Readers first cut
 * the HTML to the part between the StartFragment and EndFragment markers; containsHyperlink() then
 * tests that only links remain, and fromClipboard() extracts a name and URL per link. Both query
 * the toolkit clipboard directly.
 */
package com.calnolio.lisa.util.clipboard;

import com.calnolio.lisa.doc.html.HyperlinkContent;
import com.calnolio.lisa.doc.html.HyperlinkContentUtil;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_util.EncodingUtil;

/**
 * Speichert Hyperlinks als HTML ins Clipboard und liest sie von dort wieder aus.
 *
 */
public class HyperlinkClipboardContent extends ClipboardContent {
    private static final DataFlavor HTML_FLAVOR;

    static {
        try {
            // The class parameter makes transfer data of this flavor a String; a
            // ClassNotFoundException would fail class initialisation.
            HTML_FLAVOR = new DataFlavor("text/html;class=java.lang.String");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Matches one anchor from "<a" plus whitespace up to the nearest "</a>", lazily and across
     * line breaks; the whole match serves as the link.
     */
    private static final Pattern LINK_PATTERN = Pattern.compile("<[aA]\\s+.*?href=\".*?\">.*?>?(.*?)</[aA]>", Pattern.DOTALL);
    private static final Pattern HREF_PATTERN = Pattern.compile("href=\"(.*?)\"", Pattern.DOTALL);
    private static final Pattern TAG_PATTERN = Pattern.compile("(<[^<]*?>)", Pattern.DOTALL);

    private static final String START_FRAGMENT_MARKER = "<!--StartFragment-->";
    private static final String END_FRAGMENT_MARKER = "<!--EndFragment-->";

    private List<Hyperlink> hyperlinks;

    /*############ CONSTRUCTOR ############*/

    public HyperlinkClipboardContent(final List<Hyperlink> hyperlinks, final byte type) {
        // Two links with URLs u1 and u2 give the text "u1\nu2\n".
        super(type, HTML_FLAVOR, joinUrls(hyperlinks));
        this.hyperlinks = hyperlinks;
    }

    /*############ Override ############*/

    @Override
    public Object getTransferData(final DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // Unlike the base class, the primary flavor yields an HTML string, one <a
        // href="u">Name</a><br> per link; any other flavor throws IllegalArgumentException.
        if (flavor.equals(HTML_FLAVOR)) {
            // ein Href pro Hyperlink
            final StringBuilder result = new StringBuilder();
            for (Hyperlink hyperlink : hyperlinks) {
                result.append(hyperlink.asHref());
            }

            return result.toString();
        }
        throw new IllegalArgumentException("wrong flavor: " + flavor);
    }

    /*############ METHODS ############*/

    public static boolean containsHyperlink() {
        if (!contains(HTML_FLAVOR))
            return false;

        final Clipboard toolkit = Toolkit.getDefaultToolkit().getSystemClipboard();
        final Transferable contents = toolkit.getContents(null);
        String htmlText;

        try {
            htmlText = (String) contents.getTransferData(HTML_FLAVOR);
        } catch (UnsupportedFlavorException | IOException e) {
            // keine Daten im Clipboard?
            return false;
        }

        if (htmlText == null)
            return false;

        // Alles vor StartFragment und ab EndFragment entfernen
        htmlText = stripFragmentMarkers(htmlText);
        // Mindestens ein Link muss enthalten sein
        final Matcher matcher = LINK_PATTERN.matcher(htmlText);
        if (!matcher.find())
            return false;

        // replaceAll rescans from the start and removes every link, not just the one found.
        String textWithoutLinks = matcher.replaceAll("");
        // Nach Entfernen der Links und aller Tags darf nur noch Whitespace übrig bleiben
        textWithoutLinks = TAG_PATTERN.matcher(textWithoutLinks).replaceAll("");
        // E.g. <b><a href="u">x</a></b> leaves "<b></b>", then nothing, so true; "see <a
        // href="u">x</a>" leaves "see " and gives false.
        return textWithoutLinks.trim().length() == 0;
    }

    public static List<HyperlinkContent> fromClipboard() {
        final List<HyperlinkContent> links = new ArrayList<>();
        final Clipboard toolkit = Toolkit.getDefaultToolkit().getSystemClipboard();
        final Transferable contents = toolkit.getContents(null);
        String htmlText;
        try {
            htmlText = (String) contents.getTransferData(HTML_FLAVOR);
            htmlText = stripFragmentMarkers(htmlText);
        } catch (UnsupportedFlavorException | IOException e) {
            // keine Daten im Clipboard?
            return links;
        }

        final Matcher matcher = LINK_PATTERN.matcher(htmlText);
        while (matcher.find()) {
            // replaceFirst resets the matcher and finds the first link again, so group() returns
            // that link; the reset below rescans the shortened text, and each pass removes one
            // link until none is left.
            htmlText = matcher.replaceFirst("");
            String link = matcher.group();
            String url = null;
            String name;

            final Matcher matcher2 = HREF_PATTERN.matcher(link);
            if (matcher2.find()) {
                if (matcher2.groupCount() >= 1) {
                    url = matcher2.group(1);
                    // interne Links in der aktuellen Datenbank ohne Datenbankangabe speichern
                    url = HyperlinkContentUtil.removeDatabaseFromInternalUrlIfInSameDatabase(url);
                }
            }

            // Clear tags
            name = TAG_PATTERN.matcher(link).replaceAll("");

            // url stays null when the link has no href="..." and the link is then skipped; name is
            // never null here.
            if (url != null && name != null) {
                url = EncodingUtil.encodeHTMLEscapeCharacters(url);
                name = EncodingUtil.encodeHTMLEscapeCharacters(name)
                        .replaceAll("\n"," ");
                links.add(new HyperlinkContent(name, url));
            }
            matcher.reset(htmlText);
        }
        return links;
    }

    private static String stripFragmentMarkers(String value) {
        // Keeps the part between the markers: "x<!--StartFragment-->y<!--EndFragment-->z" gives
        // "y"; a single marker trims only its side, and text without markers is unchanged.
        if (value.contains(START_FRAGMENT_MARKER))
            value = value.substring(value.indexOf(START_FRAGMENT_MARKER) + START_FRAGMENT_MARKER.length());
        if (value.contains(END_FRAGMENT_MARKER)) value = value.substring(0, value.indexOf(END_FRAGMENT_MARKER));

        return value;
    }

    /*############ INTERNAL ############*/

    public static class Hyperlink {
        private String name;
        private String url;

        public Hyperlink(final String name, final String url) {
            this.name = name;
            this.url = url;
        }

        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String asHref() {
            // Decodes HTML escapes in URL and name, the reverse of the encoding fromClipboard
            // applies.
            return "<a href=\"" + EncodingUtil.decodeHTMLEscapeCharacters(url) + "\">"
                    + EncodingUtil.decodeHTMLEscapeCharacters(name) + "</a><br>";
        }
    }

    /**
     * Each URL is followed by "\n", the last one too; an empty list gives "".
     */
    private static String joinUrls(final List<Hyperlink> hyperlinks) {
        final StringBuilder buf = new StringBuilder();
        for (Hyperlink hyperlink : hyperlinks) {
            buf.append(hyperlink.getUrl());
            buf.append("\n");
        }
        return buf.toString();
    }
}
