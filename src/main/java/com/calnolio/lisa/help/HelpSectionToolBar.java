/*
 * Builds the help section's toolbar. It starts from the default explorer-detail configuration,
 * with HelpSearchProvider as the search provider. It then inserts print, back and forward buttons
 * at the front of the default group. When the explorer's root topic has observable changes, it
 * also appends a link to the content-change report.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.navigation.NavigationManager;
import com.calnolio.lisa.applicationframe.section.ExplorerDetailSectionToolBar;
import com.calnolio.lisa.applicationframe.toolbar.ToolBarGroup;
import com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentConfig;
import com.calnolio.lisa.doc.editor.actions.CreatePDFDocumentUserAction;

public class HelpSectionToolBar extends ExplorerDetailSectionToolBar {

  HelpSectionToolBar(NavigationManager navigationManager, HelpSection section, String navigationHistoryKey, boolean canPrint) {

    // canPrint switches both the structural and the visibility explorer actions on or off
    // together.
    super(section, createDefaultToolBarConfiguration().setSearchprovider(new HelpSearchProvider(section)).setStructuralExplorerUserActions(canPrint).setVisibilityExplorerUserActions(canPrint));
    ToolBarGroup toolBarGroup = getToolBarGroup("ExplorerDetailSectionToolBar.default");

    // Indices 0, 1 and 2 place print, back and forward first, in that order, ahead of the default
    // buttons.
    toolBarGroup.add(
        new CreatePDFDocumentUserAction(section.getUIContext(), section.getMediaDocumentSourceProvider(), CreatePDFDocumentConfig.createPrint24()).createToolbarButton(), 0);
    // Back and forward walk the navigation history stored under navigationHistoryKey.
    toolBarGroup.add(navigationManager.createBackNavigateUserAction(section.getUIContext(), navigationHistoryKey, false).createToolbarButton(), 1);
    toolBarGroup.add(navigationManager.createNextNavigateUserAction(section.getUIContext(), navigationHistoryKey, false).createToolbarButton(), 2);

    // Only the view model's root topic is checked for changes, not its children.
    HelpTopic topic = (HelpTopic) section.getExplorer().getViewModel().getRoot();
    if (topic.hasObservableChanges()) {
      toolBarGroup.add(new HelpTopicObserveContentChangesReportAction(section.getUIContext(), topic).createHyperLink());
    }

  }
}
