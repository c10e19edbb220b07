package ln.expression.parser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * A node of a parse tree: a leaf holding a token, or a call (type {@link TokenType#CALL}) whose children are the
 * operator or keyword first and then its operands.
 */
public class AstNode {

	/**
	 * One shared token marks every call node.
	 */
	private static final Token CALL = Token.forType(TokenType.CALL);

	@NotNull
	private final Token token;
	@NotNull
	private final List<AstNode> children;

	/**
	 * Creates a call of the given children.
	 */
	public AstNode(@NotNull List<AstNode> children) {
		// Copies the list, so later changes to the caller's list don't reach the node.
		this(CALL, new ArrayList<>(children));
	}

	private AstNode(@NotNull Token token, @NotNull List<AstNode> children) {
		this.token = token;
		this.children = children;
	}

	/**
	 * @return a leaf of the token
	 */
	@NotNull
	public static AstNode create(@NotNull Token token) {
		// Leaves have no children: childCount is 0.
		return new AstNode(token, Collections.emptyList());
	}

	@NotNull
	public static AstNode createCall(@NotNull AstNode... children) {
		return createCall(Arrays.asList(children));
	}

	@NotNull
	public static AstNode createCall(@NotNull List<AstNode> children) {
		return new AstNode(children);
	}

	/**
	 * @return the token of a leaf, or a CALL token for a call
	 */
	@NotNull
	public Token getToken() {
		return token;
	}

	@NotNull
	public TokenType getType() {
		return token.getType();
	}

	public boolean isType(@NotNull TokenType type) {
		return token.getType() == type;
	}

	@NotNull
	public List<AstNode> getChildren() {
		// Read-only view; the node's own list is only set at construction.
		return Collections.unmodifiableList(children);
	}

	@NotNull
	public AstNode getChild(int index) {
		// Throws IndexOutOfBoundsException for a missing index.
		return children.get(index);
	}

	public int childCount() {
		return children.size();
	}

	/**
	 * @return the node in one line, calls as "(child child ...)"
	 */
	@Override
	public String toString() {
		if (!isType(TokenType.CALL)) {
			return token.toString();
		}
		StringBuilder sb = new StringBuilder("(");
		for (AstNode child : children) {
			// A space only between children: two leaves print as "(x y)", a call without children
			// as "()".
			if (sb.length() > 1) {
				sb.append(' ');
			}
			sb.append(child);
		}
		return sb.append(')').toString();
	}
}
