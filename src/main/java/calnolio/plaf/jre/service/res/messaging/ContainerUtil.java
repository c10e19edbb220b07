/*
 * Static helpers that turn modelled class and field names into names for generated Java code.
 * normalizeString removes spaces, hyphens and parentheses and spells out German umlauts and ß. It
 * also feeds the helpers that split qualified class names into package and simple name. Other
 * helpers derive upper-snake constant names from camel-case names.
 */
package calnolio.plaf.jre.service.res.messaging;

import calnolio.api.rest.contract.ClassNameProvider;

public abstract class ContainerUtil {

  private ContainerUtil() {
  }

  public static String normalizeString(String name) {
    // For example, "Größe (m)" becomes "Groessem".
    return name.replace(" ", "")
        .replace("-", "")
        .replace("(", "")
        .replace(")", "")
        .replace("ß", "ss")
        .replace("ä", "ae")
        .replace("Ä", "Ae")
        .replace("ö", "oe")
        .replace("Ö", "Oe")
        .replace("ü", "ue")
        .replace("Ü", "Ue");
  }

  public static String getPackagePart(String className) {
    String normalizedName = normalizeString(className);
    int idx = normalizedName.lastIndexOf('.');
    // A name without a dot has no package and yields "".
    return idx < 0 ? "" : normalizedName.substring(0, idx);
  }

  public static String getResourceContainerClassName(ClassNameProvider entity) {
    final String className = getClassNameWithoutPackage(entity);
    final String prefix = "_";
    return prefix + className;
  }

  public static String getClassNameWithoutPackage(ClassNameProvider entity) {
    String className = normalizeString(entity.getClassName());
    // With no dot, lastIndexOf returns -1, so the substring starts at 0 and the whole name is
    // kept.
    className = className.substring(className.lastIndexOf('.') + 1);
    return className;
  }

  public static String getFilename(ClassNameProvider entity) {
    return getResourceContainerClassName(entity) + ".java";
  }

  public static String deriveConstantName(final String name) {
    final String prefix = "field";
    String constName = name.replaceAll("(\\p{Upper})", "_$1");
    // "fooBar" becomes "foo_Bar" and then "FIELD_FOO_BAR". "FooBar" becomes "_Foo_Bar", and
    // because it already starts with an underscore the same result follows without a double
    // underscore.
    constName = prefix + (constName.startsWith("_") ? "" : "_") + constName;
    return constName.toUpperCase();
  }

  /**
   * For example, "FooBar" gives "FOO_BAR".
   */
  public static String toUpperSnakeCaseName(final String name) {
    String newName = name.replaceAll("(\\p{Upper})", "_$1");
    if (newName.startsWith("_")) {
      newName = newName.substring(1);
    }
    return newName.toUpperCase();
  }
}
