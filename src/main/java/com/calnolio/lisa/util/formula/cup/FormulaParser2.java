package com.calnolio.lisa.util.formula.cup;

import com.calnolio.lisa.util.formula.cup.nodes.ParseTreeNode;

import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;
import lombok.SneakyThrows;

class FormulaParser2 extends lr_parser {

    /**
     * Default constructor.
     */
    public FormulaParser2() {
        super();
    }


    /** Production table. */
    protected static final short _production_table[][] = 
        unpackFromStrings(new String[] {
        ""
    });
    
    /** Access to production table. */
    public short[][] production_table() {return _production_table;}

    /** Parse-action table. */
    protected static final short[][] _action_table = 
        unpackFromStrings(new String[] {
        ""
    });

    /** Access to <code>parse action</code> table. */
    public short[][] action_table() {return _action_table;}

    /** <code>reduce_goto</code> table. */
    protected static final short[][] _reduce_table = 
        unpackFromStrings(new String[] {
                ""
    });

    /** Access to <code>reduce_goto</code> table. */
    public short[][] reduce_table() {return _reduce_table;}

    /** Instance of action encapsulation class. */
    protected FormulaParserActions action_obj;

    /** Action encapsulation object initializer. */
    protected void init_actions() {
        action_obj = new FormulaParserActions(this);
    }

    /** Invoke a user supplied parse action. */
    public Symbol do_action(int act_num, lr_parser parser,
            Stack stack, int top)
            throws Exception {
        /* call code in generated class */
        return action_obj.CUP$FormulaParser$do_action(act_num, parser, stack,
                top);
    }

    /** Indicates start state. */
    public int start_state() {
        return 0;
    }

    /** Indicates start production. */
    public int start_production() {
        return 0;
    }

    /** <code>EOF</code> Symbol index. */
    public int EOF_sym() {
        return 0;
    }

    /** <code>error</code> Symbol index. */
    public int error_sym() {
        return 1;
    }

    Scanner lexer;

    /**
     * Constructor
     * 
     * @param scanner
     *            to get tokens from
     */
    public FormulaParser2(java_cup.runtime.Scanner scanner) {
        super(scanner);
    }

    public void user_init() throws Exception {
        lexer.init();
    }

    public Symbol scan() throws Exception {
        return lexer.next_token();
    }

    /**
     * Parses the given formula string and returns the resulting tree.
     * 
     * @param formula the formula to parse
     * @param debug true if the debug version of the parser is to be used
     * @return the parsed formula
     * @throws FormulaParseException on any parsing error
     */
    @SneakyThrows
    public ParseTreeNode parseSelection(String formula, boolean debug)
            throws FormulaParseException {

        if (formula == null) {
            throw new FormulaParseException(
                    "query string must be not null!");
        }

        lexer = new Scanner(formula);

        Symbol parserResult = null;
        try {
            if (debug) {
                parserResult = debug_parse();
            } else {
                parserResult = parse();
            }
            return (ParseTreeNode) parserResult.value;
        } catch (Exception e) {
            throw new FormulaParseException(e);
        }
    }


    /**
     * Do not recover from syntax errors.
     * Report problem and throw an exception to abort the parser.
     */
    public void report_fatal_error(String message, Object info) throws Exception {
        done_parsing();
        try {
        	report_error(message, info);
		} catch (Throwable e) {
			throw new RuntimeException("Formula parser cannot recover from previous error(s)", e);
		}
    }
    
    /**
     * Throws a {@link RuntimeException} carrying the error message.
     */
    @Override
    public void report_error(String message, Object info) {
    	throw new RuntimeException("Error: " + message);
    }
    
    /**
     * Throws a {@link FormulaParseException} naming the offending token.
     */
    @Override
    public void syntax_error(Symbol cur_token) {
    	String tokenValue = ((cur_token.value).toString());
    	throw new FormulaParseException("Syntax error at token '" + tokenValue + "'");
    }
    
    /**
     * Don't recover panic mode from previous errors. Just abort.
     */
    @Override
    public void unrecovered_syntax_error(Symbol cur_token) throws Exception {
    	report_fatal_error("Couldn't repair and continue parse", cur_token);    	
    }
}
