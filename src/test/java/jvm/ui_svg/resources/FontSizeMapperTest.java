/*
 * Checks that ICON_FONT_SIZE_MAPPER grows an icon size with the font size only above a base size,
 * and that a resource icon reports its size, file name and a URL.
 */
package jvm.ui_svg.resources;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Dimension;

import org.junit.jupiter.api.Test;

class FontSizeMapperTest {

	@Test
	void growsIconsWithFontsAboveTheBaseSizeOnly() {
		Dimension size = new Dimension(16, 16);
		// Font sizes 10 and 12 leave 16 by 16 alone. Size 18 is 1.5 times 12 and gives 24 by 24.
		assertEquals(new Dimension(16, 16), FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(10, size));
		assertEquals(new Dimension(16, 16), FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(12, size));
		assertEquals(new Dimension(24, 24), FontSizeMapper.ICON_FONT_SIZE_MAPPER.mapToFontSize(18, size));
		assertEquals(new Dimension(16, 16), size, "the given size is not changed");
	}

	@Test
	void resourceIconsHaveTheirSizeAndABlankPlaceholderImage() {
		assertEquals(16, ResourceSwingIcon.Empty_16.getIconWidth());
		assertEquals(16, ResourceSwingIcon.Empty_16.getIconHeight());
		assertEquals("Empty_16.png", ResourceSwingIcon.Empty_16.getFileName());
		assertNotNull(ResourceSwingIcon.Empty_16.getURL(), "blank_16.png is on the class path");
	}
}
