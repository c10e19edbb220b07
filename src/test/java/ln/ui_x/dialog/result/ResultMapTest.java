/*
 * Checks that a ResultMap keeps values per key, null ones included, beside the cancel flag given
 * when it is created, and that GenericResult keeps its flag and single value.
 */
package ln.ui_x.dialog.result;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ResultMapTest {

	@Test
	void keepsTheValuesByKeyAndTheCancelFlag() {
		ResultMap<String> result = new ResultMap<>(false);
		result.set("name", "Berlin");
		result.set("none", null);

		assertFalse(result.wasDialogCanceled());
		String name = result.get("name");
		assertEquals("Berlin", name);
		assertTrue(result.containsKey("none"), "a null value is still set");
		assertNull(result.get("none"));
		assertFalse(result.containsKey("other"));
		// Only containsKey tells a key set to null from one never set, since get returns null for
		// both.
		assertNull(result.get("other"));

		assertTrue(new GenericResult<>(true, 42).wasDialogCanceled());
		assertEquals(42, new GenericResult<>(false, 42).getResult());
	}
}
