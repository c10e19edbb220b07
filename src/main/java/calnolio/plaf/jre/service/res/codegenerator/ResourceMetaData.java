/*
 * Carries the class name, file name, package name and description that fill the header of a
 * generated file. getDescription formats the stored text as a Javadoc block through
 * CodeTextHelper, and a blank description yields an empty string.
 */
package calnolio.plaf.jre.service.res.codegenerator;

public class ResourceMetaData
{
  private String className;
  private String fileName;
  private String packageName;
  private String description;

  void setClassName(String className)
  {
    this.className = className;
  }

  void setFileName(String fileName)
  {
    this.fileName = fileName;
  }

  String getPackageName()
  {
    return packageName;
  }

  void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  String getFileName()
  {
    return fileName;
  }

  String getClassName()
  {
    return className;
  }

  public String getDescription()
  {
    return CodeTextHelper.toJavadoc(description);
  }

  public void setDescription(String description)
  {
    this.description = description;
  }
}
