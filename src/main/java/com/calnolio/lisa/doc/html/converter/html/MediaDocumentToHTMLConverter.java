package com.calnolio.lisa.doc.html.converter.html;

import com.calnolio.lisa.doc.html.MediaBlock;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.io.IOUtil;
import com.calnolio.lisa.locale.UILocale;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.time.period.formats.TimeFormats;
import ln.base_data.time.point.DateTime;
import ln.base_data.time.point.formats.DateFormats;
import ln.base_util.EncodingUtil;

import org.apache.commons.lang.text.StrSubstitutor;

/**
 * Converts a MediaDocument into a HTML document.
 * The media objects are linked to external files.
 */
public class MediaDocumentToHTMLConverter {
    /**
     * path of html files relative to common directory.
     * Target html files are stored in this subdir
     */
    public static final String HTML_PATH         = "html/";

    /**
     * path of image files relative to common directory
     * Target image files are stored in this subdir
     */
    public static final String IMAGES_PATH    = "images/";

    /**
     * path of file objects relative to common directory
     * Target files are stored in this subdir
     */
    public static final String FILES_PATH    = "files/";

    /**
     * path of symbol object relative to common directory
     * Target symbol files are stored in this subdir
     */
    public static final String SYMBOLS_PATH    = "symbols/";
    
   
    /**
     * path of css files relative to common directory
     */
    public static final String CSS_PATH          = "css/";


    private String helpTopicName;
    private DateTime lastChangeTime;
    private String uiLocale;

    private String prevLink;
	private String nextLink;

	private Map<String, Name> stylesheets; // map<path, media>
    private InputStream template;
    private String templateString;

    private final HTMLMediaBlock rootBlock;


    /**
     * @param document document
     * @param helpTopic Name of Help Topic 
	 * @param stylesheets paths of the stylesheets the converted document should link to, mapped to their media
	 * @param template HTML template to put the contents into
     */
    public MediaDocumentToHTMLConverter(MediaDocument document, String helpTopic,
    		DateTime lastChangeTime, String uiLocale,
    		String prevLink, String nextLink,
    		Map<String, Name> stylesheets,
    		InputStream template) {

    	// decode escape sequences
    	this.helpTopicName = EncodingUtil.decodeHTMLEscapeCharacters(helpTopic);

        this.lastChangeTime = lastChangeTime;
        this.uiLocale = uiLocale;

        this.prevLink = prevLink;
        this.nextLink = nextLink;
        
        this.stylesheets = stylesheets;
        this.template = template;

        HTMLMediaBlockFactory factory = new HTMLMediaBlockFactory();
        this.rootBlock = createBlockTree(document, factory);

        // The chapter structure is set up once here, so every later call to convert renders the
        // same numbering.
        rootBlock.fillChapterBlock(null);
    }


    /**
     * Convert. Put contents into html template
     * @return HTML
     * @throws IOException
     */
    public String convert(long startat, boolean showMissingField, HTMLModelFileProvider htmlFileProvider) throws IOException {
        StringBuffer result = new StringBuffer();

        // The template stream is read to the end on the first call only; later calls on the same
        // instance reuse the text read then.
        if (templateString == null) {
            templateString = IOUtil.inputStreamToString(template);
        }
        String templateStr = templateString;
        
        String linkss = buildStylesheetLinks();
        
        // Keys fill ${name} placeholders in the template; a placeholder with no matching key is
        // left unchanged by StrSubstitutor.
        Map<String, String> replacements = new HashMap<String, String>();
        // When there is no neighbour page, the template gets the word "disabled" in place of an
        // href attribute, so the placeholder must sit inside a tag.
        replacements.put("prev", prevLink == null ? "disabled" : "href=\"" + prevLink + "\"");
        replacements.put("next", nextLink == null ? "disabled" : "href=\"" + nextLink + "\"");
        replacements.put("helptopicName", helpTopicName);
        replacements.put("csslinks", linkss);
        // The label is translated for the given UI locale, while the date and time use fixed
        // day-month-year and hour-minute-second formats whatever the locale.
        replacements.put("lastChangeTime", UIText.DE("Datum der letzten inhaltlichen \u00c4nderung:").translate(UILocale.getUILocale(uiLocale).getDataFormatContext()).stringValue()
        		+ " " + DateFormats.DD_MM_YYYY.format(lastChangeTime.getDate()).stringValue()
        		+ " " + TimeFormats.HH_MM_SS.format(lastChangeTime.getTimeOfDay()).stringValue());
        // Content is rendered last and inside this call, so any exception from a block or the file
        // provider leaves no partial result.
        replacements.put("content", renderContent(startat, showMissingField, htmlFileProvider));
        StrSubstitutor subst = new StrSubstitutor(replacements);
        result.append(subst.replace(templateStr));
        return result.toString();
    }


	private String buildStylesheetLinks() {
		StringBuffer ret = new StringBuffer();
		for (Map.Entry<String, Name> entry : this.stylesheets.entrySet()) {
	        // Stylesheet hrefs are relative to a page two directory levels below the common
	        // directory; a page at a different depth would break the links.
	        ret.append("<link rel=\"stylesheet\" type=\"text/css\" href=\"../../css/" + entry.getKey() + "\" ");
			Name media = entry.getValue();
	        // A NIL media name leaves out the media attribute, so the stylesheet applies to all
	        // media.
	        if (!media.isNIL()) {
				ret.append("media=\"").append(media).append("\"");
			}
	        ret.append(" />");
		}
		return ret.toString();
	}


    public static String getSymbolFileName(Symbol s) {
        // Colons are replaced because the encoded symbol is used as a file name.
        return s.getSymbolInformation().encode().replaceAll(":", "_");
    }


    /**
     * helper method: validate a file name for html pages
     */
    public static String validateFileName(String name) {
    	// Only spaces and the lowercase umlauts and sharp s are replaced, e.g. "Grüße Text"
    	// becomes "Gruesse_Text"; uppercase umlauts stay as they are.
    	return name.replaceAll(" ", "_")
				.replaceAll("\u00fc", "ue")
				.replaceAll("\u00f6", "oe")
				.replaceAll("\u00e4", "ae")
				.replaceAll("\u00df", "ss");
    }


    /**
     * A child whose conversion returns null is dropped together with its subtree, while the parent
     * is kept.
     */
    private HTMLMediaBlock createBlockTree(MediaBlock sourceBlock, HTMLMediaBlockFactory factory) {
        HTMLMediaBlock targetBlock = sourceBlock.createConvertedMediaBlock(factory);
        if (targetBlock == null) {
            return null;
        }

        MediaBlock[] sourceChildren = sourceBlock.getBlockChildren();
        for (MediaBlock sourceChild : sourceChildren) {
            HTMLMediaBlock targetChild = createBlockTree(sourceChild, factory);
            if (targetChild != null) {
                targetBlock.addChild(targetChild);
            }
        }
        return targetBlock;
    }


    private String renderContent(long startat, boolean showMissingField, HTMLModelFileProvider htmlFileProvider) throws IOException {
        StringBuffer content = new StringBuffer();
        rootBlock.fillWithHtmlFormattedText(content, startat, showMissingField, htmlFileProvider);
        return content.toString();
    }
}
