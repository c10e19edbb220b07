/*
 * Integer token codes for the formula grammar. FormulaFormatter compares Symbol.sym against them
 * to recognise literals, variables and the end of input, so each code must match what the Scanner
 * emits.
 */
package com.calnolio.lisa.util.formula.cup;

public class FormulaParserSym
{

    public final static int TIMES = 5;
    public final static int AND = 15;
    public final static int VALUE_STRING = 25;
    public final static int LT = 11;
    public final static int NE = 14;
    public final static int SEMICOLON = 22;
    public final static int PLUS = 2;
    public final static int NOT = 18;
    public final static int OR = 16;
    public final static int TRUE = 19;
    public final static int IF = 21;
    public final static int GT = 10;
    public final static int LE = 13;
    public final static int L_PAREN = 7;
    public final static int CONTAINS = 17;
    public final static int VALUE_DATE = 26;
    public final static int R_PAREN = 8;
    public final static int NUMBER = 23;
    /**
     * Ends the token loop in FormulaFormatter.appendToken; a Scanner that never returns this code
     * would keep that loop running.
     */
    public final static int EOF = 0;
    public final static int VALUE_DATE_TIME = 28;
    public final static int DIVIDE = 6;
    public final static int FALSE = 20;
    public final static int GE = 12;
    public final static int MINUS = 3;
    /**
     * Codes 0 and 1 follow the CUP convention for end of input and the error token.
     */
    public final static int error = 1;
    public final static int EQ = 9;
    public final static int VALUE_TIME = 27;
    public final static int VAR = 24;
    public final static int UMINUS = 4;
}
