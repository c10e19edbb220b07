/*
 * Holds a page format plus flags for horizontal and vertical centring, and converts them to and
 * from an XML element and a plain map.
 */
package com.calnolio.lisa.util.print;

import java.util.HashMap;
import java.util.Map;

import ln.xml.LNElement;
import ln.xml.XMLUtil;

public class PrintProperties {

  private LNPageFormat pageFormat;
  private boolean centerHorizontally = true;
  private boolean centerVertically = true;

  public PrintProperties(LNPageFormat pageFormat, boolean centerHorizontally,
                         boolean centerVertically) {
    this.pageFormat = pageFormat;
    this.centerHorizontally = centerHorizontally;
    this.centerVertically = centerVertically;
  }

  public PrintProperties(LNElement propertiesElement) {
    loadFromXMLElement(propertiesElement);
  }

  public PrintProperties(Map propertiesMap) {
    loadFromMap(propertiesMap);
  }

  public LNPageFormat getPageFormat() {
    return pageFormat;
  }

  public boolean isCenterHorizontally() {
    return centerHorizontally;
  }

  public boolean isCenterVertically() {
    return centerVertically;
  }

  /**
   * The page format is stored as its own nested map under 'pageFormat', the key that loadFromMap
   * reads back.
   */
  public Map<String, Object> getPropertiesMap() {
    Map<String, Object> result = new HashMap<>();
    result.put("pageFormat", pageFormat.toMap());
    result.put("centerHorizontally", centerHorizontally);
    result.put("centerVertically", centerVertically);
    return result;
  }

  /**
   * The page format becomes a 'PageFormat' child element and the two flags become attributes, the
   * same layout that loadFromXMLElement expects.
   */
  public LNElement getXMLElement(String name) {
    LNElement result = new LNElement(name);
    result.addChild(pageFormat.getXMLElement("PageFormat"));
    result.setAttribute("centerHorizontally", XMLUtil.toString(centerHorizontally));
    result.setAttribute("centerVertically", XMLUtil.toString(centerVertically));
    return result;
  }

  private void loadFromXMLElement(LNElement propertiesElement) {
    LNElement pageFormatElement = propertiesElement.getChild("PageFormat");

    pageFormat = new LNPageFormat(pageFormatElement);
    // Missing flags default to true, matching the field initialisers.
    centerHorizontally = XMLUtil.getBoolean(propertiesElement, "centerHorizontally", true);
    centerVertically = XMLUtil.getBoolean(propertiesElement, "centerVertically", true);
  }

  private void loadFromMap(Map propertiesMap) {
    pageFormat = new LNPageFormat((Map) propertiesMap.get("pageFormat"));

    // An absent map entry yields null and falls back to true; a value that is not a Boolean fails
    // the cast.
    Boolean horizontally = (Boolean) propertiesMap.get("centerHorizontally");
    centerHorizontally = horizontally != null ? horizontally : true;

    Boolean vertically = (Boolean) propertiesMap.get("centerVertically");
    centerVertically = vertically != null ? vertically : true;
  }
}
