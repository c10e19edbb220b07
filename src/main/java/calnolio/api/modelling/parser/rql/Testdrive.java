/*
 * A runnable example that scans a sample RQL query, parses it with RQLParser and prints the
 * resulting tree through AstPrinter.
 */
package calnolio.api.modelling.parser.rql;

import ln.expression.parser.AstNode;
import ln.expression.parser.AstPrinter;
import ln.expression.parser.ParseException;

public class Testdrive {
	public static void main(String[] args) throws ParseException {
		RQLParser parser = new RQLParser(RQLScanner.scan("" +
				"select sum(head.start.quark.blib) from blub/7/3 " +
				"where head.start.quark.blub.blab = true " +
				"AND 7*3 = 21 OR false NOT 7<>7"
				));
		AstNode parsed = parser.parse();
		System.out.println(AstPrinter.build(parsed));
	}
}
