/*
 * Supplies the context-menu actions for help topics in the help section's tree table. Single
 * clicks are never interactable and user interaction events are ignored. For a selected HelpTopic,
 * fillUserActionList adds up to three groups, each after a separator: PDF actions for a
 * recursively printable topic with children, a content-change report action for every topic, and a
 * copy-as-link action when the topic allows it. CopyLinkAction puts a hyperlink onto the
 * clipboard, using the topic's name as the text and its navigation point's internal URL as the
 * target.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.context.ExplorerContext;
import com.calnolio.lisa.doc.pdf.action.PDFUserActionList;
import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.clipboard.ClipboardContent;
import com.calnolio.lisa.util.clipboard.HyperlinkClipboardContent;
import com.calnolio.lisa.widgets.treetable.AbstractUserInteractionController;
import com.calnolio.lisa.widgets.treetable.LNTreeTableCell;
import com.calnolio.lisa.widgets.treetable.LNTreeTableContext;
import com.calnolio.lisa.widgets.treetable.LNTreeTableUserInteractionEvent;

import java.awt.event.ActionEvent;
import java.util.Collections;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.Nullable;

public class HelpSectionPopupController extends AbstractUserInteractionController<AbstractUserInteractionController.DefaultSelection> {

  /**
   * Holds the ExplorerContext from the constructor. It is used for every created action and is
   * returned by getUIContext.
   */
  private final UIContext uiContext;

  @Override
  public boolean isSingleClickInteractable(LNTreeTableCell cell) {
    // Returning false means a single click on a cell never triggers an interaction, so the menu is
    // the only way to reach these actions.
    return false;
  }

  @Override
  public void userInteracted(LNTreeTableUserInteractionEvent e) {
    //intentionally left empty.
  }

  public HelpSectionPopupController(ExplorerContext context) {
    this.uiContext = context;
  }

  @Override
  protected @Nullable DefaultSelection createUserActionSelection(LNTreeTableContext context) {
    // The selection wraps the table context; fillUserActionList reads the current object from it.
    return new DefaultSelection(context);
  }

  @Override
  protected void fillUserActionList(UserActionList userActionList, LNTreeTableContext context, DefaultSelection selection) {

    Object object = selection.getCurrentObject();
    // Any other selected object, including null, gets no actions at all.
    if (object instanceof HelpTopic) {
      HelpTopic topic = ((HelpTopic) object);
      // Leaf topics get no PDF group even when printable, since a recursive print needs children.
      if (topic.isRecursivePrintable() && topic.getChildCount() > 0) {
        userActionList.addSeparator();
        // The book source covers the topic and is bound to the current UI locale, which is
        // resolved from its language tag.
        userActionList.addAll(new PDFUserActionList.PDFUserActionListBuilder(uiContext).setMediaDocumentSources(new HelpMediaDocumentSourceBook(topic, UILocale.getUILocale(UILocaleManager.getUILocale().getLanguageTag()))).build());
      }

      userActionList.addSeparator();
      // Unlike the toolbar, this adds the report action without checking hasObservableChanges.
      userActionList.add(new HelpTopicObserveContentChangesReportAction(uiContext, topic));

      if (topic.isCopyAsHyperlinkAvailable()) {
        userActionList.addSeparator();
        userActionList.add(new CopyLinkAction(topic));
      }
    }
  }

  @Override
  protected UIContext getUIContext() {
    return uiContext;
  }

  private class CopyLinkAction extends AbstractUserAction {

    private HelpTopic topic;

    private CopyLinkAction(HelpTopic topic) {
      // The cascading symbol stacks the copy and reference icons.
      super(uiContext, (Data) UIText.DE("Als Link kopieren"), Symbol.createCascadingSymbol(new Symbol[] { Symbol.COPY_16, Symbol.REFERENCE_16 }));
      this.topic = topic;
    }

    @Override
    protected void execute(ActionEvent e) {
      HelpTopicNavigationPoint helpTopicNavigationPoint = new HelpTopicNavigationPoint(topic);
      // The link text is the topic name and the target is its internal navigation URL.
      new HyperlinkClipboardContent(Collections.singletonList(new HyperlinkClipboardContent.Hyperlink(topic.getName().stringValue(), helpTopicNavigationPoint.getInternalURL().toString())), ClipboardContent.TYPE_COPYHYPERLINK).toClipboard();
    }
  }
}
