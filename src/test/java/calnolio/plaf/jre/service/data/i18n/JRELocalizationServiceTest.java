/*
 * Checks how the localization service finds its dictionaries: from the shipped resources, from an
 * in-memory zip archive handed to initJRELocalizationService by an anonymous subclass's
 * initializer, and from an empty archive. A language with a file gets a
 * ResourceFileBasedDictionary, the others a DefaultDictionary. Repeated lookups for the same tag
 * return the same instance. The zip helper pairs entry names with UTF-8 contents.
 */
package calnolio.plaf.jre.service.data.i18n;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import ln.base_data.locale.LanguageTag;
import ln.base_data.locale.dict.DefaultDictionary;
import ln.base_data.locale.dict.Dictionary;
import ln.base_data.text.TextBlock;

import calnolio.plaf.jre.service.data.locale.dict.ResourceFileBasedDictionary;

import org.junit.jupiter.api.Test;

class JRELocalizationServiceTest {

	@Test
	void servesTheShippedDictionaries() {
		JRELocalizationService service = new JRELocalizationService();
		Dictionary english = service.getDictionary(LanguageTag.en_US);
		assertTrue(english instanceof ResourceFileBasedDictionary);
		// assertSame rather than assertEquals: a second lookup must return the very same cached
		// object.
		assertSame(english, service.getDictionary(LanguageTag.en_US));
		// French gets a default dictionary, and that one is cached as well.
		Dictionary french = service.getDictionary(LanguageTag.fr_FR);
		assertTrue(french instanceof DefaultDictionary);
		assertSame(french, service.getDictionary(LanguageTag.fr_FR));
	}

	@Test
	void readsEveryLanguageOfTheArchive() {
		// Names and contents alternate. The readme entry sits between the two dictionaries, so a
		// non-dictionary entry must be passed over without stopping the read of later entries.
		byte[] archive = zip("locale_en.xml", "<locale localeKey=\"en\"><UILanguage><e key=\"Ja\" value=\"Yes\"/></UILanguage></locale>",
				"readme.txt", "not a dictionary",
				"locale_fr.xml", "<locale localeKey=\"fr\"><UILanguage><e key=\"Ja\" value=\"Oui\"/></UILanguage></locale>");
		JRELocalizationService service = new JRELocalizationService() {
			{
				// Called from the anonymous subclass's initializer block, so the archive is loaded
				// while the service is constructed. The supplier opens a new stream over the same
				// bytes each time it is called.
				initJRELocalizationService(() -> new ZipInputStream(new ByteArrayInputStream(archive)));
			}
		};
		// translateIfPresent takes the source language; the key Ja is German, hence de_DE.
		assertEquals("Yes", service.getDictionary(LanguageTag.en_US).translateIfPresent(LanguageTag.de_DE, TextBlock.valueOf("Ja")).stringValue());
		assertEquals("Oui", service.getDictionary(LanguageTag.fr_FR).translateIfPresent(LanguageTag.de_DE, TextBlock.valueOf("Ja")).stringValue());
	}

	@Test
	void anArchiveWithoutEntriesGivesDefaultDictionaries() {
		// With no arguments the helper yields a valid zip that has no entries.
		byte[] archive = zip();
		// JUnit runs the constructor on another thread and fails the test after 10 seconds, which
		// guards against construction hanging on an archive with no entries.
		JRELocalizationService service = assertTimeoutPreemptively(Duration.ofSeconds(10), () -> new JRELocalizationService() {
			{
				initJRELocalizationService(() -> new ZipInputStream(new ByteArrayInputStream(archive)));
			}
		});
		assertTrue(service.getDictionary(LanguageTag.en_US) instanceof DefaultDictionary);
	}

	private static byte[] zip(String... namesAndContents) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(bytes)) {
			// Steps through name/content pairs. An odd number of arguments makes the last name's
			// content index fall outside the array and throw.
			for (int i = 0; i < namesAndContents.length; i += 2) {
				out.putNextEntry(new ZipEntry(namesAndContents[i]));
				out.write(namesAndContents[i + 1].getBytes(StandardCharsets.UTF_8));
				out.closeEntry();
			}
		} catch (IOException e) {
			// ZipOutputStream declares IOException even over a byte array; wrapping it means
			// callers need no throws clause.
			throw new UncheckedIOException(e);
		}
		// The bytes are read only after the try block has closed the stream. Closing writes the
		// zip's central directory, so reading earlier would give an incomplete archive.
		return bytes.toByteArray();
	}
}
