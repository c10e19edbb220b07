/*
 * Number entry field for FormattedNumber values that carry their own decimal count and a show-zero
 * flag. setFormattedNumber takes both settings from the incoming value, rebuilds the formatter
 * when either changes, and silently ignores values outside the min/max range. MyFormatter reads
 * typed text as a small formula: a leading '=' is optional, and bracketed negatives and grouping
 * separators are normalized. The expression is then evaluated, and the result is clamped into
 * range before being wrapped as a FormattedNumber through the toValue chain.
 */
package com.calnolio.lisa.widgets.field;

import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.util.FormattedNumber;
import com.calnolio.lisa.util.NaturalFormattedNumber;
import com.calnolio.lisa.util.formula.input.ConstantOperandHandler;
import com.calnolio.lisa.widgets.util.ZeroCapableNumber;

import java.text.ParseException;
import java.util.regex.Pattern;

import ln.base_locale.UINegativeNumberFormat;
import ln.base_log.Logger;
import ln.expression.formula.DecimalDigitFormulaContext;
import ln.expression.formula.Formula;
import ln.expression.formula.FormulaEvaluationException;
import ln.expression.formula.FormulaParseException;
import ln.expression.formula.FormulaParser;
import ln.expression.formula.builder.DefaultFormulaBuilder;
import ln.expression.formula.component.DoubleConstant;

public class FormattedNumberField extends AbstractNumberField {
    
    /**
     * Taken from the last value accepted by setFormattedNumber; MyFormatter() copies it when
     * built.
     */
    private int decimals;
    private boolean showZero;
    
    public FormattedNumberField() {
        // The null fills the FormattedNumber parameter of the three-argument constructor, so the
        // width is WIDTH_LARGE_NUMBER_FIELD and setFormattedNumber builds the default value.
        this(null, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }
    
    public FormattedNumberField(Width width) {
        this(width, null, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }
    
    public FormattedNumberField(double minValue, double maxValue) {
        this(WIDTH_LARGE_NUMBER_FIELD, null, minValue, maxValue);
    }
    
    public FormattedNumberField(FormattedNumber value) {
        this(WIDTH_LARGE_NUMBER_FIELD, value, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY);
    }
    
    public FormattedNumberField(FormattedNumber value, double minValue, double maxValue) {
        this(WIDTH_LARGE_NUMBER_FIELD, value, minValue, maxValue);
    }
    
    public FormattedNumberField(Width width, FormattedNumber value, double minValue, double maxValue) {
        super(width, minValue, maxValue);
        setFormattedNumber(value);
    }
    
    public FormattedNumber getFormattedNumber() {
        return (FormattedNumber) getValue();
    }
    
    public void setValue(Object value) {
        // Null and any ZeroCapableNumber go through setFormattedNumber; every other object is
        // replaced by NaturalFormattedNumber(0L, true).
        if (value == null || value instanceof ZeroCapableNumber) {
            setFormattedNumber((ZeroCapableNumber) value);
        } else {
            setFormattedNumber(new NaturalFormattedNumber(0L, true));
        }
    }
    
    public void setFormattedNumber(ZeroCapableNumber value) {
        if (value == null) {
            // The default uses the current decimals and showZero and is 0 raised to the minimum if
            // needed; for example, min -5 gives 0 and min 10 gives 10.
            value = new FormattedNumber(Math.max(0.0, getMinValue()), decimals, showZero);
        }
        // Unlike typed input, which is clamped, a value set here out of range is dropped, and the
        // field keeps its old value.
        if (value.doubleValue() < getMinValue() || value.doubleValue() > getMaxValue()) {
            return; // do not allow
        }
        
        int oldDecimals = this.decimals;
        boolean oldShowZero = this.showZero;
        this.showZero = value.isShowZero();
        this.decimals = value.getDecimals();
        if (oldDecimals != this.decimals || oldShowZero != this.showZero) {
            // Both settings are stored before this call, so a MyFormatter created through
            // createFormatter sees the new decimal count; super.setValue follows once they are in
            // place.
            updateFormatter();
        }
        super.setValue(value);
    }
    
    public void setUsable(boolean b) {
        super.setUsable(b);
        // When the field becomes usable while it holds focus, its text is rendered again from the
        // current value through the formatter.
        if (b && isFocusOwner()) {
            Object value = getValue();
            if (value instanceof FormattedNumber) {
                try {
                    setText(getFormatter().valueToString(value));
                } catch (ParseException e) {
                    Logger.fatal(e);
                }
            }
        }
    }
    
    public static String normalizeNegativeNumberString(String str) {
        if (UILocaleManager.getUINegativeNumberFormat() == UINegativeNumberFormat.BRACKETED) {
            // This applies only in BRACKETED mode and only when the brackets wrap the whole
            // string: "(12,5)" becomes "-12,5", while "(1)+2" stays unchanged.
            if (str.startsWith("(") && str.endsWith(")")) {
                str = "-" + str.substring(1, str.length() - 1);
            }
        }
        return str;
    }
    
    /**
     * Final entry point that delegates with the current showZero and then the current decimals;
     * subclasses can override the wider overloads.
     */
    protected final Object toValue(double value) {
        return toValue(value, showZero);
    }
    
    protected Object toValue(double value, boolean showZero) {
        return toValue(value, decimals, showZero);
    }
    
    /**
     * Innermost step of the chain; for example, toValue(3.14159) with decimals 2 and showZero
     * false yields new FormattedNumber(3.14159, 2, false), with no rounding done here.
     */
    protected FormattedNumber toValue(double value, int decimals, boolean showZero) {
        return new FormattedNumber(value, decimals, showZero);
    }
    
    protected NumberFormatter createFormatter() {
        return new MyFormatter();
    }
    
    protected class MyFormatter extends NumberFormatter {
        
        /**
         * Evaluation context built with the same decimal count as the formatter.
         */
        private final DecimalDigitFormulaContext formulaContext;
        
        public MyFormatter() {
            super(FormattedNumberField.this.decimals);
            formulaContext = new DecimalDigitFormulaContext(FormattedNumberField.this.decimals);
        }
        
        /**
         * Lets a subclass pass the decimal count explicitly instead of reading the field's.
         */
        protected MyFormatter(int decimals) {
            super(decimals);
            formulaContext = new DecimalDigitFormulaContext(decimals);
        }
        
        String valueToEditString(Object value) {
            if (value != null) {
                FormattedNumber number = (FormattedNumber) value;
                // An editable field shows the raw double in the edit format; a read-only one shows
                // the display string.
                return FormattedNumberField.this.isEditable() ? getEditFormat().format(number.doubleValue()) : valueToDisplayString(number);
            }
            return "";
        }
        
        Object editStringToValue(String str) throws ParseException {
            FormulaParser parser = new FormulaParser(new ConstantOperandHandler(), new DefaultFormulaBuilder());
            Formula formula;
            try {
                if (!FormattedNumberField.this.isEditable()) {
                    // A read-only field never parses its text again and keeps its current value.
                    return FormattedNumberField.this.getValue();
                }
                
                // A leading '=' is optional, so "=2*3" and "2*3" parse alike.
                if (str.length() > 0 && str.charAt(0) == '=') {
                    str = str.substring(1);
                }
                
                str = normalizeNegativeNumberString(str);
                // A grouping separator before three digits is dropped, e.g. "1.234" is 1234 with 1.234.567,89.
                String grouping = Pattern.quote(String.valueOf(getEditFormat().getDecimalFormatSymbols().getGroupingSeparator()));
                // The lookahead needs exactly three digits, so "1.2345" or "12.34" keep their
                // separator and reach the parser unchanged.
                str = str.replaceAll("(?<=\\d)" + grouping + "(?=\\d{3}(?!\\d))", "");
                
                formula = (Formula) parser.parse(str);
            } catch (FormulaParseException e) {
                // Parse failures are rethrown as ParseException at offset 0.
                throw new ParseException(e.getMessage(), 0);
            }
            
            double value;
            if (formula == null) {
                // A null formula counts as 0.
                value = 0.0;
            } else {
                try {
                    // The result is cast to DoubleConstant, so a formula that evaluates to
                    // anything else fails with a ClassCastException.
                    value = ((DoubleConstant) formula.getFormulaValue(formulaContext)).getFormulaValue();
                } catch (FormulaEvaluationException e) {
                    throw new ParseException(e.getMessage(), 0);
                }
            }
            
            // Typed values are clamped, not rejected: with max 100, "=50*3" evaluates to 150 and
            // is stored as 100.
            if (value < FormattedNumberField.this.getMinValue()) {
                value = FormattedNumberField.this.getMinValue();
            } else if (value > FormattedNumberField.this.getMaxValue()) {
                value = FormattedNumberField.this.getMaxValue();
            }
            
            return FormattedNumberField.this.toValue(value);
        }
        
        boolean isValid(char c) {
            // Accepts arithmetic, bracket, '=' and '%' characters on top of what NumberFormatter
            // allows, so formulas and bracketed negatives can be typed.
            return super.isValid(c)
                    || c == '(' || c == ')' || c == '+' || c == '-' || c == '*' || c == '/' || c == '=' || c == '%';
        }
    }
}
