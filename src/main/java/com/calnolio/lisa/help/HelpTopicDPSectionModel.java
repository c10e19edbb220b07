/*
 * Read-only model behind HelpTopicDPSection. loadData takes the current explorer node as a
 * HelpTopic and copies its name, last-change date, highlight string, media document and print
 * title into the five keys the section listens to. Committing, aborting, locking and activation do
 * nothing, and a commit always reports success.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.section.detailpanel.AbstractDPSectionModel;
import com.calnolio.lisa.applicationframe.section.detailpanel.DPSectionModel;
import com.calnolio.lisa.applicationframe.section.detailpanel.LoadDataException;

import ln.imdb.util.LockingException;

public class HelpTopicDPSectionModel extends AbstractDPSectionModel {
  public static final String NAME = "name";
  public static final String HIGHLIGHT_STRING = "hightlightString";
  public static final String MEDIA_DOCUMENT = "mediaDocument";
  public static final String LAST_CHANGE_DATE = "lastChangeDay";
  /**
   * HelpTopicDPSection registers and removes a listener using the literal "documentTitle", so this
   * value has to stay equal to that literal.
   */
  public static final String DOCUMENT_TITLE = "documentTitle";

  @Override
  protected void doAbortChanges() {
  }

  @Override
  protected boolean doCommitChanges() {
    return true;
  }

  @Override
  public void lockPanelData() throws LockingException {
  }

  @Override
  public void loadData() throws LoadDataException {
    try {
      // The cast expects the explorer node to be a HelpTopic. A HelpNotAvailableException from any
      // of the getters is rethrown wrapped in a LoadDataException.
      HelpTopic helpTopic = (HelpTopic) context.getCurrentExplorerNode();
      set(NAME, helpTopic.getName());
      set(LAST_CHANGE_DATE, helpTopic.getLastChangeDate());
      set(HIGHLIGHT_STRING, helpTopic.getHighlightString());
      set(MEDIA_DOCUMENT, helpTopic.getMediaDocument());
      set(DOCUMENT_TITLE, helpTopic.getPrintDocumentTitle());
    }
    catch (HelpNotAvailableException e) {
      throw new LoadDataException(e);
    }
  }

  @Override
  public void activate() {
  }

  @Override
  public void deactivate() {
  }

  @Override
  public DPSectionModel.DPSectionMode getDPSectionMode() {
    return DPSectionModel.DPSectionMode.READ_ACCESS;
  }
}
