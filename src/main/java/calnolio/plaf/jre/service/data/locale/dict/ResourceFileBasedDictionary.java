package calnolio.plaf.jre.service.data.locale.dict;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.locale.LanguageTag;
import ln.base_data.locale.dict.Dictionary;
import ln.base_data.text.TextBlock;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

/**
 * Translation support for base datatypes.
 * This is meant to read a XML file containing multiple caption group tags (e.g. the UILanguage-tag).
 */
public class ResourceFileBasedDictionary implements Dictionary {

    // the mapped translations; External Locale -> source text -> TextBlock
    private final Map<LanguageTag, Map<String, TextBlock>> translations = new HashMap<>(2);

    /** The internal locale for the caption texts. */
    private final LanguageTag targetLocale;

    /**
     * Constructor.
     *
     * @param targetLocale The locale that is implemented by the translations
     */
    protected ResourceFileBasedDictionary(LanguageTag targetLocale){
        this.targetLocale = targetLocale;
    }

    @Override
    public @NotNull TextBlock translateIfPresent(@NotNull LanguageTag locale, @NotNull TextBlock textBlock) {
        // An unknown locale gives NIL rather than null, so callers always get a non-null block.
        final Map<String, TextBlock> translation = translations.get(locale);
        if (translation == null) {
            return TextBlock.NIL;
        }

        // The lookup uses the exact string value of the block. A missing key also falls through to
        // NIL.
        if (translation.containsKey(textBlock.stringValue())) {
            return translation.get(textBlock.stringValue());
        }

        return TextBlock.NIL;
    }

    public static ResourceFileBasedDictionary create(InputStream inputStream, LanguageTag externalLocale,
            LanguageTag internalLocale) throws IOException {
        LNElement root = XMLUtil.createXMLDocumentGetRoot(inputStream, true);

        // The file's localeKey must match the language code exactly, or the country code ignoring
        // case. Otherwise the file is rejected before any translation is read.
        if (!(internalLocale.getLanguageCode().getLanguageCode().equals(XMLUtil.getString(root, "localeKey"))
                || internalLocale.getCountryCode().getCountryCode().equalsIgnoreCase(XMLUtil.getString(root, "localeKey")))) {
            throw new IllegalArgumentException("XML-File contains wrong language key: "
                    + XMLUtil.getString(root, "localeKey") + ", expected language code '"
                    + internalLocale.getLanguageCode().getLanguageCode() + "' or country code '"
                    + internalLocale.getCountryCode().getCountryCode() + "'");
        }

        final ResourceFileBasedDictionary dict = new ResourceFileBasedDictionary(internalLocale);
        dict.readFromXMLDocument(externalLocale, root);

        return dict;
    }

    public LanguageTag getTargetLocale() {
        return targetLocale;
    }

    /**
     * Reads the translations below the UILanguage-tag of the given XML root and stores them for the given locale.
     *
     * @param externalTransLocale locale for XML translations
     * @param root root tag of the XML tree
     */
    protected void readFromXMLDocument(LanguageTag externalTransLocale, LNElement root) {

        Map<String, TextBlock> transMap = new HashMap<>();

        List<LNElement> children = root.getChild("UILanguage").getChildren();

        for (LNElement element : children) {
            // If a key appears twice below UILanguage, the later element overwrites the earlier
            // one.
            transMap.put(XMLUtil.getString(element, "key"), TextBlock.safeValueOf(XMLUtil.getString(element, "value")));

        }
        // Reading again for the same external locale replaces that locale's whole map instead of
        // merging into it.
        translations.put(externalTransLocale, transMap);
    }
}
