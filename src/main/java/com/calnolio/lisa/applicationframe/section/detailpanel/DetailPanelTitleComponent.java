package com.calnolio.lisa.applicationframe.section.detailpanel;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JComponent;

/**
 * titleComponents will be collected by
 * {@link DetailPanelTitlePanel#collectCurrentSectionPanelTitleComponents(java.util.List)}, activated by
 * {@link DetailPanelTitlePanel#activateDetailPanelComponentSet()} and deactivated by
 * {@link DetailPanelTitlePanel#deactivateDetailPanelComponentSet()}.
 * 
 * @see DetailPanelTitlePanel
 * @see PanelStateController
 * 
 */
public interface DetailPanelTitleComponent {

    /**
     * Every sort key must appear in SORTKEYLIST, or COMPARATOR throws.
     */
    public static final String HELP_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY = "HelpDetailPanelTitleComponentSortKey";
    public static final String PRINT_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY = "PrintDetailPanelTitleComponentSortKey";
    public static final String NEW_FRAME_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY =
            "NewFrameDetailPanelTitleComponentSortKey";
    public static final String ENTER_EDIT_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY =
            "EnterEditDetailPanelTitleComponentSortKey";
    public static final String COMMIT_CHANGES_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY =
            "CommitChangesDetailPanelTitleComponentSortKey";
    public static final String ABORT_CHANGES_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY =
            "AbortChangesDetailPanelTitleComponentSortKey";
    public static final String CLOSE_DETAIL_PANEL_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY =
            "CloseDetailPanelDetailPanelTitleComponentSortKey";
    public static final String TASKABLE_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY =
            "TaskableDetailPanelTitleComponentSortKey";
    public static final String CHANGE_EVENT_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY =
            "ChangeEventDetailPanelTitleComponentSortKey";
    public static final String DESIGN_MODE_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY =
            "DesignModeDetailPanelTitleComponentSortKey";
    public static final String APP_NODE_HELP_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY =
            "AppNodeHelpDetailPanelTitleComponentSortKey";
    public static final String YOUNIVERSAP_APP_UPDATE_TITLE_COMPONENT_SORT_KEY = "YouniversalAppTitleComponentSortKey";

    /**
     * Display order of the title components from left to right; the order of this list, not the
     * order of the constants, decides placement.
     */
    public static final List<String> SORTKEYLIST = Collections.unmodifiableList(Arrays.asList(
            YOUNIVERSAP_APP_UPDATE_TITLE_COMPONENT_SORT_KEY,
            DESIGN_MODE_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY,
            TASKABLE_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY,
            NEW_FRAME_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY,
            PRINT_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY,
            CHANGE_EVENT_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY,
            ENTER_EDIT_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY,
            COMMIT_CHANGES_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY,
            ABORT_CHANGES_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY,
            HELP_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY,
            APP_NODE_HELP_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY,
            CLOSE_DETAIL_PANEL_DETAIL_PANEL_TITLE_COMPONENT_SORT_KEY));


    /**
     * Comparator to sort {@link DetailPanelTitleComponent}s depending on the result of {@link #getSortKey()}.<br>
     * <code>getSortKey()</code> has to return a value depending on when the <code>TitleComponent</code> should be shown.
     */
    public static final Comparator<DetailPanelTitleComponent> COMPARATOR = new Comparator<DetailPanelTitleComponent>() {

        @Override
        public int compare( DetailPanelTitleComponent o1, DetailPanelTitleComponent o2 ) {
            // An unknown key fails at the first comparison, usually when the component is added to
            // a sorted set.
            if (!SORTKEYLIST.contains(o1.getSortKey())) {
                throw new IllegalStateException("snh: unknown sort key: " + o1.getSortKey());
            }
            if (!SORTKEYLIST.contains(o2.getSortKey())) {
                throw new IllegalStateException("snh: unknown sort key: " + o2.getSortKey());
            }
            // Subtracting list positions cannot overflow, because both values are small indexes (0
            // to 11).
            return SORTKEYLIST.indexOf(o1.getSortKey()) - SORTKEYLIST.indexOf(o2.getSortKey());
        }
    };

    String getSortKey();

    /**
     * shall return a component, which will be displayed on the DetailPanelTitlePanel if it is active
     * 
     * @return a component to be used
     * @see DetailPanelTitleComponent
     */
    JComponent getJComponent();

    /** activate a TitleComponent at that point, when the detail panel is about to be reactivated */
    void activate();

    /** deactivate a TitleComponent - same hints as for <code>activate()</code> */
    void deactivate();

    /** used to refresh the component, should the "selected object" have changed */
    void refresh();

    /**
     * <p>
     * Enables or disables the TitleComponent. Usually, a TitleComponent has buttons that don't work in a panel that's
     * deactivated. You should override this method if you override {@link #getJComponent()}, to set the buttons usability.
     * </p>
     * <p>
     * If you create more than one JComponent, make sure their usability is properly set !
     * </p>
     * <p>
     * E.g.: {@code ((Usable) getJComponent()).setUsable(enable) }
     * </p>
     * <p>
     * Usually called from {@link DetailPanelTitlePanel#updateTitleComponentsUsablility(boolean)}.
     * </p>
     * 
     * @param enable the new usability state
     */
    void usabilityChanged( boolean enable );

}
