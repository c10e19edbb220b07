/*
 * Checks a dictionary read from one XML locale file, with German as source and American English as
 * target. The read helper inserts a given localeKey and two entries into the file. For that target
 * the key en is accepted and so is us, a foreign key is refused while the file is read, and only
 * known words asked for from German are translated.
 */
package calnolio.plaf.jre.service.data.locale.dict;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import ln.base_data.locale.LanguageTag;
import ln.base_data.text.TextBlock;

import org.junit.jupiter.api.Test;

class ResourceFileBasedDictionaryTest {

	private static ResourceFileBasedDictionary read(String localeKey) throws IOException {
		String xml = "<locale localeKey=\"" + localeKey + "\"><UILanguage>"
				+ "<entry key=\"Tabelle\" value=\"Table\"/><entry key=\"Ja\" value=\"Yes\"/>"
				+ "</UILanguage></locale>";
		// de_DE is the source language and en_US the target, which the tests read back.
		return ResourceFileBasedDictionary.create(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), LanguageTag.de_DE, LanguageTag.en_US);
	}

	@Test
	void translatesTheEntriesOfItsLanguage() throws IOException {
		ResourceFileBasedDictionary dictionary = read("en");
		assertEquals(LanguageTag.en_US, dictionary.getTargetLocale());
		assertEquals("Table", dictionary.translateIfPresent(LanguageTag.de_DE, TextBlock.valueOf("Tabelle")).stringValue());
		// Both an unknown word and a lookup from another source language give TextBlock.NIL rather
		// than null or the input.
		assertEquals(TextBlock.NIL, dictionary.translateIfPresent(LanguageTag.de_DE, TextBlock.valueOf("Nein")));
		assertEquals(TextBlock.NIL, dictionary.translateIfPresent(LanguageTag.en_US, TextBlock.valueOf("Tabelle")));
		// the file of a language may name its country instead
		assertEquals("Yes", read("us").translateIfPresent(LanguageTag.de_DE, TextBlock.valueOf("Ja")).stringValue());
	}

	@Test
	void refusesTheFileOfAnotherLanguage() {
		// The check runs when the file is read: a French file for an English target throws from
		// create.
		assertThrows(IllegalArgumentException.class, () -> read("fr"));
	}
}
