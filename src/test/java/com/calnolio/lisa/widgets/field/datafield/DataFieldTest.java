package com.calnolio.lisa.widgets.field.datafield;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Component;
import java.awt.Container;
import java.text.ParseException;

import javax.swing.text.JTextComponent;

import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.widgets.Shown;
import com.calnolio.lisa.widgets.button.LNRadioButton;
import com.calnolio.lisa.widgets.field.AbstractNumberField;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.MonetaryItemRenderingHint;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel.BoolLookAndFeel;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.lookandfeel.LookAndFeelRenderingHint;

import ln.base_data.constraints.MinMaxDataConstraint;
import ln.base_data.num.Int32;
import ln.base_data.num.MonetaryItem;
import ln.base_data.other.Bool;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Text;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A data field builds the input for its data type; typed text comes back as data of that type.
 */
class DataFieldTest {

	@BeforeAll
	static void startInGerman() {
		Shown.startInGerman();
	}

	private static <T> T find(Component c, Class<T> type) {
		if (type.isInstance(c)) {
			return type.cast(c);
		}
		if (c instanceof Container) {
			for (Component child : ((Container) c).getComponents()) {
				T found = find(child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A typo in a number field is refused and the last good number stays. */
	@Test
	void numberFieldGivesTypedIntAndKeepsItOnATypo() throws ParseException {
		DataField field = new DataField(new DefaultUIContext(null, null), Int32.TYPE);
		AbstractNumberField input = find(field, AbstractNumberField.class);
		input.setText("1234");
		input.commitEdit();
		assertEquals(Int32.valueOf(1234), field.getData());
		input.setText("zwölf");
		assertThrows(ParseException.class, input::commitEdit);
		assertEquals(Int32.valueOf(1234), field.getData());
	}

	/** An amount typed into an empty money field and cleared again leaves it empty, not 0. */
	@Test
	void clearedMoneyFieldStaysEmpty() throws ParseException {
		DataField field = new DataField(new DefaultUIContext(null, null), MonetaryItem.TYPE);
		AbstractNumberField input = find(field, AbstractNumberField.class);
		field.setData(MonetaryItem.NIL);
		input.setText("5");
		input.commitEdit();
		assertEquals(MonetaryItem.valueOf(5), field.getData());
		input.setText("");
		input.commitEdit();
		assertEquals(MonetaryItem.NIL, field.getData());
	}

	/** The bounds of a money field are amounts in the smallest unit, as its data are. */
	@Test
	void moneyFieldBoundsAreInTheSmallestUnit() throws ParseException {
		DataField field = new DataField(new DefaultUIContext(null, null), UserDefinedDataType.NIL);
		field.addRenderingHint(new MonetaryItemRenderingHint(2));
		field.initDataType(UserDefinedDataType.valueOf(MonetaryItem.TYPE,
				new MinMaxDataConstraint<>(MonetaryItem.valueOf(100), true, MonetaryItem.valueOf(10000), true)));
		AbstractNumberField input = find(field, AbstractNumberField.class);
		input.setText("50");
		input.commitEdit();
		assertEquals(MonetaryItem.valueOf(5000), field.getData());
	}

	/** A radio field set empty after Ja shows no choice, so a click on Ja gives Ja. */
	@Test
	void radioFieldSetEmptyTakesAClickOnTheFormerChoice() {
		DataField field = new DataField(new DefaultUIContext(null, null), Bool.TYPE);
		field.addRenderingHint(new LookAndFeelRenderingHint(BoolLookAndFeel.RADIO_BUTTON_VERTICAL));
		field.setData(Bool.TRUE);
		field.setData(Bool.NIL);
		find(field, LNRadioButton.class).doClick();
		assertEquals(Bool.TRUE, field.getData());
	}

	@Test
	void textFieldGivesTypedText() {
		DataField field = new DataField(new DefaultUIContext(null, null), Text.TYPE);
		find(field, JTextComponent.class).setText("Hallo Welt");
		assertEquals(Text.valueOf("Hallo Welt"), field.getData());
	}

	/** A field still without a type can be hidden and shown. */
	@Test
	void fieldWithoutATypeCanBeHidden() {
		DataField field = new DataField(new DefaultUIContext(null, null), UserDefinedDataType.NIL);
		field.setVisible(false);
		assertFalse(field.isVisible());
	}
}
