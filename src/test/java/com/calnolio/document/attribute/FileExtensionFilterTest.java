/*
 * Checks that FileExtensionFilter keeps its description as given, stores its extensions in lower
 * case, and accepts files by extension regardless of case as well as every directory.
 */
package com.calnolio.document.attribute;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileExtensionFilterTest {

	@TempDir
	Path dir;

	@Test
	void acceptsTheExtensionsIgnoringCaseAndAllDirectories() {
		// The extensions are given in mixed case so the test can show the lower-casing.
		FileExtensionFilter filter = new FileExtensionFilter("Excel (*.xlsx, *.xls)", List.of("XLSX", "xls"));

		assertEquals("Excel (*.xlsx, *.xls)", filter.getDescription());
		assertEquals(List.of("xlsx", "xls"), filter.getExtensions(), "extensions are kept in lower case");
		assertTrue(filter.accept(new File("report.xlsx")));
		assertTrue(filter.accept(new File("REPORT.XLS")));
		assertFalse(filter.accept(new File("report.csv")));
		assertFalse(filter.accept(new File("xlsx")), "a name without a dot has no extension");
		assertFalse(filter.accept(new File(".xlsx")), "a leading dot does not start an extension");
		// The TempDir field is an existing directory whose name has no matching extension.
		assertTrue(filter.accept(dir.toFile()), "directories are shown to navigate");
	}
}
