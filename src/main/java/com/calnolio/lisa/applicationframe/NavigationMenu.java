package com.calnolio.lisa.applicationframe;

import com.calnolio.lisa.qftest.QFTestUtil;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;
import com.calnolio.lisa.widgets.mainmenu.WorkspaceNavigationPanel;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Dimension;

/**
 * A {@link NavigationMenu} displays a main menu after login.
 */
public class NavigationMenu extends LNPanel {

    /**
     * Panel containing the actual content.
     */
    private final LNPanel contentPanel;

    /**
     * Null until the first login. Focus requests fall back to the panel itself while it is null.
     */
    private WorkspaceNavigationPanel navigationPanel = null;

    /**
     * Constructs a new navigation menu component.
     */
    public NavigationMenu() {
        super();

        contentPanel = new LNPanel();
        contentPanel.setBackground(Color.WHITE);

        initLayout();
    }

    @Override
    public void requestFocus() {
        if (navigationPanel != null) {
            navigationPanel.requestFocus();
        } else {
            super.requestFocus();
        }
    }

    /**
     * Initializes the panel layout.
     */
    private void initLayout() {

        // A zero minimum height and 20 pixels of width let surrounding layouts shrink the menu
        // almost completely.
        setMinimumSize(new Dimension(20, 0));

        HorizontalFormFlowLayout.createEmbeddedDefault(this).addFillableColumn(contentPanel,
                                                                               HorizontalFormFlowLayout.BOTH_FILL);
    }

    /**
     * Shows the given main menu after login.
     * 
     * @param panel
     *          contains the main menu to show
     */
    protected void performLogin(WorkspaceNavigationPanel panel) {
        // Any previous menu is cleared first, so repeated logins never stack panels.
        contentPanel.removeAll();

        this.navigationPanel = panel;
        
        HorizontalFormFlowLayout.createEmbeddedDefault(contentPanel).addFillableColumn(panel.getPanel(),
                                                                                       HorizontalFormFlowLayout.BOTH_FILL);

        // The content panel is validated and repainted because its children changed after it was
        // already displayed.
        LNSwingUtilities.validateAndRepaint(contentPanel);
        
        QFTestUtil.setNames(this, "NavigationMenu");
    }

    /**
     * Removes the currently visible main menu once the user has logged off.
     */
    protected void performLogOff() {
        // Only the components are removed. The navigationPanel field keeps its reference, so
        // requestFocus still goes to the old panel.
        contentPanel.removeAll();
    }

}
