/*
 * A node of the help topic tree. Each topic keeps its children in an array plus a back link to its
 * parent, and lookups, highlight clearing and XML output recurse depth-first through the children.
 * Names are kept per language key; the name shown is taken from the UI language, then US English,
 * then any available key. Root-level data such as the history key, root type and help root is
 * fetched up the parent chain. A tree can be written to an XML element per version and rebuilt
 * from one, with child elements becoming child topics. The media document is read from HelpManager
 * on each request and is not held in a field.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.doc.html.Chapter;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.util.SearchContext;
import com.calnolio.lisa.util.xml.LisaXMLUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ln.base_data.other.Symbol;
import ln.base_data.text.Name;
import ln.base_data.time.TimeUtil;
import ln.base_data.time.point.DateTime;
import ln.base_util.ArrayUtil;
import ln.base_util.Util;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class HelpTopicImpl implements Serializable, HelpTopic {
  private HelpTopicImpl parent;
  /**
   * Starts empty and grows only through addChild, which also sets the child's parent.
   */
  private HelpTopicImpl[] children;
  private long oid;
  private HelpID helpID;
  /**
   * The date in long form, from TimeUtil.legacyUTCToLong. 0 means no date, and getLastChangeDate
   * turns 0 back into DateTime.NIL.
   */
  private long lastChangeTime;
  private int rowFormatID;

  private int iconID;
  private boolean hidden;
  private Map<String, String> nameMap;
  /**
   * Marked transient, so a highlight set by a search is not serialized.
   */
  private transient String highlightString;
  private boolean sortAlphabetically;

  public HelpTopicImpl(long oid, int rowFormatID, int iconID, HelpID helpID, DateTime lastChangeDay,
                       boolean hidden, Map<String, String> helpTopicNameMap, boolean isSortAlphabetically) {
    this.children = new HelpTopicImpl[0];
    this.oid = oid;
    this.rowFormatID = rowFormatID;
    this.iconID = iconID;
    this.helpID = helpID;
    this.lastChangeTime = lastChangeDay.isNIL() ? 0 : TimeUtil.legacyUTCToLong(lastChangeDay.toUTC());
    this.hidden = hidden;
    // Copied, so later changes to the caller's map do not alter this topic's names.
    this.nameMap = new HashMap<String, String>(helpTopicNameMap);
    this.sortAlphabetically = isSortAlphabetically;
  }

  HelpTopicImpl(LNElement elm) {
    children = new HelpTopicImpl[0];
    // readFromElement also builds and attaches the child topics found in the element.
    readFromElement(elm);
  }

  @Override
  public String getHighlightString() {
    return highlightString;
  }

  @Override
  public void setHighlightString(String highlightString) {
    this.highlightString = highlightString;
  }

  @Override
  public void clearHighlightStrings() {
    // Clears this topic and then every descendant, depth first.
    highlightString = null;
    for (int i = 0; i < getChildCount(); i++) {
      getChild(i).clearHighlightStrings();
    }
  }

  public HelpTopicImpl search(HelpID helpID) {

    // Pre-order walk: this topic is checked before its children, and the first match in child
    // order wins. Returns null if nothing in this subtree matches.
    if (Util.equals(helpID, this.helpID)) {
      return this;
    }

    for (int i = 0; i < getChildCount(); i++) {
      HelpTopicImpl result = getChild(i).search(helpID);
      if (result != null) {
        return result;
      }
    }

    return null;
  }

  public HelpTopicImpl search(long oid) {

    // The same pre-order walk as search(HelpID), but matched by oid.
    if (oid == this.oid) {
      return this;
    }

    for (int i = 0; i < getChildCount(); i++) {
      HelpTopicImpl result = getChild(i).search(oid);
      if (result != null) {
        return result;
      }
    }

    return null;
  }

  /**
   * Builds a new topic from this one's fields with no children and no parent. The highlight string
   * is not carried over either.
   */
  @Override
  public HelpTopicImpl strip() {
    // Remove children
    return new HelpTopicImpl(getOID(), getRowFormatID(), getIconID(), getHelpID(), getLastChangeDate(), isHidden(),
        getHelpTopicNameMap(), isSortAlphabetically());
  }

  @Override
  public void search(SearchContext searchContext, List result) throws HelpNotAvailableException, IOException {
    boolean found = false;

    // Look in name
    String name = nameMap.get(getCurrentRelevantLanguageKey());
    // A name match adds the topic and skips loading the document. Otherwise the document text is
    // searched, so each topic is added at most once.
    if (searchContext.found(name, searchContext.getSearchObject().toString())) {
      result.add(this);
      found = true;
    }

    if (!found) {
      // Look in doc
      MediaDocument doc = getMediaDocument();
      if (doc != null) {
        if (searchContext.found(doc.getText(), searchContext.getSearchObject().toString())) {
          result.add(this);
        }
      }
    }
  }

  /**
   * The OID of this help topic entry.
   */
  @Override
  public long getOID() {
    return oid;
  }

  /**
   * Returns the row format ID of this help topic.
   */
  @Override
  public int getRowFormatID() {
    return rowFormatID;
  }

  /**
   * Returns the LISA Symbol set for this help topic.
   */
  @Override
  @NotNull
  public Symbol getSymbol() {
    return Symbol.valueOf(iconID);
  }

  @Override
  public HelpTopicImpl getParent() {
    return parent;
  }

  public boolean isSortAlphabetically(){
    return sortAlphabetically;
  }

  @Override
  public Iterator<HelpTopicImpl> getChildIterator() {
    // Iterates an Arrays.asList view of the array, so the iterator does not support remove.
    return Arrays.asList(children).iterator();
  }

  @Override
  public Name getName() {
    String name = nameMap.get(getCurrentRelevantLanguageKey());
    return Name.safeValueOf(name);
  }

  @Override
  public String getHistoryKey() {
    // Delegates up the parent chain, so the answer comes from higher in the tree.
    return getParent().getHistoryKey();
  }

  @Override
  public Name getName(UITranslationService translationService) {
    return getName();
  }

  @Override
  public HelpID getHelpID() {
    return helpID;
  }

  @Override
  public boolean hasObservableChanges() {
    return true;
  }

  @Override
  public DateTime getLastChangeDate() {
    // 0 is the stored form of a missing date.
    if (lastChangeTime == 0) {
      return DateTime.NIL;
    }

    return TimeUtil.legacyLongToUTC(lastChangeTime).toLocalDateTime();
  }

  @Override
  public byte getRootType() {
    return parent.getRootType();
  }

  @Override
  public HelpTopicRootImpl getHelpTopicRoot() {
    return parent.getHelpTopicRoot();
  }

  public void addChild(HelpTopicImpl child) {
    children = ArrayUtil.addToArray(children, child, new HelpTopicImpl[0]);
    // Appends the child, keeping insertion order, and sets its back link so that parent-chain
    // lookups work from the child.
    child.parent = this;
  }

  @Override
  public int getIndexOf(HelpTopic helpTopic) {
    for (int i = 0; i < children.length; i++) {
      // Matches with equals, which for HelpTopicImpl compares oids. Returns -1 if no child
      // matches.
      if (children[i].equals(helpTopic)) {
        return i;
      }
    }

    return -1;
  }

  @Override
  public int getChildCount() {
    return children.length;
  }

  @Override
  public HelpTopicImpl getChild(int index) {
    return children[index];
  }

  @Override
  public String toString() {
    return getName().stringValue();
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    HelpTopicImpl that = (HelpTopicImpl) o;

    // Identity rests on the oid alone, and hashCode folds the same 64-bit oid into 32 bits. For
    // example, oid 0x100000001 gives (int)(0x100000001 ^ 1) = 0.
    return (oid == that.oid);
  }

  @Override
  public int hashCode() {
    return (int) (oid ^ (oid >>> 32));
  }

  @Override
  public MediaDocument getMediaDocument() {
      try {
          // Read from HelpManager on every call. If help is not available, an empty MediaDocument
          // is returned instead of throwing.
          return HelpManager.getInstance().readMediaDocument(this);
      } catch (HelpNotAvailableException e) {
          return new MediaDocument();
      }
  }

  @Override
  public Chapter[] getChapterChildren() {
    // Returns the internal array itself, not a copy.
    return children;
  }

  @Override
  public String getCurrentRelevantLanguageKey() {
    // Tries the UI translation key first, then US English, then the first key the HashMap
    // iterates, which has no fixed order. An empty name map throws RuntimeException, so getName,
    // toString and search fail for a topic with no names.
    String currentKey = UILocaleManager.getTranslationService().getKey();
    if (nameMap.containsKey(currentKey)) {
      return currentKey;
    }
    else {
      String englishKey = UILocale.English_US.getKey();
      if (nameMap.containsKey(englishKey)) {
        return englishKey;
      }
      else if (!nameMap.isEmpty()) {
        return nameMap.keySet().iterator().next();
      }
    }

    throw new RuntimeException("No language available");
  }

  @Override
  public boolean isHidden() {
    return hidden;
  }

  @Override
  public boolean isCopyAsHyperlinkAvailable() {
    return true;
  }

  @Override
  public final String getPrintDocumentTitle() {
    return getName().stringValue();
  }

  @Override
  public boolean isRecursivePrintable() {
    return false;
  }

  protected Map<String, String> getHelpTopicNameMap() {
    // A read-only view over the live map; strip uses it to copy the names into the new topic.
    return Collections.unmodifiableMap(nameMap);
  }

  protected int getIconID() {
    return iconID;
  }

  LNElement serialize(String elementName, byte version) {
    // Only version 71 is known, and any other byte throws IllegalStateException.
    switch (version) {
      case 71: {
        return serialize71(elementName, version);
      }
    }

    throw new IllegalStateException("snh: unknown version: " + version);
  }

  private LNElement serialize71(String elementName, byte version) {
    LNElement elm = new LNElement(elementName);
    // These attribute names must match the ones read back in readFromElement.
    elm.setAttribute("oid", XMLUtil.toString(oid));
    elm.setAttribute("rowFormatID", XMLUtil.toString(rowFormatID));
    elm.setAttribute("iconID", XMLUtil.toString(iconID));
    elm.setAttribute("hidden", XMLUtil.toString(hidden));
    elm.setAttribute("lastChangeDayTime", XMLUtil.toString(lastChangeTime));
    elm.setAttribute("isSortAlphabetically", XMLUtil.toString(sortAlphabetically));

    if (helpID != null) {
      // The HelpID is written as a child element only when present, and readFromElement leaves
      // helpID null when that element is absent.
      elm.addChild(helpID.createElement("HelpID"));
    }

    for (Map.Entry<String, String> entry : nameMap.entrySet()) {
      LNElement nameElm = new LNElement("Name");
      nameElm.setAttribute("languageKey", XMLUtil.toString(entry.getKey()));
      nameElm.setAttribute("name", XMLUtil.toString(entry.getValue()));
      elm.addChild(nameElm);
    }

    for (int i = 0; i < getChildCount(); i++) {
      // Children are written recursively as "HelpTopic" elements, whatever elementName this call
      // received.
      LNElement child = getChild(i).serialize("HelpTopic", version);
      elm.addChild(child);
    }

    return elm;
  }

  private void readFromElement(LNElement elm) {
    oid = XMLUtil.getLong(elm, "oid");
    rowFormatID = XMLUtil.getInteger(elm, "rowFormatID");
    iconID = LisaXMLUtil.getIconID(elm, "iconID");
    // hidden and isSortAlphabetically default to false when the attribute is missing.
    hidden = XMLUtil.getBoolean(elm, "hidden", false);
    lastChangeTime = XMLUtil.getLong(elm, "lastChangeDayTime");
    sortAlphabetically = XMLUtil.getBoolean(elm, "isSortAlphabetically", false);

    LNElement hidElm = elm.getChild("HelpID");
    if (hidElm != null) {
      helpID = HelpID.load(hidElm);
    }

        // The name map is rebuilt from the Name elements. A repeated languageKey keeps the last
        // value read.
        nameMap = new HashMap<String, String>();
        for (LNElement nameElm : (List<LNElement>) (List) elm.getChildren("Name")) {
            String languageKey = XMLUtil.getString(nameElm, "languageKey");
            String name = XMLUtil.getString(nameElm, "name");
            nameMap.put(languageKey, name);
        }
         for(LNElement child:( List<LNElement>) (List) elm.getChildren("HelpTopic")){
             // Each child is built recursively and linked through addChild, so parent links and
             // child order follow the XML.
             HelpTopicImpl helpTopicChild = new HelpTopicImpl(child);
             addChild(helpTopicChild);
         }

  }
}
