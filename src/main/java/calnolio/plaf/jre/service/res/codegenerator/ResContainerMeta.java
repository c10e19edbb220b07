/*
 * Holds the name and path of one resource container while a resource class is generated; each
 * setter returns the same object so calls can be chained.
 */
package calnolio.plaf.jre.service.res.codegenerator;

/**
 * Meta information for a resource container during a resource class creation.
 *
 */
public class ResContainerMeta
{
  private String containerName;
  private String containerPath;

  String getContainerPath()
  {
    return containerPath;
  }

  ResContainerMeta setContainerPath(String containerPath)
  {
    this.containerPath = containerPath;
    return this;
  }

  String getContainerName()
  {
    return containerName;
  }

  ResContainerMeta setContainerName(String containerName)
  {
    this.containerName = containerName;
    return this;
  }
}
