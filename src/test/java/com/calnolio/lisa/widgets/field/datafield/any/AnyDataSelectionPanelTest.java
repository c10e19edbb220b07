/*
 * Checks any-data input in two ways. First, the any-data dialog is opened empty from the event
 * thread with its result in a future. Int32 is chosen through the type field's tree model, the
 * number input is typed into, and OK must return the number wrapped as any-data. Second, a
 * DataField of any-data type is set to a value and then back to NIL.
 */
package com.calnolio.lisa.widgets.field.datafield.any;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.combobox.TreeSelectionFieldModel;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.AbstractNumberField;
import com.calnolio.lisa.widgets.field.datafield.DataField;
import com.calnolio.lisa.widgets.field.datafield.datatype.DataTypeSelectionField;

import ln.base_data.num.Int32;
import ln.base_data.other.AnyData;
import ln.base_data.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * An any-data value shows and takes its empty value; a type chosen in the type tree and a typed value come back as any-data.
 */
class AnyDataSelectionPanelTest {

	@BeforeAll
	static void start() {
		Shown.startInGerman();
	}

	@Test
	@Timeout(60)
	void emptyValueTakesChosenTypeAndTypedValue() throws Exception {
		CompletableFuture<ComplexDataResult<AnyData>> result = new CompletableFuture<>();
		// The UI context has no frame, so the dialog is opened without an owner window.
		SwingUtilities.invokeLater(() -> result.complete(AnyDataSelectionDialogCreator.showDialog(
				new DefaultUIContext(null, null), Text.valueOf("Wert"), Mode.WRITE, AnyData.NIL)));
		DataTypeSelectionField types = Shown.find(DataTypeSelectionField.class);
		SwingUtilities.invokeAndWait(() -> {
			TreeSelectionFieldModel model = types.getTreeSelectionFieldModel();
			// The selection goes through the tree path that the model gives for Int32.TYPE, on the
			// event thread, as a choice in the tree would.
			model.setSelection(model.toTreePath(Int32.TYPE));
		});
		// The number input is looked up only after the type has been chosen.
		AbstractNumberField number = Shown.find(AbstractNumberField.class);
		// commitEdit turns the text 42 into the field's value before OK reads it. The block
		// returns null only because onEDT expects a value.
		Shown.onEDT(() -> {
			number.setText("42");
			number.commitEdit();
			return null;
		});
		Shown.click("OK");
		ComplexDataResult<AnyData> ok = result.get(10, TimeUnit.SECONDS);
		assertFalse(ok.wasDialogCanceled());
		// The typed 42 under the chosen type comes back as any-data wrapping Int32 42.
		assertEquals(AnyData.valueOf(Int32.valueOf(42)), ok.getResult());
	}

	/** An any-data field holding a value can be emptied again. */
	@Test
	void fieldWithAValueTakesTheEmptyValue() {
		DataField field = new DataField(new DefaultUIContext(null, null), AnyData.TYPE);
		field.setData(AnyData.valueOf(Text.valueOf("Kunde")));
		assertEquals(AnyData.valueOf(Text.valueOf("Kunde")), field.getData());
		// After holding a value, the field must report NIL rather than keep "Kunde".
		field.setData(AnyData.NIL);
		assertEquals(AnyData.NIL, field.getData());
	}
}
