package com.calnolio.lisa.help;

import com.calnolio.lisa.doc.html.Chapter;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.util.SearchContext;
import com.calnolio.lisa.widgets.treetable.FormatableNode;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import ln.base_data.text.Name;
import ln.base_data.time.point.DateTime;

/**
 * An entry in a hierarchical help system. It contains a MediaDocument and metadata for the help content, i.e. the name of the topic.
 * <p>
 * This interface should be used whenever possible, rather than {@link HelpTopicImpl}.
 */
public interface HelpTopic<T> extends Chapter, FormatableNode {

  /** This constant can be used to indicate, that the {@link HelpTopic} should be shown in the global help menu. */
  byte SHOW_IN_HELP_MENU = 1;
  /**
   * The topic is shown in the help menu only for customer clients.
   */
  byte SHOW_IN_HELP_MENU_ONLY_CUSTOMER = 2;

  /** If this constant is returned the helptext should be shown in the help tip of the day */
  byte SHOW_AS_TIP_OF_THE_DAY = 3;

  /** If this constant is returned the root should be not shown at all */
  byte HIDDEN = 4;

  /** If this is set the element is only shown in the help menu for the preview clients */
  byte SHOW_IN_HELP_MENU_ONLY_PREVIEW = 5;

  /**
   * Searches through this help topic with the given search context and adds the results to the given list.
   *
   * @param sc the search context
   * @param resultList the resulting list
   * @throws HelpNotAvailableException if no help document could be loaded
   * @throws IOException if anything went wrong while reading help topic files
   */
  void search(SearchContext sc, List<T> resultList) throws HelpNotAvailableException, IOException;

  /**
   * Sets the highlight string for a title. This is mostly used for search purpose.
   * 
   * @param string the string to highlight
   */
  void setHighlightString(String string);

  /**
   * Clears the highlight strings of this topic and all of its children
   */
  void clearHighlightStrings();

  /**
   * Checks if this topic has content changes that can be observed.
   * 
   * @return true iff this topic has observable changes
   */
  boolean hasObservableChanges();

  /**
   * Returns the date of the most recent change of a {@link HelpTopic}.
   * 
   * @return the DateTime of the most recent change
   */
  DateTime getLastChangeDate();

  /**
   * Returns a {@link HelpID} used to identify a {@link HelpTopic} in source code applications.
   * 
   * @return a {@link HelpID} used to identify a {@link HelpTopic} in source code applications
   */
  HelpID getHelpID();

  /**
   * Returns the root {@link HelpTopic} of this topic.
   * 
   * @return the root {@link HelpTopic} of this topic
   */
  HelpTopic<T> getHelpTopicRoot();

  /**
   * Strips unused data from the HelpTopic and its MediaDocument.
   * 
   * @return the stripped HelpTopic
   */
  HelpTopic<T> strip();

  /**
   * Narrows the Chapter return type to MediaDocument.
   */
  @Override
  MediaDocument getMediaDocument();

  /**
   * T is the node type of the tree, so children and parents are returned as T rather than as
   * HelpTopic.
   */
  T getChild(int index);

  T getParent();

  String getHighlightString();

  Name getName();

  String getHistoryKey();

  /**
   * The language key is used to localize archive entry names, for example when HelpProject loads
   * this topic's content and embedded files.
   */
  String getCurrentRelevantLanguageKey();

  /**
   * Returns the document title that is used for the printed documentation.
   * 
   * @return the document title that is used for the printed documentation.
   */
  String getPrintDocumentTitle();

  /**
   * When true and the topic has children, the popup offers a PDF export of the whole subtree.
   */
  boolean isRecursivePrintable();

  /**
   * Returns one of the SHOW_IN_HELP_MENU, SHOW_IN_HELP_MENU_ONLY_CUSTOMER, SHOW_AS_TIP_OF_THE_DAY,
   * HIDDEN or SHOW_IN_HELP_MENU_ONLY_PREVIEW constants.
   */
  byte getRootType();

  int getChildCount();

  Iterator<? extends HelpTopic<T>> getChildIterator();

  int getIndexOf(HelpTopic<T> helpTopic);

  /**
   * @return the topics unique identifier
   */
  long getOID();

  boolean isHidden();

  /**
   * Controls whether the popup offers the "copy as link" action.
   */
  boolean isCopyAsHyperlinkAvailable();

}
