/*
 * Holds the set of UpdateResources for one software id and converts it to and from a versioned XML
 * document. An instance is either built empty for a software id and filled with addResource, or
 * parsed from bytes by load. enhance fills in checksums and sizes from a local repository.
 * toByteArray and getXMLElement write the XML with the resources sorted by href.
 */
package com.calnolio.lisa.update;

import com.calnolio.lisa.util.SoftwareID;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class UpdateResourceMetaInfo {

  private static final String VERSION = "v1";
  private SoftwareID swID;
  /**
   * A HashSet keyed by UpdateResource.equals, so at most one resource per href is kept.
   */
  private Set<UpdateResource> resources = new HashSet<UpdateResource>();

  public UpdateResourceMetaInfo(SoftwareID swID) {
    this.swID = swID;
  }

  public UpdateResourceMetaInfo(byte[] classesXMLContent) throws IOException {
    load(classesXMLContent);
  }

  public void addResource(UpdateResource resource) {
    // Removing first lets the new object replace an equal one; HashSet.add alone would keep the
    // old instance and its checksum.
    resources.remove(resource);
    resources.add(resource);
  }

  public List<UpdateResource> getResources() {
    // Returns a copy in set order, so changes to the list do not reach this object.
    return new ArrayList<UpdateResource>(resources);
  }

  public byte[] toByteArray() {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    try {
      XMLUtil.flushDocument(getXMLElement(), bos, true);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
    return bos.toByteArray();
  }

  public LNElement getXMLElement() {
    LNElement root = new LNElement("UpdateResourceMetaInfo");
    root.setAttribute("version", VERSION);

    LNElement swIdElem = new LNElement("Application");
    swIdElem.setAttribute("softwareID", XMLUtil.toString(swID.toString()));
    root.addChild(swIdElem);

    LNElement resourcesElem = new LNElement("Resources");

    List<UpdateResource> resourceList = new ArrayList<UpdateResource>(resources);
    // Sorting by href gives the same element order on every write, whatever the hash order is.
    Collections.sort(resourceList);

    for (UpdateResource res : resourceList) {
      LNElement resourceElem = res.toXMLElement("Resource");
      resourcesElem.addChild(resourceElem);
    }
    root.addChild(resourcesElem);

    return root;
  }

  public void enhance(File localRepository) throws IOException {
    for (UpdateResource res : resources) {
      // The first resource whose file is missing stops the loop with an exception; resources
      // handled before it keep their new values.
      res.loadLocalInfo(localRepository);
    }
  }

  public UpdateResource getResource(String name) {
    for (UpdateResource res : resources) {
      // Linear search by name that returns the first match in set order, or null.
      if (res.getName().equals(name))
        return res;
    }

    return null;
  }

  private void load(byte[] metaInfoContent) throws IOException {
    LNElement root = XMLUtil.createXMLDocumentGetRoot(new ByteArrayInputStream(metaInfoContent), true);

    // Only version v1 is accepted; a missing version attribute is read as the empty default, which
    // differs from v1, so it is rejected too.
    if (!(XMLUtil.getString(root, "version", "").equals(VERSION)))
      throw new IllegalArgumentException("wrong version: " + XMLUtil.getString(root, "version"));

    LNElement appsElem = root.getChild("Application");
    this.swID = SoftwareID.fromPersistent(XMLUtil.getString(appsElem, "softwareID"));

    LNElement resourcesElem = root.getChild("Resources");
    for (Object n : resourcesElem.getChildren()) {
      LNElement resourceElem = (LNElement) n;
      UpdateResource uiRes = new UpdateResource(resourceElem);
      // Resources with the same href in the XML collapse to the first one read, since add keeps an
      // existing equal element.
      resources.add(uiRes);
    }
  }
}
