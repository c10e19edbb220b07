package calnolio.plaf.jre.service.res.codegenerator;

import ln.base_util.StringUtil;

import org.jetbrains.annotations.Nullable;

abstract class CodeTextHelper
{
  /**
   * Gets the simple class name for a full qualified class name.
   * 
   * @param fullQualifiedClassName
   *          the full qualified name
   * @return the simple name
   */
  static String simpleName(String fullQualifiedClassName)
  {
    // 46 is the character code of '.', so "a.b.C" gives "C"; a name without a dot is returned
    // unchanged.
    int lastIndex = fullQualifiedClassName.lastIndexOf(46);
    if (lastIndex == -1)
      return fullQualifiedClassName;
    return fullQualifiedClassName.substring(lastIndex + 1);
  }

  @Nullable
  static String prependComment(@Nullable String description, @Nullable String subclassText)
  {
    // With no description the subclass text is returned alone, and this may be null. Otherwise the
    // subclass text comes first, on its own line.
    if (description == null)
      return subclassText;
    StringBuilder buffer = new StringBuilder();
    if (subclassText != null)
      buffer.append(subclassText).append("\n");
    buffer.append(description);
    return buffer.toString();
  }

  /**
   * Converts a string in a Javadoc style comment like:
   * <pre>
   * /&ast;&ast;
   * &ast; This is the description
   * &ast; 2nd line ot the description
   * &ast;/
   * </pre>
   * 
   * @param description
   *          the description
   * @return the javadoc comment
   */
  static String toJavadoc(String description)
  {
    StringBuilder buffer = new StringBuilder();
    if (StringUtil.trimToNull(description) != null)
    {
      buffer.append("/**\n");
      for(String line : description.replaceAll("\\*/", "").split("\n"))
      {
        buffer.append("* ").append(line).append('\n');
      }
      buffer.append("*/");
    }
    return buffer.toString();
  }
}
