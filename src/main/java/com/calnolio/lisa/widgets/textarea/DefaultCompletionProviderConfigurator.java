/*
 * Fills a DefaultCompletionProvider with fixed keyword completions chosen by the syntax type given
 * at construction: Java snippets for JAVA, SQL keywords plus call and import/export words for SQL,
 * SQL keywords plus level words for RQL, and nothing for any other type. configure adds to the
 * provider passed in rather than replacing its entries and returns that same instance.
 */
package com.calnolio.lisa.widgets.textarea;

import org.fife.ui.autocomplete.BasicCompletion;
import org.fife.ui.autocomplete.DefaultCompletionProvider;

/**
 * Add our default completions provider commands based on the syntaxType
 *
 */
public class DefaultCompletionProviderConfigurator
{
  /**
   * Fixed for the configurator's lifetime; it selects which completion groups configure adds.
   */
  private final SyntaxTextAreaType syntaxType;

  /**
   * Creates a new DefaultCompletionProviderConfigurator based on the syntax type
   *
   * @param syntaxType {@link SyntaxTextAreaType}
   */
  public DefaultCompletionProviderConfigurator(SyntaxTextAreaType syntaxType)
  {
    this.syntaxType = syntaxType;
  }

  /**
   * Adds the bare default completion provider list
   *
   * @param provider an {@link DefaultCompletionProvider} to be customized
   * @return the given provider instance
   */
  public DefaultCompletionProvider configure(final DefaultCompletionProvider provider)
  {
    final SyntaxTextAreaType type = syntaxType;
    // SQL and RQL share the SQL keyword group and then add their own group; any other type falls
    // to default and leaves the provider unchanged.
    switch (type)
    {
      case JAVA:
        addJavaCompletions(provider);
        break;
      case SQL:
        addSqlKeywords(provider);
        addSapCompletions(provider);
        break;
      case RQL:
        addSqlKeywords(provider);
        addRqlCompletions(provider);
        break;
      default:
        break;
    }
    return provider;
  }

  private void addJavaCompletions(DefaultCompletionProvider provider)
  {
    // Entries that end in a dot or in an opening parenthesis and quote insert only that prefix, so
    // after choosing logInfo(" the user goes on typing inside the string literal.
    provider.addCompletion(new BasicCompletion(provider, "output."));
    provider.addCompletion(new BasicCompletion(provider, "input."));
    provider.addCompletion(new BasicCompletion(provider, "int"));
    provider.addCompletion(new BasicCompletion(provider, "String"));
    provider.addCompletion(new BasicCompletion(provider, "double"));
    provider.addCompletion(new BasicCompletion(provider, "logInfo(\""));
    provider.addCompletion(new BasicCompletion(provider, "logDebug(\""));
    provider.addCompletion(new BasicCompletion(provider, "logWarning(\""));
  }

  private void addSqlKeywords(DefaultCompletionProvider provider)
  {
    provider.addCompletion(new BasicCompletion(provider, "SELECT"));
    provider.addCompletion(new BasicCompletion(provider, "FROM"));
    provider.addCompletion(new BasicCompletion(provider, "WHERE"));
    // Multi-word entries such as GROUP BY are inserted as a single completion.
    provider.addCompletion(new BasicCompletion(provider, "GROUP BY"));
    provider.addCompletion(new BasicCompletion(provider, "HAVING"));
    provider.addCompletion(new BasicCompletion(provider, "DISTINCT"));

    provider.addCompletion(new BasicCompletion(provider, "INNER JOIN"));
    provider.addCompletion(new BasicCompletion(provider, "LEFT JOIN"));
    provider.addCompletion(new BasicCompletion(provider, "OUTER JOIN"));
    provider.addCompletion(new BasicCompletion(provider, "SUM(\""));
    provider.addCompletion(new BasicCompletion(provider, "COUNT(\""));
    provider.addCompletion(new BasicCompletion(provider, "MAX(\""));
    provider.addCompletion(new BasicCompletion(provider, "MAX(\""));
  }

  private void addSapCompletions(DefaultCompletionProvider provider)
  {
    // Added only for SQL, after the shared SQL keywords.
    provider.addCompletion(new BasicCompletion(provider, "CALL"));
    provider.addCompletion(new BasicCompletion(provider, "SAP_FUNCTION"));
    provider.addCompletion(new BasicCompletion(provider, "LN_FUNCTION"));
    provider.addCompletion(new BasicCompletion(provider, "EXPORTING"));
    provider.addCompletion(new BasicCompletion(provider, "IMPORTING"));
  }

  private void addRqlCompletions(DefaultCompletionProvider provider)
  {
    // Added only for RQL, after the shared SQL keywords.
    provider.addCompletion(new BasicCompletion(provider, "INCLUDING"));
    provider.addCompletion(new BasicCompletion(provider, "LEVELS"));
    provider.addCompletion(new BasicCompletion(provider, "LEVEL"));
    provider.addCompletion(new BasicCompletion(provider, "OF"));
  }
}
