/*
 * Builds an embedded tabbed pane for a fixed, ordered list of DPSectionTabs and keeps the pane's
 * model in step with each tab's show flag. The tabs list holds every tab, shown or hidden, and its
 * order ranks tabs in the model, while the model holds only the shown ones. Tabs call back into
 * this manager through setShow, setTitle and updateTab. The lifecycle calls (activate, deactivate,
 * initUI, initDPSection) go to every tab in list order, hidden ones included.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.tabbedpane.DefaultLNTabbedPaneModel;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPane;
import com.calnolio.lisa.widgets.tabbedpane.LNTabbedPaneModelListener;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTabbedPane;

import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

public final class DPSectionTabManager {

    private final DefaultLNTabbedPaneModel tabModel = new DefaultLNTabbedPaneModel();
    private final LNTabbedPane tabbedPane;
    private final List<DPSectionTab> tabs = new ArrayList<>();
    /**
     * Last value passed to setUsable; a tab that is shown again later receives this value.
     */
    private boolean usable;

    public DPSectionTabManager( DPSectionTab firstTab, DPSectionTab...  otherTabs ) {

        this.tabbedPane = LNTabbedPane.createEmbedded(this.tabModel, JTabbedPane.TOP);

        // The method reference is bound to the tabs field itself, so the tabs added below are
        // ranked too; a tab's rank is its position in that list, which lets a hidden tab return to
        // its old place when shown again.
        this.tabModel.setTabComparator(Comparator.comparingInt(tabs::indexOf));
        
        this.tabs.add(firstTab);
        this.tabs.addAll(Arrays.asList(otherTabs));
        
        addAllTabs();
    }

    public DPSectionTabManager( @NotNull List<@NotNull DPSectionTab> tabs ) {
        // Checked only when assertions are enabled.
        assert !tabs.isEmpty();

        this.tabbedPane = LNTabbedPane.createEmbedded(this.tabModel, JTabbedPane.TOP);

        // The explicit this.tabs picks the field over the parameter of the same name; the
        // parameter's tabs are copied into the field on the next line.
        this.tabModel.setTabComparator(Comparator.comparingInt(this.tabs::indexOf));

        this.tabs.addAll(tabs);

        addAllTabs();
    }

    public void activate() {
        for( DPSectionTab dpSectionTab : tabs ) {
            dpSectionTab.activate();
        }
    }

    public void deactivate() {
        for( DPSectionTab dpSectionTab : tabs ) {
            dpSectionTab.deactivate();
        }
    }

    public void initUI() {
        for( DPSectionTab dpSectionTab : tabs ) {
            dpSectionTab.setUpUI();
        }
    }

    public void initDPSection( DPSection dpSection ) {
        for( DPSectionTab dpSectionTab : tabs ) {
            dpSectionTab.initDPSection(dpSection);
        }
    }



//  ##################################################
//  #           START OF PUBLIC METHODS              #
//  ##################################################

    public LNPanel getUIComponent() {
        return this.tabbedPane;
    }

    public DPSectionTab getSelectedTab() {
        return (DPSectionTab) this.tabModel.getCurrentTab();
    }

    public void setSelectedTab( DPSectionTab tab ) {
        this.tabModel.setCurrentTab(tab);
    }

    /**
     * The index refers to the full tabs list, hidden tabs included; with three tabs, index 3
     * throws with the message "tabs.size: 3 tabIndex: 3".
     */
    public void setSelectedTab( int tabIndex ) {
        if( tabIndex < this.tabs.size() && tabIndex >= 0 ) {
            this.tabModel.setCurrentTab(this.tabs.get(tabIndex));
        }
        else {
            throw new IndexOutOfBoundsException("tabs.size: " + this.tabs.size() + " tabIndex: " + tabIndex);
        }
    }

    /**
     * Taken from the model, which holds only shown tabs, so once a tab is hidden it can differ
     * from the list index that setSelectedTab(int) accepts.
     */
    public int getCurrentTabIndex() {
        return this.tabModel.getCurrentTabIndex();
    }

    public void setUsable( boolean usable ) {
        this.usable = usable;
        LNSwingUtilities.updateUsability(tabbedPane, null, usable);
    }

    public final void addLNTabbedPaneModelListener( LNTabbedPaneModelListener listener ) {
        tabModel.addLNTabbedPaneModelListener(listener);
    }

    public final void removeLNTabbedPaneModelListener( LNTabbedPaneModelListener listener ) {
        tabModel.removeLNTabbedPaneModelListener(listener);
    }

    public List<DPSectionTab> getTabs() {
        return Collections.unmodifiableList(tabs);
    }


//  ##################################################
//  #               START OF PACKAGE SCOPE           #
//  ##################################################

    void updateTabProperties( DPSectionTab tab ) {
        // -1 means the tab is hidden and is left alone; addTab reads its title and symbol again
        // when it is shown.
        int index = this.tabModel.indexOf(tab);
        if( index != -1 )
            this.tabModel.setPropertiesAt(index, tab.getTitle(), tab.getSymbol(), Text.safeValueOf(tab.getToolTipText()));
    }

    void updateTabVisibility( DPSectionTab tab ) {

        // Reached from DPSectionTab.setShow after the flag changed; the indexOf checks make this a
        // no-op when the model already matches the flag.
        if( tab.isShow() && this.tabModel.indexOf(tab) == -1 ) {
            addTab(tab);
            tab.setUsable(usable);
        }

        else if( !tab.isShow() && this.tabModel.indexOf(tab) != -1 ) {
            removeTab(tab);
            // A hidden tab is made unusable; if it is shown again it gets the manager's current
            // usability.
            tab.setUsable(false);
        }
    }


//  ##################################################
//  #                START OF PRIVATE METHODS        #
//  ##################################################

    private void addTab( DPSectionTab tab ) {
        // The manager must be set before setShow, which calls back into it. Because the tab is
        // already in the model by then, the resulting updateTabVisibility changes nothing, and a
        // tab whose flag is already true returns from setShow at once.
        tab.setTabManager(this);
        this.tabModel.addTab(tab, tab.getTitle(), tab.getSymbol());
        tab.setShow(true);
    }

    private void removeTab( DPSectionTab tab ) {
        this.tabModel.removeTab(tab);
    }

    private void addAllTabs() {
        for( DPSectionTab tab : this.tabs ) {
            addTab(tab);
        }
    }
}
