/*
 * Gathers everything the main menu needs from its host: the UI container, the menu root, frame
 * title and symbol, help, a media document source, an optional workspace navigator and a builder
 * for extra user actions per menu node. It extends MenuTreeListener, so the menu tree also reports
 * node selection and roll-over to it. Listeners registered here receive menuRootChanged when
 * fireMenuRootChanged is called.
 */
package com.calnolio.lisa.widgets.mainmenu;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.doc.AbstractMediaDocumentSource;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.combobox.SelectionField;
import com.calnolio.lisa.widgets.menutree.MenuNode;
import com.calnolio.lisa.widgets.menutree.MenuTreeListener;

import ln.base_data.Data;
import ln.base_data.other.Symbol;
import ln.base_data.time.point.UTC;

import org.jetbrains.annotations.NotNull;

public interface MainMenuContext extends MenuTreeListener {

  public UIContainer getUIContainer();

  public MenuNode getMenuRoot();

  public Symbol getSectionSymbol();

  @NotNull public Data getApplicationFrameTitle();

  /**
   * @return the date and time of the last successful user login.
   */
  public UTC getLastLoginTime();

  public HelpID getHelpID();

  @NotNull public Data getNoSectionsText();

  public SelectionField getWorkspaceNavigator();

  /**
   * A factory method, and AbstractMainMenuContext returns a new source on each call.
   */
  public AbstractMediaDocumentSource createMediaDocumentSource();

  public void fireMenuRootChanged();

  public void addMainMenuContextListener(Listener listener_);

  public void removeMainMenuContextListener(Listener listener_);
  
  public AdditionalUserActionBuilder getAdditionalUserActionBuilder();

  public interface Listener {

    public void menuRootChanged();

  }

  /**
   * Has a single method, so AbstractMainMenuContext supplies it as a lambda.
   */
  public interface AdditionalUserActionBuilder {

    /**
     * Fills the UserActionList for the given UIContext.
     * 
     * @return the filled UserActionList or an empty
     *         UserActionList if not have any UserActions.
     */
    public UserActionList createAdditionalUserActions(UIContext uiContext_, MenuNode menuNode_);

  }

}
