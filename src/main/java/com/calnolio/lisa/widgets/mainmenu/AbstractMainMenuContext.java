/*
 * Base MainMenuContext that supplies fixed defaults: a help ID, a German no-sections message, a
 * SimpleMediaDocumentSource, an empty list of additional actions and no workspace navigator. It
 * keeps the UIContainer it is given and a listener list that fireMenuRootChanged notifies in the
 * order of registration. Subclasses still provide the menu root and the other interface methods
 * not implemented here.
 */
package com.calnolio.lisa.widgets.mainmenu;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.doc.AbstractMediaDocumentSource;
import com.calnolio.lisa.doc.SimpleMediaDocumentSource;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.combobox.SelectionField;

import java.util.ArrayList;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.i18n.UITextBlock;

/**
 * A simple MainMenuContext implementation which is
 * <ul>
 * <li>using SimpleMediaDocumentSource</li>
 * <li>returning constant text if there are no sections for this user</li>
 * <li>without additional user actions</li>
 * <li>without any workspace navigator</li>
 * <li>listener functionality</li>
 * </ul>
 * 
 */
public abstract class AbstractMainMenuContext implements MainMenuContext {

  /**
   * Null while no listener is registered. It is created on the first add and set back to null once
   * the last listener is removed.
   */
  private List<Listener> listeners;
  private final UIContainer uiContainer;

  public AbstractMainMenuContext(UIContainer uiContainer_) {
    super();
    this.uiContainer = uiContainer_;
  }

  @Override
  public void addMainMenuContextListener(Listener listener_) {
    if (this.listeners == null) {
      this.listeners = new ArrayList<>();
    }
    this.listeners.add(listener_);
  }

  @Override
  public void removeMainMenuContextListener(Listener listener_) {
    // Requires that a listener was added earlier, because listeners is null otherwise.
    this.listeners.remove(listener_);
    if (this.listeners.isEmpty()) {
      this.listeners = null;
    }
  }
  
  @Override
  public UIContainer getUIContainer() {
    return this.uiContainer;
  }
  
  @Override
  public HelpID getHelpID() {
    return HelpID.create("howtouse.mainmenu");
  }
  
  @Override
  public Data getNoSectionsText() {
    return UITextBlock.DE("Es sind keine Arbeitsbereiche f\u00fcr Sie freigegeben worden.\nBitte wenden Sie sich an Ihren Systemadministrator und lassen die f\u00fcr Sie vergebenen Zugriffsrechte \u00fcberpr\u00fcfen.");
  }

  @Override
  public AbstractMediaDocumentSource createMediaDocumentSource() {
    // A new source on each call, so every caller gets its own instance.
    return new SimpleMediaDocumentSource();
  }

  @Override
  public void fireMenuRootChanged() {
    // With no listeners registered there is nothing to notify.
    if (this.listeners == null) {
      return;
    }
    for (Listener listener: listeners) {
      listener.menuRootChanged();
    }
  }
  
  @Override
  public AdditionalUserActionBuilder getAdditionalUserActionBuilder() {
    // The builder ignores both the UI context and the node.
    return (uiContext,node) -> UserActionList.EMPTY_USER_ACTION_LIST;
  }
  
  @Override
  public SelectionField getWorkspaceNavigator() {
    // Null means the main menu shows no workspace navigator.
    return null;
  }

}
