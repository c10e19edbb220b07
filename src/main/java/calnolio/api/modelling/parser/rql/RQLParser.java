/*
 * Turns a token list into a syntax tree for statements of the form SELECT columns FROM path
 * [INCLUDING ...] [WHERE ...] [ORDER BY ...]. doParse dispatches on the first token, and
 * parseSelect calls the clause parsers in a fixed order. Each clause parser reads from the token
 * cursor inherited from Parser, through accept, is and eatCurrent. An optional clause whose
 * keyword is missing returns null, and parseSelect drops those nulls before it builds the
 * statement node. The WHERE condition is parsed by a FormulaParser built from this parser, without
 * an end-of-stream check, so ORDER BY can still follow it.
 */
package calnolio.api.modelling.parser.rql;

import static ln.expression.parser.TokenType.*;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import ln.expression.parser.AstNode;
import ln.expression.parser.FormulaParser;
import ln.expression.parser.ParseException;
import ln.expression.parser.Parser;
import ln.expression.parser.Token;
import ln.expression.parser.TokenType;

public class RQLParser extends Parser {

	public RQLParser(List<Token> tokens) throws ParseException {
		super(tokens);
	}

	public RQLParser(Parser parser) throws ParseException {
		super(parser);
	}

	@Override
	public AstNode doParse() throws ParseException {
		// An EOS token at the start makes empty input parse to a null tree, and any other first
		// token is rejected.
		switch (current().getType()) {
			case SELECT:
				return parseSelect();
			case EOS:
				return null;
			default:
				throw new ParseException("Right now only select statements are supported.");
		}
	}

	private AstNode parseSelect() throws ParseException {
		AstNode selectNode = accept(SELECT);
		AstNode columns = parseColumns();
		AstNode from = parseFrom();
		// the INCLUDING clause is optional and yields null when absent
		AstNode including = parseIncluding();
		AstNode where = parseWhere();
		AstNode orderBy = parseOrderBy();

		// Dropping nulls means only SELECT, COLUMNS and FROM sit at fixed child positions. For
		// example, "select a from r order by a" gives four children, with ORDER at index 3.
		return AstNode.createCall(Arrays.asList(selectNode, columns, from, including, where, orderBy).stream().filter((node) -> node != null).collect(Collectors.toList()));
	}

	/**
	 * Parser rules for the optional INCLUDING clause <br/>
	 * 
	 * Including Syntax: INCLUDING [number|ALL LEVELS OF] identifier [, identifier]* <br/>
	 * 
	 * @return an AST node for 'INCLUDING {Levels of} [Attributes]', or null if there is no INCLUDING clause
	 * @throws ParseException
	 */
	private AstNode parseIncluding() throws ParseException {
		AstNode tree = null;
		if (is(INCLUDING)) {
			AstNode including = accept(INCLUDING);
			// For "INCLUDING 2 LEVELS OF x, y" this builds call(INCLUDING, 2,
			// call(INCLUDING_IDENTIFIERS, x, y)).
			AstNode includingLevels = parseIncludingLevels();
			List<AstNode> includingIdentifiers = parseIncludingIdentifiers();
			tree = AstNode.createCall(including, includingLevels, AstNode.createCall(includingIdentifiers));
		}
		return tree;
	}

	/**
	 * Parser rules for including levels <br/>
	 * Syntax: [number | ALL] 'LEVELS OF', optional <br>
	 * A given number is validated here; without a level part the default level count is used. <br/>
	 * 
	 * @return an AST node for the level segment of an 'INCLUDING {Levels of} [Attributes]' syntax
	 * @throws ParseException
	 */
	private AstNode parseIncludingLevels() throws ParseException {
		AstNode levelNode;
		if (is(NUMBER, ALL)) {
			levelNode = accept(NUMBER, ALL);
			accept(LEVELS);
			accept(OF);
			// The check runs only after LEVELS and OF are consumed, so a bad number is reported
			// after those tokens.
			validateIncludingNumber(levelNode); // only works with a number, no need to check for All here
		} else {
			// A NUMBER node is built from the default constant, so the level node is always the
			// second child of the INCLUDING call.
			levelNode = AstNode.create(Token.createNumber(RQLConstants.INCLUDING_LEVELS_DEFAULT_VALUE));
		}
		return levelNode;
	}

	private void validateIncludingNumber(AstNode levelNode) throws ParseException {
		if (levelNode.isType(NUMBER)) {
			BigDecimal levels = levelNode.getToken().getNumber();
			// Only a negative number differs from its absolute value, so zero is accepted.
			if (!levels.abs().equals(levels)) {
				throw new ParseException("Expected: \"INCLUDING [0-9]+ \" " + "Actual: <" + levels + ">");
			}
			// toBigInteger drops any fraction before the comparison: 10000.5 becomes 10000 and
			// passes, while 10001 is rejected.
			if (levels.toBigInteger().compareTo(BigInteger.valueOf(10000L)) > 0) {
				throw new ParseException("Expected: \"INCLUDING [0-9]+\" " + "Actual: <" + levels + "> which is " + "greater than the allowed " + "maximum value of: 10000");
			}
		}
	}

	/**
	 * Parser rules for including identifiers <br/>
	 * 
	 * @return the INCLUDING_IDENTIFIERS marker node followed by the comma separated identifiers
	 * @throws ParseException
	 */
	private List<AstNode> parseIncludingIdentifiers() throws ParseException {
		List<AstNode> createCall = new ArrayList<>();
		// The marker goes first so a consumer can tell this list apart. At least one identifier
		// must follow it.
		createCall.add(AstNode.create(Token.forType(INCLUDING_IDENTIFIERS)));
		createCall.add(accept(IDENTIFIER, UNQUOTED_IDENTIFIER));
		while (is(COMMA)) {
			accept(COMMA);
			createCall.add(accept(IDENTIFIER, UNQUOTED_IDENTIFIER));
		}
		return createCall;
	}

	/**
	 * Parsing order by: ORDER BY syntax
	 * 
	 * @return order by node
	 * @throws ParseException
	 */
	private AstNode parseOrderBy() throws ParseException {
		AstNode orderByNode = null;
		if (is(ORDER)) {
			AstNode order = accept(ORDER);
			accept(BY);
			AstNode columns = parseColumns();
			// The direction is read only once, after the whole column list, so it applies to every
			// ordered column.
			if (is(ASC, DESC)) {
				AstNode ascOrDesc = accept(ASC, DESC);
				orderByNode = AstNode.createCall(order, columns, ascOrDesc);
			} else {
				orderByNode = AstNode.createCall(order, columns);
			}
		}
		return orderByNode;
	}

	private AstNode parseWhere() throws ParseException {
		AstNode where = null;
		if (is(WHERE)) {
			AstNode whereNode = accept(WHERE);
			FormulaParser formulaParser = FormulaParser.forParser(this);
			where = formulaParser.parseWithoutEOSCheck();

			// A formula parser that finds no condition returns null, and that is rejected here.
			if (where == null) {
				throw new ParseException("Empty WHERE clause found!");
			}

			where = AstNode.createCall(whereNode, where);
		}
		return where;
	}

	private AstNode parseFrom() throws ParseException {
		// The FROM node always has three children: the FROM token, the RESOURCE call and the
		// RESOURCE_DOT call.
		return AstNode.createCall(accept(FROM), parseResourcePath(), parseDotPath());
	}

	private AstNode parseDotPath() throws ParseException {
		List<AstNode> dotNodes = new ArrayList<>();
		// The marker is always added, so "from a/b" gives a RESOURCE_DOT call that holds only the
		// marker. Only quoted IDENTIFIER tokens may follow a dot.
		dotNodes.add(AstNode.create(Token.forType(RESOURCE_DOT)));
		while (is(DOT)) {
			accept(DOT);
			dotNodes.add(accept(IDENTIFIER));
		}
		return AstNode.createCall(dotNodes);
	}

	private AstNode parseResourcePath() throws ParseException {
		List<AstNode> resourceNodes = new ArrayList<>();
		resourceNodes.add(AstNode.create(Token.forType(RESOURCE)));
		while (true) {
			// This is checked before accept, because accept moves past the token.
			boolean lastAcceptWasNumber = is(NUMBER);
			// For "blub/7/3" the children are RESOURCE, blub, /, 7, /, 3. The slash tokens stay in
			// the tree.
			resourceNodes.add(accept(UNQUOTED_IDENTIFIER, IDENTIFIER, NUMBER));
			// a number segment may be directly followed by an unquoted identifier
			if (lastAcceptWasNumber && is(UNQUOTED_IDENTIFIER)) {
				resourceNodes.add(accept(UNQUOTED_IDENTIFIER));
			}
			if (is(SLASH)) {
				resourceNodes.add(accept(SLASH));
			} else {
				break;
			}
		}
		return AstNode.createCall(resourceNodes);
	}

	private AstNode parseColumns() throws ParseException {
		List<AstNode> columns = new ArrayList<>();
		// When the first token is neither an identifier nor STAR, no column is added but the comma
		// check still runs. So "select from r" yields a COLUMNS call holding only the marker.
		columns.add(AstNode.create(Token.forType(COLUMNS)));
		while (true) {
			AstNode columnNode = null;
			switch (current().getType()) {
				case IDENTIFIER:
				case UNQUOTED_IDENTIFIER: {
					// A quoted IDENTIFIER starts a column path. An UNQUOTED_IDENTIFIER is always
					// taken as a function name, so it must be followed by '('.
					columnNode = is(IDENTIFIER) ? parseIdentifierPath(false) : parseFunctionCall();
					if (is(AS)) {
						columns.add(parseAlias(columnNode));
					} else {
						columns.add(columnNode);
					}
					break;
				}
				case STAR: {
					columnNode = AstNode.create(eatCurrent());
					columns.add(columnNode);
					break;
				}
				default:
					break;
			}

			if (is(COMMA)) {
				eatCurrent();
			} else {
				break;
			}
		}

		return AstNode.createCall(columns);
	}

	private AstNode parseAlias(AstNode columnNode) throws ParseException {
		List<AstNode> aliasNodes = new ArrayList<>();
		// The alias node's children are ordered AS, then the column, then the alias name.
		AstNode asNode = accept(AS);
		aliasNodes.add(asNode);
		aliasNodes.add(columnNode);
		aliasNodes.add(accept(IDENTIFIER));
		return AstNode.createCall(aliasNodes);
	}

	private AstNode parseIdentifierPath(boolean allowStar) throws ParseException {
		// The first segment must be a quoted identifier. STAR is allowed only in later segments
		// and as a function argument.
		AstNode ident = allowStar ? accept(STAR, IDENTIFIER) : accept(IDENTIFIER);
		if (is(DOT, SLASH)) {
			List<AstNode> nodes = new ArrayList<>();
			AstNode dot = accept(DOT, SLASH);
			nodes.add(dot);
			nodes.add(ident);
			// The recursion nests to the right: a.b.c becomes call(DOT, a, call(DOT, b, c)).
			AstNode identPath = parseIdentifierPath(true);

			if (dot.getType() == SLASH) {
				// After a slash the rest must itself be a dot path. So "a/b.c" passes, while "a/b"
				// fails because b is a leaf with no children.
				if (identPath.childCount() == 0 || identPath.getChild(0).getType() != DOT) {
					throw new ParseException("A '/' in SELECT statement must be followed by a '.'");
				}
			}

			nodes.add(identPath);
			return AstNode.createCall(nodes);
		} else {
			return ident;
		}
	}

	private AstNode parseFunctionCall() throws ParseException {
		AstNode functionName = accept(TokenType.UNQUOTED_IDENTIFIER);
		accept(LPAREN);
		List<AstNode> functionNodes = new ArrayList<>();
		functionNodes.add(functionName);
		while (true) {
			// Any run of leading tokens whose types are in the allowed set is copied into the call
			// as-is, before the required identifier path.
			if (!RQLFunction.ALLOWED_RQL_FUNCTION_ARGUMENTS.contains(current().getType())) {
				break;
			}
			functionNodes.add(accept(current().getType()));
		}
		functionNodes.add(parseIdentifierPath(true));
		AstNode functionCall = AstNode.createCall(functionNodes);
		// The call node is built before RPAREN is consumed, so the parenthesis never appears in
		// the tree.
		accept(RPAREN);
		return functionCall;
	}
}
