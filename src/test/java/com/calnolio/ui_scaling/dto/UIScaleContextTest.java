/*
 * Checks how UIScaleContext.valueOf derives a scale factor from its arguments and holds it within
 * limits, how lengths and font sizes are scaled, and when the identifier changes.
 */
package com.calnolio.ui_scaling.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class UIScaleContextTest {

	@Test
	void scalesLengthsAndFontsByScreenAndUserScaleWithinLimits() {
		UIScaleContext context = UIScaleContext.valueOf(150.0, 100.0, 110.0, 100.0, 400.0);
		assertEquals(150.0, context.getScaleFactor());
		// Factor 150 multiplies lengths by 1.5: 10 gives 15, and 1 gives 1.5, which rounds up to
		// 2.
		assertEquals(15, context.scaleValue(10));
		assertEquals(2, context.scaleValue(1), "1.5 pixels round to 2");
		// Font sizes also take the third argument: 6 times 1.5 times 1.1 gives 9.9.
		assertEquals(9.9f, context.scaleFontSize(6f), 0.001f);

		// With 300 and 200 the factor would exceed the upper limit 400 and is held there. With 50
		// and 100 it is raised to 100.
		assertEquals(400.0, UIScaleContext.valueOf(300.0, 200.0, 100.0, 100.0, 400.0).getScaleFactor());
		assertEquals(100.0, UIScaleContext.valueOf(50.0, 100.0, 100.0, 100.0, 400.0).getScaleFactor());
		// Contexts with different limits are equal when their resulting factors match.
		assertEquals(UIScaleContext.valueOf(100, 100, 100, 100, 100), UIScaleContext.valueOf(100, 100, 100, 50, 400));
	}

	@Test
	void identifierChangesWithTheScaleOnly() {
		UIScaleContext context = UIScaleContext.valueOf(150.0, 100.0, 110.0, 100.0, 400.0);
		// Equal arguments give equal identifiers. A different first argument or a different third
		// argument changes the identifier.
		assertEquals(context.getIdentifier(), UIScaleContext.valueOf(150.0, 100.0, 110.0, 100.0, 400.0).getIdentifier());
		assertNotEquals(context.getIdentifier(), UIScaleContext.valueOf(200.0, 100.0, 110.0, 100.0, 400.0).getIdentifier());
		assertNotEquals(context.getIdentifier(), UIScaleContext.valueOf(150.0, 100.0, 120.0, 100.0, 400.0).getIdentifier());
	}
}
