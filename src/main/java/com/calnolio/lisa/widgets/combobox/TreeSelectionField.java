package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.applicationframe.section.explorer.Explorer;
import com.calnolio.lisa.selection.SelectionException;
import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.util.CollectionUtil;
import com.calnolio.lisa.widgets.treetable.DefaultLNTreeTableModel;
import com.calnolio.lisa.widgets.treetable.Expandable;
import com.calnolio.lisa.widgets.treetable.LNTreeTableExpansionController;
import com.calnolio.lisa.widgets.treetable.LNTreeTableModel;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Dimension;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;

import ln.base_data.i18n.UIText;

import org.jetbrains.annotations.NotNull;

/**
 * Combo-box-like field whose items are tree paths; the model holder wraps a
 * TreeSelectionFieldModel.
 */
public class TreeSelectionField extends SelectionField implements AdditionalSelectionHandlerCapable {

    static final String TREE_SELECTION_MODEL_KEY = "treeSelectionModel";
    static final String ADDITIONAL_HANDLER_KEY = "additionalTreeSelectionHandler";
    static final String POPUP_TAB_VISIBILITY_CONTROLLER_KEY = "popupTabVisibilityController";
    static final String SHOW_ROOT_BUTTON_CONTROLLER_KEY = "showRootButtonController";
    static final String EXPAND_ALL_ON_POPUP_SHOW_KEY = "expandAllOnPopupShow";
    /**
     * This property is fired whenever a new combobox model is loaded.
     */
    static final String MODEL_LOADED_KEY = "modelLoaded";
    /**
     * Property key for multiple selection.
     */
    public static final String PROP_MULTIPLE_SELECTION_ALLOWED_CHANGED = "multipleSelectionAllowedChanged";
    private TreeSelectionComboBoxModel modelHolder;
    /**
     * Initial minimum size of 10 by 10.
     */
    private Dimension minimumSize = new Dimension(10, 10);

    public TreeSelectionField() {
        this(createDefaultModel());
    }

    public TreeSelectionField(final TreeSelectionFieldModel model) {
        setTreeSelectionFieldModel(model);
    }

    /*
     * Constructor for the modelholder.
     */
    TreeSelectionField(TreeSelectionComboBoxModel modelHolder) {
        this.modelHolder = modelHolder;
        if (this.modelHolder != null) {
            this.modelHolder.getPropertyChangeFacade().addPropertyChangeListener(treePathListener);
            setModel(modelHolder);
            firePropertyChange(TREE_SELECTION_MODEL_KEY, null, this.modelHolder.getTreeSelectionFieldModel());
        }

    }

    PropertyChangeListener treePathListener = new PropertyChangeListener() {
        public void propertyChange(PropertyChangeEvent evt) {

            // Only this property change is forwarded, as a modelLoaded notification.
            if (evt.getPropertyName().equals("treePathsChangedOnFlatList")) {
                firePropertyChange(MODEL_LOADED_KEY, null, null);
            }

        }
    };

    /**
     * @param selectedItem to be checked for availability
     * @throws SelectionException if there is a problem with the selected item
     */
    public void checkSelectedItemAvailable(final TreeSelectionFieldTreePath selectedItem) throws SelectionException {
    }

    /**
     * @return model holder
     */
    com.calnolio.lisa.widgets.combobox.TreeSelectionComboBoxModel getModelHolder() {
        return modelHolder;
    }

    /**
     * Whether multiple selection is allowed.
     *
     * @return true
     */
    public boolean isMultipleSelectionAllowed() {
        // Always true in this class.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void activate() {
        super.activate();
        getTreeSelectionFieldModel().activate();
        // Fails if the field was created with a null holder.
        modelHolder.install();

        // Controllers are stored as client properties and are optional.
        if (getPopupTabVisibilityController() != null) {
            getPopupTabVisibilityController().activate();
        }

        if (getShowRootButtonController() != null) {
            getShowRootButtonController().activate();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void deactivate() {
        super.deactivate();
        getTreeSelectionFieldModel().deactivate();
        modelHolder.uninstall();

        if (getPopupTabVisibilityController() != null) {
            getPopupTabVisibilityController().deactivate();
        }

        if (getShowRootButtonController() != null) {
            getShowRootButtonController().deactivate();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getUIClassID() {
        return "TreeSelectionFieldUI";
    }

    // cell editor support

    /**
     * Quick'n' dirty cell editor support.
     *
     * @param value the value to set this EC to
     */
    @Override
    protected void setCellEditorValue(final Object value) {
        // Converts the editor value into a tree path before setting it as the selection.
        getTreeSelectionFieldModel().setSelection(getTreeSelectionFieldModel().toTreePath(value));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getCellEditorValue() {
        super.getCellEditorValue();

        // Return the selection converted to the source object.
        return getTreeSelectionFieldModel().toObject(getTreeSelectionFieldModel().getSelection());
    }

    /**
     * DE: Setzt einen alternativ zum Default zu verwendenden {@link com.calnolio.lisa.widgets.combobox.TreeSelectionField.PopupTabVisibilityController}.
     *
     * @param provider neuer PopupTabVisibilityController
     */
    public void putPopupTabVisibilityController(final PopupTabVisibilityController provider) {
        putClientProperty(POPUP_TAB_VISIBILITY_CONTROLLER_KEY, provider);
    }

    /**
     * Aktiviert bzw. deaktiviert einen {@link com.calnolio.lisa.widgets.combobox.TreeSelectionField.PopupTabVisibilityController} und übergibt ihn anschliessend dem Model.
     *
     * @param provider neuer PopupTabVisibilityController
     */
    public void initPopupTabVisibilityController(final PopupTabVisibilityController provider) {
        // Passing null deactivates the current controller; a new controller is activated only
        // while the field is active. The controller is not stored as a client property here,
        // unlike in putPopupTabVisibilityController.
        if (provider == null && getPopupTabVisibilityController() != null) {
            getPopupTabVisibilityController().deactivate();
        } else if (isActivated() && provider != null) {
            provider.activate();
        }
        modelHolder.setPopupTabVisibilityController(provider);
    }

    public void setShowRootButtonController(final ShowRootButtonController provider) {
        // Same activation rule as initPopupTabVisibilityController, but this controller is also
        // stored as a client property.
        if (provider == null && getShowRootButtonController() != null) {
            getShowRootButtonController().deactivate();
        } else if (isActivated() && provider != null) {
            provider.activate();
        }
        putClientProperty(SHOW_ROOT_BUTTON_CONTROLLER_KEY, provider);

        modelHolder.setShowRootButtonController(provider);
    }

    /**
     * Sets an additional selection handler.
     *
     * @param handler that is informed before a selection attempt is made
     */
    @Override
    public void setAdditionalSelectionHandler(final AdditionalSelectionHandler handler) {
        putClientProperty(ADDITIONAL_HANDLER_KEY, handler);
    }

    /**
     * Returns the eventual installed additional selection handler or null if
     * none installed.
     *
     * @return additional selection handler
     */
    public AdditionalSelectionHandler getAdditionalSelectionHandler() {
        return (AdditionalSelectionHandler) getClientProperty(ADDITIONAL_HANDLER_KEY);
    }

    /**
     * If set to true the treemodel is expanded on POPUP show.
     *
     * @param value the expansion state <code>boolean</code>
     */
    public void setExpandAllOnPopupShow(boolean value) {
        // The value is autoboxed to a Boolean; isExpandAllOnPopupShow casts it back.
        putClientProperty(EXPAND_ALL_ON_POPUP_SHOW_KEY, value);
    }

    /**
     * Indicates wether the treemodel is expanded on POPUP show.
     *
     * @return the treemodels expansion state
     */
    public boolean isExpandAllOnPopupShow() {
        Boolean value = (Boolean) getClientProperty(EXPAND_ALL_ON_POPUP_SHOW_KEY);
        // When the property is unset, the popup does not expand.
        if (value == null) {
            return false;
        } else {
            return value.booleanValue();
        }
    }

    /**
     * Initializes the selection field with a specific model.
     *
     * @param model the model
     */
    public void setTreeSelectionFieldModel(final TreeSelectionFieldModel model) {
        if (model == null) {
            throw new NullPointerException("setTreeSelectionFieldModel: null not allowed!");
        }

        // The old holder is detached and disposed before it is replaced, so it no longer sends
        // modelLoaded.
        if (modelHolder != null) {
        	modelHolder.getPropertyChangeFacade().removePropertyChangeListener(treePathListener);
	        modelHolder.dispose();
        }

        // A new holder is created even when the same model is passed again.
        this.modelHolder = new com.calnolio.lisa.widgets.combobox.TreeSelectionComboBoxModel(model);
        this.modelHolder.getPropertyChangeFacade().addPropertyChangeListener(treePathListener);
        setModel(modelHolder);
        firePropertyChange(TREE_SELECTION_MODEL_KEY, null, modelHolder.getTreeSelectionFieldModel());
    }

    /**
     * Retrieves the tree selection field model.
     *
     * @return the current model
     */
    public TreeSelectionFieldModel getTreeSelectionFieldModel() {
        return modelHolder.getTreeSelectionFieldModel();
    }

    /**
     * DE: Set the nullAllowed-property. Always throws UnsupportedOperationException!
     *
     * Must be handled by the model!
     *
     * @param nullAllowed - true if selection of a empty tree-field is allowed.
     * @throws UnsupportedOperationException nullSelection must be implemented in the model.
     */
    @Override
    public void setNullAllowed(boolean nullAllowed) {
        // Null handling belongs to the model; calling this always throws.
        throw new UnsupportedOperationException("handled by model");
    }

    /**
     * DE: Preliminary implementation of {@link com.calnolio.lisa.widgets.combobox.SelectionField#isNullAllowed()}.
     * The result depends on the validation of the empty selection by the model.
     *
     * @return true if selection of no node (empty tree field) is allowed.
     */
    @Override
    public boolean isNullAllowed() {
        try {
            // Null is allowed exactly when the model's validator accepts the empty path.
            getTreeSelectionFieldModel().checkSelection(TreeSelectionFieldTreePath.EMPTY);
            return true;
        } catch (SelectionException exc) {
            return false;
        }
    }

    /**
     * Whether the expansion menu action is offered in the popup.
     *
     * @return true
     */
    protected boolean isShowExpansionMenuActionAllowed() {
        return true;
    }

    /**
     *  DE: Erzeugt einen {@link com.calnolio.lisa.applicationframe.section.explorer.Explorer.ExpansionMenuController}, der die
     *  {@link com.calnolio.lisa.widgets.treetable.LNTreeTableExpansionController.ExpandAllUserAction} und der
     *  {@link com.calnolio.lisa.widgets.treetable.LNTreeTableExpansionController.CollapseAllUserAction} zurückliefert.
     *
     * @return a newly created expansion menu controller
     */
    protected Explorer.ExpansionMenuController getPopupExpansionMenuController(final int x) {
        // The x argument is not used; the menu always offers expand-all and collapse-all.
        return new Explorer.ExpansionMenuController() {

            public UserActionList getUserActionList(final UIContext uiContext, final Expandable controlledComponent) {
                UserActionList result = new UserActionList();
                result.add(new LNTreeTableExpansionController.ExpandAllUserAction(uiContext, controlledComponent));
                result.add(new LNTreeTableExpansionController.CollapseAllUserAction(uiContext, controlledComponent));
                return result;
            }
        };
    }

    /**
     * Fires the property changes needed by the popup.
     */
    void firePopupChanges() {
        firePropertyChange(TREE_SELECTION_MODEL_KEY, null, modelHolder.getTreeSelectionFieldModel());
        // Old and new values are the same object.
        firePropertyChange("popupSizeController", getPopupSizeController(), getPopupSizeController());
        if (getPopupBottomComponent() != null) {
            firePropertyChange("popupBottomComponent", null, getPopupBottomComponent());
        }

        // getPopupSizeController must not be null here.
        firePropertyChange("popupSize", null, getPopupSizeController().getPopupSize(getUIScaleContext()));

        // Fire that a new model has been loaded
        firePropertyChange(MODEL_LOADED_KEY, null, null);
    }

    /**
     * A selection is a combo-box node - wrapping a TreePath instance.
     *
     * @return the selection as a tree path wrapper
     */
    TreeSelectionFieldTreePath getSelection() {
        TreeSelectionFieldTreePath selectedItem = ((TreeSelectionFieldTreePath) getSelectedItem());
        if (selectedItem == null) {
            // Never returns null; no selection is reported as the EMPTY path.
            return TreeSelectionFieldTreePath.EMPTY;
        } else {
            return selectedItem;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    Object toSymbolSource(final Object source) {
        if (source instanceof TreeSelectionFieldTreePath) {
            // A tree path is reduced to its leaf node; any other value is returned unchanged.
            return ((TreeSelectionFieldTreePath) source).getTreePath().getLastPathComponent();
        } else {
            return source;
        }
    }

    private static TreeSelectionFieldModel createDefaultModel() {
        // Default model built on a fixed sample tree, with sorting on.
        return new DefaultTreeSelectionFieldModel(createSampleTreeModel(), null, null, true);
    }

    private static LNTreeTableModel createSampleTreeModel() {
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("LNTree");
        root.add(new DefaultMutableTreeNode("Germany"));
        root.add(new DefaultMutableTreeNode("France"));
        root.add(new DefaultMutableTreeNode("Italy"));
        return new DefaultLNTreeTableModel(root);
    }

    private PopupTabVisibilityController getPopupTabVisibilityController() {
        return (PopupTabVisibilityController) getClientProperty(POPUP_TAB_VISIBILITY_CONTROLLER_KEY);
    }

    private ShowRootButtonController getShowRootButtonController() {
        return (ShowRootButtonController) getClientProperty(SHOW_ROOT_BUTTON_CONTROLLER_KEY);
    }

    @Override
    public void uiScaleContextChanged(UIScaleContext context) {
        super.uiScaleContextChanged(context);
        // Re-lays out the field for the new scale.
        revalidate();
    }

    /**
     * Controls the visibility of the popup tabs for the TreeSelectionField.
     */
    public interface PopupTabVisibilityController {

        /**
         * Property name for changes of the tab visibility.
         */
        public static final String PROP_POPUP_TAB_VISIBILITY = "popupTabVisibility";

        /**
         * Called when the field gets activated.
         */
        public void activate();

        /**
         * Called when the field gets deactivated.
         */
        public void deactivate();

        /**
         * DE: Erfragt, ob der Tab dargestellt werden soll.
         *
         * @param tabKey Key des Tabs
         * @return wenn false, wird der Tab nicht dargestellt.
         */
        public boolean isModelVisible(String tabKey);

        /**
         * DE: Blendet den Tab ein oder aus.
         *
         * @param tabKey Key des Tabs
         * @param visible wenn false, wird der Tab nicht dargestellt.
         */
        public void setModelVisible(String tabKey, boolean visible);

        /**
         * DE: Ist der über TabKey definierte Tab zur Anpassung freigegeben.
         *
         * @param tabKey Key des Tabs
         * @return true Tab anpassbar.
         */
        public boolean isModelVisibilityEditable(String tabKey);

        /**
         * Ob mindestens ein Tab gezeigt werden soll.
         *
         * @return true, wenn mindestens ein Tab gezeigt wird.
         */
        public boolean isShowAtLeastOneTab();

        /**
         * Liefert den Text, der angezeigt wird, wenn keine Details vorhanden sind.
         *
         * @return UIText
         */
        public @NotNull
        UIText getNoDetailsText();

        /**
         * Registriert einen PropertyChangeListener.
         */
        public void addPropertyChangeListener(PropertyChangeListener listener);

        /**
         * Entfernt einen PropertyChangeListener.
         */
        public void removePropertyChangeListener(PropertyChangeListener listener);
    }

    /**
     * Controls whether the root node is visible in the popup.
     */
    public interface ShowRootButtonController {

        /**
         * Property name for changes of the root visibility.
         */
        public static final String PROP_POPUP_SHOW_ROOT_BUTTON = "popupShowRootButton";

        /**
         * This method will be called once the field gets activated.
         */
        public void activate();

        /**
         * This method is called once the field gets deactivated.
         */
        public void deactivate();

        /**
         * Returns whether the root is visible.
         *
         * @param selectedRl root to check
         * @return <code>true</code> root visible. Else <code>false</code>.
         */
        public boolean isRootVisible(final String selectedRl);

        /**
         * Sets the visibility of the root.
         *
         * @param selectedRl root to check
         * @param visible    <code>true</code> root visible. Else <code>false</code>.
         */
        public void setRootVisible(final String selectedRl, final boolean visible);

        /**
         * Returns whether the root visibility can be changed.
         *
         * @param selectedRl root to check
         * @return true if the visibility can be changed.
         */
        public boolean isRootNodeVisibilityEditable(final String selectedRl);

        /**
         * Adds an observer of root visibility changes.
         */
        public void addPropertyChangeListener(final PropertyChangeListener listener);

        /**
         * Removes an observer of root visibility changes.
         */
        public void removePropertyChangeListener(final PropertyChangeListener listener);

        /**
         * Returns whether the show-root button is visible.
         *
         * @return the status of the button visibility.
         */
        public boolean isButtonVisible();
    }

    /**
     * Stores visibility values by key.
     *
     */
    public static final class TabPopupProperties implements Serializable {

        /**
         * Values are Booleans written by setVisible; the map constructors copy whatever entries
         * they are given.
         */
        private final Map<String, Object> properties = new HashMap<String, Object>();

        public TabPopupProperties() {

        }

        public TabPopupProperties(final Map<String, Object> properties) {
            // Copies the entries, so later changes to the argument do not affect this object.
            this.properties.putAll(properties);
        }

        public TabPopupProperties(final TabPopupProperties tabPopupProperties) {
            this.properties.putAll(tabPopupProperties.properties);
        }

        public void setVisible(final String key, final boolean visible) {
            properties.put(key, visible);
        }

        public boolean isVisible(final String key) {
            final Boolean bVisible = (Boolean) properties.get(key);
            // A missing key counts as invisible.
            return bVisible != null && bVisible.booleanValue();
        }

        public Map<String, Object> getPropertiesMapToStore() {
            // Read-only view of the live map.
            return CollectionUtil.unmodifiableMap(properties);
        }

        public boolean contains(final String key) {
            return properties.containsKey(key);
        }

    }

    /**
     * Stores the visibility of root nodes by key.
     *
     */
    public static final class RootNodeVisibilityProperties implements Serializable {

        private final Map<String, Object> properties = new HashMap<String, Object>();

        public RootNodeVisibilityProperties() {

        }

        public RootNodeVisibilityProperties(final Map<String, Object> properties) {
            this.properties.putAll(properties);
        }

        public RootNodeVisibilityProperties(final RootNodeVisibilityProperties rootNodeVisibilityProperties) {
            this.properties.putAll(rootNodeVisibilityProperties.properties);
        }

        public void setVisible(final String key, final boolean visible) {
            properties.put(key, visible);
        }

        public boolean isVisible(final String key) {
            // A missing key counts as invisible.
            final Boolean bVisible = (Boolean) properties.get(key);
            return bVisible != null && bVisible.booleanValue();
        }

        public Map<String, Object> getPropertiesMapToStore() {
            return CollectionUtil.unmodifiableMap(properties);
        }
    }
}
