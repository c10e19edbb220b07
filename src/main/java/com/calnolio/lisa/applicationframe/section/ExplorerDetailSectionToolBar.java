/*
 * Builds the toolbar of an explorer/detail section from a configuration object. Construction first
 * fills a default group with print, explorer and detail panel toggles, help and search entries,
 * each only when the section or configuration allows it. The section's explorer then appends its
 * structural controls if the configuration asks for them. createDefaultToolBarConfiguration
 * supplies the settings for the shorter constructors, and DefaultToolBarConfiguration is a
 * mutable, chainable implementation of ToolBarConfiguration. The toolbar's UI context is always
 * the section's explorer context, so the section must be stored before anything reads that
 * context. Callers can later add further user actions as hyperlink groups.
 */
package com.calnolio.lisa.applicationframe.section;

import com.calnolio.lisa.applicationframe.context.ExplorerContext;
import com.calnolio.lisa.applicationframe.section.explorer.DefaultExplorerExpansionMenuController;
import com.calnolio.lisa.applicationframe.section.explorer.Explorer;
import com.calnolio.lisa.applicationframe.toolbar.ToolBar;
import com.calnolio.lisa.applicationframe.toolbar.ToolBarGroup;
import com.calnolio.lisa.help.HelpManager;
import com.calnolio.lisa.help.ShowHelpTopicUserAction;
import com.calnolio.lisa.useraction.UserAction;
import com.calnolio.lisa.useraction.UserActionFactory;
import com.calnolio.lisa.util.print.DefaultSectionScalablePrintHandler;
import com.calnolio.lisa.widgets.SearchComponent;
import com.calnolio.lisa.widgets.button.LNButtonFactory;
import com.calnolio.lisa.widgets.button.ToolBarButtonFactory;
import com.calnolio.lisa.widgets.search.SearchProvider;

import java.util.Set;

import ln.base_data.i18n.UIText;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ExplorerDetailSectionToolBar extends ToolBar {
    /**
     * Key of the group created during construction for the built-in buttons.
     */
    public static final String DEFAULT_TOOLBARGROUP_KEY = "ExplorerDetailSectionToolBar.default";
    /**
     * Group key used by the single-argument addUserActionsByFactory, so actions added that way
     * land apart from the built-in buttons.
     */
    public static final String ADDITIONAL_TOOLBARGROUP_KEY = "ExplorerDetailSectionToolBar.additional";
    /**
     * Section this toolbar belongs to; it supplies the explorer context returned by getUiContext
     * and is exposed to subclasses through getSection.
     */
    private final DefaultExplorerDetailSection section;

    /**
     * Uses the default configuration: no search field, structural explorer actions and visibility
     * toggles shown, root toggle hidden.
     */
    public ExplorerDetailSectionToolBar(DefaultExplorerDetailSection aSection) {
    	this(aSection, createDefaultToolBarConfiguration());
    }
    
    /**
     * Same defaults as the one-argument constructor, plus a search component built from the given
     * provider in the default group.
     */
    public ExplorerDetailSectionToolBar(DefaultExplorerDetailSection aSection, @NotNull SearchProvider searchprovider) {
        this(aSection, createDefaultToolBarConfiguration().setSearchprovider(searchprovider));
    }
    
    public ExplorerDetailSectionToolBar(DefaultExplorerDetailSection aSection, @NotNull ToolBarConfiguration configuration) {
        // Must come before addDefaultGroup, because that method calls getUiContext, which reads
        // this field.
        this.section = aSection;
        this.setUiContext(aSection.getUIContext());
        // The default group is created before the explorer fills in its controls, so its buttons
        // come first.
        this.addDefaultGroup(aSection, configuration);
        
        // The explorer receives the configuration's expansion menu controller and root-toggle
        // flag; with the default configuration the root toggle is off.
        if (configuration.isShowStructuralExplorerUserActions()) {
	        Explorer structuralExplorer = aSection.getExplorer();
	        structuralExplorer.fillToolBar(this, configuration.getExpansionMenuController(), configuration.isShowToggleRootButton());
        }
    }
    
    /** 
     * @return {@link DefaultToolBarConfiguration} with defaults.
     */
    public static DefaultToolBarConfiguration createDefaultToolBarConfiguration() {
    	// A fresh instance on each call, so callers may change it without affecting other
    	// toolbars.
    	DefaultToolBarConfiguration toolBarConfiguration = new DefaultToolBarConfiguration();
    	toolBarConfiguration.setExpansionMenuController(new DefaultExplorerExpansionMenuController());
    	toolBarConfiguration.setSearchprovider(null);
    	toolBarConfiguration.setStructuralExplorerUserActions(true);
    	toolBarConfiguration.setVisibilityExplorerUserActions(true);
    	toolBarConfiguration.setShowToggleRootButton(false);
		return toolBarConfiguration;
	}

	/**
	 * Final so that every lookup of the context, including those made during construction, goes to
	 * the section's explorer context.
	 */
	@Override
    public final ExplorerContext getUiContext() {
        return section.getExplorerContext();
    }

    /** Adds a {@link ToolBarGroup} with the given key if there is at least one UserAction to add. Adds the UserActions as hyperlinks.
     * @param userActionFactory never null
     * @see #addUserActionsByFactory(UserActionFactory, String) */
    public void addUserActionsByFactory(@NotNull UserActionFactory userActionFactory) {
        this.addUserActionsByFactory(userActionFactory, ADDITIONAL_TOOLBARGROUP_KEY);
    }

    /** Adds a {@link ToolBarGroup} with the given key if there is at least one UserAction to add. Adds the UserActions as hyperlinks.
     * @param userActionFactory never null
     * @param groupKey key for the new group, never null */
    public void addUserActionsByFactory(@NotNull UserActionFactory userActionFactory, @NotNull String groupKey) {
        // Actions are created for the explorer context, not for the section's plain UI context.
        Set<UserAction> userActions = userActionFactory.createUserActions(getUiContext());
        // no group for an empty set of actions
        if (userActions.isEmpty()) {
            return;
        }

        // The group is requested only after the emptiness check, so a factory that yields no
        // actions leaves no empty group behind.
        ToolBarGroup group = this.getOrCreateToolBarGroup(groupKey);
        // Each action becomes a hyperlink, and the set's iteration order decides their order in
        // the group.
        userActions.forEach(userAction -> group.add(userAction.createHyperLink()));
    }

    protected final DefaultExplorerDetailSection getSection() {
        return section;
    }

    /** The symbol that will be overlaid on the detail panel button.
     * @return {@link Symbol#NIL} by default. */
    protected Symbol getDetailPanelButtonOverlaySymbol() {
        return Symbol.NIL;
    }

    private void addDefaultGroup(DefaultExplorerDetailSection aSection, @NotNull ToolBarConfiguration configuration) {
        // Created unconditionally, so this group exists even when none of the optional buttons
        // below apply.
        ToolBarGroup group = this.newGroup(DEFAULT_TOOLBARGROUP_KEY);

        //print section if printable
        if (aSection.isPrintable()) {
            // The handler takes the view configuration from the explorer context, while the button
            // itself is built with the section's UI context.
            DefaultSectionScalablePrintHandler printHandler = new DefaultSectionScalablePrintHandler(aSection, getUiContext().getAppFrameViewConfig());
            group.add(ToolBarButtonFactory.createPrintSectionButton(LNButtonFactory.DIMENSION_SIZE_24, aSection.getUIContext(), printHandler, aSection, true));
        }

        //visibility buttons for explorer and detail panel
        if(configuration.isShowVisibilityExplorerUserActions()){
        group.add(ToggleVisibilityButton.createExplorerButton(aSection));
        ToggleSplitPaneStateButton button = ToggleSplitPaneStateButton.createDetailPanelButton(aSection, this.getDetailPanelButtonOverlaySymbol());
        group.add(button);
        }

        //help topic
        if (HelpManager.getInstance().isHelpTopicAvailable(aSection.getHelpID())) {
            ShowHelpTopicUserAction action = new ShowHelpTopicUserAction(aSection.getUIContext(), aSection.getHelpID(), true);
            action.setTooltip(UIText.DE("Hilfe für diesen Arbeitsbereich"));
            group.add(action.createToolbarButton());
        }
        
        //search component
        SearchProvider searchprovider = configuration.getSearchProvider();
        // A null provider, the default, means no search component is added.
        SearchComponent searchComponent = searchprovider == null ? null : new SearchComponent(searchprovider);
        if (searchComponent != null) {
        	searchComponent.addToGroup(group);
        }
    }
    
    public interface ToolBarConfiguration {
    	@Nullable
    	SearchProvider getSearchProvider();
    	
    	boolean isShowStructuralExplorerUserActions();
    	
    	boolean isShowVisibilityExplorerUserActions();
		
		@NotNull
		Explorer.ExpansionMenuController getExpansionMenuController();

		boolean isShowToggleRootButton();
    }
    
    /**
     * Built directly, every flag starts false and the controller and search provider start null;
     * createDefaultToolBarConfiguration sets usable values. Setters return this so calls can be
     * chained.
     */
    public static class DefaultToolBarConfiguration implements ToolBarConfiguration {
    	private boolean structuralExplorerUserActions;
		private boolean visibilityExplorerUserActions;
		private boolean showToggleRootButton;
    	private Explorer.ExpansionMenuController expansionMenuController;
		private SearchProvider searchProvider;

		@Override
		@Nullable
		public SearchProvider getSearchProvider() {
			return this.searchProvider;
		}

		@Override
		@NotNull
		public Explorer.ExpansionMenuController getExpansionMenuController() {
			return this.expansionMenuController;
		}
		
		/* (non-Javadoc)
		 * @see com.calnolio.lisa.applicationframe.section.ExplorerDetailSectionToolBar.ToolBarConfiguration#isShowToggleRootButton()
		 */
		@Override
		public boolean isShowToggleRootButton() {
			return showToggleRootButton;
		}

		/* (non-Javadoc)
		 * @see com.calnolio.lisa.applicationframe.section.ExplorerDetailSectionToolBar.ToolBarConfiguration#isShowStructuralExplorerUserActions()
		 */
		@Override
		public boolean isShowStructuralExplorerUserActions() {
			return structuralExplorerUserActions;
		}

		/* (non-Javadoc)
		 * @see com.calnolio.lisa.applicationframe.section.ExplorerDetailSectionToolBar.ToolBarConfiguration#isShowVisibilityExplorerUserActions()
		 */
		@Override
		public boolean isShowVisibilityExplorerUserActions() {
			return visibilityExplorerUserActions;
		}

		public DefaultToolBarConfiguration setSearchprovider(@Nullable SearchProvider searchProvider) {
			this.searchProvider = searchProvider;
			return this;
		}
		
		public DefaultToolBarConfiguration setExpansionMenuController(@NotNull Explorer.ExpansionMenuController expansionMenuController) {
			this.expansionMenuController = expansionMenuController;
			return this;
		}
		
		public DefaultToolBarConfiguration setStructuralExplorerUserActions(boolean structuralExplorerUserActions) {
			this.structuralExplorerUserActions = structuralExplorerUserActions;
			return this;
		}
		
		public DefaultToolBarConfiguration setVisibilityExplorerUserActions(boolean visibilityExplorerUserActions) {
			this.visibilityExplorerUserActions = visibilityExplorerUserActions;
			return this;
		}
		
		public DefaultToolBarConfiguration setShowToggleRootButton(boolean showToggleRootButton) {
			this.showToggleRootButton = showToggleRootButton;
			return this;
		}
    }
}
