package com.calnolio.lisa.connections.jdbc.aliassupport;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

public class AliasParser extends lr_parser {
	
	protected static final short[][] _production_table = unpackFromStrings(new String[]{
		"\000\005\000\002\002\004\000\002\002\002\000\002\002" +
		"\004\000\002\003\006\000\002\003\006"
	});
	
	protected static final short[][] _action_table = unpackFromStrings(new String[]{
		"\000\013\000\006\002\000\004\000\001\002\000\006\002" +
		"\007\004\005\001\002\000\006\006\011\007\010\001\002" +
		"\000\006\002\uffff\004\uffff\001\002\000\004\002\001\001" +
		"\002\000\004\005\014\001\002\000\004\005\012\001\002" +
		"\000\004\006\013\001\002\000\006\002\ufffe\004\ufffe\001" +
		"\002\000\004\006\015\001\002\000\006\002\ufffd\004\ufffd" +
		"\001\002"
	});
	
	protected static final short[][] _reduce_table = unpackFromStrings(new String[]{
		"\000\013\000\004\002\003\001\001\000\004\003\005\001" +
		"\001\000\002\001\001\000\002\001\001\000\002\001\001" +
		"\000\002\001\001\000\002\001\001\000\002\001\001\000" +
		"\002\001\001\000\002\001\001\000\002\001\001"
	});
	
	protected AliasParserActions action_obj;
	
	Scanner scanner;
	
	public AliasParser() {
		super();
	}
	
	public AliasParser(java_cup.runtime.Scanner s) {
		super(s);
	}
	
	public short[][] production_table() {
		return _production_table;
	}
	public short[][] action_table() {
		return _action_table;
	}
	public short[][] reduce_table() {
		return _reduce_table;
	}
	
	protected void init_actions() {
		action_obj = new AliasParserActions(this);
	}
	
	public java_cup.runtime.Symbol do_action(int act_num, lr_parser parser, Stack stack, int top) throws Exception {
		return action_obj.doAction(act_num, parser, stack, top);
	}
	
	public int start_state() {
		return 0;
	}
	public int start_production() {
		return 0;
	}
	
	public int EOF_sym() {
		return 0;
	}
	public int error_sym() {
		return 1;
	}
	
	public void user_init() throws Exception {
		scanner.init();
	}
	
	public Symbol scan() throws Exception {
		return scanner.next_token();
	}
	
	/* Customized Methods */
	
	public List<ColumnMapping> parseAliases(String aliases) throws SQLException {
		if (aliases == null) {
			return Collections.emptyList();
		}
		scanner = new Scanner(aliases);
		try {
			return (List<ColumnMapping>) parse().value;
		} catch (Exception e) {
			throw new SQLException(e);
		}
	}
	
	/**
	 * This method is called when the parser could not recover from an error.
	 * It stops parsing and reports the error via {@link #report_error}.
	 * This method always throws an exception.
	 */
	public void report_fatal_error(String message, Object info) throws Exception {
		done_parsing();
		try {
			report_error(message, info);
		} catch (Throwable t) {
			throw new RuntimeException("alias parser cannot recover from previous error(s)", t);
		}
	}
	
	/**
	 * This method is called when an error was encountered during parsing.
	 * It reports the error by throwing an exception.
	 * Use {@link #report_fatal_error} for abortive error reports.
	 */
	public void report_error(String message, Object info) {
		throw new RuntimeException("Error: " + message);
	}
	
	/**
	 * called from parser if a syntax error is encountered
	 */
	public void syntax_error(Symbol symbol) {
		String valueStr = symbol.value.toString();
		throw new IllegalArgumentException("Syntax error at token '" + valueStr + "'");
	}
	
	/**
	 * called from parser if unrecoverable syntax error is encountered
	 */
	public void unrecovered_syntax_error(java_cup.runtime.Symbol cur_token) throws Exception  {
		report_fatal_error("Couldn't repair and continue parse", cur_token);
	}
}
