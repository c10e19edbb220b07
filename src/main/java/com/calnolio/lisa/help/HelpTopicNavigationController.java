/*
 * Connects the help section's topic explorer to the application's navigation manager. navigateTo
 * selects the target topic in the explorer tree, copies its highlight string onto the tree node,
 * and refreshes the detail panel. It then tells the observer whether the selection took.
 * Navigation points are built from HelpTopic objects, either given directly or taken from the
 * explorer's current node. Success notifications are merged through the navigationPending flag
 * into one later call on the event dispatch thread.
 */
package com.calnolio.lisa.help;

import com.calnolio.lisa.applicationframe.UIContainer;
import com.calnolio.lisa.applicationframe.navigation.AbstractNavigationController;
import com.calnolio.lisa.applicationframe.navigation.InternalNavigationPoint;
import com.calnolio.lisa.applicationframe.navigation.NavigationException;
import com.calnolio.lisa.applicationframe.navigation.NavigationObserver;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import javax.swing.tree.TreePath;

import ln.base_data.Data;
import ln.base_data.text.Text;
import ln.base_util.EqualsAndHashCodeUtil;

/**
 * The navigation controller of the help tool section.
 */
class HelpTopicNavigationController extends AbstractNavigationController {

    private HelpSection helpSection;
    private UIContainer container;
    /**
     * True when no navigation notification is queued. Cleared while one waits on the event
     * dispatch thread.
     */
    private boolean navigationPending = true;


    /**
     * Creates a new navigation controller instance holding the reference to
     * the specified section.
     */
    HelpTopicNavigationController(HelpSection helpSection, UIContainer container) {
        super(helpSection);
        this.helpSection = helpSection;
        this.container = container;
    }


    @Override
    public void navigateTo(InternalNavigationPoint point, NavigationObserver observer) {
        // Only HelpTopicNavigationPoint instances are accepted; any other point type fails this
        // cast.
        HelpTopicNavigationPoint navigationPoint = (HelpTopicNavigationPoint) point;
        HelpTopic topic = navigationPoint.getHelpTopic();

        // Null when the topic is not in the explorer's tree, which leads to the invalid branch
        // below.
        TreePath treePath = helpSection.getExplorer().getTreePath(topic);

        if (treePath != null) {

            helpSection.getExplorer().requestFocus();

            helpSection.getExplorer().setCurrentExplorerNode(treePath, 0);
            ((HelpTopic) treePath.getLastPathComponent()).setHighlightString(topic.getHighlightString());
            helpSection.getDetailPanel().explorerNodeChanged();

            // Compares the explorer's current node with the target after selection. A mismatch is
            // reported as an aborted navigation instead of a success.
            if (EqualsAndHashCodeUtil.equals(helpSection.getExplorer().getCurrentExplorerNode(), treePath.getLastPathComponent())) {
                fireNavigationPerformed();
                observer.navigationSucceeded();
            } else {
                observer.navigationExceptionOccurred(NavigationException.aborted(navigationPoint));
            }
        } else {
            // The message carries the topic's OID, name and help ID.
            observer.navigationExceptionOccurred(NavigationException.invalid(navigationPoint,
                Text.safeValueOf("not found: oid=" + topic.getOID() + ", name=" + topic.getName().stringValue()
                    + ", helpID=" + topic.getHelpID().getID())));
        }
    }


    @Override
    public InternalNavigationPoint getNavigationPoint(Object context) {
        if (context instanceof HelpTopic) {
            return new HelpTopicNavigationPoint((HelpTopic) context);
        } else {
            return null;
        }
    }


    @Override
    public InternalNavigationPoint getCurrentNavigationPoint() {
        // Null when the explorer has no current node.
        HelpTopic explorerNode = (HelpTopic) helpSection.getExplorer().getCurrentExplorerNode();
        if (explorerNode == null) {
            return null;
        } else {
            return new HelpTopicNavigationPoint(explorerNode);
        }
    }


    /**
     * Informs the navigation manager about the successful selection of a new
     * navigation point by this controller.
     * <p/>
     * The notification is sent later on the event dispatch thread; further calls
     * before it has been sent do not queue another notification.
     */
    @Override
    public void fireNavigationPerformed() {
        // If navigation runs twice before the queued task executes, only one notification goes
        // out. It reports the point that is current when the task runs, so it reflects the second
        // navigation. The flag is reset first inside the task, so a navigation triggered by the
        // manager can queue a new notification.
        if (navigationPending) {
            navigationPending = false;

            LNSwingUtilities.invokeLater(() -> {
                navigationPending = true;
                container.getNavigationManager().navigationPerformed(getCurrentNavigationPoint());
            });
        }
    }
}
