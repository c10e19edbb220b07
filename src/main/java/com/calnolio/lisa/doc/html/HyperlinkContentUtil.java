/*
 * Static helpers that read hyperlink data back out of an editor character element, in the nested
 * HTML.Tag.A attribute layout written by HyperlinkContent.createAttributes. The helpers also
 * compare the "db" property of an internal URL with the current database key, either to drop it or
 * to detect links into another database. Each reader returns null when the element has no link
 * attributes.
 */
package com.calnolio.lisa.doc.html;

import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.doc.editor.HTMLEditorDocument;
import com.calnolio.lisa.doc.editor.actions.CrossReference;
import com.calnolio.lisa.ui.UIController;

import java.net.MalformedURLException;

import javax.swing.text.AttributeSet;
import javax.swing.text.html.HTML;

import ln.imdb.DatabaseAccess;
import ln.imdb.string.ModelKey;

import org.jetbrains.annotations.Nullable;

public class HyperlinkContentUtil
{
    private HyperlinkContentUtil()
    {
        throw new UnsupportedOperationException("utility class");
    }

    public static String getTooltip(HTMLEditorDocument.HTMLCharacterElement e)
    {
        AttributeSet a = (AttributeSet) e.getAttribute(HTML.Tag.A);
        if (a == null)
        {
            return null;
        }
        String title = (String) a.getAttribute(HTML.Attribute.TITLE);
        // Falls back to the href when no title was stored, which happens when the tooltip was NIL.
        return (title != null) ? title : (String) a.getAttribute(HTML.Attribute.HREF);
    }

    public static String getHref(HTMLEditorDocument.HTMLCharacterElement e)
    {
        AttributeSet a = (AttributeSet) e.getAttribute(HTML.Tag.A);
        if (a == null)
        {
            return null;
        }
        // A link into the current database is returned without its "db" property.
        return removeDatabaseFromInternalUrlIfInSameDatabase((String) a.getAttribute(HTML.Attribute.HREF));
    }

    public static boolean isExternLink(@Nullable String href)
    {
        if (href == null)
            return false;
        // Matches any href beginning with "http", so "https" links count too; null is not
        // external.
        return href.matches("^http.*");
    }

    public static String getText(HTMLEditorDocument.HTMLCharacterElement e)
    {
        AttributeSet a = (AttributeSet) e.getAttribute(HTML.Tag.A);
        if (a == null)
        {
            return null;
        }
        return (String) a.getAttribute(HTML.Attribute.TEXT);
    }

    /**
     * Returns href unchanged when no model key is set, when the href is not an internal URL, or
     * when its db differs. For example, if the current key's string is equal to the link's db
     * value, that property is removed and the URL is rebuilt with toString.
     */
    public static String removeDatabaseFromInternalUrlIfInSameDatabase(String href)
    {
        //if the target in an internal url is within the same database as
        //the source of the link we can simply remove the database key
        //from the url
        ModelKey currentKey = UIController.getInstance().getModelKey();
        if (currentKey != null)
        {

            try
            {
                InternalURL iurl = InternalURL.tryParseInternalReference(href);
                if (iurl.containsKey("db"))
                {
                    String db = iurl.getString("db");
                    if (db.equals(currentKey.toString()))
                    {
                        iurl.removeProperty("db");
                        href = iurl.toString();
                    }
                }
            }
            catch (MalformedURLException e)
            {
                //ignore
            }
        }
        return href;
    }

    /**
     * compares given internal url with current database
     * @param url internal url to check
     * @return true if the url has a db other than the current database
     */
    public static boolean isLinkToAnotherDatabase(String url)
    {
        // Takes the key from DatabaseAccess, not from UIController as
        // removeDatabaseFromInternalUrlIfInSameDatabase does.
        ModelKey currentKey = DatabaseAccess.current().getModelKey();
        if (currentKey != null)
        {
            try
            {
                InternalURL iurl = InternalURL.tryParseInternalReference(url);
                if (iurl.containsKey("db"))
                {
                    String db = iurl.getString("db");
                    // An internal URL without "db" counts as the same database and falls through
                    // to false.
                    return !db.equals(currentKey.toString());
                }
            }
            catch (MalformedURLException e)
            {
                // ignore; not an internal url
            }
        }
        return false;
    }

    public static CrossReference getCrossReference(HTMLEditorDocument.HTMLCharacterElement e)
    {
        AttributeSet a = (AttributeSet) e.getAttribute(HTML.Tag.A);
        if (a == null)
        {
            return null;
        }
        // A missing attribute means DO_NOT_RESOLVE, matching the default HyperlinkContent uses
        // when the attribute is absent.
        Object cr = a.getAttribute(new HTML.UnknownTag(HyperlinkContent.crossReferenceKey));
        if (cr != null)
        {
            return toCrossReference((String) cr);
        }
        else
        {
            return CrossReference.DO_NOT_RESOLVE;
        }
    }

    private static CrossReference toCrossReference(String text)
    {
        // Requires the exact constant name; any other string makes valueOf throw.
        return CrossReference.valueOf(text);
    }

}
