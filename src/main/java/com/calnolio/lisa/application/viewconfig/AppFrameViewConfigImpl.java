/*
 * Keeps the main window's settings as entries in the property store inherited from
 * AbstractViewConfigImpl, under the key constants of AppFrameViewConfig, and casts each value back
 * to its type on read. Scalar settings go through setProperty, while map-valued settings (print
 * properties, column widths, user filters, language keys) are fetched and changed in place, with a
 * re-store or an explicit change event where the method needs one. getPersistentDefaults supplies
 * a full set of values and legacyUpdatePersistentProperties fills gaps in loaded ones, so the
 * casting getters find values to unbox. Validators registered at construction convert some entries
 * between stored and runtime forms.
 */
package com.calnolio.lisa.application.viewconfig;

import com.calnolio.lisa.util.print.PrintService;
import com.calnolio.lisa.util.print.ScalablePrintProperties;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_util.MathUtil;
import ln.base_util.Util;

/**
 * Implementation of AppFrameViewConfig.
 *
 */
public abstract class AppFrameViewConfigImpl extends AbstractViewConfigImpl implements AppFrameViewConfig {

    /**
     * Validators are registered here, before any subclass constructor body runs, so they are in
     * place when a subclass such as DefaultAppFrameViewConfig loads its properties.
     */
    protected AppFrameViewConfigImpl() {
        registerValidators();
    }

    /**
     * {@inheritDoc}
     */
    public void setSectionProperties(String id, Map parameters) {
        // Each section has its own top-level property, keyed by sectionPropertiesKey, so the given
        // map replaces the section's earlier one rather than being merged into it.
        setProperty(sectionPropertiesKey(id), parameters);
    }

    /**
     * {@inheritDoc}
     */
    public Map<String, Object> getSectionProperties(String id) {
        return (Map) getProperty(sectionPropertiesKey(id));
    }

    /**
     * {@inheritDoc}
     */
    public ScalablePrintProperties getScalablePrintProperties(String id) {
        // All sections share one map under PRINTING_PROPERTIES, whose entries are the plain
        // property maps of ScalablePrintProperties, not the objects themselves.
        Map printingSectionProperties = (Map) getProperty(PRINTING_PROPERTIES);
        Map propertiesMap = (Map) printingSectionProperties.get(id);
        // A section with no stored map gets the properties built by
        // PrintService.createDefaultPrintingProperties; otherwise a new ScalablePrintProperties is
        // built from the stored map on each call.
        if (propertiesMap == null) {
            return PrintService.createDefaultPrintingProperties();
        } else {
            return new ScalablePrintProperties(propertiesMap);
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setScalablePrintProperties(String id, ScalablePrintProperties spp) {
        Map printingSectionProperties = (Map) getProperty(PRINTING_PROPERTIES);
        // Only the extracted map is stored, by changing the shared map in place without a
        // setProperty call; passing null removes the section's entry, so later reads fall back to
        // the defaults.
        if (spp != null) {
            printingSectionProperties.put(id, spp.getPropertiesMap());
        } else {
            printingSectionProperties.remove(id);
        }
    }

    /**
     * {@inheritDoc}
     */
    public int getNavigatorDetailDividerLocation() {
        return (Integer) getProperty(NAVIGATOR_DETAIL_DIVIDER_LOCATION);
    }

    /**
     * {@inheritDoc}
     */
    public void setNavigatorDetailDividerLocation(int loc) {
        setProperty(NAVIGATOR_DETAIL_DIVIDER_LOCATION, loc);
    }

    /**
     * {@inheritDoc}
     */
    public int getNavigatorDividerLocation() {
        // The stored location goes through MathUtil.max with 20 as the other argument, so a stored
        // 5 is read back as 20 while the default 350 comes back as 350.
        return MathUtil.max(20, ((Integer) getProperty(NAVIGATOR_DIVIDER_LOCATION)).intValue());
    }

    /**
     * {@inheritDoc}
     */
    public void setNavigatorDividerLocation(int loc) {
        setProperty(NAVIGATOR_DIVIDER_LOCATION, loc);
    }

    /**
     * {@inheritDoc}
     */
    public void setNavigatorVisible(boolean value) {
        // Visibility is a transient property; when setTransientProperty returns false, the change
        // event for NAVIGATOR_VISIBLE is fired here instead.
        if (!setTransientProperty(NAVIGATOR_VISIBLE, value)) {
            firePropertyChangeEvent(NAVIGATOR_VISIBLE);
        }
    }

    /**
     * {@inheritDoc}
     */
    public boolean isNavigatorVisible() {
        // A missing transient value counts as visible, so the navigator reports visible until
        // setNavigatorVisible(false) has been called.
        Boolean result = (Boolean) getTransientProperty(NAVIGATOR_VISIBLE);
        return result == null || result.booleanValue();
    }

    /**
     * {@inheritDoc}
     */
    public void setNavigatorFixed(boolean value) {
        setProperty(NAVIGATOR_FIXED, value);
    }

    /**
     * {@inheritDoc}
     */
    public boolean isNavigatorFixed() {
        // Unboxing would throw NullPointerException on a missing value; both getPersistentDefaults
        // and legacyUpdatePersistentProperties supply TRUE for this key.
        return ((Boolean) getProperty(NAVIGATOR_FIXED)).booleanValue();
    }

    /**
     * {@inheritDoc}
     */
    public boolean isNavigatorDetailVisible() {
        return ((Boolean) getProperty(NAVIGATOR_DETAILS)).booleanValue();
    }

    /**
     * {@inheritDoc}
     */
    public void setNavigatorDetailsVisibility(boolean show) {
        setProperty(NAVIGATOR_DETAILS, show);
    }

    /**
     * {@inheritDoc}
     */
    public TaskViewConfig getTaskViewConfig() {
        return (TaskViewConfig) getProperty(TASK_VIEW_CONFIG);
    }

    /**
     * {@inheritDoc}
     */
    public void setTaskViewConfigTaskStates(List<Byte> states) {
        // The task view setters never change the existing TaskViewConfig: each builds a new one
        // with one field replaced and the other three copied, and stores it only when the value
        // differs (Util.equals for lists, != for primitives), so an equal value leads to no
        // setProperty call.
        TaskViewConfig taskConfig = getTaskViewConfig();
        if (!Util.equals(taskConfig.getTaskStateList(), states)) {
            setProperty(TASK_VIEW_CONFIG, new TaskViewConfig(states, taskConfig.getSortType(),
                    taskConfig.getConfiguredColumnsTypes(),
                    taskConfig.isDisplayCurrentWeek()));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setTaskViewConfigSortType(byte sortType) {
        TaskViewConfig taskConfig = getTaskViewConfig();
        // E.g. a current sort type of 2 and an argument of 2 skip the store, while an argument of
        // 3 stores a new config with sort type 3.
        if (taskConfig.getSortType() != sortType) {
            setProperty(TASK_VIEW_CONFIG, new TaskViewConfig(taskConfig.getTaskStateList(), sortType,
                    taskConfig.getConfiguredColumnsTypes(),
                    taskConfig.isDisplayCurrentWeek()));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setTaskViewConfigColumnTypes(List<Byte> types) {
        TaskViewConfig taskConfig = getTaskViewConfig();
        if (!Util.equals(taskConfig.getConfiguredColumnsTypes(), types)) {
            setProperty(TASK_VIEW_CONFIG, new TaskViewConfig(taskConfig.getTaskStateList(),
                    taskConfig.getSortType(), types,
                    taskConfig.isDisplayCurrentWeek()));
        }
    }

    /**
     * {@inheritDoc}
     */
    public void setTaskViewConfigDisplayCurrentWeek(boolean displayCurrentWeek){
        TaskViewConfig taskConfig = getTaskViewConfig();
        if (taskConfig.isDisplayCurrentWeek() != displayCurrentWeek) {
            setProperty(TASK_VIEW_CONFIG, new TaskViewConfig(taskConfig.getTaskStateList(), taskConfig.getSortType(),
                    taskConfig.getConfiguredColumnsTypes(), displayCurrentWeek));
        }
    }

    /**
     * {@inheritDoc}
     */
    public Integer getTaskViewColumnWidth(byte type) {
        // The byte is boxed to Byte to match the keys added by initTaskViewColumnWidths; a type
        // with no entry, such as 2, yields null rather than a width.
        return (Integer) ((Map) getProperty(TASK_VIEW_COLUMN_WIDTHS)).get(type);
    }

    /**
     * {@inheritDoc}
     */
    public void setTaskViewColumnWidth(byte type, int width) {
        Map map = (Map) getProperty(TASK_VIEW_COLUMN_WIDTHS);
        // The map is changed in place and then handed back to setProperty, so the update also goes
        // through the store's normal setter.
        map.put(type, Integer.valueOf(width));
        setProperty(TASK_VIEW_COLUMN_WIDTHS, map);
    }

    /**
     * {@inheritDoc}
     */
    public long getSelectedTasksOfUsersUser(long userID) {
        // The long is boxed to Long to match the map's keys; both a missing key and a key mapped
        // to null come back as -1.
        Map usersMap = (Map) getProperty(TASKS_OF_USERS_USERS);
        if (!usersMap.containsKey(userID)) {
            return -1;
        }
        Long filteredUserID = (Long) usersMap.get(userID);
        return filteredUserID == null ? -1 : filteredUserID.longValue();
    }

    /**
     * {@inheritDoc}
     */
    public void setSelectedTasksOfUsersUser(long userID, long filteredUserID) {
        Map usersMap = (Map) getProperty(TASKS_OF_USERS_USERS);
        // This setter only mutates the shared map and fires the change event for
        // TASKS_OF_USERS_USERS itself, without calling setProperty.
        usersMap.put(userID, filteredUserID);
        firePropertyChangeEvent(TASKS_OF_USERS_USERS);
    }

    /**
     * @return the width of the ToDo filter dialog
     */
    public int getTodoFilterDialogWidth() {
        return (Integer) getProperty(TODO_FILTER_DIALOG_WIDTH);
    }
    
    /**
     * @param width the width of the ToDo filter dialog
     */
    public void setTodoFilterDialogWidth(int width) {
        setProperty(TODO_FILTER_DIALOG_WIDTH, width);
    }
    
    /**
     * @return the height of the ToDo filter dialog
     */
    public int getTodoFilterDialogHeight() {
        return (Integer) getProperty(TODO_FILTER_DIALOG_HEIGHT);
    }

    /**
     * @param height the height of the ToDo filter dialog
     */
    public void setTodoFilterDialogHeight(int height) {
        setProperty(TODO_FILTER_DIALOG_HEIGHT, height);
    }
    
    /**
     * @param rect the bounds of the "In progress" filter dialog
     */
    public void setHelpTopicInProgressFilterDialogBounds(Rectangle rect) {
        setProperty(HELPTOPIC_INPROGRESS_FILTER_DIALOG_BOUNDS, rect);
    }
    
    /**
     * @return the bounds of the "In progress" filter dialog
     */
    public Rectangle getHelpTopicInProgressFilterDialogBounds() {
        // Returns a copy made with the Rectangle copy constructor, so moving or resizing the
        // result leaves the stored bounds as they are; the setter stores the caller's own
        // instance.
        return new Rectangle((Rectangle) getProperty(HELPTOPIC_INPROGRESS_FILTER_DIALOG_BOUNDS));
    }
    
    /**
     * @return the width of the Content changed filter dialog
     */
    public int getHelpTopicContentChangedFilterDialogWidth() {
        return (Integer) getProperty(HELPTOPIC_CONTENTCHANGED_FILTER_DIALOG_WIDTH);
    }
    
    /**
     * @param width the width of the Content changed filter dialog
     */
    public void setHelpTopicContentChangedFilterDialogWidth(int width) {
        setProperty(HELPTOPIC_CONTENTCHANGED_FILTER_DIALOG_WIDTH, width);
    }
    
    /**
     * @return the height of the Content changed filter dialog
     */
    public int getHelpTopicContentChangedFilterDialogHeight() {
        return (Integer) getProperty(HELPTOPIC_CONTENTCHANGED_FILTER_DIALOG_HEIGHT);
    }

    /**
     * @param height the height of the Content changed filter dialog
     */
    public void setHelpTopicContentChangedFilterDialogHeight(int height) {
        setProperty(HELPTOPIC_CONTENTCHANGED_FILTER_DIALOG_HEIGHT, height);
    }
    
    /**
     * {@inheritDoc}
     */
    public void setHelpTopicSelectedLanguageKeys(Long topicID, List<String> selectedLanguageKeys) {
        // The list is stored by reference for the topic, replacing any earlier selection; the map
        // is then re-stored and a change event is fired explicitly. The getter returns null for a
        // topic with no saved selection.
        Map<Long, List<String>> selectedLanguageKeysMap = (Map<Long, List<String>>) getProperty(HELPTOPIC_SELECTED_LANGUAGE_KEYS);
        selectedLanguageKeysMap.put(topicID, selectedLanguageKeys);
        setProperty(HELPTOPIC_SELECTED_LANGUAGE_KEYS, selectedLanguageKeysMap);
        firePropertyChangeEvent(HELPTOPIC_SELECTED_LANGUAGE_KEYS);
    }
    
    /**
     * {@inheritDoc}
     */
    public List<String> getHelpTopicSelectedLanguageKeys(Long topicID) {
        Map<Long, List<String>> selectedLanguageKeysMap = (Map<Long, List<String>>) getProperty(HELPTOPIC_SELECTED_LANGUAGE_KEYS);
        return selectedLanguageKeysMap.get(topicID);
    }
       
    
    
    /**
     * @return the bounds of the change event dialog
     */
    public Rectangle getChangeEventDialogBounds() {
        return new Rectangle((Rectangle) getProperty(CHANGEEVENT_DIALOG_BOUNDS));
    }
    
    /**
     * @param rect the bounds of the change event dialog
     */
    public void setChangeEventDialogBounds(Rectangle rect) {
        setProperty(CHANGEEVENT_DIALOG_BOUNDS, rect);
    }

    /**
     * {@inheritDoc}
     */
    public DialogBoundsConfig getDialogBoundConfig() {
        // After loading through DialogBoundsConfigValidator, this is the object returned by
        // DialogBoundsConfig.getInstance.
        return (DialogBoundsConfig) getProperty(DIALOG_BOUNDS_CONFIG);
    }

    @Override
    public TaxonomyConfigurationViewConfig getTaxonomyConfigurationViewConfig() {
        return (TaxonomyConfigurationViewConfig) getProperty(TAXONOMY_CONFIG);
    }

    @Override
    protected void legacyUpdatePersistentProperties(Map<String, Object> persistentProperties) {
        // Fills entries missing from previously saved properties with the same values as
        // getPersistentDefaults; computeIfAbsent, putIfAbsent and the null checks also replace a
        // key that is present but mapped to null.
        persistentProperties.computeIfAbsent(PRINTING_PROPERTIES, key -> new HashMap<String, ScalablePrintProperties>());
        if (persistentProperties.get(TASK_VIEW_CONFIG) == null) {
            persistentProperties.put(TASK_VIEW_CONFIG, new TaskViewConfig());
        }
        // The width map must exist before initTaskViewColumnWidths reads it; for a saved map, only
        // column types without a stored width get the default.
        persistentProperties.computeIfAbsent(TASK_VIEW_COLUMN_WIDTHS, key -> new HashMap<Byte, Integer>());
        initTaskViewColumnWidths(persistentProperties);
        persistentProperties.computeIfAbsent(TASKS_OF_USERS_USERS, key -> new HashMap<Long, Long>());
        persistentProperties.putIfAbsent(NAVIGATOR_VISIBLE, Boolean.TRUE);
        persistentProperties.putIfAbsent(NAVIGATOR_FIXED, Boolean.TRUE);
        persistentProperties.putIfAbsent(NAVIGATOR_DETAILS, Boolean.TRUE);
        persistentProperties.putIfAbsent(NAVIGATOR_DIVIDER_LOCATION, 350);
        persistentProperties.putIfAbsent(NAVIGATOR_DETAIL_DIVIDER_LOCATION, 540);
        persistentProperties.putIfAbsent(TODO_FILTER_DIALOG_HEIGHT, 550);
        persistentProperties.putIfAbsent(TODO_FILTER_DIALOG_WIDTH, 450);
        if (persistentProperties.get(HELPTOPIC_INPROGRESS_FILTER_DIALOG_BOUNDS) == null) {
            persistentProperties.put(HELPTOPIC_INPROGRESS_FILTER_DIALOG_BOUNDS, new Rectangle(100, 100, 450, 550));
        }
        if (persistentProperties.get(CHANGEEVENT_DIALOG_BOUNDS) == null) {
            persistentProperties.put(CHANGEEVENT_DIALOG_BOUNDS, new Rectangle(100, 100, 700, 300));
        }
        persistentProperties.putIfAbsent(HELPTOPIC_CONTENTCHANGED_FILTER_DIALOG_HEIGHT, 550);
        persistentProperties.putIfAbsent(HELPTOPIC_CONTENTCHANGED_FILTER_DIALOG_WIDTH, 450);
        // containsKey checks presence only, so a key stored with a null value stays null here.
        if (!persistentProperties.containsKey(HELPTOPIC_SELECTED_LANGUAGE_KEYS)) {
            persistentProperties.put(HELPTOPIC_SELECTED_LANGUAGE_KEYS, new HashMap<Long, List<String>>());
        }
    }

    /**
     * {@inheritDoc}
     */
    protected Map<String, Object> getPersistentDefaults() {
        // Builds fresh maps on every call; the dialog-bounds and taxonomy entries are whatever the
        // getInstance calls return.
        Map props = new HashMap<String, Object>();
        props.put(PRINTING_PROPERTIES, new HashMap<String, ScalablePrintProperties>());
        props.put(DIALOG_BOUNDS_CONFIG, DialogBoundsConfig.getInstance());
        props.put(TASK_VIEW_CONFIG, new TaskViewConfig());
        // This map has to be in place before initTaskViewColumnWidths runs, which would otherwise
        // throw NullPointerException.
        props.put(TASK_VIEW_COLUMN_WIDTHS, new HashMap<Byte, Integer>());
        props.put(TASKS_OF_USERS_USERS, new HashMap<Long, Long>());
        initTaskViewColumnWidths(props);
        props.put(NAVIGATOR_VISIBLE, Boolean.TRUE);
        props.put(NAVIGATOR_FIXED, Boolean.TRUE);
        props.put(NAVIGATOR_DETAILS, Boolean.TRUE);
        props.put(NAVIGATOR_DIVIDER_LOCATION, 350);
        props.put(NAVIGATOR_DETAIL_DIVIDER_LOCATION, 540);
        props.put(TODO_FILTER_DIALOG_HEIGHT, 550);
        props.put(TODO_FILTER_DIALOG_WIDTH, 450);
        props.put(HELPTOPIC_INPROGRESS_FILTER_DIALOG_BOUNDS, new Rectangle(100, 100, 450, 550));
        props.put(CHANGEEVENT_DIALOG_BOUNDS, new Rectangle(100, 100, 700, 300));
        props.put(HELPTOPIC_CONTENTCHANGED_FILTER_DIALOG_HEIGHT, 550);
        props.put(HELPTOPIC_CONTENTCHANGED_FILTER_DIALOG_WIDTH, 450);
        props.put(HELPTOPIC_SELECTED_LANGUAGE_KEYS, new HashMap<Long, List<String>>());
        props.put(TAXONOMY_CONFIG, TaxonomyConfigurationViewConfig.getInstance());
        return props;
    }

    ////////////////////////////  private methods  ///////////////////////////////////

    /**
     * Property key generator for section parameters.
     */
    private String sectionPropertiesKey(String id) {
        // E.g. id "tasks" gives "sectionProperties-tasks"; a null id gives
        // "sectionProperties-null".
        return SECTION_PROPERTIES + "-" + id;
    }

    private void registerValidators() {
        // Each validator converts its key's value between the stored form and the runtime object;
        // both bounds keys use RectangleValidator's "x|y|width|height" string.
        setValidator(TASK_VIEW_CONFIG, new AppFrameViewConfigValidators.TaskViewConfigValidator());
        setValidator(HELPTOPIC_INPROGRESS_FILTER_DIALOG_BOUNDS, new AppFrameViewConfigValidators.RectangleValidator());
        setValidator(CHANGEEVENT_DIALOG_BOUNDS, new AppFrameViewConfigValidators.RectangleValidator());
        setValidator(DIALOG_BOUNDS_CONFIG, new AppFrameViewConfigValidators.DialogBoundsConfigValidator());
        setValidator(TAXONOMY_CONFIG, new AppFrameViewConfigValidators.TaxonomyConfigurationViewConfigValidator());
    }

    /**
     * Adds default widths, keyed by task column type, for columns that have none yet.
     */
    private void initTaskViewColumnWidths(Map<String, Object> persistentProperties) {
        Map taskViewColumnWidths = (Map) persistentProperties.get(TASK_VIEW_COLUMN_WIDTHS);
        // Default widths for column types 1, 4, 5, 6 and 8 are 300, 150, 100, 100 and 60; other
        // types get none, and putIfAbsent keeps any width already stored.
        taskViewColumnWidths.putIfAbsent((byte) 1, 300);
        taskViewColumnWidths.putIfAbsent((byte) 4, 150);
        taskViewColumnWidths.putIfAbsent((byte) 5, 100);
        taskViewColumnWidths.putIfAbsent((byte) 6, 100);
        taskViewColumnWidths.putIfAbsent((byte) 8, 60);
    }
}
