/*
 * Text field whose value is a Formula when its text parses and the raw String when it does not. A
 * Handler supplies the operand handler for the parser and is notified before every parse, and the
 * parser is rebuilt whenever the handler changes. The last valid Formula is remembered on commit
 * and on setValue. When focus leaves with invalid text, the user is asked once whether to correct
 * it: yes returns focus to the field, and no restores that last valid formula.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.locale.Localizable;
import com.calnolio.lisa.widgets.LNOptionPane;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.event.FocusEvent;
import java.text.ParseException;

import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;
import ln.base_util.Util;
import ln.expression.formula.DecimalDigitFormulaContext;
import ln.expression.formula.Formula;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaParseException;
import ln.expression.formula.FormulaParser;
import ln.expression.formula.OperandHandler;
import ln.expression.formula.builder.DefaultFormulaBuilder;

public class FormulaStringField extends LNFormattedTextField implements Localizable {
	
	/**
	 * Shared context with 8 decimal digits, used to turn formulas into display and edit strings.
	 */
	private static final DecimalDigitFormulaContext FORMULA_CONTEXT = new DecimalDigitFormulaContext(8);
	
	public static interface Handler {
		public OperandHandler<Formula> getOperandHandler();
		public void startParsing();
	}
	
	private FormulaParser<Formula> parser;
	private Handler handler;
	
	/**
	 * Set on focus gain and cleared after the question is asked, so the question comes at most
	 * once per focus visit.
	 */
	private boolean correctionOffered;
	private Formula lastValidFormula;
	
	public FormulaStringField(Handler handler) {
		super(WIDTH_SMALL_TEXT_FIELD);
		// Must come before installFormatter, since the formatter parses through the parser that
		// setHandler creates; the handler must be non-null.
		setHandler(handler);
		
		installFormatter();
	}
	
	public void setHandler(Handler handler) {
		// The remembered formula belongs to the old operand handler, so it is discarded.
		this.lastValidFormula = null;
		this.handler = handler;
		this.parser = new FormulaParser<>(this.handler.getOperandHandler(), new DefaultFormulaBuilder());
	}
	
	public void localeChanged() {
		super.localeChanged();
		installFormatter();
		revalidate();
		repaint();
	}
	
	/** Remembers the committed value if it is a valid formula. */
	public void commitEdit() {
		try {
			// A ParseException is ignored, so only a committed value that is a Formula updates
			// lastValidFormula.
			super.commitEdit();
		} catch (ParseException e) {
			// ignored
		}
		Object value = getValue();
		if (value instanceof Formula) {
			lastValidFormula = (Formula) value;
		}
	}
	
	public void setValue(Object value) {
		
		if (Util.equals(value, getValue())) { // if the same, don't bother.
			return;
		}
		
		if (value == null || value instanceof Formula) { // null is ok
			// accepted
		} else if (value instanceof String) {
			// accepted as plain text
		} else {
			// Any type other than Formula, String or null is refused.
			throw new ClassCastException(value.getClass().toString());
		}
		
		if (value instanceof Formula) {
			lastValidFormula = (Formula) value;
			parseFormula(((Formula) value).toEditString(FORMULA_CONTEXT));
			super.setValue(value);
		} else {
			// Plain text is stored as a Formula if it parses and as the String itself otherwise; a
			// null value stores null.
			Object parsed = parseFormula((String) value);
			super.setValue(value == null ? null : parsed);
		}
	}
	
	public Formula getFormula() {
		return getValue() instanceof Formula ? (Formula) getValue() : null;
	}
	
	public boolean isValidFormula() {
		return getFormula() != null;
	}
	
	protected void processFocusEvent(FocusEvent fe) {
		super.processFocusEvent(fe);
		
		if (fe.getID() == FocusEvent.FOCUS_LOST) {
			// A valid formula needs no question.
			if (isValidFormula()) {
				return;
			}
			if (correctionOffered) {
				final boolean result = LNOptionPane.showYesNoDialog(this, UIText.DE("Formel übernehmen"),
						UIText.textDE("Die Formel '%1' enthält Fehler, möchten Sie die Formel korrigieren?").
								param("%1", Text.safeValueOf(getText())).build());
				correctionOffered = false;
				
				// The reaction is queued to run later, after the current focus handling and the
				// dialog have finished.
				LNSwingUtilities.invokeLater(new Runnable() {
					public void run() {
						if (result) {
							// Yes refocuses the field, which raises FOCUS_GAINED and arms the
							// question again.
							requestFocus();
						} else {
							setValue(lastValidFormula);
						}
					}
				});
				return; // leave now!
			}
		}
		
		if (fe.getID() == FocusEvent.FOCUS_GAINED) {
			correctionOffered = true;
		}
		
	}
	
	private Object parseFormula(String str) {
		// Blank text is parsed as "0", so an empty edit yields a constant formula instead of a
		// String.
		if (StringUtil.trimToNull(str) == null) {
			str = "0";
		}
		try {
			// The handler is notified before each parse.
			handler.startParsing();
			Formula formula = parser.parse(str);
			// An operand data type error counts as a failure, just like a syntax error.
			formula.evaluateOperandsDataType();
			return formula;
		} catch (FormulaParseException | FormulaEvaluationException ignored) {
		}
		// On any failure, the unparsed text itself becomes the value.
		return str;
	}
	
	private void installFormatter() {
		setFormatter(new FormulaFormatter());
	}
	
	private class FormulaFormatter extends Formatter {
		
		String valueToDisplayString(Object value) {
			if (value instanceof Formula) {
				return ((Formula) value).toDisplayString(FORMULA_CONTEXT);
			} else if (value != null) {
				return value.toString();
			}
			return "";
		}
		
		String valueToEditString(Object value) {
			if (value instanceof Formula) {
				return ((Formula) value).toEditString(FORMULA_CONTEXT);
			} else if (value != null) {
				return value.toString();
			}
			return "";
		}
		
		Object editStringToValue(String str) throws ParseException {
			return parseFormula(str);
		}
		
		boolean isValid(char c) {
			// Every character may be typed; validity is judged only by parsing.
			return true;
		}
	}
	
}
