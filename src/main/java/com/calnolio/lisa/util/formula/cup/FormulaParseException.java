/*
 * Unchecked formula error, thrown for example by DefaultFormulaContext for unknown variable names.
 */
package com.calnolio.lisa.util.formula.cup;

public class FormulaParseException extends RuntimeException
{

    public FormulaParseException(final Throwable cause)
    {
        super(cause);
    }

    public FormulaParseException(final String msg)
    {
        super(msg);
    }

}
