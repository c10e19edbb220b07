/*
 * Checks that a data field of the skin type keeps a skin once it is set, and that a later NIL
 * value replaces it.
 */
package com.calnolio.lisa.widgets.field.datafield.any;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.field.datafield.DataField;

import ln.base_data.other.Skin;
import ln.base_data.text.Name;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A skin field holding a skin can be emptied again.
 */
class SkinSelectionPanelTest {

	@BeforeAll
	static void start() {
		// This runs once before any test in the class, so the German start is in place before the
		// field is built.
		Shown.startInGerman();
	}

	@Test
	void fieldWithASkinTakesTheEmptySkin() {
		DataField field = new DataField(new DefaultUIContext(null, null), Skin.TYPE);
		field.setData(Skin.valueOf(Name.valueOf("Kunde")));
		assertEquals(Skin.valueOf(Name.valueOf("Kunde")), field.getData());
		// The empty skin must replace the stored one rather than be ignored.
		field.setData(Skin.NIL);
		assertEquals(Skin.NIL, field.getData());
	}
}
