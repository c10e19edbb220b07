/*
 * Searches the help topics for the toolbar's search string, starting from the topic selected in
 * the section's explorer, and navigates to the hit. executeSearch picks a start topic: the
 * selected explorer node, or the section's default topic if none is selected. On a new search it
 * stores that topic as the pivot. It then runs HelpManager's search inside a please-wait dialog
 * and, if there is a hit, highlights the search string in it and navigates there. No options,
 * scopes or filters are offered.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.navigation.DefaultNavigationObserver;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.SearchContext;
import com.calnolio.lisa.widgets.dialogs.pleasewait.PleaseWaitFactory;
import com.calnolio.lisa.widgets.search.SearchFilter;
import com.calnolio.lisa.widgets.search.SearchOption;
import com.calnolio.lisa.widgets.search.SearchProvider;

import java.util.Collections;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

public class HelpSearchProvider extends SearchProvider {

  private final HelpSection section;

  public HelpSearchProvider(HelpSection section) {
    super(section.getUIContext());
    this.section = section;
  }

  @Override
  protected List<SearchOption> getSearchOptions() {
    return Collections.emptyList();
  }

  @Override
  protected List<SearchOption> getSearchInOptions() {
    return Collections.emptyList();
  }

  @Override
  protected List<SearchFilter> getSearchFilters() {
    return Collections.emptyList();
  }

  @Override
  protected Object executeSearch(SearchContext.SearchDirection searchDirection) {

    // A one-element array lets the dialog's task lambda replace the current topic, which a plain
    // local variable could not, as lambdas only capture effectively final locals.
    HelpTopic[] result = new HelpTopic[1];

    result[0] = (HelpTopic) section.getExplorer().getCurrentExplorerNode();

    if (result[0] == null) {
      result[0] = section.getDefaultTopic();
    }
    // Only a new search moves the pivot; searches in other directions keep the pivot recorded by
    // the last new search.
    if (searchDirection == SearchContext.SearchDirection.NEW) {
      setPivotNode(result[0]);
    }

    // The search starts at the current topic for a new search and at the stored pivot for any
    // other direction.
    SearchContext sc = new SearchContext(getSearchString(), searchDirection == SearchContext.SearchDirection.NEW ? result[0] : getPivotNode(), true, searchDirection);
    UIContext uiContext = UIController.getInstance().getCurrentUIContainer().getUIContext();

    PleaseWaitFactory.showDialog(
        uiContext, (Data) UIText.textDE("Der Suchbegriff '%1' wird gesucht.").param("%1", (Data) Text.safeValueOf(sc.getSearchObject())).build(), () -> {
          try {
            result[0] = HelpManager.getInstance().search(result[0], sc);
          }
          catch (HelpNotAvailableException e) {
            // The checked HelpNotAvailableException is rethrown as an unchecked exception so it
            // can leave the task lambda.
            throw new IllegalStateException("snh: " + e);// should never happen
          }
        }, null);

    // A null hit means nothing was found, so there is no navigation and no highlight.
    if (result[0] == null) {
      return null;
    }

    // The hit is swapped for the last node of its explorer tree path, so the highlight is set on
    // the node object the explorer holds.
    result[0] = (HelpTopic) section.getExplorer().getTreePath(result[0]).getLastPathComponent();

    result[0].setHighlightString(getSearchString());

    section.getNavigationController().navigateTo(new HelpTopicNavigationPoint(result[0]), new DefaultNavigationObserver(section.getUIContext()));
    return result;
  }
}
