/*
 * Prints a parse tree depth first, each level indented two more spaces.
 */
package ln.expression.parser;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Prints a parse tree, one node a line, children indented below their call.
 */
public final class AstPrinter {

	private AstPrinter() {
	}

	@NotNull
	public static String build(@Nullable AstNode node) {
		StringBuilder sb = new StringBuilder();
		append(sb, node, 0);
		return sb.toString();
	}

	/**
	 * A null node prints "<empty>", so a tree from a parse that found nothing still gives a line.
	 */
	private static void append(@NotNull StringBuilder sb, @Nullable AstNode node, int depth) {
		sb.append("  ".repeat(depth));
		if (node == null) {
			sb.append("<empty>\n");
			return;
		}
		sb.append(node.getToken()).append('\n');
		for (AstNode child : node.getChildren()) {
			append(sb, child, depth + 1);
		}
	}
}
