/*
 * Parses a statement of the form DISCOVER <request> [WHERE name=value AND ...] into a request name
 * and an ordered list of SchemaRowSetRestriction objects. A private tokenizer reads one
 * whitespace-separated token ahead at a time and keeps a quoted run, quotes included, as a single
 * token. The constructor consumes these tokens in order, joins the tokens between AND separators
 * without spaces, and splits each joined text at '=' into a name and a value. Any malformed
 * statement throws LNXMLAAPIException from the constructor.
 */
package com.calnolio.lisa.connections.olap.ln.as.task;

import com.calnolio.lisa.olap.xmla.SchemaRowSetRestriction;
import com.calnolio.lisa.olap.xmla.api.LNXMLAAPIException;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.NoSuchElementException;

import ln.base_data.Data;
import ln.base_data.text.Text;

class DiscoverStatement{
	static final String DISCOVER_KEYWORD = "DISCOVER";
	private String requestName;
	private List<SchemaRowSetRestriction> restrictions = new ArrayList<SchemaRowSetRestriction>();

	DiscoverStatement(String stmt) throws LNXMLAAPIException {
		StatementTokenizer st = new StatementTokenizer(stmt);

		if (!st.hasMoreElements()) {
			throw new LNXMLAAPIException((Data) Text.valueOf("invalid statement: " + stmt));
		}
		String req = st.nextElement();

		// The keyword match ignores case, so "discover" is accepted; the WHERE check below also
		// ignores case.
		if (!req.equalsIgnoreCase(DISCOVER_KEYWORD)) {
			throw new LNXMLAAPIException((Data) Text.valueOf("unknown request type: " + stmt));
		}

		if (!st.hasMoreElements()) {
			throw new LNXMLAAPIException((Data) Text.valueOf("invalid statement: " + stmt));
		}
		this.requestName = st.nextElement();

		if (!st.hasMoreElements()) {
			return;
		}
		String where = st.nextElement();

		if (!where.equalsIgnoreCase("WHERE")) {
			throw new LNXMLAAPIException((Data) Text.valueOf("invalid statement: " + stmt));
		}

		StringBuilder sb = new StringBuilder();

		while (st.hasMoreElements()) {
			String s = st.nextElement();
			// Only uppercase AND separates restrictions, so "and" or a quoted 'AND' is appended
			// like any other token. Tokens are joined with no space, so NAME = 'My Cube' becomes
			// NAME='My Cube'.
			if (s.equals("AND")) {
				// An AND right after WHERE or after another AND is rejected, while a trailing AND
				// leaves the buffer empty and adds nothing.
				if (sb.length() == 0) {
					throw new LNXMLAAPIException((Data) Text.valueOf("invalid statement: " + stmt));
				}

				this.restrictions.add(parseRestriction(sb.toString()));
				sb.delete(0, sb.length());
			} else {
				sb.append(s);
			}
		}
		if (sb.length() > 0) {
			this.restrictions.add(parseRestriction(sb.toString()));
		}
	}

	/**
	 * Returns the request name
	 */
	String getRequestName() {
		return this.requestName;
	}

	/**
	 * Returns the list of {@link SchemaRowSetRestriction}s associated with
	 * this {@link DiscoverStatement}
	 */
	List<SchemaRowSetRestriction> getRestrictions() {
		return this.restrictions;
	}

	private SchemaRowSetRestriction parseRestriction(String s) throws LNXMLAAPIException {
		// split drops trailing empty strings, so "A=" gives one part and "A=B=C" gives three, and
		// both are rejected.
		String[] parts = s.split("=");
		if (parts.length != 2) {
			throw new LNXMLAAPIException((Data) Text.valueOf("invalid restriction: " + s));
		}

		String value = parts[1];
		// One pair of surrounding quotes is removed from the value only, so 'My Cube' becomes My
		// Cube, while the name part is kept as written.
		if ((value.startsWith("'")) && (value.endsWith("'"))) {
			value = value.substring(1, value.length() - 1);
		}
		return new SchemaRowSetRestriction(parts[0], value);
	}

	private static class StatementTokenizer implements Enumeration<String>{
		private final String statement;
		private int position = 0;
		private String pendingToken = null;

		private StatementTokenizer(String stmt) {
			this.statement = stmt;
		}

		@Override
		public boolean hasMoreElements() {
			if (this.pendingToken != null) {
				return true;
			}
			if (this.position >= this.statement.length()) {
				return false;
			}
			// Reading happens here and the token is cached in pendingToken, so repeated calls do
			// not skip tokens; null means only whitespace remained.
			this.pendingToken = readToken();
			return this.pendingToken != null;
		}

		@Override
		public String nextElement() {
			 if (!hasMoreElements()) {
				 throw new NoSuchElementException();
			 }
			 if (this.pendingToken == null) {
				 throw new NoSuchElementException();
			 }
			 String token = this.pendingToken;
			 this.pendingToken = null;

			 return token;
		}

		private String readToken() {
			StringBuilder sb = new StringBuilder();

			// Set once the opening quote of a quoted token has been read
			boolean insideQuotes = false;
			while (this.position < this.statement.length()) {
				char c = this.statement.charAt(this.position);

				// A quote anywhere in a token starts quoted mode, and the closing quote ends the
				// token at once, so 'a'b yields 'a' and then b.
				if (c == '\'') {
					if (insideQuotes) {
						sb.append(c);
						this.position += 1;
						return sb.toString();
					}
					insideQuotes = true;
					sb.append(c);
				} else if ((insideQuotes) || (" \t\n\r\f".indexOf(c) == -1)) {
					sb.append(c);
				} else {
					if (sb.length() > 0) {
						this.position += 1;

						return sb.toString();
					}
				}
				this.position += 1;
			}
			if (sb.length() > 0) {
				this.position += 1;

				return sb.toString();
			}
			return null;
		}
	}
}
