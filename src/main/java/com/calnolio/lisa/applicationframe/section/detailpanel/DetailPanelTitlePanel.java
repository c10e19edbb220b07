/*
 * Shows a title label with a right-aligned row of title components above a one-pixel bottom line.
 * Components are kept in a set ordered by DetailPanelTitleComponent.COMPARATOR, so they always
 * appear in SORTKEYLIST order. Callers fill the set with clearAndFillWithDefaultTitleComponents or
 * collectCurrentSectionPanelTitleComponents, then call updateTitlePanel to rebuild the row. The
 * activate, deactivate, refresh and usability calls go to every component in the set. When a
 * PanelStateController is given, its editing state is passed to the components on every state
 * change it reports.
 */
package com.calnolio.lisa.applicationframe.section.detailpanel;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.InnerFormPanel;
import com.calnolio.lisa.widgets.LNLabel;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.layout.FormLayout;
import com.calnolio.lisa.widgets.layout.HorizontalFormFlowLayout;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * A panel, which shows a title and {@link DetailPanelTitleComponent}s.
 */
public class DetailPanelTitlePanel extends LNPanel {

    /**
     * The comparator ranks only by sort key, so two components with the same key count as equal
     * and only the first one added is kept. A key missing from SORTKEYLIST makes add throw
     * IllegalStateException.
     */
    private final Set<DetailPanelTitleComponent> titleComponents = new TreeSet<>(DetailPanelTitleComponent.COMPARATOR);
    private final LNLabel titleLabel = new LNLabel();
    private final InnerFormPanel componentsPanel = new InnerFormPanel();
    /**
     * Stays null with the no-argument constructor. collectCurrentSectionPanelTitleComponents and
     * updateTitleComponentsUsablility() dereference it, so they need the other constructor.
     */
    private PanelStateController panelStateController;

    private boolean showTitle = true;

    /**
     * Creates a <code>DetailPanelTitlePanel</code> without a {@link PanelStateController}
     */
    public DetailPanelTitlePanel() {

        this.titleLabel.setFont(LookAndFeel.FONT_WORK_SPACE_TITLE);
        this.titleLabel.setForeground(LookAndFeel.DETAIL_PANEL_TITLE_PANE_FOREGROUND);

        initLayout();
    }

    public DetailPanelTitlePanel( PanelStateController panelStateController ) {

        this.titleLabel.setFont(LookAndFeel.FONT_WORK_SPACE_TITLE);
        this.titleLabel.setForeground(LookAndFeel.DETAIL_PANEL_TITLE_PANE_FOREGROUND);

        this.panelStateController = panelStateController;


        // Every state change sends the controller's current editing flag to all components in the
        // set at that moment.
        this.panelStateController.addStateListener(
                evt -> updateTitleComponentsUsablility()
        );

        this.setBackground(LookAndFeel.COLOR_APPLICATION_BACKGROUND_BLUE);

        initLayout();
    }

    public void clearAndFillWithDefaultTitleComponents( DetailPanelTitleComponent first,
            DetailPanelTitleComponent... others ) {

        // Clearing here makes this the reset point; collectCurrentSectionPanelTitleComponents only
        // adds to the set and never removes.
        this.titleComponents.clear();
        this.titleComponents.add(first);

        for( DetailPanelTitleComponent detailPanelTitleComponent : others ) {
            this.titleComponents.add(detailPanelTitleComponent);
        }
    }

    public void activateDetailPanelComponentSet() {
        for( DetailPanelTitleComponent titleComponent : this.titleComponents ) {
            titleComponent.activate();
        }
    }

    public void deactivateDetailPanelComponentSet() {
        for( DetailPanelTitleComponent titleComponent : this.titleComponents ) {
            titleComponent.deactivate();
        }
    }

    public void refreshTitleComponents() {
        for( DetailPanelTitleComponent titleComponent : this.titleComponents ) {
            titleComponent.refresh();
        }
    }


    /**
     * Adds all {@link DetailPanelTitleComponent}s of all {@link DPSection}s of <code>sections</code> to
     * <code>titleComponents</code>.
     * First, the titleComponents created by the panelStateController are added, then those of the sections.
     */
    public void collectCurrentSectionPanelTitleComponents( List<DPSection> sections ) {
        // Controller components go in first, so a section component with the same sort key as one
        // of them is dropped by the set.
        this.titleComponents.addAll(Arrays.asList(this.panelStateController.getTitleComponents()));

        for( DPSection section : sections ) {
            DetailPanelTitleComponent[] titleComponents = section.getTitleComponents();
            // A section may return null or an empty array to offer no components.
            if( titleComponents != null && titleComponents.length != 0 ) {
                this.titleComponents.addAll(Arrays.asList(titleComponents));
            }
        }
    }

    /**
     * Passes the editing state to all title components.
     *
     * @param editing
     */
    public void updateTitleComponentsUsablility( boolean editing ) {
        for( DetailPanelTitleComponent titleComponent : this.titleComponents ) {
            titleComponent.usabilityChanged(editing);
        }
    }

    public void updateTitlePanel( List<DPSection> dpSectionList ) {

        this.componentsPanel.removeAll();
        // A fresh layout is built on the emptied panel, and columns are added in set order, that
        // is, in SORTKEYLIST order.
        HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createForToolBarButtons(this.componentsPanel);

        for( DetailPanelTitleComponent titleComponent : this.titleComponents ) {
            layout.addColumn(titleComponent.getJComponent());
        }

        // The bar shows only if at least one section asks for it and setShowTitle has not turned
        // it off; an empty section list hides it.
        boolean show = false;
        for( DPSection dpSection : dpSectionList ) {
            if( dpSection.showTitleBar() ) {
                show = true;
                break;
            }
        }
        this.setVisible(show && this.showTitle);
    }

    public void updateTitlePanel( boolean show ) {
        this.componentsPanel.removeAll();
        HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createForToolBarButtons(this.componentsPanel);

        for( DetailPanelTitleComponent titleComponent : this.titleComponents ) {
            layout.addColumn(titleComponent.getJComponent());
        }

        // Unlike the list overload, this ignores the showTitle flag.
        this.setVisible(show);
    }

    public void setTitle( @NotNull Data title ){
        if(title.isNIL()) {
            // NIL is shown as a single space instead.
            this.titleLabel.setText(Text.valueOf(" "));
        } else {
            this.titleLabel.setText(title);
        }
    }

    public PanelStateController getPanelStateController() {
        return this.panelStateController;
    }

    public void updateTitleComponentsUsablility() {
        this.updateTitleComponentsUsablility(this.panelStateController.isEditing());
    }

    public void setShowTitle( boolean showTitle ) {
        // Takes effect only at the next updateTitlePanel(List) call.
        this.showTitle = showTitle;
    }

    private void initLayout() {
        // Sets up the components panel for toolbar buttons until updateTitlePanel builds a new
        // layout for it.
        HorizontalFormFlowLayout.createForToolBarButtons(componentsPanel);
        // Matte widths are top, left, bottom, right = 0, 0, 1, 0, so only the bottom edge gets a
        // line.
        this.setBorder(
                BorderFactory.getDefaultBorderFactory()
                        .createMatteBorder(0, 0, 1, 0, LookAndFeel.DETAIL_PANEL_TITLE_PANE_BORDER_COLOR));

        HorizontalFormFlowLayout layout = HorizontalFormFlowLayout.createEmbeddedDefault(this);

        this.titleLabel.setBorder(BorderFactory.getDefaultBorderFactory().createEmptyBorder(0, 0, 1, 0));
        // The title label takes the spare width and may be shrunk, while the components panel
        // keeps to the east edge.
        layout.addFillableColumn(titleLabel, FormLayout.HORIZONTAL_FILL);
        layout.addColumn(componentsPanel, FormLayout.EAST);
        layout.setCrunchableColumn(titleLabel, 10);

        this.setTitle(Text.NIL);
    }
}
