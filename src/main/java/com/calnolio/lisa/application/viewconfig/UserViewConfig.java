/*
 * Holds a user's view preferences as typed accessors over the string-keyed property store
 * inherited from AbstractViewConfigImpl: each getter reads the value under its key, casts it and
 * often supplies a fallback when it is absent, and each setter writes it back. Task log collapse
 * state is one shared set changed in place, so its accessors fire the change event themselves.
 * Popup sizes are stored as short integer lists and rebuilt into SelectionField.PopupSize objects.
 * Language, locale and format choices go through the transient property calls instead of
 * setProperty. Favorites get an empty default and a validator set up during construction.
 */
package com.calnolio.lisa.application.viewconfig;

import com.calnolio.lisa.applicationframe.favorites.FavoriteConfig;
import com.calnolio.lisa.locale.FontSize;
import com.calnolio.lisa.locale.UIDateFormat;
import com.calnolio.lisa.locale.UILanguageTag;
import com.calnolio.lisa.widgets.combobox.SelectionField;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import ln.base_data.time.point.Date;
import ln.base_locale.UINegativeNumberFormat;
import ln.base_locale.UINumberFormat;

import org.jetbrains.annotations.NotNull;

public abstract class UserViewConfig extends AbstractViewConfigImpl {

    public static final String LAST_USED_PDF_PRINT_PROPERTIES_KEY = "lastUsedPDFPrintPropertiesKey";

    /**
     * Joined with a panel id to make one key per panel, e.g. panel id "address" gives the key
     * "formPanelTogglePrefix_address".
     */
    public static final String FORM_PANEL_TOGGLE_PREFIX = "formPanelTogglePrefix_";

    /**
     * Key of a single Set of task log ids that are currently collapsed; see
     * getOrCreateTaskLogCollapsedSet.
     */
    public static final String TASK_LOG_COLLAPSED_SET = "taskLogCollapsedSet";

    public static final String HTML_EDITOR_ICONIFIED_IMAGES = "htmlEditorIconifiedImages";

    public static final String CONSOLIDATABLE_CURRENCY_SELECTION_FIELD = "consolidatableCurrencySelectionField";

    public static final String USER_FAVORITES = "userFavorites";

    /**
     * Popup size keys, each passed as selectionFieldPopupSizeId; the value stored under them is a
     * list of two to four integers read by getSelectionFieldPopupSize.
     */
    public static final String SELECTION_FIELD_POPUP_SIZE_USERS = "selectionFieldPopupSizeUsers";
    public static final String SELECTION_FIELD_POPUP_SIZE_USER_SECTION = "selectionFieldPopupSizeUserSection";
    public static final String SELECTION_FIELD_POPUP_SIZE_TASKS_OF_USERS = "selectionFieldPopupSizeTasksOfUsers";
    public static final String SELECTION_FIELD_POPUP_SIZE_CHANGEEVENT_REPORT = "selectionFieldPopupSizeChangeEventReport";
    public static final String SELECTION_FIELD_POPUP_SIZE_ATTRIBUTE_EXPORT = "selectionFieldPopupSizeAttributeExportSection";
    public static final String SELECTION_FIELD_POPUP_SIZE_WORKSPACES = "selectionFieldPopupSizeWorkspaces";
    public static final String SELECTION_FIELD_POPUP_SIZE_ATTRIBUTE_ASSIGNMENT = "selectionFieldPopupSizeAttributeAssignment";
    public static final String SELECTION_FIELD_POPUP_SIZE_LANGUAGES = "selectionFieldPopupSizeLanguages";
    public static final String SELECTION_FIELD_POPUP_SIZE_TASK = "selectionFieldPopupSizeTask";
    public static final String SELECTION_FIELD_POPUP_SIZE_TASK_MARKER_TYPE = "selectionFieldPopupSizeTaskMarkerType";
    public static final String SELECTION_FIELD_POPUP_SIZE_CURRENCY_CONVERSION = "selectionFieldPopupSizeCurrencyConversion";
    public static final String SELECTION_FIELD_POPUP_SIZE_SALESTAX = "selectionFieldPopupSizeSalesTax";
    public static final String SELECTION_FIELD_POPUP_SIZE_PORTS_CONFIG = "selectionFieldPopupSizePortsConfig";
    public static final String SELECTION_FIELD_POPUP_SIZE_CURRENCY_CALCULATION = "selectionFieldPopupSizeCurrencyCalculation";
    public static final String SELECTION_FIELD_POPUP_SIZE_EXTENT = "selectionFieldPopupSizeExtent";
    public static final String SELECTION_FIELD_POPUP_SIZE_EXTENT_FILTER_VIEW_CONFIG = "selectionFieldPopupSizeExtentFilter";
    public static final String SELECTION_FIELD_POPUP_SIZE_OBJECT_TYPES = "selectionFieldPopupSizeObjectTypes";
    public static final String SELECTION_FIELD_POPUP_SIZE_CORPORATE_DESIGN = "selectionFieldPopupSizeCorporateDesign";
    public static final String SELECTION_FIELD_POPUP_SIZE_WORKSPACE = "selectionFieldWorkspaceSelectionFieldPopupSize";
    public static final String SELECTION_FIELD_POPUP_SIZE_ATTRIBUTE = "selectionFieldPopupSizeAttribute";
    public static final String SELECTION_FIELD_POPUP_SIZE_FONTS = "selectionFieldPopupSizeFonts";

    /**
     * Private keys, reachable only through the accessors of this class.
     */
    private static final String helpTopicContentChangeReportDateKey = "helpTopicContentChangeReportDate";
    private static final String lastSelectedExcelExtensionKey = "lastSelectedExcelExtension";

    // Keys
    public static final String COMPONENT_WIDTH_VIEW_CONFIG = "componentWidthViewConfig";
    public static final String PROCESS_LOGGER_CONFIG = "processLoggerConfig";

    // Localization
    public static final String LAST_USED_UI_LANGUAGE = "lastUserUILanguage";
    public static final String LAST_USED_UI_MODEL_LOCALE = "lastUsedModelLocale";
    public static final String LAST_USED_UI_DATE_FORMAT = "lastUsedUIDateFormat";
    public static final String LAST_USED_UI_NUMBER_FORMAT = "lastUsedUINumberFormat";
    public static final String LAST_USED_UI_NEGATIVE_NUMBER_FORMAT = "lastUsedUINegativeNumberFormat";
    public static final String LAST_USED_UI_FONT_SIZE = "lastUsedUIFontSize";

    protected UserViewConfig() {

        // Registers the favorites validator during construction, so values stored under
        // USER_FAVORITES are checked from the first write on.
        registerDefaultValidators();

    }

    /**
     * Stores the report date of the last HelpTopicContentChange log report. (new logs since the report date are shown in the report.)
     *
     * @param date the day of the log report
     */
    public void setHelpTopicContentChangeReportDate(@NotNull Date date) {
        setProperty(helpTopicContentChangeReportDateKey, date);
    }

    /**
     * Gets the report date of the last HelpTopicContentChange log report. (new logs since the report date are shown in the report.)
     *
     * @return the day of the log report, or the current day if none was set so far
     */
    public Date getHelpTopicContentChangeReportDate() {
        Date date = (Date) getProperty(helpTopicContentChangeReportDateKey);
        // A stored NIL date counts as unset, just like a missing one, so both fall back to today.
        return date == null || date.isNIL() ? Date.today() : date;
    }

    public void setFavoriteConfig(FavoriteConfig favorites) {
        setProperty(USER_FAVORITES, favorites);
    }

    public FavoriteConfig getFavoriteConfig() {
        return (FavoriteConfig) getProperty(USER_FAVORITES);
    }

    /**
     * Specifies if the user can modify his personal favorites or if they are set by the administrator
     *
     * @return true if the favorites are fixed and cannot be modified by the user. Note that this does not say anything about restrictions for navigation push buttons.
     */
    public boolean hasFixedFavoriteConfig() {
        // Always false here; subclasses can override it because the method is not final.
        return false;
    }

    public void setProcessLoggerAutoScrollActive(boolean autoScroll) {
        setProperty(PROCESS_LOGGER_CONFIG, autoScroll);
    }

    public boolean isProcessLoggerAutoScrollActive() {
        Boolean b = (Boolean) getProperty(PROCESS_LOGGER_CONFIG);

        // An unset property reads as false, so auto scroll is off until it is explicitly enabled.
        return b != null && b;
    }

    public String getLastUsedPDFPrintPropertiesKey() {
        return (String) getProperty(LAST_USED_PDF_PRINT_PROPERTIES_KEY);
    }

    public void setLastUsedPDFPrintPropertiesKey(String propertiesKey) {
        setProperty(LAST_USED_PDF_PRINT_PROPERTIES_KEY, propertiesKey);
    }

    public boolean isFormPanelCollapsed(String panelId) {
        Boolean b = (Boolean) getProperty(FORM_PANEL_TOGGLE_PREFIX + panelId);

        // A panel with no stored entry counts as expanded.
        return b != null && b.booleanValue();
    }

    public void setFormPanelCollapsed(String panelId, boolean collapsed) {
        setProperty(FORM_PANEL_TOGGLE_PREFIX + panelId, collapsed);
    }

    public boolean isTaskLogCollapsed(String taskLogId) {
        // Passes false so that a mere query never creates and stores an empty set.
        Set<String> collapsedSet = getOrCreateTaskLogCollapsedSet(false);
        return collapsedSet != null && collapsedSet.contains(taskLogId);
    }

    public void collapseTaskLog(String taskLogId) {
        // The set is changed in place rather than handed to setProperty, so the change event is
        // fired here, and only when add reports that the id was not already present.
        boolean changed = getOrCreateTaskLogCollapsedSet(true).add(taskLogId);

        if (changed) {
            firePropertyChangeEvent(TASK_LOG_COLLAPSED_SET);
        }
    }

    public void expandTaskLog(String taskLogId) {
        // May create and store an empty set even when nothing was collapsed; remove then returns
        // false and no event fires.
        boolean changed = getOrCreateTaskLogCollapsedSet(true).remove(taskLogId);

        if (changed) {
            firePropertyChangeEvent(TASK_LOG_COLLAPSED_SET);
        }
    }

    @SuppressWarnings("unchecked")
    private Set<String> getOrCreateTaskLogCollapsedSet(boolean create) {
        // The stored set is shared and mutated by collapseTaskLog and expandTaskLog; setProperty
        // is only called once, when the set is first created.
        Set<String> set = (Set<String>) getProperty(TASK_LOG_COLLAPSED_SET);
        if (create && set == null) {
            set = new HashSet<>();
            setProperty(TASK_LOG_COLLAPSED_SET, set);
        }
        return set;
    }

    public boolean isHTMLEditorIconifiedImages() {
        Boolean b = (Boolean) getProperty(HTML_EDITOR_ICONIFIED_IMAGES);

        return b != null && b.booleanValue();
    }

    public void setHTMLEditorIconifiedImages(boolean iconified) {
        setProperty(HTML_EDITOR_ICONIFIED_IMAGES, iconified);
    }

    public SelectionField.PopupSize getSelectionFieldPopupSize(String selectionFieldPopupSizeId) {
        @SuppressWarnings("unchecked") List<Integer> pSize = (List<Integer>) getProperty(selectionFieldPopupSizeId);

        // Nothing stored for this id yields a 200 by 250 popup with x offset 0 and scale factor
        // 100.
        if (pSize == null) {
            return new SelectionField.PopupSize(200, 250, 0, 100);
        } else if (pSize.size() == 2) {
            return new SelectionField.PopupSize(pSize.get(0), pSize.get(1), 0, 100);
        } else if (pSize.size() == 3) {
            return new SelectionField.PopupSize(pSize.get(0), pSize.get(1), pSize.get(2), 100);
        } else if (pSize.size() == 4) {
            return new SelectionField.PopupSize(pSize.get(0), pSize.get(1), pSize.get(2), pSize.get(3));
        } else {
            // Any other length, such as an empty list or one with five entries, fails with the
            // list size as the message.
            throw new IllegalArgumentException("" + pSize.size());
        }
    }

    public void setSelectionFieldPopupSize(String selectionFieldPopupSizeId, SelectionField.PopupSize size, UIScaleContext scaleContext) {
        List<Integer> list = new ArrayList<>(4);
        // Width and height are taken from the size as computed for the given scale context, so
        // what is stored depends on that context.
        list.add(size.getSize(scaleContext).width);
        list.add(size.getSize(scaleContext).height);
        // Positive x offsets are stored as 0; zero and negative offsets are kept unchanged.
        list.add(size.getXOffset() > 0 ? 0 : size.getXOffset());
        // Always writes four entries, so values saved by this method are read back through the
        // four-element branch.
        list.add(size.getScaleFactor());
        setProperty(selectionFieldPopupSizeId, list);
    }

    public String getLastSelectedExcelExtension() {
        String property = (String) getProperty(lastSelectedExcelExtensionKey);
        // Falls back to ".xls" until an extension has been stored.
        return property != null ? property : ".xls";
    }

    public void setLastSelectedExcelExtension(String property) {
        setProperty(lastSelectedExcelExtensionKey, property);
    }

    public void setLastUsedUILanguage(UILanguageTag uiLanguageTag) {
        // Stored with setTransientProperty, like the other last-used localization values below,
        // and read back with getTransientProperty.
        setTransientProperty(LAST_USED_UI_LANGUAGE, uiLanguageTag);
    }

    public UILanguageTag getLastUsedUILanguage() {
        return (UILanguageTag) getTransientProperty(LAST_USED_UI_LANGUAGE);
    }

    public void setLastUsedModelLocale(Serializable serializable) {
        setTransientProperty(LAST_USED_UI_MODEL_LOCALE, serializable);
    }

    public Serializable getLastUsedModelLocale() {
        return (Serializable) getTransientProperty(LAST_USED_UI_MODEL_LOCALE);
    }

    public void setLastUsedUIDateFormat(UIDateFormat uiDateFormat) {
        setTransientProperty(LAST_USED_UI_DATE_FORMAT, uiDateFormat);
    }

    public UIDateFormat getLastUsedUIDateFormat() {
        return (UIDateFormat) getTransientProperty(LAST_USED_UI_DATE_FORMAT);
    }

    public void setLastUsedUINumberFormat(UINumberFormat uiNumberFormat) {
        setTransientProperty(LAST_USED_UI_NUMBER_FORMAT, uiNumberFormat);
    }

    public UINumberFormat getLastUsedUINumberFormat() {
        return (UINumberFormat) getTransientProperty(LAST_USED_UI_NUMBER_FORMAT);
    }

    public void setLastUsedUINegativeNumberFormat(UINegativeNumberFormat uiNegativeNumberFormat) {
        setTransientProperty(LAST_USED_UI_NEGATIVE_NUMBER_FORMAT, uiNegativeNumberFormat);
    }

    public UINegativeNumberFormat getLastUsedUINegativeNumberFormat() {
        return (UINegativeNumberFormat) getTransientProperty(LAST_USED_UI_NEGATIVE_NUMBER_FORMAT);
    }

    public void setLastUsedUIFontSize(FontSize fontSize) {
        setTransientProperty(LAST_USED_UI_FONT_SIZE, fontSize);
    }

    public FontSize getLastUsedUIFontSize() {
        return (FontSize) getTransientProperty(LAST_USED_UI_FONT_SIZE);
    }

    @Override
    protected void legacyUpdatePersistentProperties(Map<String, Object> p) {
        // Add possibly missing empty FavoriteConfig for backwards compatibility
        if (!p.containsKey(USER_FAVORITES)) {
            p.put(USER_FAVORITES, new FavoriteConfig());
        }
    }

    @Override
    protected Map<String, Object> getPersistentDefaults() {
        // Starts empty, so the only default is the entry added by
        // legacyUpdatePersistentProperties: USER_FAVORITES mapped to a new FavoriteConfig.
        Map<String, Object> defaults = new HashMap<>();

        // empty FavoriteConfig is a default
        legacyUpdatePersistentProperties(defaults);

        return defaults;
    }

    private void registerDefaultValidators() {
        setValidator(USER_FAVORITES, new AppFrameViewConfigValidators.FavoriteViewConfigValidator());
    }
}
