package com.calnolio.lisa.application.viewconfig;

import com.calnolio.lisa.util.print.ScalablePrintProperties;

import java.util.List;
import java.util.Map;

/**
 * Stores the current configuration of the main application window.
 *
 */
public interface AppFrameViewConfig extends ViewConfig {
    /**
     * Property keys 
     */
    final static String SECTION_PROPERTIES = "sectionProperties";
    /**
     * Printing settings are all held under this single key as one map from section id to a
     * properties map, unlike section parameters, which get one key per section.
     */
    final static String PRINTING_PROPERTIES = "printingSectionProperties";
    final static String TASK_VIEW_CONFIG = "taskViewConfig";
    /**
     * The value is a map from task column type to width; a column type with no entry gives a null
     * width.
     */
    final static String TASK_VIEW_COLUMN_WIDTHS = "taskViewColumnWidths";
    final static String DIALOG_BOUNDS_CONFIG = "dialogBoundsConfig";
    final static String NAVIGATOR_VISIBLE = "navigatorVisible";
    final static String NAVIGATOR_FIXED = "navigatorFixed";
    final static String NAVIGATOR_DETAILS = "navigatorDetails";
    final static String NAVIGATOR_DIVIDER_LOCATION = "navigatorDividerLocation";
    final static String NAVIGATOR_DETAIL_DIVIDER_LOCATION = "navigatorDetailDividerLocation";
    final static String TODO_FILTER_DIALOG_WIDTH = "todoFilterDialogWidth";
    final static String TODO_FILTER_DIALOG_HEIGHT = "todoFilterDialogHeight";
    final static String HELPTOPIC_INPROGRESS_FILTER_DIALOG_BOUNDS = "helpTopicInProgressFilterDialogBounds";
    final static String HELPTOPIC_CONTENTCHANGED_FILTER_DIALOG_WIDTH = "helpTopicContentChangedFilterDialogWidth";
    final static String HELPTOPIC_CONTENTCHANGED_FILTER_DIALOG_HEIGHT = "helpTopicContentChangedFilterDialogHeight";
    /**
     * The value is a map from the current user's ID to the ID chosen in the user filter combo.
     */
    final static String TASKS_OF_USERS_USERS = "selectedTasksOfUsersUsers";
    final static String CHANGEEVENT_DIALOG_BOUNDS = "changeEventDialogBounds";
    /**
     * The value is a map from help topic ID to the list of selected language keys.
     */
    final static String HELPTOPIC_SELECTED_LANGUAGE_KEYS = "selectedLanguageKeys";
    final static String TAXONOMY_CONFIG = "taxonomyConfigurationViewConfig";

    /**
     * Returns the divider location of the navigator detail panel (in pixels).
     */
    int getNavigatorDetailDividerLocation();

    /**
     * Sets the divider location of the navigator detail panel (in pixels).
     */
    void setNavigatorDetailDividerLocation(int loc);

    /**
     * Returns the divider location of the navigator panel (in pixels).
     */
    int getNavigatorDividerLocation();

    /**
     * Sets the divider location of the navigator panel (in pixels).
     */
    void setNavigatorDividerLocation(int loc);

    /**
     * Updates or sets the parameters for a controller section.
     */
    void setSectionProperties(String id, Map parameters);

    /**
     * Returns the parameters for a controller section.
     */
    Map<String, Object> getSectionProperties(String id);

    /**
     * Returns the printing properties for a controller section that defines a
     * document type.
     */
    ScalablePrintProperties getScalablePrintProperties(String id);

    /**
     * Updates the printing propereties for a controller section that defines a
     * document type.
     */
    void setScalablePrintProperties(String id, ScalablePrintProperties spp);

    /**
     * Returns the configuration of the task view.
     */
    TaskViewConfig getTaskViewConfig();

    /**
     * Updates the task states shown in the task view.
     */
    void setTaskViewConfigTaskStates(List<Byte> states);

    /**
     * Updates the sort type used in the task view.
     */
    void setTaskViewConfigSortType(byte sortType);

    /**
     * Updates the task column types shown in the task view.
     */
    void setTaskViewConfigColumnTypes(List<Byte> types);

    /**
     * Updates the displayCurrentWeek property for the task view.
     */
    void setTaskViewConfigDisplayCurrentWeek(boolean displayCurrentWeek);

    /**
     * Returns the configured width for the column with the specified type.
     */
    Integer getTaskViewColumnWidth(byte type);

    /**
     * Updates the configured width for the column with the specified type.
     */
    void setTaskViewColumnWidth(byte type, int width);

    /**
     * Returns the ID of the selected user in the user filter combo for the item group of
     * the current user with the given ID.
     *
     * @param userID the user ID to retrieve the filtered user for
     * @return the ID of the selected user in the user filter combo if there there was one
     * for <code>userID</code>, otherwise -1
     */
    long getSelectedTasksOfUsersUser(long userID);

    /**
     * Saves an updated user filter selection.
     *
     * @param userID the user ID to save an updated filtered user for
     * @param filteredUserID the ID of the selected user in the user filter combo
     */
    void setSelectedTasksOfUsersUser(long userID, long filteredUserID);

    /**
     * shows/hides the navigator
     */
    void setNavigatorVisible(boolean value);
    /**
     * @return navigator visible?
     */
    boolean isNavigatorVisible();

    /**
     * set navigator fixed?
     */
    void setNavigatorFixed(boolean value);
    /**
     * @return navigator fixed?
     */
    boolean isNavigatorFixed();

    /**
     * shows/hides the details in navigator provided using showNavigator and
     * navigatorFixed
     */
    boolean isNavigatorDetailVisible();
    /**
     * Shows or hides the navigator details; stored as a persistent property, so the choice
     * outlives the session, unlike navigator visibility.
     */
    void setNavigatorDetailsVisibility(boolean show);

    /**
     * @return The bounds settings dialog configuration class.
     */
    DialogBoundsConfig getDialogBoundConfig();

    /**
     * Saves an updated language selection.
     *
     * @param topicID the topic ID to save an updated language selection for
     * @param selectedLanguageKeys the keys of the languages to select
     */
    void setHelpTopicSelectedLanguageKeys(Long topicID, List<String> selectedLanguageKeys);
    
    /**
     * @param topicID a topic ID
     * @return a list of the selected language keys for the given topic
     */
    List<String> getHelpTopicSelectedLanguageKeys(Long topicID);
    
    /**
     * @return the user's configuration of the Taxonomy configuration screen.
     */
    TaxonomyConfigurationViewConfig getTaxonomyConfigurationViewConfig();
    
    /**
     * Makes the system persist the user's current Language and Formatting settings
     * over to the user table.
     */
    default void saveUILanguageAndFormattingOnUser() {};
}
