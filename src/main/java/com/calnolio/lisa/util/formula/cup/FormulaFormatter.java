/*
 * Normalizes formula text. It splits the text at whitespace, scans each chunk with the formula
 * Scanner and writes the tokens back separated by single spaces. String, date, time and timestamp
 * literals are rewritten in quoted or brace form. The whitespace characters between chunks are
 * kept as they are. Any exception during scanning makes the whole input come back unchanged.
 */
package com.calnolio.lisa.util.formula.cup;

import java_cup.runtime.Symbol;

import ln.base_data.text.Text;
import ln.base_util.StringUtil;

public class FormulaFormatter
{
    public static Text format(Text tx)
    {
        // Goes through the String overload with upperCaseVars false, so variable names keep their
        // case.
        return Text.valueOf(format(tx.encode(), false));
    }

    public static String format(String formula)
    {
        return format(formula, false);
    }

    public static String format(String formula, boolean upperCaseVars)
    {
        try
        {
            StringBuilder res = new StringBuilder();
            String word = "";

            for (char c : formula.toCharArray())
            {
                if (Character.isWhitespace(c))
                {
                    appendToken(res, word, upperCaseVars);
                    res.append(c);
                    word = "";
                }
                else
                {
                    word += c;
                }
            }
            // Flushes the final chunk, which has no trailing whitespace to trigger appendToken
            // inside the loop.
            if (!StringUtil.isEmpty(word))
            {
                appendToken(res, word, upperCaseVars);
            }

            return res.toString();
        }
        catch (final Exception ex)
        {
            // Falls back to the unformatted input, so a chunk the scanner rejects leaves the
            // entire formula untouched, not just that chunk.
            return formula;
        }
    }

    private static void appendToken(StringBuilder res, String word, boolean upperCaseVars) throws Exception
    {
        Scanner scanner = new Scanner(word);
        Symbol symbol;
        // Tokens within one chunk are joined by single spaces: a chunk that scans to three tokens
        // gets two spaces, one before each token after the first.
        boolean nonFirst = false;
        while ((symbol = scanner.next_token()).sym != FormulaParserSym.EOF)
        {
            if (nonFirst)
            {
                res.append(" ");
            }
            // String and date/time literals are written back around their scanned value with
            // double quotes or the {d '...'}, {ts '...'} and {t '...'} wrappers.
            if (symbol.sym == FormulaParserSym.VALUE_STRING)
            {
                res.append('"').append(symbol.value).append('"');

            }
            else if (symbol.sym == FormulaParserSym.VALUE_DATE)
            {
                res.append("{d '").append(symbol.value).append("'}");
            }
            else if (symbol.sym == FormulaParserSym.VALUE_DATE_TIME)
            {
                res.append("{ts '").append(symbol.value).append("'}");
            }
            else if (symbol.sym == FormulaParserSym.VALUE_TIME)
            {
                res.append("{t '").append(symbol.value).append("'}");
            }
            else if (symbol.sym == FormulaParserSym.VAR && upperCaseVars)
            {
                res.append(symbol.value.toString().toUpperCase());

            }
            else
            {
                res.append(symbol.value);
            }
            nonFirst = true;
        }
    }

}
