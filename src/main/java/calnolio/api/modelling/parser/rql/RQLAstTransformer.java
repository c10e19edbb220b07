/*
 * Parses an RQL query once in the constructor and answers questions about the resulting AST: the
 * resource path, the selected columns with optional aliases, the columns named in the where
 * clause, the aggregate functions and the including options. Every lookup goes through
 * findNodeInRoot, a depth-first search for the first CALL node whose child 0 has a given token
 * type. In these CALL nodes child 0 is the keyword or operator and the remaining children are its
 * operands, which is why most methods work on subList(1, size). The root is fixed after
 * construction, so each getter recomputes its answer from the same tree and the getters can be
 * called in any order.
 */
package calnolio.api.modelling.parser.rql;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import ln.base_data.InvalidDataException;
import ln.base_data.text.Identifier;
import ln.base_util.StringUtil;
import ln.expression.parser.AstNode;
import ln.expression.parser.AstPrinter;
import ln.expression.parser.ParseException;
import ln.expression.parser.Token;
import ln.expression.parser.TokenType;

import org.jetbrains.annotations.NotNull;

/**
 * Extracts the resource, the selected columns, the where conditions and the functions
 * from the AST of a parsed RQL query.
 */
public class RQLAstTransformer
{
	/**
	 * One selected column: the source column name plus, when the query used AS, the alias parsed
	 * into an Identifier; without AS the target is Identifier.NIL and aliased is false.
	 */
	public static class ColumnResult
	{
		/**
		 * Shared result for a bare star column; it carries no alias.
		 */
		public static final ColumnResult STAR = new ColumnResult("*");

		private final String sourceColumn;
		private final Identifier targetName;
		private final boolean aliased;

		/**
		 * Wraps the InvalidDataException from Identifier.tryValueOf in a ParseException, so a bad
		 * alias surfaces from getSelectColumns as a query parse error.
		 */
		private static Identifier parseTargetName(final String targetName)  throws ParseException
		{
			try
			{
				return Identifier.tryValueOf(targetName);
			}
			catch (InvalidDataException e)
			{
				throw new ParseException(e.getMessage());
			}
		}

		private ColumnResult(final String sourceColumn)
		{
			this(sourceColumn, Identifier.NIL, false);
		}

		private ColumnResult(final String sourceColumn, final String targetName) throws ParseException
		{
			this(sourceColumn, parseTargetName(targetName), true);
		}

		private ColumnResult(final String sourceColumn, final Identifier targetName, final boolean aliased)
		{
			this.sourceColumn = sourceColumn;
			this.targetName = targetName;
			this.aliased = aliased;
		}

		public String getSourceColumn()
		{
			return sourceColumn;
		}

		/**
		 * Callers must check isAs first, because an unaliased column throws here instead of
		 * returning NIL.
		 */
		public Identifier getTargetName()
		{
			if (aliased)
			{
				return targetName;
			}
			else
			{
				throw new IllegalStateException("no AS specified");
			}
		}

		public boolean isAs()
		{
			return aliased;
		}
	}

	private final AstNode root;

	/**
	 * Scans and parses the query; a ParseException from either step propagates out of the
	 * constructor, so an unparsable query yields no instance.
	 */
	public RQLAstTransformer(final String rqlQuery) throws ParseException
	{
		final AstNode result;
		{
			AstNode r = null;
			try
			{
				r = new RQLParser(RQLScanner.scan(rqlQuery)).parse();
			}
			finally
			{
				result = r;
			}
		}
		root = result;
	}

	/**
	 * Returns the empty string when the query has no RESOURCE clause.
	 */
	public String getResource()
	{
		return resourceName(findNodeInRoot(TokenType.RESOURCE));
	}

	/**
	 * Only CALL operands of the where clause are searched, so a bare identifier directly under
	 * WHERE is not collected; names keep the order in which collectNames finds them, and
	 * duplicates are kept.
	 */
	public List<String> getWhereColumns()
	{
		final Optional<AstNode> whereAst = getWhereAst();
		if (!whereAst.isPresent())
		{
			return Collections.emptyList();
		}

		final AstNode whereCall = whereAst.get();
		return collectIdentifiers(whereCall.getChildren().subList(1, whereCall.getChildren().size()));
	}

	public List<ColumnResult> getSelectColumns() throws ParseException
	{
		// Returns an empty list when the query has no COLUMNS clause.
		final AstNode columns = findNodeInRoot(TokenType.COLUMNS);
		if (columns != null)
		{
			return toColumnResults(columns.getChildren().subList(1, columns.getChildren().size()));
		}

		return Collections.emptyList();
	}

	public Optional<AstNode> getWhereAst()
	{
		return findOptionalNode(TokenType.WHERE);
	}

	public List<RQLFunction> getFunctions() throws ParseException
	{
		final Optional<AstNode> select = findOptionalNode(TokenType.SELECT);
		if (!select.isPresent())
		{
			return Collections.emptyList();
		}

		// Child 1 of the SELECT call holds the selected expressions; toFunctions skips that node's
		// own child 0 in turn.
		return toFunctions(select.get().getChild(1));
	}

	public List<String> getIncludingColumnNames()
	{
		final Optional<AstNode> includingColumns = findOptionalNode(TokenType.INCLUDING_IDENTIFIERS);
		if(includingColumns.isPresent()){
			final List<AstNode> children = includingColumns.get().getChildren();
			// Each operand after the INCLUDING_IDENTIFIERS keyword is read as an identifier token,
			// in query order.
			return children.subList(1, children.size()).stream().map(x->x.getToken().getIdentifier()).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	public Optional<Integer> getIncludingLevels()
	{
		final Optional<AstNode> includingLevels = findOptionalNode(TokenType.INCLUDING);
		if(includingLevels.isPresent()){
			// Only a NUMBER or ALL operand yields a value; any other operand gives empty, so
			// hasIncludingLevels can be true while this returns empty.
			AstNode child = includingLevels.get().getChild(1);
			if(child.isType(TokenType.NUMBER)){
				// toBigInteger drops any fraction and intValue keeps only the low 32 bits, so 2.7
				// becomes 2.
				return Optional.of(child.getToken().getNumber().toBigInteger().intValue());
			}
			if(child.isType(TokenType.ALL)){
				return Optional.of(RQLConstants.INCLUDING_LEVELS_ALL_VALUE);
			}
		}
		return Optional.empty();
	}

	public boolean hasIncludingLevels()
	{
		return findOptionalNode(TokenType.INCLUDING).isPresent();
	}

	public List<String> getDottedResourceNames()
	{
		final AstNode resourceDot = findNodeInRoot(TokenType.RESOURCE_DOT);
		if (resourceDot == null)
		{
			return Collections.emptyList();
		}
		// Builds a new mutable list from the identifier operands of RESOURCE_DOT, in query order.
		final List<String> result = new ArrayList<>();
		final List<AstNode> dotPath = resourceDot.getChildren();
		result.addAll(dotPath.subList(1, dotPath.size()).stream()
				.map(x->x.getToken().getIdentifier())
				.collect(Collectors.toList()));
		return result;
	}

	public boolean hasDottedResourceNames()
	{
		// Builds the whole list only to test whether it is empty.
		return getDottedResourceNames().size() > 0;
	}

	/**
	 * Maps each COLUMNS operand by its node type; any type other than identifier, call or star
	 * fails with an IllegalStateException that prints the offending subtree.
	 */
	private List<ColumnResult> toColumnResults(final List<AstNode> columns) throws ParseException
	{
		final List<ColumnResult> result = new ArrayList<>(columns.size());

		for (final AstNode column : columns)
		{
			switch (column.getType())
			{
				case IDENTIFIER:
					result.add(new ColumnResult(column.getToken().getIdentifier())); break;
				case CALL:
					result.add(toColumnResult(column)); break;
				case STAR:
					result.add(ColumnResult.STAR); break;
				default:
					throw new IllegalStateException("Found unknown column type: " + AstPrinter.build(column));
			}
		}

		return result;
	}

	/**
	 * For an AS call, child 1 is the selected expression and child 2 the alias identifier; in both
	 * branches the expression is reduced to a column name through stripFunctionArguments and
	 * columnName.
	 */
	private ColumnResult toColumnResult(AstNode node) throws ParseException
	{
		if (node.getChild(0).getType() == TokenType.AS)
		{
			return new ColumnResult(columnName(stripFunctionArguments(node.getChild(1))), node.getChild(2).getToken().getIdentifier());
		}

		return new ColumnResult(columnName(stripFunctionArguments(node)));
	}

	@NotNull
	private AstNode stripFunctionArguments(@NotNull final AstNode node)
	{
		// Leaf nodes are returned unchanged.
		if (node.childCount() == 0)
		{
			return node;
		}

		// Drops every child whose token type is an allowed function argument, so these tokens
		// cannot be taken for the column operand that columnName reads at child 1.
		final List<AstNode> nodes = node.getChildren().stream()
				.filter(n -> !RQLFunction.ALLOWED_RQL_FUNCTION_ARGUMENTS.contains(n.getToken().getType()))
				.collect(Collectors.toList());

		return new AstNode(nodes);
	}

	/**
	 * Resolves an expression to a column name. Identifiers and star are returned directly, a DOT
	 * or SLASH call becomes a joined path, and any other call recurses into its first operand, so
	 * nested calls reach the innermost column.
	 */
	private String columnName(final AstNode node)
	{
		switch (node.getType())
		{
			case IDENTIFIER:
				 return node.getToken().getIdentifier();
			case STAR:
				return "*";
			case CALL:
				break;
			default:
				throw new IllegalStateException("Don't know how to process type: " + node.getType() + " -> " + node);
		}

		final TokenType callType = node.getChild(0).getType();
		if (callType == TokenType.DOT || callType == TokenType.SLASH)
		{
			return dottedName(node);
		}
		return columnName(node.getChild(1));
	}

	private List<String> collectIdentifiers(final List<AstNode> conditions)
	{
		final ArrayList<String> result = new ArrayList<>(conditions.size());

		for (final AstNode condition : conditions)
		{
			switch (condition.getType())
			{
				// Non-call operands are skipped here; identifiers are picked up only when they are
				// nested inside a call.
				case CALL:
					collectNames(condition, result); break;
			}
		}

		return result;
	}

	/**
	 * Walks a condition depth-first and appends column names to list: a DOT or SLASH call becomes
	 * one joined path, any other call is searched through its operands, identifiers are added as
	 * they are, and other node types such as literals add nothing.
	 */
	private void collectNames(final AstNode condition, final List<String> list)
	{
		switch (condition.getType())
		{
			case CALL:
				{
					final TokenType callType = condition.getChild(0).getType();
					if (callType == TokenType.DOT || callType == TokenType.SLASH)
					{
						// buildPath may add names from non-path calls nested inside the path
						// before it returns, so those names come before the path in the list; a
						// null or empty path adds nothing.
						final String dotName = buildPath(condition, false, list);
						if (!StringUtil.isEmpty(dotName))
						{
							list.add(dotName);
						}
						break;
					}

					for (final AstNode child : condition.getChildren().subList(1, condition.getChildren().size()))
					{
						collectNames(child, list);
					}
				}
				break;
			case IDENTIFIER:
				list.add(condition.getToken().getIdentifier());
				break;
		}
	}

	/**
	 * Builds a path string from a right-nested DOT or SLASH call, for example DOT(a, DOT(b, c))
	 * gives a.b.c; each level uses its own delimiter, and a star as the last operand ends the
	 * path, as in a.*.
	 */
	private String dottedName(final AstNode node)
	{
		final TokenType type = node.getChild(0).getType();
		if (type != TokenType.DOT && type != TokenType.SLASH)
		{
			throw new IllegalStateException("Can't parse '" + node + "'! A '.' needs to follow after a '/'.");
		}

		final String delim = type == TokenType.DOT ? "." : "/";
		final String start = node.getChild(1).getToken().getIdentifier();
		final String rest;

		if (node.getChild(2).getType() == TokenType.CALL)
		{
			rest = dottedName(node.getChild(2));
		}
		else
		{
			switch (node.getChild(2).getToken().getType())
			{
				case STAR:
					return start + delim + "*";
				case IDENTIFIER:
					rest = node.getChild(2).getToken().getIdentifier(); break;
				default:
					throw new IllegalStateException("unknown token type: " + node.getChild(2).getToken().getType());
			}
		}

		return start + delim + rest;
	}

	/**
	 * Joins all operands of a path call and tolerates segments that are not identifiers.
	 * resumeBuild marks recursive calls, where an identifier is one segment. A nested path call
	 * returns its joined string, and any other node returns null after its operand names go into
	 * foundOtherColumns, so that segment is left out. For DOT(a, DOT(b, c)) the result is a.b.c.
	 */
	private String buildPath(final AstNode node, final boolean resumeBuild, final List<String> foundOtherColumns)
	{
		if (resumeBuild && node.getType() == TokenType.IDENTIFIER)
		{
			return node.getToken().getIdentifier();
		}

		// Leaf nodes such as numbers or star have no child 0; they fall through with no operands
		// and return null, so a star segment is dropped from the path.
		final TokenType callType = node.getChildren().isEmpty() ? null : node.getChild(0).getType();
		if (callType == TokenType.DOT || callType == TokenType.SLASH)
		{
			final StringBuilder result = new StringBuilder();
			for (int i = 1; i < node.getChildren().size(); i++)
			{
				final String res = buildPath(node.getChild(i), true, foundOtherColumns);
				if (!StringUtil.isEmpty(res))
				{
					// A delimiter is added only between non-empty segments, so a skipped segment
					// leaves no doubled or leading delimiter.
					if (result.length() != 0)
					{
						result.append(callType == TokenType.DOT ? "." : "/");
					}
					result.append(res);
				}
			}

			return result.toString();
		}

		for (int i = 1; i < node.getChildren().size(); i++)
		{
			collectNames(node.getChild(i), foundOtherColumns);
		}

		return null;
	}

	/**
	 * Children without operands, such as plain identifiers and stars, are skipped; AS calls are
	 * unwrapped to their expression at child 1; null results from toFunction are left out.
	 */
	private List<RQLFunction> toFunctions(final AstNode fnRoot) throws ParseException
	{
		final List<RQLFunction> result = new ArrayList<>();

		for (int i = 1; i < fnRoot.childCount(); i++)
		{
			final AstNode father = fnRoot.getChild(i); // e.g. sum(var)
			if (father.childCount() <= 0)
			{
				continue;
			}

			final Token token = father.getChild(0).getToken(); // AS in case of an alias
			final RQLFunction function = (token.getType().equals(TokenType.AS)
					? toFunction(father.getChild(1))
					: toFunction(father));

			if (function != null)
			{
				result.add(function);
			}
		}

		return result;
	}

	private RQLFunction toFunction(final AstNode father) throws ParseException
	{
		// A null identifier at child 0 means the node is not a named function call, and toFunction
		// then returns null.
		final String name = father.childCount() > 0 ? father.getChild(0).getToken().getIdentifier() : null; // e.g. sum / avg
		if (name != null)
		{
			final RQLFunction function = RQLFunction.create(name);

			final List<String> names = new ArrayList<>();
			final List<TokenType> args = new ArrayList<>();

			// Operands whose type the function accepts as an argument become modifiers; every
			// other operand must resolve to a field name.
			for (final AstNode child : father.getChildren().subList(1, father.getChildren().size()))
			{
				if (function.isArgumentAllowed(child.getType()))
				{
					args.add(child.getType());
				}
				else
				{
					names.add(functionArgumentName(child, name));
				}
			}

			// For example, avg(a, b) collects two names and fails; a call whose operands are all
			// allowed arguments collects none and fails too.
			if (names.size() != 1)
			{
				throw new ParseException("Functions must hold exactly one fieldname");
			}

			function.init(names.get(0), args.toArray(new TokenType[args.size()]));
			return function;
		}

		return null;
	}

	/**
	 * Accepts an identifier, a DOT or SLASH path or a star; any other node, including a call of
	 * another kind, is rejected with a ParseException.
	 */
	private String functionArgumentName(final AstNode node, final String fnName) throws ParseException
	{
		if (node.getType().equals(TokenType.IDENTIFIER))
		{
			return node.getToken().getIdentifier();
		}

		if (node.getType().equals(TokenType.CALL))
		{
			final TokenType type = node.getChild(0).getType();
			if (type.equals(TokenType.DOT) || type.equals(TokenType.SLASH))
			{
				return dottedName(node);
			}
		}
		else if (node.getType().equals(TokenType.STAR))
		{
			return "*";
		}

		throw new ParseException("Invalid arguments for function '" + fnName + "'. Only identifiers are allowed.");
	}

	/**
	 * Concatenates the RESOURCE children in order, writing slashes, identifier text and number
	 * text and skipping every other token, including the keyword at child 0; for example children
	 * RESOURCE, a, /, 7 give a/7.
	 */
	private String resourceName(final AstNode node)
	{
		if (node == null)
		{
			return "";
		}

		final StringBuilder result = new StringBuilder();
		final List<AstNode> children = node.getChildren();
		for (final AstNode child :children)
		{
			final TokenType type = child.getType();
			if (type == TokenType.SLASH)
			{
				result.append("/");
			}
			else if (type == TokenType.IDENTIFIER || type == TokenType.UNQUOTED_IDENTIFIER)
			{
				result.append(child.getToken().getIdentifier());
			}
			else if (type == TokenType.NUMBER)
			{
				result.append(child.getToken().getNumber());
			}
		}

		return result.toString();
	}

	private Optional<AstNode> findOptionalNode(final TokenType nodeType)
	{
		final AstNode node = findNodeInRoot(nodeType);
		if (node != null)
		{
			return Optional.of(node);
		}
		else
		{
			return Optional.empty();
		}
	}

	/**
	 * Pre-order depth-first search that tests a node before its children and visits children left
	 * to right, so the outermost, leftmost matching call wins when the keyword occurs more than
	 * once.
	 */
	private AstNode findCall(final AstNode node, final TokenType afterType)
	{
		if (node == null)
		{
			return null;
		}

		// Relies on every CALL node having a child 0.
		if (node.getType() == TokenType.CALL && node.getChild(0).getType() == afterType)
		{
			return node;
		}

		for (final AstNode child : node.getChildren())
		{
			final AstNode callPlace = findCall(child, afterType);
			if (callPlace != null)
			{
				return callPlace;
			}
		}

		return null;
	}

	private AstNode findNodeInRoot(final TokenType nodeType)
	{
		return findCall(root, nodeType);
	}
}
