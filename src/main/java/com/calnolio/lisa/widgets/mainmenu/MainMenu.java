/*
 * Builds the main menu view as a split pane with the menu tree navigator on top and a description
 * panel below. The navigator sends roll-over and selection events both to the description panel
 * and to the context, and it shows or hides the lower part through a split-pane callback. The
 * divider position starts from the app frame view configuration, and each move is written back to
 * it. Focus requests and loading or storing view properties are handed to the navigator.
 */
package com.calnolio.lisa.widgets.mainmenu;

import com.calnolio.lisa.application.viewconfig.AppFrameViewConfig;
import com.calnolio.lisa.doc.AbstractMediaDocumentSource;
import com.calnolio.lisa.doc.editor.HTMLEditor;
import com.calnolio.lisa.doc.editor.ReadOnlyHTMLEditorConfig;
import com.calnolio.lisa.doc.html.MediaDocument;
import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.FormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FormGap;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.VerticalFormFlowLayout;
import com.calnolio.lisa.widgets.menutree.MenuNode;
import com.calnolio.lisa.widgets.menutree.MenuTreeListener;
import com.calnolio.lisa.widgets.scroll.LNScrollPane;
import com.calnolio.lisa.widgets.splitpane.TopDownSplitPane;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import ln.base_data.text.Text;

/**
 * UI component for navigating through the tree of workspaces.
 */
class MainMenu extends LNPanel {

    private final MainMenuTreePanel navigator;

    MainMenu(MainMenuContext context) {
        final MenuDescriptionPanel descriptionPanel = new MenuDescriptionPanel(context);

        LNPanel panel = new LNPanel();
        // A no-gap layout in which the description panel fills cell (0,0), so it takes all the
        // space of the lower part.
        FormLayout layout = FormLayout.createNoGap(panel);
        layout.add(0, 0, descriptionPanel, FormLayout.BOTH_FILL);
        layout.addRowToFillIfSpaceAvailable(0);
        layout.addColumnToFillIfSpaceAvailable(0);
        final TopDownSplitPane splitPane = new TopDownSplitPane();

        // The method reference acts as the callback that lets the navigator show or hide the
        // description part.
        navigator = new MainMenuTreePanel(context, splitPane::setBottomComponentVisible);
        navigator.addMenuTreeListener(descriptionPanel);
        // The context is itself a MenuTreeListener, so it receives the same events as the
        // description panel.
        navigator.addMenuTreeListener(context);

        LNPanel topPanel = new LNPanel();
        VerticalFormFlowLayout topLayout = VerticalFormFlowLayout.createEmbeddedDefault(topPanel);

        splitPane.setTopComponent(navigator);
        splitPane.setBottomComponent(panel);
        splitPane.setResizePrimaryComponentFirst(true);
        // The initial divider position comes from the view configuration, and the listener below
        // keeps the configuration up to date.
        splitPane.setVerticalDividerLocation(context.getUIContainer().getAppFrameViewConfig().getNavigatorDetailDividerLocation());
        splitPane.getPropertyChangeFacade().addPropertyChangeListener("dividerLocation",  new DividerLocationListener(context.getUIContainer().getAppFrameViewConfig()));

        topLayout.addFillableRow(splitPane);

        // Gives the description part a minimum height of 100.
        panel.setMinimumSize(new Dimension(0,100));

        // The outer layout makes topPanel fill this component in both directions.
        FormLayout layout2 = FormLayout.createEmbeddedDefault(this);
        layout2.add(0, 0, topPanel, FormLayout.BOTH_FILL);
        layout2.addColumnToFillIfSpaceAvailable(topPanel);
        layout2.addRowToFillIfSpaceAvailable(topPanel);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void requestFocus() {
        // Fokus auf den Navigator weitergeben. Damit kann die Tastatursteuerung des
        // Navigators direkt genutzt werden:
        navigator.requestFocus();
    }

    public void storePropertiesInViewConfiguration() {
        this.navigator.storePropertiesToViewConfiguration();
    }

    public void loadPropertiesFromViewConfiguration() {
        this.navigator.loadPropertiesFromViewConfiguration();
    }

    /**
     * Panel, welches eine Beschreibung für einen MenuNode darstellt.
     */
    private static class MenuDescriptionPanel extends FormPanel implements MenuTreeListener {

        /**
         * Kept so that a roll-over can swap the document the read-only editor shows.
         */
        private final AbstractMediaDocumentSource documentSource;
        private final LNLabel titleLabel = LNLabel.createCaption(Text.NIL);

        private MenuDescriptionPanel(MainMenuContext context) {
            // The panel is titled with the menu root's original name.
            super(context.getMenuRoot().getOriginalName(), false);

            documentSource = context.createMediaDocumentSource();
            HTMLEditor htmlEditor = new HTMLEditor(context.getUIContainer().getUIContext(), documentSource, new ReadOnlyHTMLEditorConfig());
            setUsable(false);
            setBorder(BorderFactory.getDefaultBorderFactory().createLineBorder(LookAndFeel.MAIN_MENU_BORDER_COLOR));
            LNScrollPane scrollPane = LNScrollPane.create();
            scrollPane.setViewportView(htmlEditor);
            titleLabel.setFont(LookAndFeel.FONT_TITLED_BORDER);
            titleLabel.setForeground(LookAndFeel.COLOR_BACKGROUND_BLUE);
            VerticalFormFlowLayout layout = VerticalFormFlowLayout.createDefault(this);
            layout.addRow(titleLabel);
            layout.addFillableRow(scrollPane);
            layout.setVerticalGapBefore(scrollPane, FormGap.DEFAULT_GAP);
        }

        @Override
        public void menuNodeSelected(MenuNode node_) {
            // nichts zu tun
        }

        @Override
        public void menuNodeRollOver(MenuNode node_) {
            // A null node or a node without a description clears both the title and the document.
            if (node_ == null || node_.getDescription() == null) {
                titleLabel.setText(Text.NIL);
                documentSource.setMediaDocument(new MediaDocument());
            } else {
                // The caption shows the node's original name, and its description becomes the
                // displayed document.
                titleLabel.setText(node_.getOriginalName());
                documentSource.setMediaDocument(node_.getDescription());
            }
        }
    }

    private static class DividerLocationListener implements PropertyChangeListener {

        AppFrameViewConfig viewConfig;

        public DividerLocationListener(AppFrameViewConfig viewConfig) {
            this.viewConfig = viewConfig;
        }

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            // Property names other than dividerLocation are ignored.
            if (evt.getPropertyName().equals("dividerLocation")) {
                // The new value must be an Integer, because it is cast and handed to the
                // configuration.
                viewConfig.setNavigatorDetailDividerLocation((Integer) evt.getNewValue());
            }
        }
    }

    /**
     * Having a single method, it can be implemented by a lambda or method reference that takes a
     * boolean.
     */
    public interface DetailVisibilityChangeCallBack {
        void visibilityChanged(boolean visible);
    }

}
