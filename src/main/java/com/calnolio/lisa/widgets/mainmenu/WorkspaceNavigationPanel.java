/*
 * Wraps a MainMenu built from a MainMenuContext as a Section under the fixed key main_menu. Most
 * Section hooks are no-ops or return null or false: there is no dimension grid, navigation
 * controller, help ID, edit menu, mnemonic or printing, and the section cannot be removed. Focus
 * and the loading and storing of view properties are passed on to the MainMenu. Node lookups
 * search the context's current menu tree and fall back to UIController for sections that must keep
 * a node.
 */
package com.calnolio.lisa.widgets.mainmenu;

import com.calnolio.lisa.applicationframe.navigation.NavigationController;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.applicationframe.toolbar.DimensionGrid;
import com.calnolio.lisa.help.HelpID;
import com.calnolio.lisa.ui.DefaultUIContext;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.ui.UIController;
import com.calnolio.lisa.util.print.HeaderFooter;
import com.calnolio.lisa.util.print.PrintableComponent;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.menu.LNMenuController;
import com.calnolio.lisa.widgets.menutree.MenuNode;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.Enumeration;

import ln.base_data.Data;
import ln.base_data.i18n.UIName;
import ln.base_data.other.Symbol;
import ln.base_data.text.NameData;
import ln.base_util.Util;

import org.jetbrains.annotations.NotNull;

public class WorkspaceNavigationPanel extends LNPanel implements Section {
    /**
     * MainMenuTreePanel also uses this key for its section properties in the view config.
     */
    public static final String SECTION_KEY = "main_menu";
    private MainMenuContext context;
    private MainMenu mainMenu;

    public WorkspaceNavigationPanel(MainMenuContext context) {
        super(new BorderLayout());
        this.context = context;
        mainMenu = new MainMenu(this.context);
        add(mainMenu, BorderLayout.CENTER);
        setBackground(Color.white);
    }

    @Override
    public DimensionGrid getDimensionGrid() {
        return null;
    }

    @Override
    public NavigationController getNavigationController() {
        return null;
    }

    @Override
    public HelpID getHelpID() {
        return null;
    }

    @Override
    public boolean isRemovable() {
        return false;
    }

    @Override
    public UIContext getUIContext() {
        // Each call builds a new DefaultUIContext from the current window and the context's
        // container.
        return new DefaultUIContext(getXWindow(), context.getUIContainer());
    }

    @Override
    public void requestFocus() {
        mainMenu.requestFocus();
    }

    @Override
    public LNPanel getPanel() {
        return this;
    }

    @Override
    public LNMenuController getEditMenuController() {
        return null;
    }

    @Override
    @NotNull
    public NameData getSectionName() {
        return UIName.DE("Übersicht");
    }

    /**
     * Example: a key that is absent from the tree and not auto-removable yields a node from
     * UIController rather than null, so null comes back only for absent auto-removable keys.
     */
    public MenuNode getMenuNodeForSectionKey(String sectionKey) {
        // The tree is searched first; a found node is returned for any section.
        MenuNode node = findMenuNode(context.getMenuRoot(), sectionKey);

        // auto-removable sections may be returned as null
        if (node != null || UIController.getInstance().isAutoRemovableSection(sectionKey)) {
            return node;
        }

        // non-removable sections always get a node, so they are never dropped from the workspace
        return UIController.getInstance().createMenuNodeForNonRemovableSection(sectionKey);
    }

    public MenuNode getRootMenuNode() {
        return context.getMenuRoot();
    }

    /**
     * MainMenuTreePanel registers itself with the context and rebuilds its tree and prunes
     * favorites in menuRootChanged.
     */
    public void fireMenuRootChanged() {
        context.fireMenuRootChanged();
    }

    /**
     * Pre-order depth-first search: a node is checked before its children, and the first match in
     * child order is returned, so with duplicate keys the earliest one in that order wins. The
     * recursion depth equals the tree depth, and every child is cast to MenuNode.
     */
    private MenuNode findMenuNode(MenuNode node, String sectionKey) {
        if (Util.equals(node.getSectionKey(), sectionKey)) {
            return node;
        }

        Enumeration enumeration = node.children();
        while (enumeration.hasMoreElements()) {
            MenuNode currentNode = (MenuNode) enumeration.nextElement();
            MenuNode menuNode = findMenuNode(currentNode, sectionKey);
            if (menuNode != null) return menuNode;
        }

        return null;
    }

    @Override
    @NotNull
    public Data getApplicationFrameTitle() {
        return context.getApplicationFrameTitle();
    }

    // ### Section

    @Override
    public String getKey() {
        return SECTION_KEY;
    }

    @Override
    @NotNull
    public Symbol getSymbol() {
        return context.getSectionSymbol();
    }

    @Override
    public String getMnemonic() {
        return null;
    }

    /**
     * This section takes no action on refresh, selection or deselection.
     */
    @Override
    public void refresh() {
    }

    @Override
    public void selected() {
    }

    @Override
    public void deselected() {
    }

    @Override
    public void storePropertiesInViewConfiguration() {
        mainMenu.storePropertiesInViewConfiguration();
    }

    @Override
    public void loadPropertiesFromViewConfiguration() {
        mainMenu.loadPropertiesFromViewConfiguration();
    }

    @Override
    public PrintableComponent getPrintableComponent() {
        return null;
    }

    @Override
    public HeaderFooter getHeader() {
        return null;
    }

    @Override
    public boolean isPrintable() {
        return false;
    }
}
