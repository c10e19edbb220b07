/*
 * Supplies dictionaries per language tag from a cache filled at construction from locale XML
 * entries in a zip archive on the class path. Each language prefers a development dictionary over
 * the archive's entry. Lookups that miss fall back to a development dictionary or a
 * DefaultDictionary and cache the result.
 */
package calnolio.plaf.jre.service.data.i18n;

import com.calnolio.lisa.util.development.DevelopmentService;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import ln.base_data.i18n.LocalizationService;
import ln.base_data.locale.LanguageTag;
import ln.base_data.locale.dict.DefaultDictionary;
import ln.base_data.locale.dict.Dictionary;
import ln.base_data.text.Text;
import ln.base_log.Logger;

import calnolio.plaf.jre.service.data.locale.dict.ResourceFileBasedDictionary;

import org.jetbrains.annotations.NotNull;

public class JRELocalizationService implements LocalizationService {

	/**
	 * Read once when the class loads; any value other than "true", ignoring case, skips the
	 * archive scan.
	 */
	private static final boolean localizationEnabled = Boolean.parseBoolean(System.getProperty("calnolio.localization.enable", "true"));

	private final ConcurrentMap<LanguageTag, Dictionary> dictionaries = new ConcurrentHashMap<>();

	public JRELocalizationService() {
		if (localizationEnabled) {
			initJRELocalizationService(JRELocalizationService::openSummaLocaleStream);
		}
	}

	@Override
	@NotNull
	public Dictionary getDictionary(LanguageTag language) {
		Dictionary dictionary = dictionaries.get(language);
		if (dictionary == null) {
			// A miss never returns null: without a development dictionary a new DefaultDictionary
			// is cached for that tag.
			dictionary = loadDevelopmentDictionary(language).orElse(new DefaultDictionary());
			dictionaries.put(language, dictionary);
		}
		return dictionary;
	}

	protected void initJRELocalizationService(Supplier<ZipInputStream> streamSupplier) {
		dictionaries.clear();
		// matches() must cover the whole entry name, so "locale_fr.xml" yields "fr" while names
		// inside folders are skipped.
		final Pattern filePattern = Pattern.compile("locale_(.*)\\.xml");
		boolean success = true;
		// the archive is reopened for every pass; each pass loads at most one new language
		while (success) {
			success = false;
			try (ZipInputStream zis = streamSupplier.get()) {
				// A missing resource leaves the cache empty.
				if (zis == null) {
					return;
				}
				for (ZipEntry zipEntry = zis.getNextEntry(); zipEntry != null; zipEntry = zis.getNextEntry()) {
					final Matcher zipEntryMatcher = filePattern.matcher(zipEntry.getName());
					if (!zipEntryMatcher.matches()) {
						success = false;
						continue;
					}

					final LanguageTag languageTag = LanguageTag.getLegacyLanguage(zipEntryMatcher.group(1));
					if (dictionaries.containsKey(languageTag)) {
						success = false;
						continue;
					}

					final Optional<Dictionary> loadedDevelopmentDictionary = loadDevelopmentDictionary(languageTag);
					// orElse evaluates its argument first, so create reads the stream at this
					// entry even when the development dictionary is kept.
					dictionaries.put(languageTag, loadedDevelopmentDictionary.orElse(ResourceFileBasedDictionary.create(zis, LanguageTag.de_DE, languageTag)));

					// With three locale entries this gives four passes: three that each add a
					// language and a last one that adds none.
					success = true;
					break;
				}
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Deprecated
	private static ZipInputStream openSummaLocaleStream() {
		// Resolved through the system class loader; a missing resource gives null.
		final InputStream in = ClassLoader.getSystemClassLoader().getResourceAsStream("com/calnolio/assembly/summa/shared/summa.locale");
		if (in == null) {
			return null;
		}
		return new ZipInputStream(in);
	}

	private Optional<Dictionary> loadDevelopmentDictionary(final LanguageTag lang) {
		// en_US maps to "locale_us.xml"; any other tag uses its language code, so code "fr" gives
		// "locale_fr.xml".
		final String iso639CountryCode = LanguageTag.en_US.equals(lang) ? "us" : lang.getLanguageCode().getLanguageCode();
		final String localeFileName = "locale_" + iso639CountryCode + ".xml";
		// Empty without a development service; a null result or an IOException, logged as fatal,
		// also maps to empty.
		return DevelopmentService.get().map(service -> {
			try {
				return service.loadDictionary(lang, localeFileName);
			} catch (IOException e) {
				Logger.fatal(Text.safeValueOf("Could not load development dictionary"), e);
				return null;
			}
		});
	}
}
