/*
 * Describes one file of an update: its path relative to a repository (href), a display name, a
 * main-class flag and, once known, a checksum and a size. Instances come from the constructors or
 * from a Resource XML element. loadLocalInfo fills the checksum and size from the local file, and
 * toXMLElement writes the resource back out. Ordering, equality and hashing are all based on href.
 */
package com.calnolio.lisa.update;

import com.calnolio.lisa.util.filehandling.FileChecksumManager;

import java.io.File;
import java.io.IOException;

import ln.base_data.exception.LNIOException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class UpdateResource implements Comparable<UpdateResource> {

  //One resource specification like this is:
  // <Resource href="..." name="..." mainClass="..." checksum="..." size="..."/> 

  private String href;
  private String name;
  private boolean mainClass;
  private String checksum;
  private long size;

  public UpdateResource(String name, String href) {
    // Resources built this way are not marked as the main class.
    this(name, href, false);
  }

  /**
   * The first argument is stored as name and the second as href.
   */
  public UpdateResource(String name, String href, boolean mainClass) {
    this.href = href;
    this.name = name;
    this.mainClass = mainClass;
  }

  UpdateResource(LNElement resourceElem) {
    readFromXML(resourceElem);
  }

  public String getHref() {
    return href;
  }

  public String getName() {
    return name;
  }

  public boolean matchCheckSum(String repositoryLocation) {
    // href is resolved against the repository directory; a missing file or a failed checksum
    // calculation counts as no match.
    File f = new File(repositoryLocation, href);
    if (!f.exists())
      return false;

    String currentChecksum;
    try {
      currentChecksum = FileChecksumManager.getInstance().calculateChecksum(f);
    } catch (IOException e) {
      return false;
    }

    // If no checksum has been loaded, this yields false, since a string never equals null.
    return (currentChecksum.equals(this.checksum));
  }

  public long getSize() {
    return size;
  }

  @Override
  public int compareTo(UpdateResource o) {
    // Orders by href only, so both hrefs must be non-null here.
    return href.compareTo(o.href);
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj)
      return true;

    if (obj == null || getClass() != obj.getClass())
      return false;

    UpdateResource that = (UpdateResource) obj;
    // With an href, only href decides equality; without one, the other href must also be null and
    // the main-class flag must match.
    if (this.href != null) {
      return this.href.equals(that.href);
    } else {
      return that.href == null && this.mainClass == that.mainClass;
    }
  }

  @Override
  public int hashCode() {
    int result;
    result = (href != null ? href.hashCode() : 0);
    // Mirrors equals: the flag enters the hash only when href is null, so objects that are equal
    // hash alike.
    if (href == null)
      result = 31 * result + (mainClass ? 1 : 0);
    return result;
  }

  /**
   * Returns the checksum that identifies this resource in the version directory.
   **/
  public String getVersionID(File versionDir) throws IOException {
    File resourceFile = new File(versionDir, href);

    // fall back to the name if the href does not denote an existing file
    if (!resourceFile.isFile() || !resourceFile.exists())
      resourceFile = new File(versionDir, name);

    // If neither href nor name denotes an existing regular file under versionDir, there is no id
    // and null is returned.
    if (!resourceFile.isFile() || !resourceFile.exists())
      return null;

    return FileChecksumManager.getInstance().calculateChecksum(resourceFile).replace('|', '_');
  }

  void loadLocalInfo(File repositoryLocation) throws IOException {
    File resF = new File(repositoryLocation, href);
    if (!resF.exists())
      throw new LNIOException(
          UIText.textDE("Ressourcen-Datei '%1' nicht gefunden!").param("%1", Text.safeValueOf(href)).build());

    // Size and checksum are both taken from the same file, which must exist or the method throws.
    size = resF.length();

    if (resF.exists())
      checksum = FileChecksumManager.getInstance().calculateChecksum(resF);
    else
      throw new LNIOException(
          UIText.textDE("Ressourcen-Datei '%1' nicht gefunden!").param("%1", Text.safeValueOf(href)).build());
  }

  LNElement toXMLElement(String nodename) {
    LNElement resElem = new LNElement(nodename);
    resElem.setAttribute("href", XMLUtil.toString(href));
    resElem.setAttribute("name", XMLUtil.toString(name));
    // mainClass is written only when true, which matches the false default used in readFromXML.
    if (mainClass)
      resElem.setAttribute("mainClass", XMLUtil.toString(true));

    // size is written only together with a checksum, so a resource without a loaded checksum is
    // written without a size as well.
    if (checksum != null) {
      resElem.setAttribute("checksum", XMLUtil.toString(checksum));
      resElem.setAttribute("size", XMLUtil.toString(size));
    }

    return resElem;
  }

  private boolean isNativeLibs() {
    return href.toLowerCase().contains("nativelibs");
  }

  private boolean isMainClass() {
    return mainClass;
  }

  private void readFromXML(LNElement resElem) {
    href = XMLUtil.getString(resElem, "href");
    // name falls back to href when the attribute is absent.
    name = XMLUtil.getString(resElem, "name", href);
    mainClass = XMLUtil.getBoolean(resElem, "mainClass", false);

    // size is read only when a checksum is present, which matches how toXMLElement writes the two.
    if (XMLUtil.containsAttribute(resElem, "checksum")) {
      checksum = XMLUtil.getString(resElem, "checksum");
      size = XMLUtil.getLong(resElem, "size");
    }
  }
}
