/*
 * Turns internal hyperlinks into help topics and back. A path is parsed as an InternalURL. A
 * "helpidstring" key selects the topic by a HelpID built from that string; otherwise the numeric
 * "helpid" key selects it by oid, and an oid of 0 or a topic that cannot be read is rejected as an
 * invalid hyperlink. Navigating shows the topic through HelpManager, and the URL produced from a
 * point always uses the oid form. Two points are equal when their topics are equal.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.navigation.InternalNavigationPoint;
import com.calnolio.lisa.applicationframe.navigation.InternalURL;
import com.calnolio.lisa.applicationframe.navigation.NavigationObserver;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.ui.UIContext;

import java.net.MalformedURLException;

import org.jetbrains.annotations.Nullable;

public class HelpTopicNavigationPoint extends InternalNavigationPoint {
  private static final String HELP_ID_KEY = "helpid";

  public static final String HELP_ID_STRING = "helpidstring";

  public static HelpTopicNavigationPoint create(String path) throws MalformedURLException {
    InternalURL uri = InternalURL.tryParseInternalReference(path);

    // The string form takes precedence when both keys are present.
    if (uri.containsKey(HELP_ID_STRING)) {
      return createFromHelpIdString(uri.getString(HELP_ID_STRING));
    }

    HelpTopic helpTopic = null;
    try {
      long oid = uri.getLong(HELP_ID_KEY);
      // An oid of 0 is rejected as invalid.
      if (oid == 0) {
        throw InternalURL.createInvalidHyperlinkException();
      }
      helpTopic = HelpManager.getInstance().readHelpTopic(oid);
      return new HelpTopicNavigationPoint(helpTopic);
    }
    catch (HelpNotAvailableException e) {
      throw InternalURL.createInvalidHyperlinkException();
    }
  }

  private static HelpTopicNavigationPoint createFromHelpIdString(String helpIdString) throws MalformedURLException {
    HelpTopic helpTopic = null;
    try {
      HelpID helpId = HelpID.createWithVariableString(helpIdString);
      helpTopic = HelpManager.getInstance().readHelpTopic(helpId);
      return new HelpTopicNavigationPoint(helpTopic);
    }
    catch (HelpNotAvailableException e) {
      throw InternalURL.createInvalidHyperlinkException();
    }
  }

  /**
   * Checks if the given path is a valid help topic within the navigation framework.
   */
  public static boolean isValidHelpID(String path) {
    // Runs the same checks as create, but turns failures into false instead of an exception. The
    // string form is checked by building a whole point, while the oid form is checked only by
    // reading the topic.
    try {
      InternalURL uri = InternalURL.tryParseInternalReference(path);
      if (uri.containsKey(HELP_ID_STRING)) {
        createFromHelpIdString(uri.getString(HELP_ID_STRING));
        return true;
      }

      long helpID = uri.getLong(HELP_ID_KEY);
      if (helpID == 0) {
        return false;
      }
      HelpManager.getInstance().readHelpTopic(helpID);
      return true;
    }
    catch (MalformedURLException | HelpNotAvailableException e) {
      return false;
    }

  }

  private HelpTopic topic;

  public HelpTopicNavigationPoint(HelpTopic helpTopic) {
    // The history key comes from the topic's help root, and the label comes from its name.
    super(helpTopic.getHelpTopicRoot().getHistoryKey(), helpTopic.getName());
    this.topic = helpTopic;
  }

  @Override
  public InternalURL getInternalURL() {
    // The URL is labelled with the topic name and keyed by oid, so create reads it back through
    // the oid branch.
    InternalURL uri = InternalURL.create(topic.getName().stringValue());
    uri.put(HELP_ID_KEY, topic.getOID());
    return uri;
  }

  public HelpTopic getHelpTopic() {
    return topic;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    HelpTopicNavigationPoint that = (HelpTopicNavigationPoint) o;

    return topic.equals(that.topic);

  }

  @Override
  public int hashCode() {
    return topic.hashCode();
  }

  @Override
  protected void navigate(UIContext context, NavigationObserver listener) {
    HelpManager.getInstance().showHelp(context, getHelpTopic());
    // Success is reported as soon as showHelp returns.
    listener.navigationSucceeded();
  }

  @Nullable
  @Override
  protected Section getTargetSection(UIContext context) {
    // The target section is looked up by the same root history key the point was created with.
    return HelpManager.getSectionForHistoryKey(topic.getHelpTopicRoot().getHistoryKey());
  }
}
